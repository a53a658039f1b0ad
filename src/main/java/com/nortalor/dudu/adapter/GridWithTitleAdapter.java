/*
 * Lists image-configuration groups, each shown as a title row with a select-all checkbox over a
 * nested grid of that group's images, and carries out delete and move actions on the photos chosen
 * in those grids. Selections live in the public static deleteList, one inner list per group index,
 * and checkBoxStatus keeps each row's select-all state so reused rows show it correctly. Delete
 * and move change the in-memory groups, post the affected ids on the EventBus and rewrite the
 * matching entries in the task's cached JSON record in the database, then reset the selection and
 * redraw.
 */
package com.nortalor.dudu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.nortalor.dudu.R;
import com.nortalor.dudu.activity.TakePictureNewActivity;
import com.nortalor.dudu.api.log.L;
import com.nortalor.dudu.common.BaseApplication;
import com.nortalor.dudu.common.view.GridViewForScrollView;
import com.nortalor.dudu.database.CacheDataDao;
import com.nortalor.dudu.entity.CacheData;
import com.nortalor.dudu.entity.CacheEntity;
import com.nortalor.dudu.entity.MoveEntity;
import com.nortalor.dudu.entity.PicItemComplexEntity.ImageConfigDtoList;
import com.nortalor.dudu.entity.PicItemEntity.ImageEntity;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * desc    : 标题栏adapter(每一个标题栏+gridview的整体)
 */
