/*
 * Shows one task's pictures as an expandable list of loss items and their albums beside a
 * scrolling list with one row per album, and uploads pictures picked into the current album.
 * afterViews parses the task JSON saved under the "photo" preference and flattens it into static
 * lists shared by both adapters; makeDataStruct rebuilds them whenever the tree changes. EventBus
 * messages, handled on the main thread, keep the two lists scrolled together and carry deletes,
 * moves and upload steps. Each picked picture is written to a per-task database cache, queued,
 * uploaded, then bound to the task with bindImage, one at a time. onDestroy clears the shared
 * statics and the saved JSON.
 */
package com.nortalor.dudu.activity.pic;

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

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.nortalor.dudu.R;
import com.nortalor.dudu.activity.MainActivity;
import com.nortalor.dudu.adapter.MoveExtendableListViewAdapter;
import com.nortalor.dudu.api.BaseResult;
import com.nortalor.dudu.api.BaseRetrofit;
import com.nortalor.dudu.api.MedicalApi;
import com.nortalor.dudu.api.log.L;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.common.BaseApplication;
import com.nortalor.dudu.common.PreferenceUtil;
import com.nortalor.dudu.database.CacheDataDao;
import com.nortalor.dudu.entity.CacheData;
import com.nortalor.dudu.entity.CacheEntity;
import com.nortalor.dudu.entity.DeleteEntity;
import com.nortalor.dudu.entity.DeleteSubEntity;
import com.nortalor.dudu.entity.MoveEntity;
import com.nortalor.dudu.entity.PicItemComplexEntity;
import com.nortalor.dudu.entity.PicItemEntity;
import com.nortalor.dudu.entity.UpLoadImageEntity;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.UiHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * The public static fields are shared state, reachable from other classes and from the static
 * makeDataStruct. They outlive an instance: onDestroy empties the three lists and resets the two
 * positions, but the other statics keep their last values until the next afterViews overwrites
 * them.
 */
public class PicGalleryOnlyActivity extends BaseAppCompatActivity {

    /**
     * Parsed in afterViews and used as the source tree for every rebuild. toDeleteImage removes
     * albums from it in place, so later rebuilds no longer show them.
     */
    public static PicItemComplexEntity picItemComplexEntity;

    /**
     * Every album of every loss item, flattened in tree order; grid rows and selectionAlbum index
     * into it. This field is only refilled in place and never reassigned, so the list handed to
     * the grid adapter in initGridList is the one that gets refilled.
     */
    public static List<PicItemComplexEntity.ImageConfigDtoList> imageConfigDtoLists = new ArrayList<>();

    /**
     * One title per testImage entry, its lossItemName, in the same order as itemChildSpecial.
     */
    public static List<String> itemGroup = new ArrayList<>();
    /**
     * For each loss item, all of its config lists' albums joined in order. Walking these lists in
     * order gives the same sequence as imageConfigDtoLists, so a (group, child) pair maps to a
     * flat index: with group sizes 2 and 3, group 1 child 1 is flat index 3.
     */
    public static List<List<PicItemComplexEntity.ImageConfigDtoList>> itemChildSpecial = new ArrayList<>();

    /**
     * Both adapters are built once; later rebuilds reuse them through update or
     * notifyDataSetChanged.
     */
    private GridWithTitleAdapter gridWithTitleAdapter;
    private MoveExtendableListViewAdapter extendableListViewAdapter;

    /**
     * Left list: loss items as groups and their albums as children.
     */
    @BindView(R.id.item_list)
    ExpandableListView itemList;
    /**
     * Right list, one row per album; its positions are flat album indexes.
     */
    @BindView(R.id.gridList)
    ListView gridList;

    /**
     * Toggling it selects or clears every picture for batch delete through initCheckedListener.
     */
    @BindView(R.id.cbChooseAll)
    CheckBox cbChooseAll;
    /**
     * Batch delete bar, visible only while choose mode is on.
     */
    @BindView(R.id.liDelete)
    LinearLayout liDelete;
    /**
     * Enters choose mode; initView hides it when the task is finished.
     */
    @BindView(R.id.btnChoose)
    AppCompatButton btnChoose;

    @BindView(R.id.ivMove)
    ImageView ivMove;

    /**
     * Selected group and child in the left list, set by message 1002015 and reset to 0 in
     * onDestroy.
     */
    public static int groupPosition = 0, childPosition = 0;
    /**
     * Task context read in afterViews; entrustCode is stamped on delete, move and upload requests.
     */
    public static String taskNo, taskType, account, videoHandleFlag, entrustCode;

    /**
     * Request code that onActivityResult checks before reading picker results.
     */
    public static int CHOOSE_PIC_COMPLEX = 1002;

    private MedicalApi medicalApi;
    /**
     * Flat index of the album new pictures go into; 1002021 copies that album's metadata and
     * makeDataStruct appends to it. It must lie between 0 and imageConfigDtoLists.size() - 1.
     */
    public static int selectionAlbum = 0;
    public static boolean isFinish = false;
    public static boolean showImageCatalogue = false;

