/*
 * Shows a task's pictures as an expandable list of groups and their entries next to a picture
 * grid, and lets the user select, delete and move pictures. Its data lives in static fields of
 * TakePictureNewActivity: makeDataStruct flattens picItemComplexEntity into itemGroup and
 * itemChildSpecial for the list adapter, while the grid adapter reads imageConfigDtoLists.
 * Scrolling the grid selects the matching list child, and a selection message scrolls the grid
 * back. Deletes and moves are sent through MedicalApi with results handled on the main thread, and
 * other changes arrive as EventBus messages in onMessageEvent. onDestroy clears the shared lists
 * and posts whether the stored group position was shifted.
 */
package com.nortalor.dudu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.nortalor.dudu.R;
import com.nortalor.dudu.adapter.GridWithTitleAdapter;
import com.nortalor.dudu.adapter.MoveExtendableListViewAdapter;
import com.nortalor.dudu.api.BaseResult;
import com.nortalor.dudu.api.BaseRetrofit;
import com.nortalor.dudu.api.MedicalApi;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.common.BaseApplication;
import com.nortalor.dudu.database.CacheDataDao;
import com.nortalor.dudu.entity.CacheData;
import com.nortalor.dudu.entity.CacheEntity;
import com.nortalor.dudu.entity.DeleteEntity;
import com.nortalor.dudu.entity.DeleteSubEntity;
import com.nortalor.dudu.entity.MoveEntity;
import com.nortalor.dudu.entity.PicItemComplexEntity;
import com.nortalor.dudu.entity.PicItemEntity;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.MoveItemDialog;
import com.nortalor.dudu.utils.UiHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 删除图片和移动图片
 */
public class PicGalleryActivityComplex extends BaseAppCompatActivity {

    /**
     * Request code checked in onActivityResult; it is public, static and not final.
     */
    public static int CHOOSE_PIC_COMPLEX = 1001;

    @BindView(R.id.liDelete)
    LinearLayout liDelete;
    @BindView(R.id.btnChoose)
    AppCompatButton btnChoose;
    @BindView(R.id.cbChooseAll)
    CheckBox cbChooseAll;
    @BindView(R.id.item_list)
    ExpandableListView itemList;
    @BindView(R.id.gridList)
    ListView gridList;
    @BindView(R.id.ivMove)
    ImageView ivMove;

    /**
     * One name per testImage entry, in the same order as itemChildSpecial, so index i is a group
     * position for both. Being static, these lists are shared; they are cleared by makeDataStruct,
     * by a successful toDeleteImage and by onDestroy.
     */
    public static List<String> itemGroup = new ArrayList<>();
    /**
     * Children of each group: the dto lists of all its imageConfigList entries joined in order.
     * Counting children across groups in this order gives the grid row, which both scroll-sync
     * paths rely on.
     */
    public static List<List<PicItemComplexEntity.ImageConfigDtoList>> itemChildSpecial = new ArrayList<>();

    private MoveExtendableListViewAdapter extendableListViewAdapter;
    private GridWithTitleAdapter gridWithTitleAdapter;