public class GridWithTitleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Groups in display order; an index into this list is the group index used by deleteList,
     * checkBoxStatus and allDeletePosition, and delete and move change its image lists in place.
     */
    private List<ImageConfigDtoList> items;

    //是否可以删除，一开始的时候，是不可以显示的
    private boolean isCanDelete = false;

    //已选择待删除的列表，按标题栏分组
    public static List<List<ImageEntity>> deleteList = new ArrayList<>();

    //标注现在的checkbox是否被选中--解决复用问题
    private List<Boolean> checkBoxStatus = new ArrayList<>();

    //是否是全部删除
    private boolean isAllDelete = false;

    //删除选择位置记录
    private int allDeletePosition = -1;

    /**
     * Passed on unchanged to each nested GalleryGridAdapterComplex built in getView; the
     * constructor replaces these empty lists with the caller's.
     */
    private List<String> needRefreshHead = new ArrayList<>();
    private List<String> needRefreshFoot = new ArrayList<>();

    /**
     * Key of the CacheData row read and rewritten by toFlagCache, toMoveSingle and toMoveCache,
     * and stamped on each MoveEntity.
     */
    private String taskNo;

    public GridWithTitleAdapter(Context context, List<ImageConfigDtoList> items, String taskNo, List<String> needRefreshHead, List<String> needRefreshFoot) {
        this.context = context;
        this.items = items;

        // A group with nothing selected holds a single placeholder entry with empty imageId and
        // lastVerifyFlag, so deleteList.get(i) always returns a list for every group. Each gallery
        // starts with an empty selection.
        deleteList.clear();
        // Fills checkBoxStatus and deleteList in step, one entry per group, because getView reads
        // checkBoxStatus.get(position) and the delete and move loops read deleteList.get(i) for
        // each group.
        for (int i = 0; i < items.size(); i++) {
            //初始都为 false
            checkBoxStatus.add(i, false);

            //初始填充保证不为空
            List<ImageEntity> entity = new ArrayList<>();
            ImageEntity e = new ImageEntity();
            e.imageId = "";
            e.lastVerifyFlag = "";
            entity.add(e);

            deleteList.add(i, entity);
            Log.e("adapter_log", "加载标题名字" + items.get(i).subImageName);
        }

        this.needRefreshHead = needRefreshHead;
        this.needRefreshFoot = needRefreshFoot;

        this.taskNo = taskNo;
    }

    /**
     * Shows or hides each title row's select-all checkbox and hands the flag to every nested grid
     * on the redraw that notifyDataSetChanged triggers.
     */
    public void updateIsCanDelete(boolean isCanDelete) {
        this.isCanDelete = isCanDelete;
        notifyDataSetChanged();
    }

    //清空之前选择的delete
    private void clearDeleteList() {
        // Rebuilds deleteList with one placeholder per group, as the constructor does, once a
        // delete or move has used up the selection.
        deleteList.clear();
        for (int i = 0; i < items.size(); i++) {
            //初始都为 false
            checkBoxStatus.add(i, false);

            //初始填充保证不为空
            List<ImageEntity> entity = new ArrayList<>();
            ImageEntity e = new ImageEntity();
            e.imageId = "";
            e.lastVerifyFlag = "";
            entity.add(e);

            deleteList.add(i, entity);
        }
    }

    /**
     * 删除的逻辑
     */
    public void deleteItems() {

        //缓存标注等删除
        toFlagCache();

        // toFlagCache above has to run while deleteList still holds the selection. Here every
        // imageId is collected, placeholders included, so a group with nothing chosen adds an
        // empty string to the posted list.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < deleteList.size(); i++) {
            for (int j = 0; j < deleteList.get(i).size(); j++) {
                //更新内容
                ids.add(deleteList.get(i).get(j).imageId);
            }
        }
        EventBus.getDefault().post(new EventMessage(1002012, ids));

        // Each group only loses images that appear in its own entry of deleteList, since group i
        // is compared with deleteList.get(i) alone.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).images.removeAll(deleteList.get(i));
        }

        //清空之前的内容
        clearDeleteList();
        EventBus.getDefault().post(new EventMessage(1006003, null));
        notifyDataSetChanged();
    }

    /**
     * 在真正删除照片之前，先标注缓存照片，来删除
     */
    private void toFlagCache() {

        Log.e("adapter_log", "打印taskNo:" + taskNo);

        // Only the first CacheData row for this taskNo is read and updated; with no row, a null
        // parse result or an empty imageList, the cache is left as it is.
        List<CacheData> list = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(taskNo)).build().list();
        if (null != list && list.size() > 0) {

            CacheData data = list.get(0);

            //从缓存文件获得照片集合
            CacheEntity cacheExtraEntity = new Gson().fromJson(data.getCacheData(), CacheEntity.class);

            if (null != cacheExtraEntity) {
                if (null != cacheExtraEntity.imageList && cacheExtraEntity.imageList.size() > 0) {

                    //外面一层的i循环
                    for (int i = 0; i < cacheExtraEntity.imageList.size(); i++) {

                        //三层循环
                        for (int j = 0; j < deleteList.size(); j++) {
                            for (int k = 0; k < deleteList.get(j).size(); k++) {

                                // A cached entry whose localImageId matches any selected imageId
                                // gets validStatus "0" and stays in the list. Example: selection
                                // [A] in group 0 and cache [A, B] marks A with "0" and leaves B
                                // unchanged.
                                if (TextUtils.equals(deleteList.get(j).get(k).imageId, cacheExtraEntity.imageList.get(i).localImageId)) {
                                    cacheExtraEntity.imageList.get(i).validStatus = "0";
                                    break;
                                }
                            }
                        }
                    }

                    //更新缓存
                    data.setCacheData(new Gson().toJson(cacheExtraEntity));
                    // The whole imageList is serialized back into the same row, so changed and
                    // unchanged entries are written together.
                    BaseApplication.getInstance().getDaoSession().update(data);
                }
            }
        }
    }

    //单张移动
    public void moveSingleItem(int position, String imageId) {

        Log.e("adapter_log", "测试-1--------------------------" + position);

        //先判断是否超过了最大值
        String uploadNum = items.get(position).uploadNum;

        Log.e("adapter_log", "测试00000--------------------------");

        // An empty uploadNum, or "N" in any case, means no limit. Otherwise it is parsed as the
        // target group's maximum, and a group already at or above it rejects the move with a
        // toast. Example: uploadNum "5" with 5 images stops here.
        if (!TextUtils.isEmpty(uploadNum) && !uploadNum.equalsIgnoreCase("N")) {
            int uploaNumInt = Integer.parseInt(uploadNum);
            //有张数限制
            if (items.get(position).images.size() >= uploaNumInt) {
                UiHelper.showToast("超过照片最大张数");
                return;
            }
        }

        Log.e("adapter_log", "测试1--------------------------");

        // entity starts as a blank ImageEntity and is replaced by the first image with a matching
        // imageId in any group, the target included; the labeled break ends the search at that
        // first match, and if nothing matches the blank entity is what gets added.
        ImageEntity entity = new ImageEntity();
        //从原来的list中找到这一张
        search:
        for (int i = 0; i < items.size(); i++) {
            //遍历，然后找到imageId是此的，然后删除
            for (int j = 0; j < items.get(i).images.size(); j++) {
                ImageEntity temp = items.get(i).images.get(j);
                if (TextUtils.equals(temp.imageId, imageId)) {
                    // Removal comes before the add below, so an image moved into its own group
                    // appears there once, at the end.
                    items.get(i).images.remove(j);
                    entity = temp;
                    break search;
                }
            }
        }

        Log.e("adapter_log", "测试2--------------------------");

        //添加到新的list
        items.get(position).images.add(entity);

        // The target group's imageCode and subImageCode are sent as the MoveEntity's imageType and
        // subImageType.
        String imageGroup = items.get(position).imageGroup;
        String imageType = items.get(position).imageCode;
        String subImageType = items.get(position).subImageCode;

        List<MoveEntity> moveEntities = new ArrayList<>();
        MoveEntity moveEntity = new MoveEntity();
        moveEntity.taskNo = taskNo;
        moveEntity.imageGroup = imageGroup;
        moveEntity.imageId = imageId;
        moveEntity.imageType = imageType;
        moveEntity.subImageType = subImageType;
        moveEntity.businessName = "";

        // Each posted move carries validStatus "1" and an empty businessName.
        moveEntity.validStatus = "1";

        moveEntities.add(moveEntity);

        Log.e("adapter_log", "测试3--------------------------");

        // The single move is posted as a one-element list under the same event code moveItems
        // uses, and the cache is updated afterwards.
        EventBus.getDefault().post(new EventMessage(1002014, moveEntities));

        //缓存等修改
        toMoveSingle(position, imageId);

        notifyDataSetChanged();
    }

    //移动到新的地方
    private void toMoveSingle(int position, String imageId) {
        // Every cached entry whose localImageId equals imageId is updated, not only the first, and
        // each one receives the eight classification fields of group position.
        List<CacheData> list = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(taskNo)).build().list();
        if (null != list && list.size() > 0) {

            CacheData data = list.get(0);

            //从缓存文件获得照片集合
            CacheEntity cacheExtraEntity = new Gson().fromJson(data.getCacheData(), CacheEntity.class);

            if (null != cacheExtraEntity) {
                if (null != cacheExtraEntity.imageList && cacheExtraEntity.imageList.size() > 0) {
                    for (int i = 0; i < cacheExtraEntity.imageList.size(); i++) {
                        if (TextUtils.equals(imageId, cacheExtraEntity.imageList.get(i).localImageId)) {

                            cacheExtraEntity.imageList.get(i).taskType = items.get(position).taskType;
                            cacheExtraEntity.imageList.get(i).imageGroup = items.get(position).imageGroup;

                            cacheExtraEntity.imageList.get(i).lossItemNo = items.get(position).lossItemNo;
                            cacheExtraEntity.imageList.get(i).lossItemType = items.get(position).lossItemType;

                            cacheExtraEntity.imageList.get(i).imageCode = items.get(position).imageCode;
                            cacheExtraEntity.imageList.get(i).imageName = items.get(position).imageName;

                            cacheExtraEntity.imageList.get(i).subImageCode = items.get(position).subImageCode;
                            cacheExtraEntity.imageList.get(i).subImageName = items.get(position).subImageName;

                        }
                    }

                    //更新缓存
                    data.setCacheData(new Gson().toJson(cacheExtraEntity));
                    BaseApplication.getInstance().getDaoSession().update(data);
                }
            }
        }
    }


    //移动全部
    public void moveItems(int oneSelect) {

        //得到移动的照片列表
        List<ImageEntity> imageEntities = new ArrayList<>();
        // Placeholders have an empty imageId and are skipped, so imageEntities holds only real
        // selections, in group order.
        for (int i = 0; i < deleteList.size(); i++) {
            for (int j = 0; j < deleteList.get(i).size(); j++) {
                ImageEntity entity = deleteList.get(i).get(j);
                if (!TextUtils.isEmpty(entity.imageId)) {
                    imageEntities.add(entity);
                }
            }
        }

        //先判断是否超过了最大值
        if (TextUtils.isEmpty(items.get(oneSelect).uploadNum) || items.get(oneSelect).uploadNum.equalsIgnoreCase("N")) {
            //不限制张数:先删除，再移动
            for (int i = 0; i < items.size(); i++) {
                // Each selected image is removed from its own group first and the whole batch is
                // then appended to group oneSelect, so selected images that were already in
                // oneSelect move to its end.
                items.get(i).images.removeAll(deleteList.get(i));
            }

            for (int i = 0; i < items.size(); i++) {
                if (i == oneSelect) {
                    items.get(i).images.addAll(imageEntities);
                }
            }
        } else {
            // With a numeric limit the batch moves in full or not at all. Example: limit 6, target
            // holding 4 and 3 selected gives 7, so the toast shows, nothing moves and the
            // selection stays in place.
            int uploaNumInt = Integer.parseInt(items.get(oneSelect).uploadNum);
            //有张数限制
            if (imageEntities.size() + items.get(oneSelect).images.size() > uploaNumInt) {
                UiHelper.showToast("超过照片最大张数");
                return;
            } else {
                //未超过:先删除，再移动
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).images.removeAll(deleteList.get(i));
                }

                for (int i = 0; i < items.size(); i++) {
                    if (i == oneSelect) {
                        items.get(i).images.addAll(imageEntities);
                    }
                }
            }
        }

        String imageGroup = items.get(oneSelect).imageGroup;
        String imageType = items.get(oneSelect).imageCode;
        String subImageType = items.get(oneSelect).subImageCode;

        List<MoveEntity> moveEntities = new ArrayList<>();
        // One MoveEntity per moved image, each stamped with this taskNo and the target group's
        // codes.
        for (int i = 0; i < imageEntities.size(); i++) {
            MoveEntity moveEntity = new MoveEntity();

            moveEntity.taskNo = taskNo;
            moveEntity.imageGroup = imageGroup;
            moveEntity.imageId = imageEntities.get(i).imageId;
            moveEntity.imageType = imageType;
            moveEntity.subImageType = subImageType;
            moveEntity.businessName = "";

            moveEntity.validStatus = "1";

            moveEntities.add(moveEntity);
        }

        //用移动的逻辑
        EventBus.getDefault().post(new EventMessage(1002014, moveEntities));

        // The cache is rewritten while imageEntities still holds the batch; it is emptied only
        // afterwards.
        toMoveCache(imageEntities, oneSelect);

        //再清空之前的数据
        clearDeleteList();
        imageEntities.clear();

        notifyDataSetChanged();
    }

    //移动缓存等
    private void toMoveCache(List<ImageEntity> imageEntities, int oneSelect) {
        // Compares every cached entry with every moved image, so the work grows with the product
        // of the two counts; each match receives the eight classification fields of group
        // oneSelect.
        List<CacheData> list = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(taskNo)).build().list();
        if (null != list && list.size() > 0) {

            CacheData data = list.get(0);

            //从缓存文件获得照片集合
            CacheEntity cacheExtraEntity = new Gson().fromJson(data.getCacheData(), CacheEntity.class);

            if (null != cacheExtraEntity) {
                if (null != cacheExtraEntity.imageList && cacheExtraEntity.imageList.size() > 0) {

                    for (int i = 0; i < cacheExtraEntity.imageList.size(); i++) {
                        for (int j = 0; j < imageEntities.size(); j++) {

                            if (TextUtils.equals(cacheExtraEntity.imageList.get(i).localImageId, imageEntities.get(j).imageId)) {

                                //更新移动的缓存
                                cacheExtraEntity.imageList.get(i).taskType = items.get(oneSelect).taskType;
                                cacheExtraEntity.imageList.get(i).imageGroup = items.get(oneSelect).imageGroup;

                                cacheExtraEntity.imageList.get(i).lossItemNo = items.get(oneSelect).lossItemNo;
                                cacheExtraEntity.imageList.get(i).lossItemType = items.get(oneSelect).lossItemType;

                                cacheExtraEntity.imageList.get(i).imageCode = items.get(oneSelect).imageCode;
                                cacheExtraEntity.imageList.get(i).imageName = items.get(oneSelect).imageName;

                                cacheExtraEntity.imageList.get(i).subImageCode = items.get(oneSelect).subImageCode;
                                cacheExtraEntity.imageList.get(i).subImageName = items.get(oneSelect).subImageName;
                            }
                        }
                    }

                    //更新缓存
                    data.setCacheData(new Gson().toJson(cacheExtraEntity));
                    // The updated row is logged as JSON before it is stored.
                    L.json(new Gson().toJson(data));

                    BaseApplication.getInstance().getDaoSession().update(data);
                }
            }
        }
    }


    /**
     * 设置是否全部删除
     */
    public void setAllDelete(boolean isAllDelete) {
        // Only stores the flag; it affects the row at allDeletePosition on the next getView, and
        // no redraw is requested here.
        this.isAllDelete = isAllDelete;
    }

    /**
     * 设置全局是否全部删除
     */
    public void setGlobalDelete(boolean isAllDelete, List<ImageConfigDtoList> items) {
        // Resetting allDeletePosition keeps getView from overriding any row's checkbox with
        // isAllDelete after a global select or clear.
        allDeletePosition = -1;

        if (isAllDelete) {
            deleteList.clear();
            checkBoxStatus.clear();

            // Select-all builds from the items passed in, not this.items. Images the grid shows
            // without a delete control (flag Y or O ignoring case, photoType "1", a finished
            // project) are left out, so a group of only such images gets an empty list.
            for (int i = 0; i < items.size(); i++) {
                // Each title checkbox is marked checked, even for a group whose filtered selection
                // ends up empty.
                checkBoxStatus.add(true);

                //全部添加，已经标注的不加入列表
                List<ImageEntity> entity = new ArrayList<>();
                for (int j = 0; j < items.get(i).images.size(); j++) {
                    ImageEntity image = items.get(i).images.get(j);
                    if ((TextUtils.isEmpty(image.lastVerifyFlag) || (!image.lastVerifyFlag.equalsIgnoreCase("Y") && !image.lastVerifyFlag.equalsIgnoreCase("O")))
                            && !TextUtils.equals(image.photoType, "1") && !TakePictureNewActivity.isFinish) {
                        entity.add(image);
                    }
                }
                deleteList.add(entity);
            }
        } else {
            // Clearing builds from this.items, with one placeholder per group, which matches the
            // constructor's empty state.
            deleteList.clear();
            checkBoxStatus.clear();
            for (int i = 0; i < this.items.size(); i++) {
                //初始都为 false
                checkBoxStatus.add(i, false);

                //初始填充保证不为空
                List<ImageEntity> entity = new ArrayList<>();
                ImageEntity e = new ImageEntity();
                e.imageId = "";
                e.lastVerifyFlag = "";
                entity.add(e);

                deleteList.add(i, entity);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置是否全部删除---标题栏全部删除
     */
    public void setAllDelete(boolean isAllDelete, int position, List<ImageEntity> selectList) {
        this.isAllDelete = isAllDelete;

        // Remembering position makes getView force that row's checkbox to isAllDelete; no redraw
        // is requested here.
        this.allDeletePosition = position;

        //先判断是否存在
        if (toJudgeDelete(position)) {

            Log.e("adapter_log", "更新列表之前" + selectList.size());

            // selectList is copied before the group's entry is cleared, so the replacement still
            // works when selectList is that same entry object.
            List<ImageEntity> tempE = new ArrayList<>();
            tempE.addAll(selectList);

            deleteList.get(position).clear();
            deleteList.get(position).addAll(tempE);

            Log.e("adapter_log", "更新全局的删除列表" + deleteList.get(position).size());
        }
    }

    //判断删除列表是否存在
    private boolean toJudgeDelete(int position) {
        //先判断 deleteList 是否存在
        if (null == deleteList || deleteList.size() <= 0 || position >= deleteList.size() || null == deleteList.get(position) || deleteList.get(position).size() <= 0) {
            // False for a position outside deleteList or for an entry with no elements, so a group
            // left empty by setGlobalDelete reports false.
            return false;
        }
        return true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are reused through the holder tag, but the nested GalleryGridAdapterComplex is
        // rebuilt on every call, so it always gets the group's current images and isCanDelete.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.title_grid, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.blank.setText(items.get(position).subImageName);

        if (isCanDelete) {
            viewHolder.cbChooseAll.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cbChooseAll.setVisibility(View.GONE);
        }

        final GalleryGridAdapterComplex adapter = new GalleryGridAdapterComplex(context, items.get(position).images,
                position, items.get(position).photoAlbum, items.get(position).uploadNum, needRefreshHead, needRefreshFoot);
        viewHolder.gridView.setAdapter(adapter);

        adapter.updateIsCanDelete(isCanDelete);

        //设置为null，不触发监听事件
        viewHolder.cbChooseAll.setOnCheckedChangeListener(null);
        //设置checkbox同步
        Log.e("adapter_log", position + "   " + checkBoxStatus.get(position));
        // The listener was removed just before this, so restoring a reused row's state here does
        // not reach the nested adapter or checkBoxStatus.
        viewHolder.cbChooseAll.setChecked(checkBoxStatus.get(position));

        // For the row last set by the three-argument setAllDelete, isAllDelete overrides the
        // stored state and is written back to checkBoxStatus.
        if (allDeletePosition == position) {

            Log.e("adapter_log", "标题栏进行选择" + isAllDelete);
            Log.e("adapter_log", "进行标题栏选择 删除个数" + deleteList.get(position).size());

            //更新是否全部选择的状态
            viewHolder.cbChooseAll.setChecked(isAllDelete);
            checkBoxStatus.set(allDeletePosition, isAllDelete);
        }

        // A user toggle tells this row's nested adapter to select or clear all, and stores the
        // state by position so a reused row shows it again.
        viewHolder.cbChooseAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("adapter_log", "设置数值" + isChecked);
                adapter.setAllDelete(isChecked);
                checkBoxStatus.set(position, isChecked);
            }
        });

        return convertView;
    }

    /**
     * ButterKnife.bind fills the three fields from the matching view ids in the row.
     */
    static class ViewHolder {

        @BindView(R.id.blank)
        TextView blank;

        @BindView(R.id.cbChooseAll)
        CheckBox cbChooseAll;

        @BindView(R.id.gridView)
        GridViewForScrollView gridView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
