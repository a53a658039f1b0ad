/*
 * Lists the photo categories of one task as rows. Each row has a title, a select-all checkbox that
 * shows in edit mode, and a nested image grid backed by GalleryGridAdapterComplex. Selections live
 * in the static deleteList, which holds one list per row in the same order as items, each seeded
 * with a placeholder entry; checkBoxStatus keeps each row's checkbox state. deleteItems and
 * moveItems read that selection, change the shared items lists in place and post EventBus
 * messages. They then rewrite the task's cached JSON row through the greenDAO session, reset the
 * selection and redraw. moveSingleItem moves one image by id and leaves the selection alone.
 */
package com.nortalor.dudu.activity.pic;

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
import com.nortalor.dudu.api.log.L;
import com.nortalor.dudu.common.BaseApplication;
import com.nortalor.dudu.common.view.GridViewForScrollView;
import com.nortalor.dudu.database.CacheDataDao;
import com.nortalor.dudu.entity.CacheData;
import com.nortalor.dudu.entity.CacheEntity;
import com.nortalor.dudu.entity.MoveEntity;
import com.nortalor.dudu.entity.PicItemComplexEntity;
import com.nortalor.dudu.entity.PicItemEntity;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GridWithTitleAdapter extends BaseAdapter {

    /**
     * True while edit mode is on; getView then shows each row's checkbox and passes the flag to
     * every nested grid.
     */
    private boolean isCanDelete = false;

    private boolean isAllDelete = false;
    /**
     * Row whose checkbox getView forces to isAllDelete and records in checkBoxStatus; -1 means no
     * row.
     */
    private int allDeletePosition = -1;
    /**
     * Checked state of each row's select-all box, indexed like items. getView reads it by
     * position, so it must hold at least items.size() entries.
     */
    private List<Boolean> checkBoxStatus = new ArrayList<>();

    /**
     * Parallel lists filled by needRefresh: entry k of needRefreshHead is a local image id and
     * entry k of needRefreshFoot is its file id. Both are handed by reference to every nested grid
     * adapter.
     */
    List<String> needRefreshHead = new ArrayList<>();
    List<String> needRefreshFoot = new ArrayList<>();

    /**
     * Rows shown, held by reference, so deletes and moves also change the contents of the caller's
     * list.
     */
    private List<PicItemComplexEntity.ImageConfigDtoList> items;
    private Context context;
    private String taskNo;
    //删除列表
    public static List<List<PicItemEntity.ImageEntity>> deleteList = new ArrayList<>();


    public GridWithTitleAdapter(Context context, List<PicItemComplexEntity.ImageConfigDtoList> items, String taskNo) {
        this.context = context;
        this.items = items;
        // Each row starts with one placeholder image whose imageId is empty. This keeps
        // deleteList.get(i) non-empty, so toJudgeDelete accepts the row. moveItems skips entries
        // with an empty imageId. Each gallery starts with an empty selection.
        deleteList.clear();
        for (int i = 0; i < items.size(); i++) {
            checkBoxStatus.add(i, false);


            List<PicItemEntity.ImageEntity> images = new ArrayList<>();
            PicItemEntity.ImageEntity image = new PicItemEntity.ImageEntity();
            image.imageId = "";
            image.lastVerifyFlag = "";
            images.add(image);
            deleteList.add(i, images);
        }
        this.taskNo = taskNo;
    }

    //刷新
    public void needRefresh(HashMap localfileid) {
        // Both keys must be present: a missing one makes get return null, and toString then throws
        // a NullPointerException.
        String localimageid = localfileid.get("localImageId").toString();
        String fileid = localfileid.get("fileId").toString();
        needRefreshHead.add(localimageid);
        needRefreshFoot.add(fileid);
        // Redraw so that getView builds fresh grid adapters that see the new ids.
        this.notifyDataSetChanged();
    }

    /*
     * 设置是否可删除的状态
     */
    public void updateIsCanDelete(boolean isCanDelete) {
        this.isCanDelete = isCanDelete;
        this.notifyDataSetChanged();
    }

    /**
     * 清理删除列表数据
     */
    private void clearDeleteList() {
        // Rebuilds the same placeholder rows as the constructor. add(i, false) inserts the new
        // entries at indices 0 to items.size()-1, shifting any existing entries back rather than
        // replacing them.
        deleteList.clear();
        for (int i = 0; i < items.size(); i++) {
            checkBoxStatus.add(i, false);


            List<PicItemEntity.ImageEntity> images = new ArrayList<>();
            PicItemEntity.ImageEntity image = new PicItemEntity.ImageEntity();
            image.imageId = "";
            image.lastVerifyFlag = "";
            images.add(image);
            deleteList.add(i, images);
        }
    }

    /**
     * 这里需要添加删除部分列表
     */
    public void deleteItems() {
        // The cache is flagged first, while deleteList still holds the selection.
        toFlagCache();

        List<String> eventStringList = new ArrayList<>();

        // Every id in deleteList is sent, including the empty id of each row that holds only its
        // placeholder.
        for (int i = 0; i < deleteList.size(); i++) {
            for (int j = 0; j < deleteList.get(i).size(); j++) {
                eventStringList.add(deleteList.get(i).get(j).imageId);
            }
        }
        EventMessage eventMessage = new EventMessage(1002012, eventStringList);
        EventBus.getDefault().post(eventMessage);


        // deleteList.get(i) is applied to row i, so both lists must have the same length and
        // order. removeAll matches entries by equals.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).images.removeAll(deleteList.get(i));
        }

        // Reset only after removal, because removeAll needs the selection.
        clearDeleteList();

        EventMessage eventMessageRp = new EventMessage(1006003, null);
        EventBus.getDefault().post(eventMessageRp);

        this.notifyDataSetChanged();
    }

    /**
     * 更新删除缓存
     */
    private void toFlagCache() {
        Log.e("bokey","打印taskNo:"+taskNo);
        // Looks up the cache rows for this task and uses only the first one returned. Nothing
        // happens when there is no row or its JSON has no images.
        List<CacheData> cacheDataList = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(taskNo)).build().list();

        if (cacheDataList != null && cacheDataList.size() > 0) {
            CacheData cacheData = cacheDataList.get(0);
            String cacheString = cacheData.getCacheData();
            CacheEntity originEntity = new Gson().fromJson(cacheString, CacheEntity.class);
            if (originEntity != null && originEntity.imageList != null && originEntity.imageList.size() > 0) {
                for (int i = 0; i < originEntity.imageList.size(); i++) {
                    for (int j = 0; j < deleteList.size(); j++) {
                        for (int k = 0; k < deleteList.get(j).size(); k++) {

                            // Marks a cached image with validStatus "0" when its localImageId
                            // equals any selected imageId. break only leaves the k loop, so the
                            // other rows are still scanned.
                            if (TextUtils.equals(deleteList.get(j).get(k).imageId, originEntity.imageList.get(i).localImageId)) {

                                originEntity.imageList.get(i).validStatus = "0";

                                break;
                            }
                        }
                    }
                }
                // The whole entity is serialized back and the row is updated even if no image
                // matched.
                cacheData.setCacheData(new Gson().toJson(originEntity));
                BaseApplication.getInstance().getDaoSession().update(cacheData);
            }
        }
    }

    //将单张图片移动到position对应的条目下
    public void moveSingleItem(int position, String imageId) {

        // An empty or "N" uploadNum means no limit; any other value must parse as an int, or
        // parseInt throws NumberFormatException. Example: with uploadNum "3" and the target
        // already holding 3 images, the toast shows and the method returns with no changes.
        String maxUploadnum = items.get(position).uploadNum;
        if (!TextUtils.isEmpty(maxUploadnum) && !maxUploadnum.equalsIgnoreCase("N")) {
            int uploadnum = Integer.parseInt(maxUploadnum);

            if (items.get(position).images.size() >= uploadnum) {
                UiHelper.showToast("超过照片最大张数");
                return;
            }
        }

        PicItemEntity.ImageEntity image = new PicItemEntity.ImageEntity();
        boolean isDistinct = true;

        // Finds the first image with this id in any row and takes it out. If none matches, the
        // blank ImageEntity created above is added instead. An image already in the target row is
        // removed and appended again, which moves it to the end.
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.get(i).images.size(); j++) {
                PicItemEntity.ImageEntity imageT = items.get(i).images.get(j);
                if (TextUtils.equals(imageT.imageId, imageId)) {
                    isDistinct = false;
                    image = imageT;
                    items.get(i).images.remove(j);
                    break;
                }
            }
            if (!isDistinct) {
                break;
            }
        }
        items.get(position).images.add(image);

        String imageType = items.get(position).imageGroup;
        String businessType = items.get(position).imageCode;
        String subType = items.get(position).subImageCode;

        // The event maps imageCode to the MoveEntity's imageType and subImageCode to its
        // subImageType, with validStatus "1".
        List<MoveEntity> moveSingleList = new ArrayList<>();
        MoveEntity moveSingle;
        moveSingle = new MoveEntity();
        moveSingle.taskNo = taskNo;
        moveSingle.imageGroup = imageType;
        moveSingle.imageId = imageId;
        moveSingle.imageType = businessType;
        moveSingle.subImageType = subType;
        moveSingle.businessName = "";
        moveSingle.validStatus = "1";
        moveSingleList.add(moveSingle);
        EventMessage moveSingleEvent = new EventMessage(1002014, moveSingleList);
        EventBus.getDefault().post(moveSingleEvent);

        toMoveSingle(position, imageId);

        this.notifyDataSetChanged();
    }

    //单独处理缓存列表上面的移动
    private void toMoveSingle(int pos, String imageId) {
        // Copies the target row's eight classification fields onto every cached image whose
        // localImageId equals imageId. It then writes the task's first cache row back.
        List<CacheData> cacheDataList = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(taskNo)).build().list();

        if (cacheDataList != null && cacheDataList.size() > 0) {
            CacheData cacheData = cacheDataList.get(0);
            String cacheString = cacheData.getCacheData();
            CacheEntity originEntity = new Gson().fromJson(cacheString, CacheEntity.class);
            if (originEntity != null && originEntity.imageList != null && originEntity.imageList.size() > 0) {
                for (int j = 0; j < originEntity.imageList.size(); j++) {
                    if (TextUtils.equals(imageId, originEntity.imageList.get(j).localImageId)) {
                        originEntity.imageList.get(j).taskType = items.get(pos).taskType;
                        originEntity.imageList.get(j).imageGroup = items.get(pos).imageGroup;
                        originEntity.imageList.get(j).lossItemNo = items.get(pos).lossItemNo;
                        originEntity.imageList.get(j).lossItemType = items.get(pos).lossItemType;
                        originEntity.imageList.get(j).imageCode = items.get(pos).imageCode;
                        originEntity.imageList.get(j).imageName = items.get(pos).imageName;
                        originEntity.imageList.get(j).subImageCode = items.get(pos).subImageCode;
                        originEntity.imageList.get(j).subImageName = items.get(pos).subImageName;
                    }

                }
                cacheData.setCacheData(new Gson().toJson(originEntity));
                BaseApplication.getInstance().getDaoSession().update(cacheData);
            }
        }
    }

    //这里的position是传进来的移动的位置
    public void moveItems(int position) {
        // Collects the selected images of all rows, skipping placeholders whose imageId is empty.
        List<PicItemEntity.ImageEntity> med = new ArrayList<>();
        for (int i = 0; i < deleteList.size(); i++) {
            for (int j = 0; j < deleteList.get(i).size(); j++) {
                PicItemEntity.ImageEntity m = deleteList.get(i).get(j);
                if (!TextUtils.isEmpty(m.imageId)) {
                    med.add(m);
                }

            }

        }

        //首先判断是否多余最大上传张数
        if (!TextUtils.isEmpty(items.get(position).uploadNum) && !items.get(position).uploadNum.equalsIgnoreCase("N")) {
            // The limit counts the selected images plus those already in the target, so a selected
            // image that already sits in the target counts twice. Example: with a limit of 5, a
            // target holding 3 and 3 selected, 3 + 3 = 6 > 5, so the toast shows and the selection
            // is kept.
            int maxLimitUpload = Integer.parseInt(items.get(position).uploadNum);
            if (med.size() + items.get(position).images.size() > maxLimitUpload) {
                UiHelper.showToast("超过照片最大张数");
                return;
            } else {
                for (int i = 0; i < items.size(); i++) {
                    // Removes row i's selection from row i, then appends the whole selection to
                    // the target row.
                    items.get(i).images.removeAll(deleteList.get(i));
                }

                //执行移动
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        items.get(i).images.addAll(med);
                    }
                }
            }
        } else {
            //无限制情况直接处理
            for (int i = 0; i < items.size(); i++) {
                // Same removal and append as the limited branch, with no size check.
                items.get(i).images.removeAll(deleteList.get(i));
            }

            //执行移动
            for (int i = 0; i < items.size(); i++) {
                if (i == position) {
                    items.get(i).images.addAll(med);
                }
            }

        }

        String imageType = items.get(position).imageGroup;
        String businessType = items.get(position).imageCode;
        String subType = items.get(position).subImageCode;

        List<MoveEntity> moveAllList = new ArrayList<>();
        MoveEntity moveAll;
        // Builds one MoveEntity per moved image, filled the same way as in moveSingleItem.
        for (int i = 0; i < med.size(); i++) {
            moveAll = new MoveEntity();
            moveAll.taskNo = taskNo;
            moveAll.imageGroup = imageType;
            moveAll.imageId = med.get(i).imageId;
            moveAll.imageType = businessType;
            moveAll.subImageType = subType;
            moveAll.businessName = "";
            moveAll.validStatus = "1";
            moveAllList.add(moveAll);

        }
        EventMessage moveEvent = new EventMessage(1002014, moveAllList);
        EventBus.getDefault().post(moveEvent);

        // The cache is updated with med before the selection is reset; med.clear() only empties
        // the local list.
        toMoveCache(med, position);

        clearDeleteList();
        med.clear();
        this.notifyDataSetChanged();
    }


    //处理缓存
    private void toMoveCache(List<PicItemEntity.ImageEntity> currData, int pos) {

        // Uses the same first-row lookup as toFlagCache. Each cached image whose localImageId
        // matches any moved image gets the target row's classification fields, and the full JSON
        // is logged before the row is updated.
        List<CacheData> cacheDataList = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(taskNo)).build().list();

        if (cacheDataList != null && cacheDataList.size() > 0) {
            CacheData cacheData = cacheDataList.get(0);
            String cacheString = cacheData.getCacheData();
            CacheEntity originEntity = new Gson().fromJson(cacheString, CacheEntity.class);
            if (originEntity != null && originEntity.imageList != null && originEntity.imageList.size() > 0) {
                for (int i = 0; i < originEntity.imageList.size(); i++) {
                    for (int j = 0; j < currData.size(); j++) {
                        if (TextUtils.equals(originEntity.imageList.get(i).localImageId, currData.get(j).imageId)) {
                            originEntity.imageList.get(i).taskType = items.get(pos).taskType;
                            originEntity.imageList.get(i).imageGroup = items.get(pos).imageGroup;
                            originEntity.imageList.get(i).lossItemNo = items.get(pos).lossItemNo;
                            originEntity.imageList.get(i).lossItemType = items.get(pos).lossItemType;
                            originEntity.imageList.get(i).imageCode = items.get(pos).imageCode;
                            originEntity.imageList.get(i).imageName = items.get(pos).imageName;
                            originEntity.imageList.get(i).subImageCode = items.get(pos).subImageCode;
                            originEntity.imageList.get(i).subImageName = items.get(pos).subImageName;
                        }


                    }
                }
                cacheData.setCacheData(new Gson().toJson(originEntity));
                L.json(new Gson().toJson(cacheData));
                BaseApplication.getInstance().getDaoSession().update(cacheData);
            }
        }
    }


    /*
     *设置全选
     */
    public void setAllDelete(boolean isAllDelete) {
        // Only stores the flag and redraws nothing, so it takes effect at the next getView for
        // allDeletePosition.
        this.isAllDelete = isAllDelete;
    }

    /**
     * 设置全局的
     *
     * @param isAllDeleteGlobal
     */
    public void setGlobalDelete(boolean isAllDeleteGlobal, List<PicItemComplexEntity.ImageConfigDtoList> imageList) {
        // Reset so that getView no longer forces any single row's checkbox.
        allDeletePosition = -1;
        //进行处理
        if (isAllDeleteGlobal) {
            // Selects every image in each row except those the grid shows without a delete
            // control (flag Y or O ignoring case, photoType "1", a finished gallery). No
            // placeholder is added, so a row with only such images gets an empty list and
            // toJudgeDelete rejects it. deleteList is later indexed by items position, so
            // imageList is expected to follow the same row order.
            deleteList.clear();
            // Rebuilt with one true per imageList row, so getView reads every row as checked.
            checkBoxStatus.clear();
            for (int i = 0; i < imageList.size(); i++) {
                checkBoxStatus.add(true);
                List<PicItemEntity.ImageEntity> images = new ArrayList<>();
                for (int j = 0; j < imageList.get(i).images.size(); j++) {
                    PicItemEntity.ImageEntity image = imageList.get(i).images.get(j);
                    if ((TextUtils.isEmpty(image.lastVerifyFlag) || (!image.lastVerifyFlag.equalsIgnoreCase("Y") && !image.lastVerifyFlag.equalsIgnoreCase("O")))
                            && !TextUtils.equals(image.photoType, "1") && !PicGalleryOnlyActivity.isFinish) {
                        images.add(image);
                    }
                }
                deleteList.add(images);
            }

        } else {
            // Restores the constructor state: placeholder rows, with every checkbox unchecked.
            deleteList.clear();
            checkBoxStatus.clear();
            for (int i = 0; i < items.size(); i++) {
                checkBoxStatus.add(i, false);


                List<PicItemEntity.ImageEntity> images = new ArrayList<>();
                PicItemEntity.ImageEntity image = new PicItemEntity.ImageEntity();
                image.imageId = "";
                image.lastVerifyFlag = "";
                images.add(image);
                deleteList.add(i, images);
            }
        }

        this.notifyDataSetChanged();
    }

    public void setAllDelete(boolean isAllDelete, int allDeletePosition, List<PicItemEntity.ImageEntity> items) {
        // Stores the flag and row for getView. When the row has an entry in deleteList, replaces
        // that row's selection with the given images. Nothing is redrawn here.
        this.isAllDelete = isAllDelete;
        this.allDeletePosition = allDeletePosition;

        if (toJudgeDelete(allDeletePosition)) {

            //更新列表
            Log.e("bokey", "更新列表之前" + items.size());
            // The copy is taken before clearing, so passing the row's own selection list does not
            // empty it. If the given list is empty, the row stays empty, and later calls for that
            // row fail toJudgeDelete until the selection is reset.
            List<PicItemEntity.ImageEntity> temp = new ArrayList<>();
            temp.addAll(items);
            deleteList.get(allDeletePosition).clear();
            deleteList.get(allDeletePosition).addAll(temp);

            Log.e("bokey", "更新全局的删除列表" + deleteList.get(allDeletePosition).size());
        }
    }

    /**
     * 判断deleteList是否存在对应的list
     *
     * @param allDeletePosition
     * @return
     */
    private boolean toJudgeDelete(int allDeletePosition) {
        // True only for an index below deleteList.size() whose list is non-null and non-empty.
        if (deleteList != null && deleteList.size() > 0 && allDeletePosition < deleteList.size() && deleteList.get(allDeletePosition) != null && deleteList.get(allDeletePosition).size() > 0) {
            return true;
        } else {
            return false;
        }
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

    /**
     * 每个条目显示标题、全选框和对应的图片网格
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows added since the row state was built (a case dialog adds image items to the shared
        // list) get their state before they are drawn.
        if (checkBoxStatus.size() < items.size()) {
            clearDeleteList();
        }
        View view;
        ViewHolder holder;
        // The holder is stored as the view's tag on first inflation and read back when a view is
        // recycled.
        if (convertView == null) {
            view = View.inflate(context, R.layout.title_grid, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }


        holder.blank.setText(items.get(position).subImageName);
        //将checkbox的可见性和gridview的适配器进行绑定 添加属性值
        if (isCanDelete) {
            //编辑模式中
            holder.cbChooseAll.setVisibility(View.VISIBLE);
        } else {
            holder.cbChooseAll.setVisibility(View.GONE);
        }
        final GalleryGridAdapterComplex galleryGridAdapterComplex;

        // A new grid adapter is built on every call, given the row's own images list and the
        // shared refresh lists.
        galleryGridAdapterComplex = new GalleryGridAdapterComplex(context, items.get(position).images, position, items.get(position).photoAlbum, items.get(position).uploadNum, items.get(position).subImageName, needRefreshHead, needRefreshFoot);


        holder.gridView.setAdapter(galleryGridAdapterComplex);
        //更新状态
        galleryGridAdapterComplex.updateIsCanDelete(isCanDelete);
        // The listener is removed before setChecked, so restoring state on a recycled view does
        // not fire the previous row's listener and overwrite that row's grid and state.
        holder.cbChooseAll.setOnCheckedChangeListener(null);


        Log.e("bokey", position + "   " + checkBoxStatus.get(position));
        holder.cbChooseAll.setChecked(checkBoxStatus.get(position));
        //这里是触发全选的地方
        if (allDeletePosition == position) {
            //由于列表已经组装完成 所以这里直接就是选中 或者 非选中
            Log.e("bokey", "标题栏进行选择" + isAllDelete);
            Log.e("bokey", "进行标题栏选择 删除个数" + deleteList.get(position).size());

            // This row's checkbox follows the latest setAllDelete call, overriding the stored
            // state, and the stored state is updated to match.
            holder.cbChooseAll.setChecked(isAllDelete);
            checkBoxStatus.set(allDeletePosition, isAllDelete);

        }
        // After this point, user taps select or clear the whole nested grid and record the row's
        // state.
        holder.cbChooseAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Log.e("bokey", "设置数值" + isChecked);
                galleryGridAdapterComplex.setAllDelete(isChecked);

                checkBoxStatus.set(position, isChecked);
            }
        });

        return view;
    }

    /**
     * Holds one row's title, select-all checkbox and image grid, bound by ButterKnife from the
     * title_grid layout.
     */
    static class ViewHolder {
        @BindView(R.id.blank)
        TextView blank;
        @BindView(R.id.gridView)
        GridViewForScrollView gridView;
        @BindView(R.id.cbChooseAll)
        CheckBox cbChooseAll;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