    /**
     * Last first-visible grid row the scroll listener acted on, used to skip repeated callbacks
     * for the same row.
     */
    private int currentItem;
    private MedicalApi medicalApi;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pic_gallery_complex;
    }

    @Override
    protected void afterViews() {
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        // The lists must be built before initItemList, because the list adapter and
        // toJudgeSelectPosition read them; the scroll listener needs extendableListViewAdapter, so
        // it is attached after that adapter exists.
        makeDataStruct(TakePictureNewActivity.picItemComplexEntity);
        initItemList();
        initGridList();
        initScrollRelation();
        initCheckedListener();

        // When the task is finished the choose button is hidden, so selection mode cannot be
        // entered.
        if (TakePictureNewActivity.isFinish) {
            btnChoose.setVisibility(View.GONE);
        } else {
            btnChoose.setVisibility(View.VISIBLE);
        }
    }

    //组装遍历的list
    public void makeDataStruct(PicItemComplexEntity picItemComplexEntity) {
        // Clearing first lets repeated calls, as for message 1002022, rebuild from scratch.
        // Example: a testImage entry whose two imageConfigList entries hold 2 and 1 dtos becomes
        // one group with 3 children.
        itemGroup.clear();
        itemChildSpecial.clear();
        for (int i = 0; i < picItemComplexEntity.testImage.size(); i++) {
            itemGroup.add(picItemComplexEntity.testImage.get(i).lossItemName);
            List<PicItemComplexEntity.ImageConfigDtoList> strings = new ArrayList<>();
            for (int k = 0; k < picItemComplexEntity.testImage.get(i).imageConfigList.size(); k++) {
                strings.addAll(picItemComplexEntity.testImage.get(i).imageConfigList.get(k).imageConfigDtoList);
            }
            itemChildSpecial.add(strings);
        }
    }

    private void initItemList() {
        // The first call creates the adapter; later calls push the rebuilt lists into the existing
        // one.
        if (extendableListViewAdapter == null) {
            extendableListViewAdapter = new MoveExtendableListViewAdapter(this, itemGroup, itemChildSpecial, true);
            extendableListViewAdapter.setIsShowRedDot(true);
            itemList.setAdapter(extendableListViewAdapter);
        } else {
            extendableListViewAdapter.update(itemGroup, itemChildSpecial);
        }
        //进行调整默认选中的明细
        toJudgeSelectPosition();
    }

    //进行调整默认选中的明细
    private void toJudgeSelectPosition() {
        // Every group is expanded, so positions in the list count each header plus all children.
        for (int i = 0; i < itemGroup.size(); i++) {
            itemList.expandGroup(i);
        }
        // If the preselected group's name contains "已删除", the selection moves one group down
        // before it is applied.
        if (itemGroup.get(TakePictureNewActivity.groupPosition).contains("已删除")) {
            TakePictureNewActivity.groupPosition = TakePictureNewActivity.groupPosition + 1;
        }
        itemList.expandGroup(TakePictureNewActivity.groupPosition, true);
        itemList.setSelectedChild(TakePictureNewActivity.groupPosition, TakePictureNewActivity.childPosition, true);
        extendableListViewAdapter.setSelectPosition(TakePictureNewActivity.groupPosition,
                TakePictureNewActivity.childPosition);
        // The grid selection is applied 150 ms later on the UI thread, after this setup has
        // returned; selectPosition is read at that time, not now.
        gridList.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridList.setSelection(TakePictureNewActivity.selectPosition);
            }
        }, 150);
    }

    //初始化图片容器
    private void initGridList() {
        // Created only once; it receives the picture lists, task number and refresh values held
        // statically by TakePictureNewActivity.
        if (gridWithTitleAdapter == null) {
            gridWithTitleAdapter = new GridWithTitleAdapter(PicGalleryActivityComplex.this,
                    TakePictureNewActivity.imageConfigDtoLists, TakePictureNewActivity.taskNo,
                    TakePictureNewActivity.needRefreshHead, TakePictureNewActivity.needRefreshFoot);
            gridList.setAdapter(gridWithTitleAdapter);
        }
    }

    //明细容器和图片容器之间的联动
    private void initScrollRelation() {
        gridList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Kept so onScroll ignores callbacks that arrive while no scroll is in progress,
                // such as those caused by setSelection in this class, which would otherwise move
                // the list selection back.
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    return;
                }

                // A negative row is ignored and does not update currentItem.
                if (currentItem == firstVisibleItem) {
                    return;
                } else {
                    if (firstVisibleItem < 0) {
                        return;
                    }
                    currentItem = firstVisibleItem;
                }

                // Two counters walk the same data. gridRow counts children only, so it is the
                // grid row being matched against currentItem. countPosition also counts each group
                // header, so it is the row in the fully expanded item list. With groups of 2 and 3
                // children, grid row 3 is group 1 child 1: gridRow reaches 3 while
                // countPosition reaches 5.
                int countPosition = -1;
                int gridRow = -1;

                for (int i = 0; i < itemChildSpecial.size(); i++) {
                    countPosition++;
                    for (int j = 0; j < itemChildSpecial.get(i).size(); j++) {
                        gridRow++;
                        countPosition++;
                        // The first match expands and selects the child, scrolls the list to its
                        // flat position, and stores the positions in TakePictureNewActivity; if no
                        // child has that row number, the selection is left as it was.
                        if (gridRow == currentItem) {
                            itemList.expandGroup(i, true);
                            itemList.setSelectedGroup(i);
                            itemList.setSelectedChild(i, j, true);
                            itemList.smoothScrollToPosition(countPosition);

                            extendableListViewAdapter.setSelectPosition(i, j);
                            TakePictureNewActivity.groupPosition = i;
                            TakePictureNewActivity.childPosition = j;
                            return;
                        }
                    }
                }
            }
        });
    }

    private void initCheckedListener() {
        cbChooseAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // btnChooseAll only flips this check box, so both the box and the button reach the
                // adapter through this listener, applied across all of imageConfigDtoLists.
                gridWithTitleAdapter.setGlobalDelete(isChecked, TakePictureNewActivity.imageConfigDtoLists);
            }
        });
    }

    @OnClick({R.id.ivBack, R.id.btnChoose, R.id.ivDelete, R.id.ivCancel, R.id.btnChooseAll, R.id.ivMove})
    void dealClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack: {
                this.finish();
                break;
            }
            case R.id.btnChoose: {
                // Enters selection mode: the delete bar replaces the choose button and the adapter
                // allows marking pictures.
                btnChoose.setVisibility(View.GONE);
                liDelete.setVisibility(View.VISIBLE);
                gridWithTitleAdapter.updateIsCanDelete(true);
                break;
            }
            case R.id.btnChooseAll: {
                cbChooseAll.setChecked(!cbChooseAll.isChecked());
                break;
            }
            case R.id.ivCancel: {
                toOriginal();
                break;
            }
            case R.id.ivDelete: {
                toConfirmDelete();
                break;
            }
            case R.id.ivMove: {
                new MoveItemDialog(this).show();
                break;
            }
        }
    }

    //变为原来的状态
    private void toOriginal() {
        // Leaves selection mode. Unchecking cbChooseAll fires its listener only if it was checked,
        // which then clears the global delete flag in the adapter.
        liDelete.setVisibility(View.GONE);
        btnChoose.setVisibility(View.VISIBLE);
        cbChooseAll.setChecked(false);
        gridWithTitleAdapter.updateIsCanDelete(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each picked picture is posted as its own 1002021 message with its real path, then one
        // 1002024 message follows; an empty pick posts only the latter.
        if (resultCode == RESULT_OK && requestCode == CHOOSE_PIC_COMPLEX) {
            List<LocalMedia> photoPath = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < photoPath.size(); i++) {
                EventBus.getDefault().post(new EventMessage(1002021, photoPath.get(i).getRealPath()));
            }
            EventBus.getDefault().post(new EventMessage(1002024, null));
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        //1006*是移动和删除等相关的
        if (event.getMessageType() == 1006001) {
            // Message types 1006001 and 1006002 differ only in the flag given to setAllDelete. The
            // data map holds "position", parsed from its text so an Integer or a String both work,
            // and "deleteList".
            HashMap deleteMap = (HashMap) event.getData();
            gridWithTitleAdapter.setAllDelete(true, Integer.parseInt(deleteMap.get("position").toString()), (List<PicItemEntity.ImageEntity>) deleteMap.get("deleteList"));
            gridWithTitleAdapter.notifyDataSetChanged();
        } else if (event.getMessageType() == 1006002) {
            HashMap deleteMap = (HashMap) event.getData();
            gridWithTitleAdapter.setAllDelete(false, Integer.parseInt(deleteMap.get("position").toString()), (List<PicItemEntity.ImageEntity>) deleteMap.get("deleteList"));
            gridWithTitleAdapter.notifyDataSetChanged();
        } else if (event.getMessageType() == 1006003) {
            gridWithTitleAdapter.notifyDataSetChanged();
        } else if (event.getMessageType() == 1006004) {
            // The data is cast straight to int, then selection mode is left; 1006005 below does
            // the same for a single picture found by imageId.
            gridWithTitleAdapter.moveItems((int) event.getData());
            toOriginal();
        } else if (event.getMessageType() == 1006005) {
            Log.e("bokey", "收到移动消息------------------");
            HashMap hashMap = (HashMap) event.getData();
            int movePosition = (int) hashMap.get("movePosition");
            String imageId = (String) hashMap.get("imageId");
            gridWithTitleAdapter.moveSingleItem(movePosition, imageId);
            toOriginal();
        } else if (event.getMessageType() == 1002010) {
            // The cached copy of the local picture is marked invalid before the delete request for
            // that one id is sent.
            toFlagCache(event.getData().toString());
            List<String> imageIds = new ArrayList<>();
            imageIds.add(event.getData().toString());
            toDelete(imageIds);
        } else if (event.getMessageType() == 1002012) {
            // 1002012 carries a list of ids for toDelete and 1002014 a list of MoveEntity for
            // toMove.
            toDelete((List<String>) event.getData());
        } else if (event.getMessageType() == 1002014) {
            toMove((List<MoveEntity>) event.getData());
        } else if (event.getMessageType() == 1002015) {
            HashMap hashMap = (HashMap) event.getData();
            // The map must hold Integer values under "groupPosition" and "childPosition", or the
            // casts throw.
            TakePictureNewActivity.groupPosition = (int) hashMap.get("groupPosition");
            TakePictureNewActivity.childPosition = (int) hashMap.get("childPosition");
            extendableListViewAdapter.setSelectPosition(TakePictureNewActivity.groupPosition,
                    TakePictureNewActivity.childPosition);

            // Only children are counted here, not group headers, so the result is a grid row. With
            // groups of 2 and 3 children, group 1 child 1 gives 3. With no match it ends on the
            // last child's row, and with no children it stays -1.
            int countPosition = -1;

            outer:
            for (int i = 0; i < itemChildSpecial.size(); i++) {
                for (int j = 0; j < itemChildSpecial.get(i).size(); j++) {
                    countPosition++;
                    if (i == TakePictureNewActivity.groupPosition && j == TakePictureNewActivity.childPosition) {
                        break outer;
                    }
                }
            }

            // Copied to an effectively final local for the Runnable, which applies it after the
            // same 150 ms delay used in toJudgeSelectPosition.
            int finalCountPosition = countPosition;
            gridList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gridList.setSelection(finalCountPosition);
                }
            }, 150);
        } else if (event.getMessageType() == 1002019) {
            // One DeleteSubEntity is built from the map's "subImageCode" plus the current task and
            // entrust codes.
            HashMap hashMap = (HashMap) event.getData();
            List<DeleteSubEntity> deleteSubEntityList = new ArrayList<>();
            DeleteSubEntity deleteSubEntity = new DeleteSubEntity();
            deleteSubEntity.subImageCode = (String) hashMap.get("subImageCode");
            deleteSubEntity.taskNo = TakePictureNewActivity.taskNo;
            deleteSubEntity.entrustCode = TakePictureNewActivity.entrustCode;
            deleteSubEntityList.add(deleteSubEntity);

            toDeleteImage(deleteSubEntityList, (int) hashMap.get("groupPosition"), (int) hashMap.get("childPosition"));
        } else if (event.getMessageType() == 1002022) {
            // Rebuilds the shared lists from the current entity and refreshes both adapters.
            makeDataStruct(TakePictureNewActivity.picItemComplexEntity);
            initItemList();

            gridWithTitleAdapter.notifyDataSetChanged();
        }
    }

    private void toDeleteImage(List<DeleteSubEntity> deleteSubEntityList, int groupPositionOut, int childPositionOut) {
        // The loading dialog is hidden in onCompleted or onError. The request list must not be
        // empty, because success handling reads its first element.
        showLoadingDialog();
        addSubscriptions(medicalApi.deleteImageList(deleteSubEntityList).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {
                        cancelLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelLoadingDialog();
                        UiHelper.parseThrowable(e, PicGalleryActivityComplex.this);
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        if (baseResult.success) {
                            PicItemComplexEntity picItemComplexEntity = TakePictureNewActivity.picItemComplexEntity;
                            // Cleared here, then rebuilt after the removal below.
                            itemGroup.clear();
                            itemChildSpecial.clear();
                            for(int k = 0;k < picItemComplexEntity.testImage.size();k++){
                                for(int i = 0;i < picItemComplexEntity.testImage.get(k).imageConfigList.size();i++){
                                    for(int j = 0;j < picItemComplexEntity.testImage.get(k).imageConfigList.get(i).imageConfigDtoList.size();j++){
                                        if(TextUtils.equals(picItemComplexEntity.testImage.get(k).imageConfigList.get(i).imageConfigDtoList.get(j).subImageCode,deleteSubEntityList.get(0).subImageCode)){
                                            picItemComplexEntity.testImage.get(k).imageConfigList.get(i).imageConfigDtoList.remove(j);
                                            // The break leaves only the inner loop, so each
                                            // imageConfigList loses at most its first matching
                                            // entry, and every list of every group is still
                                            // checked. Breaking right after remove also keeps j
                                            // from skipping an element.
                                            break;
                                        }
                                    }
                                }
                            }

                            // Rebuilds the flat lists the same way makeDataStruct does, so the
                            // item list matches the entity after the removal.
                            for(int k = 0;k < picItemComplexEntity.testImage.size();k++){
                                itemGroup.add(picItemComplexEntity.testImage.get(k).lossItemName);
                                List<PicItemComplexEntity.ImageConfigDtoList> strings = new ArrayList<>();
                                for (int l = 0; l < picItemComplexEntity.testImage.get(k).imageConfigList.size(); l++) {
                                    strings.addAll(picItemComplexEntity.testImage.get(k).imageConfigList.get(l).imageConfigDtoList);
                                }
                                itemChildSpecial.add(strings);
                            }

                            extendableListViewAdapter.update(itemGroup, itemChildSpecial);

                            gridWithTitleAdapter.notifyDataSetChanged();

                            // Posted only after the entity and both adapters reflect the removal.
                            EventBus.getDefault().post(new EventMessage(1002020, null));
                        } else {
                            UiHelper.showToast(baseResult.errorMessage);
                        }
                    }
                }));
    }

    private void toMove(List<MoveEntity> moveEntityList) {
        // Each entity gets the current entrust code in place before sending. No loading dialog is
        // shown, nothing local changes on success, and only a failure shows a toast.
        Log.e("bokey", "进行移动");
        for (int i = 0; i < moveEntityList.size(); i++) {
            moveEntityList.get(i).entrustCode = TakePictureNewActivity.entrustCode;
        }

        addSubscriptions(medicalApi.moveImage(moveEntityList).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        UiHelper.parseThrowable(e, PicGalleryActivityComplex.this);
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        if (!baseResult.success) {
                            UiHelper.showToast(baseResult.errorMessage);
                        }
                    }
                }));
    }

    private void toDelete(final List<String> imageIds) {
        List<DeleteEntity> deleteEntities = new ArrayList<>();
        for (int i = 0; i < imageIds.size(); i++) {
            if (!TextUtils.isEmpty(imageIds.get(i))) {
                DeleteEntity deleteEntity = new DeleteEntity();
                // A picture bound in this session is sent by its server id. Otherwise the id sent is
                // the part after the last "/", so "a/b/c.jpg" becomes "c.jpg" and an id without
                // "/" is sent whole. Null or empty ids are skipped, and the request is sent even
                // when nothing is left.
                String imageId[] = UiHelper.serverId(imageIds.get(i), TakePictureNewActivity.needRefreshHead,
                        TakePictureNewActivity.needRefreshFoot).split("/");
                deleteEntity.imageId = imageId[imageId.length - 1];
                deleteEntity.taskNo = TakePictureNewActivity.taskNo;
                deleteEntity.entrustCode = TakePictureNewActivity.entrustCode;
                deleteEntities.add(deleteEntity);
            }
        }
        // The local lists are not changed here; only a failed result or an error is reported.
        addSubscriptions(medicalApi.deleteImage(deleteEntities).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        UiHelper.parseThrowable(e, PicGalleryActivityComplex.this);
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        if (!baseResult.success) {
                            UiHelper.showToast(baseResult.errorMessage);
                        }
                    }
                }));
    }

    private void toFlagCache(String localImageID) {
        // Only the first cached row for the current task number is used. With no row, or no images
        // in it, nothing is written.
        QueryBuilder<CacheData> qb = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class);
        WhereCondition whereCondition = CacheDataDao.Properties.TaskNo.eq(TakePictureNewActivity.taskNo);
        List<CacheData> userList = qb.where(whereCondition).build().list();
        if (userList != null && userList.size() > 0) {
            CacheData cacheData = userList.get(0);
            CacheEntity cacheEntity = new Gson().fromJson(cacheData.getCacheData(), CacheEntity.class);
            if (cacheEntity != null && cacheEntity.imageList != null && cacheEntity.imageList.size() > 0) {
                for (int i = 0; i < cacheEntity.imageList.size(); i++) {
                    // Every image with this local id is marked, not just the first.
                    if (TextUtils.equals(localImageID, cacheEntity.imageList.get(i).localImageId)) {
                        cacheEntity.imageList.get(i).validStatus = "0";
                    }
                }

                //将图片状态更新至SQLite
                cacheData.setCacheData(new Gson().toJson(cacheEntity));
                // The whole JSON is written back whenever the image list is non-empty, even if no
                // id matched.
                BaseApplication.getInstance().getDaoSession().update(cacheData);
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("bokey", "该方法是否触发。。。。");
        // Finds the first group whose name contains "已删除". If it lies at or before the stored
        // group position, that position drops by one and true is posted. Example: groups [A,
        // "已删除", B] with groupPosition 2 become groupPosition 1.
        boolean isDefaultIndex = false;
        int defaultGroup = 0;

        for (int i = 0; i < itemGroup.size(); i++) {
            if (itemGroup.get(i).contains("已删除")) {
                defaultGroup = i;
                break;
            }
        }
        // Zero doubles as "not found", so a matching group at index 0 is treated the same as no
        // match.
        if (defaultGroup != 0) {
            if (defaultGroup <= TakePictureNewActivity.groupPosition) {
                isDefaultIndex = true;
                TakePictureNewActivity.groupPosition = TakePictureNewActivity.groupPosition - 1;
            }
        }
        // The shared static lists are emptied before the message is posted and before
        // super.onDestroy.
        itemGroup.clear();
        itemChildSpecial.clear();
        EventBus.getDefault().post(new EventMessage(1002009, isDefaultIndex));
        super.onDestroy();
    }

    /**
     * Asks before deleting. Cancel leaves selection mode; confirm deletes the marked pictures
     * through the adapter, then leaves it. Touching outside only closes the dialog and keeps
     * selection mode.
     */
    private void toConfirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("温馨提示")
                .setMessage("确定删除吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toOriginal();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gridWithTitleAdapter.deleteItems();
                        toOriginal();
                    }
                });

        AlertDialog deleteDialog = builder.create();
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();

        try {
            // Buttons are looked up after show(), since AlertDialog builds its button views when
            // shown; any failure here only leaves the default colours.
            Button negButton = deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negButton.setTextColor(Color.BLACK);
            Button posButton = deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            posButton.setTextColor(getResources().getColor(R.color.color_yellow));
        } catch (Exception e) {
            // 按钮颜色设置失败时忽略
        }
    }

}