    /**
     * Upload queue. The 1002021 handler appends to it. The 1002024 handler sends the head as
     * 1002011 unless one is uploading. A successful bind removes the head and posts 1002024 again,
     * so files upload one at a time, oldest first; a failed one stays at the head for the next
     * 1002024.
     */
    private ArrayList<CacheEntity.CacheDetail> uploadList = new ArrayList<>();
    /**
     * True from the moment 1002024 posts the queue head until its bind answers or its upload
     * fails; while true, further 1002024 messages start nothing.
     */
    private boolean uploading;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pic_gallery_complex;
    }

    /**
     * Reads the task JSON and extras, rejects the data before building anything, then builds the
     * lists before the adapters, which receive them. The params JSON must already be saved under
     * the "photo" preference, because this method reads it and onDestroy clears it.
     */
    @Override
    protected void afterViews() {
        picItemComplexEntity = new Gson().fromJson(PreferenceUtil.getInstance(this, "photo").getPrefString("params", ""), PicItemComplexEntity.class);
        taskNo = picItemComplexEntity.taskNo;
        taskType = getIntent().getStringExtra("taskType");
        account = getIntent().getStringExtra("account");
        isFinish = getIntent().getBooleanExtra("isFinish", false);
        entrustCode = getIntent().getStringExtra("entrustCode");
        showImageCatalogue = getIntent().getBooleanExtra("showImageCatalogue", false);
        videoHandleFlag = getIntent().getStringExtra("videoHandleFlag");

        // Stores the task's user name and task number through UiHelper.
        UiHelper.saveUserInfo(picItemComplexEntity.userName, picItemComplexEntity.taskNo);
        //如果返回的imageconfiglist中含有空的，直接返回
        boolean isMistake = false;
        // makeDataStruct and the adapters walk each imageConfigList without null checks, so a
        // single null list ends the screen here with a toast. The return skips all setup after the
        // toast.
        for (int i = 0; i < picItemComplexEntity.testImage.size(); i++) {
            if (picItemComplexEntity.testImage.get(i).imageConfigList == null) {
                isMistake = true;
                break;
            }
        }
        if (isMistake) {
            UiHelper.showToast("数据有误，请重试");
            finish();
            return;
        }
        // Created before makeDataStruct and the list setup; every network call on this screen goes
        // through it.
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        makeDataStruct(picItemComplexEntity, null);
        initItemList();
        initGridList();
        // Scroll sync and the select-all listener are attached after both adapters exist, since
        // their callbacks use them.
        initScrollRelation();
        initCheckedListener();
        initView();

        Log.e("dev_a", "进入PicGalleryOnlyActivity");

    }


    /**
     * Rebuilds both views of the tree: the flat album list from the static picItemComplexEntity
     * and the grouped lists from entity; callers always pass the static entity. The flat list
     * holds the tree's own album objects, so appending imageEntity to the album at selectionAlbum
     * writes it into the tree as well, and later rebuilds keep it. For example, with
     * selectionAlbum 2 the new picture lands in the third album overall.
     */
    public static void makeDataStruct(PicItemComplexEntity entity, PicItemEntity.ImageEntity imageEntity) {
        // Cleared and refilled in place so holders of this list see the new content after a
        // notify.
        imageConfigDtoLists.clear();
        for (int i = 0; i < picItemComplexEntity.testImage.size(); i++) {
            List<PicItemComplexEntity.ImageConfigList> imageConfigList = picItemComplexEntity.testImage.get(i).imageConfigList;
            for (int j = 0; j < imageConfigList.size(); j++) {
                List<PicItemComplexEntity.ImageConfigDtoList> imageConfigDtoList = imageConfigList.get(j).imageConfigDtoList;
                for (int z = 0; z < imageConfigDtoList.size(); z++) {
                    imageConfigDtoLists.add(imageConfigDtoList.get(z));
                }
            }
        }
        // A non-null picture goes into the album at selectionAlbum; that index must exist after
        // the flattening above.
        if (imageEntity != null) {
            imageConfigDtoLists.get(selectionAlbum).images.add(imageEntity);
        }
        // Group titles and child lists are rebuilt from scratch, keeping the same list objects.
        itemGroup.clear();
        itemChildSpecial.clear();
        for (int i = 0; i < entity.testImage.size(); i++) {
            itemGroup.add(entity.testImage.get(i).lossItemName);
            List<PicItemComplexEntity.ImageConfigDtoList> list = new ArrayList<>();
            for (int j = 0; j < entity.testImage.get(i).imageConfigList.size(); j++) {
                list.addAll(entity.testImage.get(i).imageConfigList.get(j).imageConfigDtoList);
            }
            itemChildSpecial.add(list);
        }
    }

    private void initView() {
        if (isFinish) {
            btnChoose.setVisibility(View.GONE);
        } else {
            btnChoose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call creates the adapter with red dots shown; later calls pass it the refilled
     * lists. Either way the selection is then recomputed.
     */
    private void initItemList() {
        if (extendableListViewAdapter == null) {
            extendableListViewAdapter = new MoveExtendableListViewAdapter(this, itemGroup, itemChildSpecial, true);
            extendableListViewAdapter.setIsShowRedDot(true);
            itemList.setAdapter(extendableListViewAdapter);
        } else {
            extendableListViewAdapter.update(itemGroup, itemChildSpecial);
        }
        toJudgeSelectPosition();
    }

    /**
     * Expands every group, selects the first album of the loss item whose webObjectNo matches the
     * task's, and scrolls the right list to that album. When several items match, the last one
     * wins; when none does, group 0 is used.
     */
    private void toJudgeSelectPosition() {
        for (int i = 0; i < itemGroup.size(); i++) {
            itemList.expandGroup(i);
        }

        int selectGroup = 0;

        for (int i = 0; i < picItemComplexEntity.testImage.size(); i++) {
            if (TextUtils.equals(picItemComplexEntity.testImage.get(i).webObjectNo, picItemComplexEntity.webObjectNo)) {
                selectGroup = i;
            }
        }
        itemList.setSelectedChild(selectGroup, 0, true);
        extendableListViewAdapter.setSelectPosition(selectGroup, 0);

        // Counts albums in order up to (selectGroup, 0). With group sizes 2 and 3 and selectGroup
        // 1, the count reaches 0, 1, then 2 at the match, so the right list shows row 2. If the
        // chosen group has no albums, no pair matches and the count ends on the last album.
        int countPosition = -1;
        boolean isDone = false;
        for (int i = 0; i < itemChildSpecial.size(); i++) {
            for (int j = 0; j < itemChildSpecial.get(i).size(); j++) {
                countPosition++;
                if (i == selectGroup && j == 0) {
                    isDone = true;
                    break;
                }
            }
            if (isDone) {
                break;
            }
        }

        int finalCountPosition = countPosition;
        // The right list is positioned 150 ms later through postDelayed instead of at once.
        gridList.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridList.setSelection(finalCountPosition);
            }
        }, 150);

    }

    /**
     * Only creates the adapter on the first call; later data changes reach it by
     * notifyDataSetChanged.
     */
    private void initGridList() {
        if (gridWithTitleAdapter == null) {
            gridWithTitleAdapter = new GridWithTitleAdapter(this, imageConfigDtoLists, picItemComplexEntity.taskNo);
            gridList.setAdapter(gridWithTitleAdapter);
        }
    }

    /**
     * First visible row of the right list that the scroll listener last handled; starts at 0.
     */
    private int currentItem;

    /**
     * Follows scrolling of the right list and selects, expands and scrolls to the matching album
     * in the left list.
     */
    private void initScrollRelation() {
        gridList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // State 0 is SCROLL_STATE_IDLE, so position changes while the list is not being
                // scrolled, such as setSelection calls, do not move the left list.
                if (scrollState == 0)
                    return;

                // Two counters run together: localPosition counts albums (the right list's rows)
                // and countPosition counts left list rows, one per group header plus one per
                // album. With group sizes 2 and 3 and first visible row 3, the match is group 1
                // child 1 at left row 5. This only lines up while the groups above are expanded,
                // as toJudgeSelectPosition leaves them.
                if (currentItem != firstVisibleItem && firstVisibleItem >= 0) {
                    int localPosition = -1;
                    currentItem = firstVisibleItem;
                    int countPosition = -1;
                    // The label lets the match leave both loops at once.
                    loop:
                    for (int i = 0; i < itemChildSpecial.size(); i++) {
                        countPosition++;
                        for (int j = 0; j < itemChildSpecial.get(i).size(); j++) {
                            localPosition++;
                            countPosition++;

                            if (localPosition == currentItem) {
                                itemList.expandGroup(i, true);
                                itemList.setSelectedGroup(i);
                                itemList.setSelectedChild(i, j, true);
                                itemList.smoothScrollToPosition(countPosition);
                                extendableListViewAdapter.setSelectPosition(i, j);
                                break loop;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Every change of the check-all box, from a tap, from btnChooseAll or from toOriginal, sets or
     * clears delete selection across all albums.
     */
    private void initCheckedListener() {
        cbChooseAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                gridWithTitleAdapter.setGlobalDelete(isChecked, imageConfigDtoLists);
            }
        });
    }


    /**
     * Handles the toolbar clicks: back, move dialog, entering and leaving choose mode, select all,
     * and delete with confirmation.
     */
    @OnClick({R.id.ivBack, R.id.ivMove, R.id.btnChoose, R.id.btnChooseAll, R.id.ivCancel, R.id.ivDelete})
    void dealClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivMove:
                new MoveItemDialog(PicGalleryOnlyActivity.this).show();
                break;
            // Enters choose mode: the choose button gives way to the delete bar and the grid shows
            // selection.
            case R.id.btnChoose:
                btnChoose.setVisibility(View.GONE);
                liDelete.setVisibility(View.VISIBLE);
                gridWithTitleAdapter.updateIsCanDelete(true);
                break;
            case R.id.btnChooseAll:
                // Toggles the box instead of calling the adapter directly, so the change listener
                // is the only path that updates the selection.
                cbChooseAll.setChecked(!cbChooseAll.isChecked());
                break;
            case R.id.ivCancel:
                toOriginal();
                break;
            case R.id.ivDelete:
                toConfirmDelete();
                break;
        }
    }

    /**
     * Leaves choose mode. Unchecking the box fires its listener only when it was checked, which
     * clears the global selection; if it was already unchecked, nothing is fired.
     */
    private void toOriginal() {
        liDelete.setVisibility(View.GONE);
        btnChoose.setVisibility(View.VISIBLE);
        cbChooseAll.setChecked(false);
        gridWithTitleAdapter.updateIsCanDelete(false);
    }

    /**
     * Queues each picked file with 1002021, then posts one 1002024 to start uploading. Posting
     * from the main thread to MAIN-mode subscribers delivers at once, so every file is queued
     * before the 1002024 handler looks at the queue.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_PIC_COMPLEX) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                for (int i = 0; i < selectList.size(); i++) {
                    EventBus.getDefault().post(new EventMessage(1002021, selectList.get(i).getRealPath()));
                }
                EventBus.getDefault().post(new EventMessage(1002024, null));
            }
        }
    }

    /**
     * Dispatches on the message type; with ThreadMode.MAIN every branch runs on the main thread,
     * so the queue and the uploading flag are only touched there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        super.onMessageEvent(eventMessage);

        // 1006001 and 1006002 carry a map with "position" and "deleteList"; they differ only in
        // the true or false passed to setAllDelete.
        if (eventMessage.getMessageType() == 1006001) {
            HashMap<String, Object> hashMap = (HashMap<String, Object>) eventMessage.getData();
            gridWithTitleAdapter.setAllDelete(true, Integer.parseInt(hashMap.get("position").toString()), (List<PicItemEntity.ImageEntity>) hashMap.get("deleteList"));
            gridWithTitleAdapter.notifyDataSetChanged();
        } else if (eventMessage.getMessageType() == 1006002) {
            HashMap<String, Object> hashMap = (HashMap<String, Object>) eventMessage.getData();
            gridWithTitleAdapter.setAllDelete(false, Integer.parseInt(hashMap.get("position").toString()), (List<PicItemEntity.ImageEntity>) hashMap.get("deleteList"));
            gridWithTitleAdapter.notifyDataSetChanged();
        } else if (eventMessage.getMessageType() == 1006003) {  //全选完成，刷新adapter
            gridWithTitleAdapter.notifyDataSetChanged();
        } else if (eventMessage.getMessageType() == 1006004) {  //批量移动完成之后，刷新adapter数据，取消操作
            // The payload is an Integer handed straight to moveItems; choose mode is then left.
            gridWithTitleAdapter.moveItems((Integer) eventMessage.getData());
            toOriginal();
        } else if (eventMessage.getMessageType() == 1006005) {
            // The map carries "movePosition" and "imageId" for a single picture's move.
            HashMap<String, Object> hashMap = (HashMap<String, Object>) eventMessage.getData();
            gridWithTitleAdapter.moveSingleItem((int) hashMap.get("movePosition"), (String) hashMap.get("imageId"));
            toOriginal();
        } else if (eventMessage.getMessageType() == 1002001 || eventMessage.getMessageType() == 1006009) {
            // The payload's text is parsed as a position and applied to both lists, the right one
            // after 150 ms; the highlight uses the stored groupPosition and childPosition.
            int choosePosition = Integer.parseInt(eventMessage.getData().toString());
            extendableListViewAdapter.setSelectPosition(groupPosition, childPosition);
            itemList.setSelection(choosePosition);
            //向右跳转
            gridList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gridList.setSelection(choosePosition);
                }
            }, 150);
            extendableListViewAdapter.notifyDataSetChanged();
            gridWithTitleAdapter.notifyDataSetChanged();
        } else if (eventMessage.getMessageType() == 1002010) {  //单图删除，加入缓存，调用多图删除逻辑

            // Marks the cached copy invalid first, so a picture not yet uploaded goes up as
            // deleted, then reuses the batch delete with a one-item list.
            toFlagCache(eventMessage.getData().toString());

            List<String> encodeImages = new ArrayList<>();
            encodeImages.add(eventMessage.getData().toString());
            toDelete(encodeImages);
        } else if (eventMessage.getMessageType() == 1002012) {
            toDelete((List<String>) eventMessage.getData());
        } else if (eventMessage.getMessageType() == 1002014) { //移动多图
            // Sends the move request; the handler does not change the lists here.
            toMove((List<MoveEntity>) eventMessage.getData());
        } else if (eventMessage.getMessageType() == 1002015) {
            // The map must hold "groupPosition" and "childPosition"; they are stored in the
            // statics and highlighted.
            HashMap<String, Object> data = (HashMap<String, Object>) eventMessage.getData();
            groupPosition = (int) data.get("groupPosition");
            childPosition = (int) data.get("childPosition");
            extendableListViewAdapter.setSelectPosition(groupPosition, childPosition);

            // Same count as in toJudgeSelectPosition but stopping at the given child: with group
            // sizes 2 and 3, (1, 2) ends at flat index 4.
            int countPosition = -1;

            boolean isDone = false;
            for (int i = 0; i < itemChildSpecial.size(); i++) {
                for (int j = 0; j < itemChildSpecial.get(i).size(); j++) {
                    countPosition++;
                    if (i == groupPosition && j == childPosition) {
                        isDone = true;
                        break;
                    }
                }
                if (isDone) {
                    break;
                }
            }

            int finalCountPosition = countPosition;
            gridList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gridList.setSelection(finalCountPosition);
                }
            }, 150);
        } else if (eventMessage.getMessageType() == 1002019) {
            // Deletes a whole album by its "subImageCode": one DeleteSubEntity with the task's
            // number and entrustCode, plus the positions from the map.
            HashMap<String, Object> data = (HashMap<String, Object>) eventMessage.getData();
            DeleteSubEntity deleteSubEntity = new DeleteSubEntity();
            deleteSubEntity.subImageCode = (String) data.get("subImageCode");
            deleteSubEntity.taskNo = taskNo;
            deleteSubEntity.entrustCode = entrustCode;
            Log.e("dev_a", "拿到code" + entrustCode);
            List<DeleteSubEntity> deleteSubEntities = new ArrayList<>();
            deleteSubEntities.add(deleteSubEntity);
            toDeleteImage(deleteSubEntities, (Integer) data.get("groupPosition"), (Integer) data.get("childPosition"));
        } else if (eventMessage.getMessageType() == 1002011 && uploadList.contains(eventMessage.getData())) {  //带入缓存进行本地上传
            // Only this screen's own queued uploads: the camera above it uploads its own photos.
            toUploadAndBindSingle((CacheEntity.CacheDetail) eventMessage.getData());
        } else if (eventMessage.getMessageType() == 1002021) {
            // The payload is the local path of one picked file; the picture is cached, queued and
            // shown before any network call.
            String path = (String) eventMessage.getData();

            // Copies the target album's metadata from the album at selectionAlbum. validStatus
            // starts at "1"; toFlagCache and toDelete set it to "0".
            CacheEntity.CacheDetail cacheDetail = new CacheEntity.CacheDetail();
            cacheDetail.taskNo = picItemComplexEntity.taskNo;
            cacheDetail.fuckingCode = entrustCode;
            cacheDetail.nursingNo = imageConfigDtoLists.get(selectionAlbum).nursingNo;
            cacheDetail.taskType = imageConfigDtoLists.get(selectionAlbum).taskType;
            cacheDetail.imageGroup = imageConfigDtoLists.get(selectionAlbum).imageGroup;
            cacheDetail.lossItemNo = imageConfigDtoLists.get(selectionAlbum).lossItemNo;
            cacheDetail.lossItemType = imageConfigDtoLists.get(selectionAlbum).lossItemType;
            cacheDetail.imageCode = imageConfigDtoLists.get(selectionAlbum).imageCode;
            cacheDetail.imageName = imageConfigDtoLists.get(selectionAlbum).imageName;
            cacheDetail.subImageCode = imageConfigDtoLists.get(selectionAlbum).subImageCode;
            cacheDetail.subImageName = imageConfigDtoLists.get(selectionAlbum).subImageName;
            cacheDetail.lastVerifyFlag = "W";
            cacheDetail.validStatus = "1";
            cacheDetail.iSO = UiHelper.getExifInfo(path, 0);
            cacheDetail.brand = UiHelper.getExifInfo(path, 1);
            cacheDetail.latitude = UiHelper.getExifInfo(path, 2);
            cacheDetail.longitude = UiHelper.getExifInfo(path, 3);
            cacheDetail.timeExif = UiHelper.getExifInfo(path, 4);
            cacheDetail.location = "";
            // The local path serves as the picture's key: in the cache, in the queue, in the grid
            // entry below, and when the success branch removes the cache entry.
            cacheDetail.localImageId = path;
            cacheDetail.uploadAndBindSuccess = false;

            PicItemEntity.ImageEntity imageEntity = new PicItemEntity.ImageEntity();
            imageEntity.imageId = path;
            imageEntity.lastVerifyFlag = "W";

            // One CacheData row per task number holds the whole CacheEntity as JSON. The first row
            // found is extended, or a new entity is started, then insertOrReplace writes it back,
            // so a pending picture stays stored before its upload starts.
            CacheEntity cacheEntity;
            QueryBuilder<CacheData> cacheDataQueryBuilder = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class);
            List<CacheData> cacheDatas = cacheDataQueryBuilder.where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();

            if (cacheDatas != null && cacheDatas.size() > 0) {
                cacheEntity = new Gson().fromJson(cacheDatas.get(0).getCacheData(), CacheEntity.class);
            } else {
                cacheEntity = new CacheEntity();
                cacheEntity.imageList = new ArrayList<>();
            }
            cacheEntity.imageList.add(cacheDetail);
            CacheData cacheData = new CacheData();
            cacheData.setTaskNo(cacheDetail.taskNo);
            cacheData.setCacheData(new Gson().toJson(cacheEntity));

            L.json(new Gson().toJson(cacheEntity));

            BaseApplication.getInstance().getDaoSession().insertOrReplace(cacheData);
            // Queued after the cache write; makeDataStruct then appends the grid entry to the
            // album at selectionAlbum.
            uploadList.add(cacheDetail);
            makeDataStruct(picItemComplexEntity, imageEntity);
            initItemList();
            gridWithTitleAdapter.notifyDataSetChanged();
            gridList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gridList.setSelection(selectionAlbum);
                }
            }, 150);

            // Same album-to-row count as the scroll listener. Finding selectionAlbum selects that
            // album on the left and returns, leaving the handler.
            int countPosition = -1;
            int localPosition = -1;
            for (int i = 0; i < itemChildSpecial.size(); i++) {
                countPosition++;
                for (int j = 0; j < itemChildSpecial.get(i).size(); j++) {
                    localPosition++;
                    countPosition++;
                    if (localPosition == selectionAlbum) {
                        itemList.expandGroup(i, true);
                        itemList.setSelectedGroup(i);
                        itemList.setSelectedChild(i, j, true);
                        itemList.smoothScrollToPosition(countPosition);
                        extendableListViewAdapter.setSelectPosition(i, j);
                        return;
                    }
                }
            }
        } else if (eventMessage.getMessageType() == 1002023) { //更新状态
            // The payload is the map from a successful bind, holding "localImageId" and "fileId".
            gridWithTitleAdapter.needRefresh((HashMap<String, Object>) eventMessage.getData());
        } else if (eventMessage.getMessageType() == 1002024) {   //上传完后递归上传
            Log.e("dev_b", uploadList.size() + "未上传");
            // Starts the head of the queue only when nothing is in flight. A 1002024 posted by a
            // new pick during an upload therefore does nothing, and the running upload posts the
            // next 1002024 itself when it succeeds.
            if (uploadList.size() > 0 && !uploading) {
                uploading = true;
                EventBus.getDefault().post(new EventMessage(1002011, uploadList.get(0)));
            }
        }
    }

    /**
     * Uploads one cached picture and binds it to the task. When MainActivity.ossUploader is set,
     * the file is put under a random name and the bind is made from the put's callback; otherwise
     * a multipart upload and the bind run as one Rx chain. Both successes remove the cache entry,
     * drop the queue head and post 1002023 and 1002024; any failure only clears uploading, so the
     * picture stays at the head.
     */
    private void toUploadAndBindSingle(final CacheEntity.CacheDetail cacheDetail) {
        Log.e("dev_a", "进行上传" + cacheDetail.localImageId);
        if (MainActivity.ossUploader != null) {
            // The object name is a random UUID with its four dashes removed, 32 hex characters,
            // plus ".png", 36 characters in all.
            String testObject = UUID.randomUUID().toString().replace("-", "") + ".png";
            PutObjectRequest put = new PutObjectRequest(getResources().getString(R.string.bucket), testObject, cacheDetail.localImageId);
            MainActivity.ossUploader.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // The bind fields are identical in the two paths; only the source of imageId
                    // differs, the object name here and the server's fileId in the multipart path.
                    HashMap objectResult = new HashMap<String, Object>();
                    objectResult.put("imageGroup", cacheDetail.imageGroup);
                    objectResult.put("imageId", testObject);
                    cacheDetail.httpImageId = testObject;
                    objectResult.put("imageType", cacheDetail.imageCode);
                    objectResult.put("subImageType", cacheDetail.subImageCode);
                    objectResult.put("imageName", cacheDetail.subImageName);
                    objectResult.put("taskNo", cacheDetail.taskNo);
                    objectResult.put("validStatus", cacheDetail.validStatus);
                    objectResult.put("localImageId", cacheDetail.localImageId);
                    objectResult.put("taskImageType", "");
                    objectResult.put("lossItemNo", cacheDetail.lossItemNo);
                    objectResult.put("lossItemNo", cacheDetail.lossItemNo);
                    // businessName is lossItemNo when set; otherwise the album's imageGroup is
                    // used.
                    if (TextUtils.isEmpty(cacheDetail.lossItemNo)) {
                        objectResult.put("businessName", cacheDetail.imageGroup);
                    } else {
                        objectResult.put("businessName", cacheDetail.lossItemNo);
                    }
                    objectResult.put("location", cacheDetail.location);
                    objectResult.put("longitude", cacheDetail.longitude);
                    objectResult.put("latitude", cacheDetail.latitude);
                    // shootTime comes from the EXIF time when present, otherwise from timeNow,
                    // both through UiHelper.secondsToDate.
                    if (!TextUtils.isEmpty(cacheDetail.timeExif)) {
                        objectResult.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeExif));
                    } else {
                        objectResult.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeNow));
                    }
                    objectResult.put("lossItemType", cacheDetail.lossItemType);
                    objectResult.put("cameraModel", cacheDetail.brand);
                    objectResult.put("meteringMode", cacheDetail.iSO);
                    objectResult.put("entrustCode", cacheDetail.fuckingCode);
                    objectResult.put("nursingNo", cacheDetail.nursingNo);
                    Log.e("dev_a", "上传成功PicGalleryOnlyActivity" + testObject + "进行插入接口....");
                    // observeOn brings the bind result to the main thread, where the queue and
                    // flag are shared with the message handler.
                    addSubscriptions(medicalApi.bindImage(objectResult).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            uploading = false;
                            UiHelper.parseThrowable(e, PicGalleryOnlyActivity.this);
                        }

                        @Override
                        public void onNext(BaseResult baseResult) {
                            // Cleared before the success check; on success false nothing is
                            // posted, so the head waits for the next 1002024.
                            uploading = false;
                            Log.e("dev_a", "插入接口返回状态:" + baseResult.success);
                            if (baseResult.success) {
                                HashMap<String, Object> objectHashMap = new HashMap<>();
                                objectHashMap.put("localImageId", cacheDetail.localImageId);
                                objectHashMap.put("fileId", cacheDetail.httpImageId);

                                String image_id = cacheDetail.localImageId;


                                // Removes only the first cached entry with this local path, writes
                                // the JSON back, and deletes the row once its list is empty.
                                QueryBuilder<CacheData> cacheDataQueryBuilder = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class);
                                List<CacheData> cacheDatas = cacheDataQueryBuilder.where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();

                                if (cacheDatas.size() > 0) {
                                    CacheData cacheData = cacheDatas.get(0);
                                    CacheEntity cacheEntity = new Gson().fromJson(cacheData.getCacheData(), CacheEntity.class);

                                    for (int i = 0; i < cacheEntity.imageList.size(); i++) {
                                        Log.e("dev_a", "删除本地数据的查表行为：" + cacheEntity.imageList.get(i).localImageId);
                                        if (cacheEntity.imageList.get(i).localImageId.equals(image_id)) {
                                            cacheEntity.imageList.remove(i);
                                            break;
                                        }
                                    }

                                    cacheData.setCacheData(new Gson().toJson(cacheEntity));
                                    BaseApplication.getInstance().getDaoSession().update(cacheData);

                                    if (cacheEntity.imageList == null || cacheEntity.imageList.size() < 1) {
                                        BaseApplication.getInstance().getDaoSession().delete(cacheData);
                                    }
                                    // The head is the picture sent, because 1002024 always sends
                                    // uploadList.get(0) and only one upload runs at a time.
                                    uploadList.remove(0);

                                    // Reports the local path and server id, then asks for the next
                                    // upload.
                                    EventBus.getDefault().post(new EventMessage(1002023, objectHashMap));
                                    EventBus.getDefault().post(new EventMessage(1002024, null));
                                }

                            }
                        }
                    }));

                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // runOnUiThread hands the flag reset and toast to the main thread before they
                    // run.
                    runOnUiThread(() -> {
                        uploading = false;
                        UiHelper.showToast("上传失败");
                    });
                }
            });

        } else {
            // Without the OSS client, the file must exist at localImageId; a missing file ends the
            // call here.
            File file = new File(cacheDetail.localImageId);
            if (!file.exists()) {
                return;
            }


            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

            // The upload result's data.fileId becomes the bound imageId; flatMap chains bindImage,
            // so a failed upload or bind both reach onError.
            addSubscriptions(medicalApi.toUpUserImage(part).map(new Func1<BaseResult<UpLoadImageEntity>, HashMap>() {
                @Override
                public HashMap call(BaseResult<UpLoadImageEntity> upLoadImageEntityBaseResult) {
                    HashMap objectResult = new HashMap<String, Object>();
                    objectResult.put("imageGroup", cacheDetail.imageGroup);
                    objectResult.put("imageId", upLoadImageEntityBaseResult.data.fileId);
                    // Kept on the detail: the success branch reports it with 1002023.
                    cacheDetail.httpImageId = upLoadImageEntityBaseResult.data.fileId;
                    objectResult.put("imageType", cacheDetail.imageCode);
                    objectResult.put("subImageType", cacheDetail.subImageCode);
                    objectResult.put("imageName", cacheDetail.subImageName);
                    objectResult.put("taskNo", cacheDetail.taskNo);
                    objectResult.put("validStatus", cacheDetail.validStatus);
                    objectResult.put("localImageId", cacheDetail.localImageId);
                    objectResult.put("taskImageType", "");
                    objectResult.put("lossItemNo", cacheDetail.lossItemNo);
                    objectResult.put("lossItemNo", cacheDetail.lossItemNo);
                    if (TextUtils.isEmpty(cacheDetail.lossItemNo)) {
                        objectResult.put("businessName", cacheDetail.imageGroup);
                    } else {
                        objectResult.put("businessName", cacheDetail.lossItemNo);
                    }
                    objectResult.put("location", cacheDetail.location);
                    objectResult.put("longitude", cacheDetail.longitude);
                    objectResult.put("latitude", cacheDetail.latitude);
                    if (!TextUtils.isEmpty(cacheDetail.timeExif)) {
                        objectResult.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeExif));
                    } else {
                        objectResult.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeNow));
                    }
                    objectResult.put("lossItemType", cacheDetail.lossItemType);
                    objectResult.put("cameraModel", cacheDetail.brand);
                    objectResult.put("meteringMode", cacheDetail.iSO);
                    objectResult.put("entrustCode", cacheDetail.fuckingCode);
                    objectResult.put("nursingNo", cacheDetail.nursingNo);
                    return objectResult;
                }
            }).flatMap(new Func1<HashMap, Observable<BaseResult>>() {
                @Override
                public Observable<BaseResult> call(HashMap hashMap) {
                    return medicalApi.bindImage(hashMap);
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            uploading = false;
                            UiHelper.parseThrowable(e, PicGalleryOnlyActivity.this);
                        }

                        @Override
                        public void onNext(BaseResult baseResult) {
                            uploading = false;
                            // A null result is ignored apart from clearing uploading.
                            if (baseResult != null) {
                                if (baseResult.success) {

                                    HashMap<String, Object> objectHashMap = new HashMap<>();
                                    objectHashMap.put("localImageId", cacheDetail.localImageId);
                                    objectHashMap.put("fileId", cacheDetail.httpImageId);

                                    String image_id = cacheDetail.localImageId;


                                    QueryBuilder<CacheData> cacheDataQueryBuilder = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class);
                                    List<CacheData> cacheDatas = cacheDataQueryBuilder.where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();

                                    if (cacheDatas.size() > 0) {
                                        CacheData cacheData = cacheDatas.get(0);
                                        CacheEntity cacheEntity = new Gson().fromJson(cacheData.getCacheData(), CacheEntity.class);

                                        for (int i = 0; i < cacheEntity.imageList.size(); i++) {
                                            Log.e("dev_a", "删除本地数据的查表行为：" + cacheEntity.imageList.get(i).localImageId);
                                            if (cacheEntity.imageList.get(i).localImageId.equals(image_id)) {
                                                cacheEntity.imageList.remove(i);
                                                break;
                                            }
                                        }

                                        cacheData.setCacheData(new Gson().toJson(cacheEntity));
                                        BaseApplication.getInstance().getDaoSession().update(cacheData);

                                        if (cacheEntity.imageList == null || cacheEntity.imageList.size() < 1) {
                                            BaseApplication.getInstance().getDaoSession().delete(cacheData);
                                        }
                                        // Same head removal and next-upload post as the OSS
                                        // branch.
                                        uploadList.remove(0);

                                        EventBus.getDefault().post(new EventMessage(1002023, objectHashMap));
                                        EventBus.getDefault().post(new EventMessage(1002024, null));
                                    }

                                }
                            }
                        }
                    }));
        }
    }

    /**
     * Deletes a whole album on the server, then removes it from the tree and rebuilds both lists.
     * A loading dialog covers the request and closes on completion or error.
     */
    private void toDeleteImage(List<DeleteSubEntity> deleteSubEntities, int groupPosition, int childPosition) {
        showLoadingDialog();
        addSubscriptions(medicalApi.deleteImageList(deleteSubEntities).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {
                        cancelLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelLoadingDialog();
                        UiHelper.parseThrowable(e, PicGalleryOnlyActivity.this);
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        if (baseResult.success) {

                            // Cleared first; refilled below from the pruned tree.
                            itemGroup.clear();
                            itemChildSpecial.clear();

                            Log.e("dev_a", "删除目录" + deleteSubEntities.get(0).subImageCode);
                            for (int m = 0; m < picItemComplexEntity.testImage.size(); m++) {
                                for (int m1 = 0; m1 < picItemComplexEntity.testImage.get(m).imageConfigList.size(); m1++) {
                                    // The break leaves only the innermost loop, so at most one
                                    // album with this subImageCode is removed from each config
                                    // list.
                                    for (int m2 = 0; m2 < picItemComplexEntity.testImage.get(m).imageConfigList.get(m1).imageConfigDtoList.size(); m2++) {
                                        if (TextUtils.equals(picItemComplexEntity.testImage.get(m).imageConfigList.get(m1).imageConfigDtoList.get(m2).subImageCode, deleteSubEntities.get(0).subImageCode)) {
                                            picItemComplexEntity.testImage.get(m).imageConfigList.get(m1).imageConfigDtoList.remove(m2);
                                            break;
                                        }
                                    }
                                }
                            }

                            for (int i = 0; i < picItemComplexEntity.testImage.size(); i++) {
                                itemGroup.add(picItemComplexEntity.testImage.get(i).lossItemName);
                                List<PicItemComplexEntity.ImageConfigDtoList> list = new ArrayList<>();
                                for (int j = 0; j < picItemComplexEntity.testImage.get(i).imageConfigList.size(); j++) {
                                    list.addAll(picItemComplexEntity.testImage.get(i).imageConfigList.get(j).imageConfigDtoList);
                                }
                                itemChildSpecial.add(list);
                            }

                            // The grid's flat list drops the removed album too.
                            makeDataStruct(picItemComplexEntity, null);
                            gridWithTitleAdapter.notifyDataSetChanged();
                            // The left adapter gets the refilled lists; the grid was told above,
                            // after makeDataStruct refilled the flat list.
                            extendableListViewAdapter.update(itemGroup, itemChildSpecial);

                        } else {
                            // On success false, the server's errorMessage is shown and the local
                            // lists stay as they were.
                            UiHelper.showToast(baseResult.errorMessage);
                        }
                    }
                }));
    }

    private void toMove(List<MoveEntity> list) {
        Log.e("dev_a", "进行移动");
        // Every move entry is stamped with entrustCode before the request.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).entrustCode = entrustCode;
        }

        // Only a failure is reported to the user; the lists are updated by 1006004 and 1006005.
        addSubscriptions(medicalApi.moveImage(list).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e) {
                        UiHelper.parseThrowable(e, PicGalleryOnlyActivity.this);
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        if (!baseResult.success) {
                            UiHelper.showToast(baseResult.errorMessage);
                        }
                    }
                }));
    }

    /**
     * A picture bound in this session is sent by its server id, which the grid keeps. Otherwise
     * the server id is the last path segment of each entry, for example "a/b/c.png" becomes
     * "c.png". Empty entries are skipped.
     */
    private void toDelete(List<String> encodeImages) {

        List<DeleteEntity> deleteEntities = new ArrayList<>();
        for (int i = 0; i < encodeImages.size(); i++) {
            // The path is stripped as described above; queued copies are marked, and the task
            // number and entrustCode are added.
            if (!TextUtils.isEmpty(encodeImages.get(i))) {

                DeleteEntity deleteEntity = new DeleteEntity();
                String[] ss = UiHelper.serverId(encodeImages.get(i), gridWithTitleAdapter.needRefreshHead,
                        gridWithTitleAdapter.needRefreshFoot).split("/");
                deleteEntity.imageId = ss[ss.length - 1];
                // A picture still queued for upload goes up marked deleted.
                for (CacheEntity.CacheDetail queued : uploadList) {
                    if (TextUtils.equals(encodeImages.get(i), queued.localImageId)) {
                        queued.validStatus = "0";
                    }
                }
                deleteEntity.taskNo = picItemComplexEntity.taskNo;
                deleteEntity.entrustCode = entrustCode;
                deleteEntities.add(deleteEntity);
            }
        }

        // Only a failure is reported; the grid keeps its own state.
        addSubscriptions(medicalApi.deleteImage(deleteEntities).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e) {
                        UiHelper.parseThrowable(e, PicGalleryOnlyActivity.this);
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        if (!baseResult.success) {
                            UiHelper.showToast(baseResult.errorMessage);
                        }
                    }
                }));
    }

    //将缓存中对应的本地图片标记为无效
    private void toFlagCache(String imageId) {

        // Sets validStatus to "0" on every cached entry of this task whose local path equals
        // imageId, then writes the JSON back. With no row, or with an empty list, nothing is
        // changed.
        QueryBuilder<CacheData> cacheDataQueryBuilder = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class);
        List<CacheData> cacheDatas = cacheDataQueryBuilder.where(CacheDataDao.Properties.TaskNo.eq(picItemComplexEntity.taskNo)).build().list();

        if (cacheDatas != null && cacheDatas.size() > 0) {
            CacheData cacheData = cacheDatas.get(0);
            CacheEntity cacheEntity = new Gson().fromJson(cacheData.getCacheData(), CacheEntity.class);

            if (cacheEntity == null || cacheEntity.imageList == null || cacheEntity.imageList.size() <= 0) {
                return;
            }

            for (int i = 0; i < cacheEntity.imageList.size(); i++) {
                if (TextUtils.equals(imageId, cacheEntity.imageList.get(i).localImageId)) {
                    cacheEntity.imageList.get(i).validStatus = "0";
                }
            }

            cacheData.setCacheData(new Gson().toJson(cacheEntity));
            BaseApplication.getInstance().getDaoSession().update(cacheData);
        }

    }


    /**
     * Posts 1002003 with the task number while the entity is still set, then resets the shared
     * statics and clears the saved params, so the next launch starts from fresh data. The
     * in-memory queue ends with the instance; cache rows of pictures not uploaded stay in the
     * database.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().post(new EventMessage(1002003, picItemComplexEntity.taskNo));
        itemGroup.clear();
        itemChildSpecial.clear();
        imageConfigDtoLists.clear();
        groupPosition = 0;
        childPosition = 0;
        PreferenceUtil.getInstance(PicGalleryOnlyActivity.this, "photo").setPrefString("params", "");
        super.onDestroy();
    }

    /**
     * Asks before a batch delete. Cancel leaves choose mode; confirm calls the adapter's
     * deleteItems and then leaves choose mode. Touching outside dismisses the dialog without
     * either.
     */
    private void toConfirmDelete() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
                .setMessage("确定删除吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        toOriginal();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        gridWithTitleAdapter.deleteItems();
                        toOriginal();
                    }
                }).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // Button colors are set after show, when the buttons exist; any failure while styling is
        // caught and ignored, leaving default colors.
        try {
            ((Button) alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(Color.BLACK);
            ((Button) alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(getResources().getColor(R.color.color_yellow));
        } catch (Exception e) {
        }
    }

}
