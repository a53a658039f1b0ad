/*
 * Shows the photos of one task in two panes: a list of photo entries on the left and a grid of the
 * selected entry's images on the right. The task is read from saved JSON, and its groups are
 * flattened into the static imageConfigDtoList, which is indexed by the static selectPosition.
 * Each picked file arrives as a 1002021 event and is stored in the task's cache row in the
 * database. It is then queued in uploadList and sent one at a time, to Alibaba OSS or by multipart
 * upload, and bound with bindImage. Deletions arrive as events and become deleteImage requests.
 * onDestroy resets the shared statics.
 */
package com.nortalor.dudu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.nortalor.dudu.adapter.GalleryGridAdapter;
import com.nortalor.dudu.adapter.PicItemAdapter;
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

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class PicGalleryFormerActivity extends BaseAppCompatActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Grid position last tapped, stored just before the detail screen is started; reset to 0 in
     * onDestroy.
     */
    public static int clickPosition = 0;
    /**
     * Every entry of every group in one flat list, rebuilt by makeData and cleared in onDestroy.
     * Each entry's images list grows when a photo is picked, so the grid and the title count
     * change together.
     */
    public static List<PicItemEntity.ImageConfigDtoList> imageConfigDtoList;
    /**
     * Index into imageConfigDtoList of the entry whose images fill the grid and whose data is
     * copied into each newly picked photo's cache detail. Static, so it outlives the activity
     * until onDestroy puts it back to 0.
     */
    public static int selectPosition = 0;
    /**
     * Read from the intent. When true, the button that enters delete mode stays hidden, including
     * after toOriginal.
     */
    public static boolean isFinish;
    /**
     * Static copies of the intent extras and of the saved taskNo, filled in afterViews and
     * makeData.
     */
    public static String videoHandleFlag;
    public static String taskNo;
    public static String taskType;
    public static String entrustCode;
    public static String nursingNo;
    public static String account;
    private GalleryGridAdapter galleryGridAdapter;
    private PicItemAdapter picItemLeftAdapter;
    /**
     * While true, the choose-all checkbox listener ignores check changes, so programmatic
     * setChecked calls leave the grid selection alone.
     */
    private boolean isInterruptChooseAll = false;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.cbChooseAll)
    CheckBox cbChooseAll;
    @BindView(R.id.btnChoose)
    AppCompatButton btnChoose;
    @BindView(R.id.liDelete)
    LinearLayout liDelete;
    @BindView(R.id.item_list)
    ListView itemList;
    /**
     * The parsed saved params. It is null until makeData runs, and its taskNo keys the cache row,
     * deletions and the onDestroy event.
     */
    private PicItemEntity picItemEntities = null;
    private MedicalApi medicalApi;
    /**
     * Cache details waiting to be uploaded, in the order they were picked. Only index 0 is ever in
     * flight, and it is removed only after a successful bind.
     */
    private ArrayList<CacheEntity.CacheDetail> uploadList = new ArrayList<>();
    /** True while the head of uploadList is being uploaded and bound. */
    private boolean uploading;
    @Override
    protected int getLayoutId() {
        return R.layout.act_pic_gallery;
    }

    @Override
    protected void afterViews() {
        // Everything below reads these statics. makeData must run first because the other steps
        // index imageConfigDtoList by selectPosition.
        isFinish = getIntent().getBooleanExtra("isFinish", false);
        videoHandleFlag = getIntent().getStringExtra("videoHandleFlag");
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        makeData();
        initItemList();
        judgeSelection();
        initCheckedListener();
        reTitle();
        // initItemList has already created the grid adapter, so this call takes the update path,
        // which also resets delete mode through toOriginal.
        initGridView(imageConfigDtoList.get(selectPosition).images, imageConfigDtoList.get(selectPosition).photoAlbum, imageConfigDtoList.get(selectPosition).uploadNum);
        // This runs last so the button's visibility follows isFinish whatever the earlier steps
        // set.
        if (isFinish) {
            btnChoose.setVisibility(View.GONE);
        } else
            btnChoose.setVisibility(View.VISIBLE);
    }

    /**
     * Selects the first entry whose imageCode equals the one in the saved params. With no match,
     * selectPosition keeps its current value.
     */
    private void judgeSelection() {
        for (int i = 0; i < imageConfigDtoList.size(); i++) {
            // Compares against the imageCode saved at the top level of the params. The matching
            // entry gets the list highlight, the grid and the title.
            if (TextUtils.equals(picItemEntities.imageCode, imageConfigDtoList.get(i).imageCode)) {
                selectPosition = i;
                picItemLeftAdapter.setSelectPosition(selectPosition);
                itemList.setSelection(selectPosition);
                picItemLeftAdapter.notifyDataSetChanged();
                initGridView(imageConfigDtoList.get(selectPosition).images, imageConfigDtoList.get(selectPosition).photoAlbum, imageConfigDtoList.get(selectPosition).uploadNum);
                reTitle();
                galleryGridAdapter.notifyDataSetChanged();
                // The first match wins, so a later entry with the same imageCode is never selected
                // here.
                break;
            }
        }
    }

    /**
     * The saved "photo"/"params" JSON holds the task. Its groups are flattened into one list, so
     * list positions and selectPosition index across all groups.
     */
    private void makeData() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this, "photo");
        picItemEntities = new Gson().fromJson(preferenceUtil.getPrefString("params", ""), PicItemEntity.class);
        taskNo = picItemEntities.taskNo;
        // taskNo comes from the saved JSON, while the other identifiers come from intent extras.
        taskType = getIntent().getStringExtra("taskType");
        entrustCode = getIntent().getStringExtra("entrustCode");
        nursingNo = getIntent().getStringExtra("nursingNo");
        account = getIntent().getStringExtra("account");
        UiHelper.saveUserInfo(picItemEntities.userName, picItemEntities.taskNo);
        imageConfigDtoList = new ArrayList<>();
        // Flattens the groups in order. With groups of 2 and 3 entries the list has 5 items, and
        // the first entry of the second group lands at position 2.
        for (int m = 0; m < picItemEntities.imageConfigList.size(); m++) {
            PicItemEntity.ImageConfigList imageConfigList = picItemEntities.imageConfigList.get(m);
            for (int n = 0; n < imageConfigList.imageConfigDtoList.size(); n++) {
                imageConfigDtoList.add(imageConfigList.imageConfigDtoList.get(n));
            }
        }
    }

    /**
     * Builds the title as name 【count/limit】, where count is the number of images in the selected
     * entry. With 3 images and uploadNum "5" the title ends in 【3/5】. An empty uploadNum, or "N"
     * or "n", ends it in 【3/N】.
     */
    private void reTitle() {
        PicItemEntity.ImageConfigDtoList imageConfigDto = imageConfigDtoList.get(selectPosition);
        String uploadNum = imageConfigDto.uploadNum;
        if (TextUtils.isEmpty(uploadNum) || TextUtils.equals("N", uploadNum) || TextUtils.equals("n", uploadNum))
            uploadNum = "N";
        String subImageName = imageConfigDto.subImageName;
        String imageCount = imageConfigDtoList.get(selectPosition).images.size() + "";
        tvTitle.setText(subImageName + " 【" + imageCount + "/" + uploadNum + "】");
    }

    private void initItemList() {
        // The list adapter is created once. Later calls hand it the rebuilt list instead.
        if (picItemLeftAdapter == null) {
            picItemLeftAdapter = new PicItemAdapter(this, imageConfigDtoList);
            itemList.setAdapter(picItemLeftAdapter);
            // The first call also creates the grid adapter, so every later initGridView call goes
            // through its update branch.
            initGridView(imageConfigDtoList.get(selectPosition).images, imageConfigDtoList.get(selectPosition).photoAlbum, imageConfigDtoList.get(selectPosition).uploadNum);
        } else {
            picItemLeftAdapter.update(imageConfigDtoList);
        }
        itemList.setSelection(selectPosition);
        itemList.smoothScrollToPosition(selectPosition);
        picItemLeftAdapter.setSelectPosition(selectPosition);
        picItemLeftAdapter.notifyDataSetChanged();
        // The listener is set again on each call. Tapping the row that is already selected does
        // nothing.
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == selectPosition)
                    return;
                selectPosition = position;
                picItemLeftAdapter.setSelectPosition(position);
                itemList.setSelection(position);
                picItemLeftAdapter.notifyDataSetChanged();
                // Switching entries reloads the grid from the new entry's images, album and limit,
                // then refreshes the title count.
                initGridView(imageConfigDtoList.get(selectPosition).images, imageConfigDtoList.get(selectPosition).photoAlbum, imageConfigDtoList.get(selectPosition).uploadNum);
                reTitle();
                galleryGridAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initGridView(List<PicItemEntity.ImageEntity> imageIDS, String photoAlbum, String uploadNum) {
        // Only the first call builds the adapter, with the task, album, limit and isFinish. Later
        // calls swap in the new entry's data.
        if (galleryGridAdapter == null) {
            Log.e("bokey", "初始化时taskNO" + taskNo);
            galleryGridAdapter = new GalleryGridAdapter(this, imageIDS, this, taskNo, photoAlbum, uploadNum, isFinish);
            galleryGridAdapter.setIsSpecial(true);//老版本
            gridView.setAdapter(galleryGridAdapter);
        } else {
            // Leaves delete mode and clears choose-all before the data changes, so a selection
            // made in one entry does not carry over to the next.
            toOriginal();
            galleryGridAdapter.update(imageIDS, photoAlbum, uploadNum);
            galleryGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored in the static before startActivity, so it is already set by the
        // time PicShowDetailFormerActivity starts.
        clickPosition = position;
        startActivity(new Intent(this, PicShowDetailFormerActivity.class));
    }

    private void initCheckedListener() {
        // Changes made by the user select or clear every item in the grid. Changes made in code
        // while isInterruptChooseAll is true reach only the checkbox.
        cbChooseAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isInterruptChooseAll)
                    return;
                galleryGridAdapter.updateChooseAll(isChecked);
                galleryGridAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({2131296538, 2131296383, 2131296543, 2131296541, 2131296384})
    void dealClick(View view) {
        // Each case is matched against an R id constant. A view id that matches no case does
        // nothing.
        switch (view.getId()) {
            case R.id.btnChoose:
                // Enters delete mode: the choose button hides, the delete bar shows and grid items
                // become deletable.
                btnChoose.setVisibility(View.GONE);
                liDelete.setVisibility(View.VISIBLE);
                galleryGridAdapter.updateIsCanDelete(true);
                galleryGridAdapter.notifyDataSetChanged();
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivCancel:
                toOriginal();
                break;
            case R.id.ivDelete:
                //弹框确认
                toConfirmDelete();
                break;
            case R.id.cbChooseAll:
                // Lowers the interrupt flag so the user's own check change reaches the listener.
                isInterruptChooseAll = false;
                break;
            case R.id.btnChooseAll:
                isInterruptChooseAll = false;
                // Toggling the checkbox fires its listener, which then selects or clears every
                // grid item.
                cbChooseAll.setChecked(!cbChooseAll.isChecked());
                break;
        }
    }

    //取消删除时，恢复初始模式
    private void toOriginal() {
        liDelete.setVisibility(View.GONE);
        btnChoose.setVisibility(View.VISIBLE);
        cbChooseAll.setChecked(false);
        isInterruptChooseAll = false;
        galleryGridAdapter.updateChooseAll(false);
        galleryGridAdapter.updateIsCanDelete(false);
        galleryGridAdapter.notifyDataSetChanged();
        // Overrides the VISIBLE set above when the task is finished, so delete mode can't be
        // entered again.
        if (isFinish) {
            btnChoose.setVisibility(View.GONE);
        } else
            btnChoose.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 10003 is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 10003) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < selectList.size(); i++) {
                // Each picked file's real path is posted as its own 1002021 event. onMessageEvent
                // caches and queues it against the currently selected entry.
                EventBus.getDefault().post(new EventMessage(1002021, selectList.get(i).getRealPath()));
            }
            // One 1002024 after the loop starts the upload chain once for the whole batch, not
            // once per file.
            EventBus.getDefault().post(new EventMessage(1002024, null));
        }
    }

    @Override
    public void onMessageEvent(EventMessage msg) {
        super.onMessageEvent(msg);
        // 已经全部选中，有图片被删除
        if (msg.getMessageType() == 1002006) {
            // The flag is raised only for the programmatic setChecked so the listener ignores it.
            // This keeps the adapter's own selection from being overwritten by choose-all.
            isInterruptChooseAll = true;
            cbChooseAll.setChecked(true);
            isInterruptChooseAll = false;
        }
        //取消全部选中，或者选中了照片未全选中
        else if (msg.getMessageType() == 1002007) {
            // Unchecks the box the same guarded way, so the adapter keeps its partial selection.
            isInterruptChooseAll = true;
            cbChooseAll.setChecked(false);
            isInterruptChooseAll = false;
        }
        // 图片的标签被修改
        else if (msg.getMessageType() == 1002002 || msg.getMessageType() == 1002001) {
            // 改了任归类后，左边文件夹的数量会变 | 上传了照片，左边相册的数字会变）
            reTitle();
            itemList.setSelection(selectPosition);
            picItemLeftAdapter.setSelectPosition(selectPosition);
            picItemLeftAdapter.notifyDataSetChanged();
            galleryGridAdapter.notifyDataSetChanged();
        }
        //是否更新左边图片
        else if (msg.getMessageType() == 1002023) {

            // The map posted after a successful bind carries localImageId and fileId. needRefresh
            // hands it to the grid adapter, whose needRefreshHead and needRefreshFoot toDelete
            // later reads.
            galleryGridAdapter.needRefresh((HashMap<String, Object>) msg.getData());
        } else if (msg.getMessageType() == 1002010) {
            // For a single path, the cached copy is marked invalid first, then a deletion request
            // is sent for a one-element list.
            toFlagCache(msg.getData().toString());
            List<String> list = new ArrayList<>();
            list.add(msg.getData().toString());
            toDelete(list);
        } else if (msg.getMessageType() == 1002012) {
            // For a list of paths, the deletion is sent without touching the cache row.
            toDelete((List<String>) msg.getData());
        } else if (msg.getMessageType() == 1002021) {
            // The new photo takes every classification field from the entry selected when this
            // event is handled, not from the entry selected when the photo was picked.
            String path = (String) msg.getData();
            CacheEntity.CacheDetail cacheDetail = new CacheEntity.CacheDetail();
            cacheDetail.taskNo = picItemEntities.taskNo;
            cacheDetail.fuckingCode = entrustCode;
            cacheDetail.nursingNo = nursingNo;
            cacheDetail.taskType = imageConfigDtoList.get(selectPosition).taskType;
            cacheDetail.imageGroup = imageConfigDtoList.get(selectPosition).imageGroup;
            cacheDetail.lossItemNo = imageConfigDtoList.get(selectPosition).lossItemNo;
            cacheDetail.lossItemType = imageConfigDtoList.get(selectPosition).lossItemType;
            cacheDetail.imageCode = imageConfigDtoList.get(selectPosition).imageCode;
            cacheDetail.imageName = imageConfigDtoList.get(selectPosition).imageName;
            cacheDetail.subImageCode = imageConfigDtoList.get(selectPosition).subImageCode;
            cacheDetail.subImageName = imageConfigDtoList.get(selectPosition).subImageName;
            cacheDetail.lastVerifyFlag = "W";
            cacheDetail.validStatus = "1";
            // Five EXIF values are read from the file at the picked path.
            cacheDetail.iSO = UiHelper.getExifInfo(path, 0);
            cacheDetail.brand = UiHelper.getExifInfo(path, 1);
            cacheDetail.latitude = UiHelper.getExifInfo(path, 2);
            cacheDetail.longitude = UiHelper.getExifInfo(path, 3);
            cacheDetail.timeExif = UiHelper.getExifInfo(path, 4);
            cacheDetail.location = "";
            cacheDetail.localImageId = path;
            cacheDetail.uploadAndBindSuccess = false;
            // The local path doubles as the image id until the upload completes, so the grid shows
            // the photo at once and the title count rises by one.
            PicItemEntity.ImageEntity imageEntity = new PicItemEntity.ImageEntity();
            imageEntity.imageId = cacheDetail.localImageId;
            imageEntity.lastVerifyFlag = "W";
            imageConfigDtoList.get(selectPosition).images.add(imageEntity);
            //保存缓存
            List<CacheData> cacheDataList = BaseApplication.getInstance().getDaoSession().
                    queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();
            CacheEntity cacheEntity = null;
            if (cacheDataList != null && cacheDataList.size() > 0) {
                cacheEntity = new Gson().fromJson(cacheDataList.get(0).getCacheData(), CacheEntity.class);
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
            // Queued only. Sending starts when a 1002024 event arrives.
            uploadList.add(cacheDetail);
            picItemLeftAdapter.notifyDataSetChanged();
            galleryGridAdapter.notifyDataSetChanged();
            reTitle();
        } else if (msg.getMessageType() == 1002011 && uploadList.contains(msg.getData())) {
            // Only this screen's own queued uploads: the camera above it uploads its own photos.
            CacheEntity.CacheDetail cacheDetail = (CacheEntity.CacheDetail) msg.getData();
            toUploadAndBindSingle(cacheDetail);
        } else if (msg.getMessageType() == 1002024) {
            // Starting a send is guarded by the uploading flag.
            Log.e("lyx", uploadList.size() + "未上传");
            if (uploadList.size() > 0 && !uploading) {
                // Uploads run one at a time: only the head of uploadList is ever sent, and only a
                // successful bind removes it and posts 1002024 again for the next one. An empty
                // list ends the chain; a failed one stays at the head for the next 1002024.
                uploading = true;
                EventBus.getDefault().post(new EventMessage(1002011, uploadList.get(0)));
            }
        }
    }

    private void toUploadAndBindSingle(CacheEntity.CacheDetail cacheDetail) {
        // Sends the file to Alibaba OSS when MainActivity.ossUploader is set, and otherwise by
        // multipart upload to the server. Both paths then call bindImage. On success the detail is
        // removed from the cache row and from the head of uploadList, and 1002023 and 1002024 are
        // posted.
        if (MainActivity.ossUploader != null) {
            //直接上传到阿里云
            String name = null;
            // The object key is a random UUID without dashes, which is 32 hex characters. It ends
            // in .mp4 when the local path contains ".mp4" and in .png otherwise.
            if (cacheDetail.localImageId.contains(".mp4"))
                name = UUID.randomUUID().toString().replace("-", "") + ".mp4";
            else
                name = UUID.randomUUID().toString().replace("-", "") + ".png";
            // The bucket comes from a string resource, and the object key and the local file are
            // passed with it.
            PutObjectRequest put = new PutObjectRequest(getResources().getString(R.string.bucket), name, cacheDetail.localImageId);

            // The object key is sent to bindImage as imageId and later posted as fileId.
            String fileId = name;
            MainActivity.ossUploader.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("imageGroup", cacheDetail.imageGroup);
                    params.put("imageId", fileId);
                    params.put("imageType", cacheDetail.imageCode);
                    params.put("subImageType", cacheDetail.subImageCode);
                    params.put("imageName", cacheDetail.subImageName);
                    params.put("taskNo", cacheDetail.taskNo);
                    params.put("validStatus", cacheDetail.validStatus);
                    params.put("localImageId", cacheDetail.localImageId);
                    params.put("taskImageType", "");
                    //查勘才有 lossItemNo
                    params.put("lossItemNo", cacheDetail.lossItemNo);
                    // businessName is lossItemNo when one is set and imageGroup otherwise.
                    if (TextUtils.isEmpty(cacheDetail.lossItemNo))
                        params.put("businessName", cacheDetail.imageGroup);
                    else
                        params.put("businessName", cacheDetail.lossItemNo);

                    //查勘才有
                    params.put("location", cacheDetail.location);
                    params.put("longitude", cacheDetail.longitude);
                    params.put("latitude", cacheDetail.latitude);
                    // shootTime uses the EXIF time when there is one and falls back to timeNow.
                    if (!TextUtils.isEmpty(cacheDetail.timeExif))
                        params.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeExif));
                    else
                        params.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeNow));

                    params.put("lossItemType", cacheDetail.lossItemType);
                    params.put("cameraModel", cacheDetail.brand);
                    params.put("meteringMode", cacheDetail.iSO);
                    params.put("entrustCode", cacheDetail.fuckingCode);
                    params.put("nursingNo", nursingNo);
                    Log.e("bokey", "上传成功" + fileId + "进行插入接口....");
                    addSubscriptions(medicalApi.bindImage(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult>() {
                        @Override
                        public void onNext(BaseResult baseResult) {
                            // The flag is cleared before the success check. After a false result
                            // the head stays queued and the next 1002024 sends it again.
                            uploading = false;
                            Log.e("bokey", "插入接口返回状态:" + baseResult.success);
                            if (baseResult.success) {
                                HashMap<String, Object> ma = new HashMap<>();
                                ma.put("localImageId", cacheDetail.localImageId);
                                ma.put("fileId", fileId);
                                String localImagePath = cacheDetail.localImageId;
                                List<CacheData> cacheDataList = BaseApplication.getInstance().getDaoSession().
                                        queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();
                                // Removes only the first cached detail with this local path. The
                                // row is written back, then deleted once its list is empty.
                                if (cacheDataList.size() > 0) {
                                    CacheData cacheData = cacheDataList.get(0);
                                    CacheEntity cacheEntity = new Gson().fromJson(cacheData.getCacheData(), CacheEntity.class);
                                    for (int i = 0; i < cacheEntity.imageList.size(); i++) {
                                        if (cacheEntity.imageList.get(i).localImageId.equals(localImagePath)) {
                                            cacheEntity.imageList.remove(i);
                                            break;
                                        }
                                    }
                                    cacheData.setCacheData(new Gson().toJson(cacheEntity));
                                    Log.e("save", "刷新数据库啊2");
                                    BaseApplication.getInstance().getDaoSession().update(cacheData);
                                    if (cacheEntity.imageList == null || cacheEntity.imageList.size() < 1) {
                                        BaseApplication.getInstance().getDaoSession().delete(cacheData);
                                    }
                                }
                                // Index 0 is the detail just sent, because only the head of
                                // uploadList is ever uploaded.
                                uploadList.remove(0);
                                EventBus.getDefault().post(new EventMessage(1002023, ma));
                                // Asks for the next queued item, and the 1002024 handler starts it
                                // if one remains.
                                EventBus.getDefault().post(new EventMessage(1002024, null));
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The detail stays at the head of uploadList. Nothing here posts
                            // 1002024, so it waits for a later 1002024, such as the next batch
                            // from onActivityResult.
                            uploading = false;
                            UiHelper.parseThrowable(e, PicGalleryFormerActivity.this);
                        }
                    }));
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    runOnUiThread(() -> {
                        // The flag is cleared on the main thread, where the 1002024 handler reads
                        // it.
                        uploading = false;
                        UiHelper.showToast("上传失败");
                    });
                }
            });
        }else {
            // When the file no longer exists, nothing is sent.
            File file = new File(cacheDetail.localImageId);
            if (!file.exists()) {
                return;
            }
            // The whole file goes up as the "file" form field under its own name.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            addSubscriptions(medicalApi.toUpUserImage(part)
                    .map(result -> {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("imageGroup", cacheDetail.imageGroup);
                        params.put("imageId", ((UpLoadImageEntity) result.data).fileId);
                        params.put("imageType", cacheDetail.imageCode);
                        params.put("subImageType", cacheDetail.subImageCode);
                        params.put("imageName", cacheDetail.subImageName);
                        params.put("taskNo", cacheDetail.taskNo);
                        params.put("validStatus", cacheDetail.validStatus);
                        params.put("localImageId", cacheDetail.localImageId);
                        params.put("taskImageType", "");
                        //查勘才有 lossItemNo
                        params.put("lossItemNo", cacheDetail.lossItemNo);
                        if (TextUtils.isEmpty(cacheDetail.lossItemNo))
                            params.put("businessName", cacheDetail.imageGroup);
                        else
                            params.put("businessName", cacheDetail.lossItemNo);

                        //查勘才有
                        params.put("location", cacheDetail.location);
                        params.put("longitude", cacheDetail.longitude);
                        params.put("latitude", cacheDetail.latitude);
                        if (!TextUtils.isEmpty(cacheDetail.timeExif))
                            params.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeExif));
                        else
                            params.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeNow));

                        params.put("lossItemType", cacheDetail.lossItemType);
                        params.put("cameraModel", cacheDetail.brand);
                        params.put("meteringMode", cacheDetail.iSO);
                        params.put("entrustCode", cacheDetail.fuckingCode);
                        params.put("nursingNo", nursingNo);
                        cacheDetail.httpImageId = ((UpLoadImageEntity) result.data).fileId;
                        return params;
                    })
                    .flatMap(param -> medicalApi.bindImage(param))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            uploading = false;
                            UiHelper.parseThrowable(e, PicGalleryFormerActivity.this);
                        }

                        @Override
                        public void onNext(BaseResult baseResult) {
                            uploading = false;
                            // A null or unsuccessful result leaves the head queued with the flag
                            // cleared.
                            if (baseResult != null && baseResult.success) {
                                HashMap<String, Object> ma = new HashMap<>();
                                ma.put("localImageId", cacheDetail.localImageId);
                                ma.put("fileId", cacheDetail.httpImageId);
                                String localImagePath = cacheDetail.localImageId;
                                List<CacheData> cacheDataList = BaseApplication.getInstance().getDaoSession().
                                        queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();
                                // In this path, the head is removed and the next upload requested
                                // only when the task's cache row was found.
                                if (cacheDataList.size() > 0) {
                                    CacheData cacheData = cacheDataList.get(0);
                                    CacheEntity cacheEntity = new Gson().fromJson(cacheData.getCacheData(), CacheEntity.class);
                                    for (int i = 0; i < cacheEntity.imageList.size(); i++) {
                                        if (cacheEntity.imageList.get(i).localImageId.equals(localImagePath)) {
                                            cacheEntity.imageList.remove(i);
                                            break;
                                        }
                                    }
                                    cacheData.setCacheData(new Gson().toJson(cacheEntity));
                                    BaseApplication.getInstance().getDaoSession().update(cacheData);
                                    Log.e("save", "刷新数据库啊1");
                                    if (cacheEntity.imageList == null || cacheEntity.imageList.size() < 1) {
                                        BaseApplication.getInstance().getDaoSession().delete(cacheData);
                                    }
                                    uploadList.remove(0);
                                    EventBus.getDefault().post(new EventMessage(1002023, ma));
                                    EventBus.getDefault().post(new EventMessage(1002024, ma));
                                }
                            }
                        }
                    }));
        }

    }

    private void toDelete(List<String> paths) {
        List<DeleteEntity> deleteEntityList = new ArrayList<>();
        // Empty paths are skipped. Every other path adds one entry to a single deleteImage
        // request.
        for (int i = 0; i < paths.size(); i++) {
            if (!TextUtils.isEmpty(paths.get(i))) {
                DeleteEntity deleteEntity = new DeleteEntity();
                // A picture bound in this session is sent by its server id, which the grid keeps.
                String string = UiHelper.serverId(paths.get(i), galleryGridAdapter.needRefreshHead, galleryGridAdapter.needRefreshFoot);
                // The id is the last segment after "/". For "a/b/c.png" the id is "c.png", and a
                // path without "/" is used whole.
                String[] split = string.split("/");
                String fileId = split[split.length - 1];
                // A picture still queued for upload goes up marked deleted.
                for (CacheEntity.CacheDetail queued : uploadList) {
                    if (TextUtils.equals(paths.get(i), queued.localImageId)) {
                        queued.validStatus = "0";
                    }
                }
                deleteEntity.imageId = fileId;
                deleteEntity.taskNo = picItemEntities.taskNo;
                deleteEntity.entrustCode = entrustCode;
                deleteEntityList.add(deleteEntity);
            }
        }

        // A response with success false is shown to the user as a toast with its errorMessage.
        addSubscriptions(medicalApi.deleteImage(deleteEntityList).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                UiHelper.parseThrowable(e, PicGalleryFormerActivity.this);
            }

            @Override
            public void onNext(BaseResult baseResult) {
                if (!baseResult.success) {
                    UiHelper.showToast(baseResult.errorMessage);
                }
            }
        }));
    }

    //将缓存中对应图片的 validStatus 标记为0
    private void toFlagCache(String path) {
        // Every cached detail with this local path is marked, not only the first.
        List<CacheData> cacheDataList = BaseApplication.getInstance().getDaoSession().
                queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(picItemEntities.taskNo)).build().list();
        if (cacheDataList != null && cacheDataList.size() > 0) {
            CacheData cacheData = cacheDataList.get(0);
            CacheEntity cacheEntity = new Gson().fromJson(cacheData.getCacheData(), CacheEntity.class);
            // An empty or missing list returns without writing anything.
            if (cacheEntity == null || cacheEntity.imageList == null || cacheEntity.imageList.size() <= 0)
                return;
            for (int i = 0; i < cacheEntity.imageList.size(); i++) {
                if (TextUtils.equals(path, cacheEntity.imageList.get(i).localImageId)) {
                    cacheEntity.imageList.get(i).validStatus = "0";
                }
            }
            cacheData.setCacheData(new Gson().toJson(cacheEntity));
            BaseApplication.getInstance().getDaoSession().update(cacheData);
        }
    }

    @Override
    protected void onDestroy() {
        // The task-level events are posted before the statics are reset, because the second event
        // reads picItemEntities.taskNo.
        EventBus.getDefault().post(new EventMessage(1002008, null));
        clickPosition = 0;
        EventBus.getDefault().post(new EventMessage(1002003, picItemEntities.taskNo));
        //重置
        selectPosition = 0;
        // Empties the shared list object itself, so any reference other code still holds to it
        // also becomes empty.
        imageConfigDtoList.clear();
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this, "photo");
        // The saved params are blanked together with the statics.
        preferenceUtil.setPrefString("params", "");
        super.onDestroy();
    }

    private void toConfirmDelete() {
        // Cancel leaves delete mode. Confirm asks the grid adapter to delete the chosen items and
        // then leaves delete mode.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("确定删除吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toOriginal();
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //删除照片
                        galleryGridAdapter.deleteItems();
                        toOriginal();
                    }
                }).create();
        // Tapping outside closes the dialog without calling toOriginal, so delete mode stays on.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Buttons are recolored only after show(). Any exception while doing so is caught and
        // ignored, so the dialog keeps its default colors.
        try {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_yellow));
        } catch (Exception e) {
        }
    }
}
