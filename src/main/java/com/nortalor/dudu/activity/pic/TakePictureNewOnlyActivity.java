/*
 * Runs one task's capture screen: a live camera preview, a list of the task's photo items, and a
 * shutter that takes a photo or records a video for the item at selectPosition. A still photo goes
 * through takePicture to mPictureCallback. A video starts through handler message 1 in
 * startRecord, and toStopVideo ends it by posting event 1004003 back to onMessageEvent. In both
 * cases the capture is added to the item's images in memory, appended to the task's cached JSON
 * row, and announced with event 1002011, which onMessageEvent turns into toUploadAndBindSingle.
 * The camera and its parameters are shared by surfaceCreated, onResume's worker thread and the
 * camera-switch button, and closeCamera drops both together. selectPosition, the flat
 * imageConfigDtoLists and the adapter's group and child lists must stay in the same order, because
 * list clicks, toUpdateList and every capture index through that order.
 */
package com.nortalor.dudu.activity.pic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.nortalor.dudu.DialogPart.FunctionPopWindow;
import com.nortalor.dudu.R;
import com.nortalor.dudu.activity.MainActivity;
import com.nortalor.dudu.activity.OcrCameraActivity;
import com.nortalor.dudu.activity.PicDesActivity;
import com.nortalor.dudu.activity.TakePictureNewActivity;
import com.nortalor.dudu.activity.tecent.TencentRTCActivity;
import com.nortalor.dudu.adapter.MoveExtendableListViewAdapter;
import com.nortalor.dudu.api.BaseResult;
import com.nortalor.dudu.api.BaseRetrofit;
import com.nortalor.dudu.api.MedicalApi;
import com.nortalor.dudu.api.log.L;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.common.BaseApplication;
import com.nortalor.dudu.common.Constants;
import com.nortalor.dudu.database.CacheDataDao;
import com.nortalor.dudu.entity.AudioEntity;
import com.nortalor.dudu.entity.CacheData;
import com.nortalor.dudu.entity.CacheEntity;
import com.nortalor.dudu.entity.NewPicItemEntity;
import com.nortalor.dudu.entity.PicItemComplexEntity;
import com.nortalor.dudu.entity.PicItemEntity;
import com.nortalor.dudu.entity.RequestVideoEntity;
import com.nortalor.dudu.entity.UpLoadImageEntity;
import com.nortalor.dudu.entity.WatermarkEntity;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.LoadingDialog;
import com.nortalor.dudu.utils.LocationService;
import com.nortalor.dudu.utils.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Capture screen for one task. It takes photos or videos for the item at selectPosition, shows that
 * item's hints, caches each capture per task and uploads it. The groups, children, flat item list
 * and task fields all live as statics on PicGalleryOnlyActivity.
 */
public class TakePictureNewOnlyActivity extends BaseAppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Shows one guide image: either an item's only guide image, or the thumbnail the user picks
     * from the chooseLi strip that toRefreshShow builds.
     */
    @BindView(R.id.ivReminder)
    ImageView ivReminder;

    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;
    @BindView(R.id.ivDes)
    ImageView ivDes;
    @BindView(R.id.ivCameraRevert)
    ImageView ivCameraRevert;
    @BindView(R.id.ivLighting)
    AppCompatButton ivLighting;
    @BindView(R.id.toCamera)
    ImageView toCamera;

    /**
     * Its children match imageConfigDtoLists through the flat group-then-child index that
     * initItemList and toUpdateList compute.
     */
    @BindView(R.id.item_list)
    ExpandableListView itemList;
    @BindView(R.id.tv_reminder)
    TextView tvReminder;
    @BindView(R.id.tvBottomReminder)
    TextView tvBottomReminder;
    /**
     * Row of clickable thumbnails that toRefreshShow rebuilds when the current item has two or
     * more guide images.
     */
    @BindView(R.id.chooseLi)
    LinearLayout chooseLi;
    @BindView(R.id.btnAddContent)
    RelativeLayout btnAddContent;

    @BindView(R.id.btnVideo)
    LinearLayout btnVideo;
    @BindView(R.id.btnPhotoText)
    TextView btnPhotoText;
    @BindView(R.id.btnVideoText)
    TextView btnVideoText;
    @BindView(R.id.btnVideoDot)
    View btnVideoDot;
    @BindView(R.id.btnPhotoDot)
    View btnPhotoDot;

    /**
     * Shows elapsed recording time as mm:ss. calculateTime writes it and toStopVideo resets it to
     * 00:00.
     */
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.btnPhoto)
    LinearLayout btnPhoto;

    /**
     * Visible only when videoHandleFlag is "1" in any letter case. A click goes to
     * getTencentRtcParams.
     */
    @BindView(R.id.aliChat)
    ImageView aliChat;

    /**
     * Created once by initItemList. Later rebuilds of PicGalleryOnlyActivity's group and child
     * lists reach it through update.
     */
    private MoveExtendableListViewAdapter extendableListViewAdapter;
    /**
     * Created lazily by toShowPop and kept for the life of the screen. onActivityResult asks it
     * which entry was clicked and hands it the card OCR data.
     */
    private FunctionPopWindow functionWindow;

    // 当前选中的拍照目录下标
    public static int selectPosition;
    /**
     * Fed from onTouchEvent. Its ScaleGestureListener turns pinches into zoomOut and zoomIn steps.
     */
    private ScaleGestureDetector gestureDetector;

    /**
     * The parameter set last applied to camera. closeCamera sets it to null, and surfaceCreated
     * rebuilds orientation and rotation only when it is null. Zoom and flash change this object
     * and push it back with setParameters.
     */
    private Camera.Parameters parameters = null;
    /**
     * Opened by surfaceCreated, by onResume's worker thread or by the switch button. The first two
     * check for null while holding the activity's lock, so only one of them opens it.
     */
    private Camera camera;
    /**
     * Holder of surfaceView. It is the preview target for the camera, and its surface is also
     * handed to MediaRecorder while recording.
     */
    private SurfaceHolder holder;
    // 是否闪光灯打开
    private boolean isFlashing = false;
    // 是否后置摄像头
    private boolean isBack = true;
    /**
     * Retrofit service used for the watermark, video room, card OCR, file upload and image bind
     * calls.
     */
    private MedicalApi medicalApi;
    /**
     * Watermark data for this task, passed to UiHelper.makePhoto for every photo.
     */
    private WatermarkEntity watermarkEntity = null;
    /**
     * Written on the UI thread once the background download has decoded the file. Until then
     * photos receive null.
     */
    private Bitmap waterBitmap = null;
    private LoadingDialog loadingDialog;
    /**
     * Built lazily by startRecord and set back to null after a stop, a failed stop, a failed start
     * or onDestroy, so each clip starts with a new recorder.
     */
    private MediaRecorder mRecorder;
    //是否为视频拍照
    private boolean isVideoCheck = false;
    /**
     * True from a successful MediaRecorder.start until the next shutter tap. While it is true, the
     * shutter only stops recording and the photo tab ignores taps.
     */
    private boolean isVideoNow = false;
    /**
     * Output path of the recording in progress. toStopVideo reads it to build the AudioEntity
     * event.
     */
    private String filePath = "";

    /**
     * Whole seconds recorded so far. runnable counts them and calculateTime formats them.
     */
    private int showTime = 0;

    /**
     * Order matters: the holder callback is set before the surface can be created, and
     * selectPosition is read before the list and hints are drawn from it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void afterViews() {
        loadingDialog = new LoadingDialog(this);
        // Built before toGetWatermark, which is the first call to use it.
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        // Started before the surface and list setup. It completes asynchronously, so the first
        // photos may be taken without a watermark.
        toGetWatermark();
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Each touch on the preview restarts preview and asks for one autofocus pass, and any
        // autofocus exception is swallowed. Returning false lets the view's own touch handling run
        // as well.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (null != camera) {
                    camera.startPreview();
                    try {
                        camera.autoFocus(null);
                    } catch (Exception e) {
                    }
                }

                return false;
            }
        });
        // Index into PicGalleryOnlyActivity.imageConfigDtoLists. It defaults to 0, the first item,
        // when the caller passes none.
        selectPosition = getIntent().getIntExtra("selectPosition", 0);
        // Must run before toUpdateList, which calls setSelectPosition on the adapter this creates.
        initItemList();
        toUpdateList();
        // Draws the hints for the item just selected from the intent.
        toRefreshShow();
        // Scale gestures reach this detector only through onTouchEvent.
        gestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());

        // Adding content is offered only while the task is unfinished and its catalogue is shown.
        // Otherwise the button is removed from layout.
        if (!PicGalleryOnlyActivity.isFinish && PicGalleryOnlyActivity.showImageCatalogue) {
            btnAddContent.setVisibility(View.VISIBLE);
        } else {
            btnAddContent.setVisibility(View.GONE);
        }

        // An empty or null flag hides the room button, and "1" in any case shows it.
        if (!TextUtils.isEmpty(PicGalleryOnlyActivity.videoHandleFlag) && PicGalleryOnlyActivity.videoHandleFlag.equalsIgnoreCase("1")) {
            aliChat.setVisibility(View.VISIBLE);
        } else {
            aliChat.setVisibility(View.GONE);
        }

        Log.e("bokey", "TakePictureNewOnly");

    }

    /**
     * Errors and empty data are ignored, and watermarkEntity then stays null.
     */
    private void toGetWatermark() {
        // taskNo is the only request parameter.
        HashMap<String, String> param = new HashMap<>();
        param.put("taskNo", PicGalleryOnlyActivity.taskNo);
        // Results are observed on the main thread, so watermarkEntity is written there. Errors and
        // completion are both ignored.
        addSubscriptions(medicalApi.toGetWatermark(param).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<WatermarkEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResult<WatermarkEntity> objectBaseResult) {

                        // The bitmap download starts only when data is present. A null data result
                        // leaves both watermark fields null.
                        if (objectBaseResult.data != null) {
                            watermarkEntity = objectBaseResult.data;
                            Log.e("bokey", "拿到图片地址" + objectBaseResult.data.insCompanyImageUrl);
                            // The image is downloaded on a separate thread, so waterBitmap lags
                            // behind watermarkEntity.
                            toGetWaterBitmap(objectBaseResult.data.insCompanyImageUrl);
                        }
                    }
                }));
    }

    /**
     * Downloads the watermark image over HTTPS on a new thread, saves it under the external
     * storage root with the current millisecond time as its name, decodes that file into a Bitmap
     * and hands it to the UI thread. Any exception is only printed, and waterBitmap then stays as
     * it was.
     */
    private void toGetWaterBitmap(String imagePath) {

        new Thread(new Runnable() {
            public void run() {
                try {
                    File tmpFile;
                    // A URL that does not open as an HttpsURLConnection makes the cast below
                    // throw, and the outer catch prints it.
                    URL url = new URL(imagePath);
                    try {
                        HttpsURLConnection conn = (HttpsURLConnection) url
                                .openConnection();
                        // Only the read has a 5000 ms timeout. Connecting uses the platform
                        // default.
                        conn.setReadTimeout(5000);
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        InputStream is = conn.getInputStream();
                        // 文件路径名
                        String name = String.valueOf(System.currentTimeMillis());
                        FileOutputStream fos = null;
                        // 判断系统中是否有存储卡，如果有把image存在sd卡上
                        boolean sdCardExist = Environment.getExternalStorageState()
                                .equals(Environment.MEDIA_MOUNTED);
                        // The file is written only when external storage reports MEDIA_MOUNTED.
                        // Otherwise tmpFile is null and nothing is copied.
                        if (sdCardExist) {
                            File dir = Environment.getExternalStorageDirectory();
                            tmpFile = new File(dir, name);
                            fos = new FileOutputStream(tmpFile);
                        } else {
                            tmpFile = null;
                        }
                        // Copies in 2048-byte chunks. read returns -1 at end of stream, which ends
                        // the loop.
                        byte[] buffer = new byte[2048];
                        int len = 0;
                        // is.read(buffer) 是把读到的数据放到buffer里面，返回值是读到的数据的个数
                        if (fos != null) {
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        }
                        //根据Bitmap对象创建
                        final Bitmap bitmapAngle = BitmapFactory.decodeFile(tmpFile.getAbsolutePath());
                        // The field is assigned on the UI thread, not on the download thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waterBitmap = bitmapAngle;
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Layout inflated by the base activity before afterViews binds the views.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.act_take_pic;
    }

    /**
     * Adds nothing to the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets the child-click handler that moves selectPosition and redraws the hints. It then either
     * creates the adapter, turning on picture counts and red dots, or hands it the current lists,
     * and expands the groups.
     */
    private void initItemList() {
        itemList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Stores the tapped group and child in PicGalleryOnlyActivity's statics as well as
                // in the adapter's highlight.
                PicGalleryOnlyActivity.groupPosition = groupPosition;
                PicGalleryOnlyActivity.childPosition = childPosition;
                extendableListViewAdapter.setSelectPosition(groupPosition, childPosition);
                // selectPosition is a flat index over every child of every group, counted group by
                // group. With group sizes [3, 2], tapping group 1 child 0 gives num = 3. The
                // labelled break stops counting at the tapped child.
                int num = -1;
                outer:
                for (int i = 0; i < PicGalleryOnlyActivity.itemChildSpecial.size(); i++) {
                    for (int k = 0; k < PicGalleryOnlyActivity.itemChildSpecial.get(i).size(); k++) {
                        num++;
                        if (i == groupPosition && k == childPosition) {
                            break outer;
                        }
                    }
                }
                selectPosition = num;
                toRefreshShow();
                // Returning true marks the click as handled.
                return true;
            }
        });

        // On the first call it builds the adapter over the shared itemGroup and itemChildSpecial
        // lists. On later calls it refreshes the existing adapter.
        if (extendableListViewAdapter == null) {
            extendableListViewAdapter = new MoveExtendableListViewAdapter(TakePictureNewOnlyActivity.this, PicGalleryOnlyActivity.itemGroup,
                    PicGalleryOnlyActivity.itemChildSpecial, 2);
            extendableListViewAdapter.setIsShowPicNum(true);
            extendableListViewAdapter.setIsShowRedDot(true);
            itemList.setAdapter(extendableListViewAdapter);
            // Expands every group except the last, because the loop stops at size() - 1. With 4
            // groups, groups 0 to 2 open and group 3 stays closed.
            for (int i = 0; i < PicGalleryOnlyActivity.itemGroup.size() - 1; i++) {
                itemList.expandGroup(i);
            }
        } else {
            extendableListViewAdapter.update(PicGalleryOnlyActivity.itemGroup, PicGalleryOnlyActivity.itemChildSpecial);
            for (int i = 0; i < PicGalleryOnlyActivity.itemGroup.size() - 1; i++) {
                itemList.expandGroup(i);
            }
        }
    }

    /**
     * Configures MediaRecorder to record the live camera to an mp4 under MainActivity.mPath and
     * starts the one-second timer. It is reached through handler message 1, which startCamera
     * sends in video mode.
     */
    private void startRecord() {
        Log.e("bokey", "开始录制....");
        //如果其他未完成 则toast提示
        if (MainActivity.isRecording) {
            UiHelper.showToast("当前正在进行录音，录音过程中不能使用视频功能");
        } else {
            // The timer restarts from zero for each clip.
            showTime = 0;
            if (null == mRecorder) {
                mRecorder = new MediaRecorder();
            }
            try {
                // The camera must be unlocked before MediaRecorder can use it. closeCamera locks
                // it again before release.
                if (camera != null) {
                    camera.unlock();
                    mRecorder.setCamera(camera);
                }
                // Audio and video sources are set before setOutputFormat, and size, bit rate and
                // encoders after it, because MediaRecorder only accepts that order.
                mRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                // 设置视频图像的采集源
                mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                // 设置视频文件的输出格式
                // 必须在设置声音编码格式、图像编码格式之前设置
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                // A fixed 640x480 frame, independent of the preview size chosen in surfaceCreated.
                mRecorder.setVideoSize(640, 480);
                mRecorder.setVideoEncodingBitRate(1572864);
                // 设置视频图像的编码格式
                mRecorder.setVideoEncoder(2);
                // 设置音频的编码格式
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // Mono AAC audio at 44100 Hz and 64000 bit/s.
                mRecorder.setAudioSamplingRate(44100);
                mRecorder.setAudioEncodingBitRate(64000);
                mRecorder.setAudioChannels(1);
                // The recording previews on the same surface the camera was already drawing to.
                mRecorder.setPreviewDisplay(holder.getSurface());
                // mkdir creates only the last directory level, so the parent of mPath must already
                // exist.
                File file = new File(MainActivity.mPath);
                if (!file.exists()) {
                    file.mkdir();
                }
                // 设置视频文件输出的路径
                filePath = file + "/" + System.currentTimeMillis() + ".mp4";
                mRecorder.setOutputFile(filePath);
                mRecorder.prepare();
                // 准备、开始
                mRecorder.start();
                // The first tick runs right away, so showTime becomes 1 and the timer shows 00:01
                // almost as soon as recording starts.
                mHandler.post(runnable);
                // Set only after start has succeeded, so a failed start leaves the shutter in
                // start mode.
                isVideoNow = true;
                // Camera switching is hidden for the length of the recording. The shutter's stop
                // branch shows it again.
                ivCameraRevert.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.e("bokey", "录制发生问题" + e.getMessage());
                e.printStackTrace();
                // Nothing records: the recorder starts afresh next time.
                UiHelper.recordingFailed(mRecorder, camera);
                mRecorder = null;
            }
        }
    }

    /**
     * Stop, reset and release happen in that order, and the field is cleared so startRecord builds
     * a new recorder. A stop that fails, as on a clip too short to hold a frame, releases the
     * recorder and files nothing.
     */
    private void toStopVideo() {
        try {
            // The timer is stopped first so showTime cannot change during teardown.
            mHandler.removeCallbacks(runnable);
            // 停止：停止录制；重置：从新开始；释放：释放底层资源
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
            // Cleared so the next startRecord builds a new MediaRecorder.
            mRecorder = null;
        } catch (Exception e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            showTime = 0;
            tvTime.setText("00:00");
            return;
        }
        // The timer display goes back to zero for the next clip.
        showTime = 0;
        tvTime.setText("00:00");
        //发射出去
        AudioEntity audioEntity = new AudioEntity();
        // The mp4 path becomes the localImageId of the cache record that onMessageEvent builds.
        audioEntity.fileId = filePath;
        audioEntity.fileLength = "" + showTime;
        // This class's onMessageEvent handles 1004003 and caches and uploads the clip the same way
        // as a photo.
        EventBus.getDefault().post(new EventMessage(1004003, audioEntity));
    }

    /**
     * Created while the activity is built on the main thread, so it runs there. Message 1 starts a
     * recording and message 2 redraws the timer.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //开始录制
                    Log.e("bokey", "准备开始录音.....o");
                    startRecord();
                    break;
                case 2:
                    calculateTime();
                    break;
            }
        }
    };

    /**
     * Ticks once a second while recording: it increments showTime, asks the handler to redraw, and
     * schedules itself again. removeCallbacks before postDelayed keeps at most one tick pending.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showTime++;
            mHandler.removeCallbacks(runnable);
            mHandler.sendEmptyMessage(2);
            mHandler.postDelayed(runnable, 1000);
        }
    };

    /**
     * Formats showTime as mm:ss. 75 seconds gives minutes 1 and seconds 15, shown as 01:15. Zero
     * gives 00:00, and 6000 seconds gives 100:00 because minutes are not capped at two digits.
     */
    private void calculateTime() {
        int minutes = showTime / 60;
        int seconds = showTime % 60;

        String minute = "";
        String second = "";

        if (minutes < 1) {
            minute = "00";
        } else {
            if (minutes < 10) {
                minute = "0" + minutes;
            } else {
                minute = "" + minutes;
            }
        }

        if (seconds < 1) {
            second = "00";
        } else {
            if (seconds < 10) {
                second = "0" + seconds;
            } else {
                second = "" + seconds;
            }
        }
        // The write is skipped when the view field is null.
        if (tvTime != null)
            tvTime.setText(minute + ":" + second);
    }

    /**
     * Redraws the hints for the item at selectPosition. The top reminder turns INVISIBLE and keeps
     * its space, while the bottom one turns GONE. The description button shows only when
     * shotRequest is set.
     */
    private void toRefreshShow() {
        //查勘信息提醒
        if (TextUtils.isEmpty(PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).wireFrameInfo)) {
            // An empty top hint keeps its space (INVISIBLE), so the layout below it does not
            // shift.
            tvReminder.setText("");
            tvReminder.setVisibility(View.INVISIBLE);
        } else {
            tvReminder.setVisibility(View.VISIBLE);
            tvReminder.setText(PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).wireFrameInfo);
        }

        if (TextUtils.isEmpty(PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).downWireFrameInfo)) {
            tvBottomReminder.setText("");
            tvBottomReminder.setVisibility(View.GONE);
        } else {
            tvBottomReminder.setVisibility(View.VISIBLE);
            tvBottomReminder.setText(PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).downWireFrameInfo);
        }

        // Guide images: none hides both the single view and the strip, one goes straight into
        // ivReminder, and two or more build a thumbnail strip.
        if (PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).wireFrameImages != null && PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).wireFrameImages.size() > 0) {
            if (PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).wireFrameImages.size() == 1) {
                chooseLi.setVisibility(View.GONE);
                ivReminder.setVisibility(View.VISIBLE);
                //查勘引导图显示
                ImageLoader.getInstance().displayImage(PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).wireFrameImages.get(0), ivReminder, UiHelper.appOptions());
            } else {
                chooseLi.setVisibility(View.VISIBLE);
                ivReminder.setVisibility(View.GONE);
                // Cleared first so thumbnails of the previously selected item do not pile up.
                chooseLi.removeAllViews();
                int viewNum = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).wireFrameImages.size();
                // The weight sum equals the image count, and each thumbnail has zero width and
                // weight 1, so three images each get about a third of the row after their 16 dp
                // left margins.
                chooseLi.setWeightSum(viewNum);
                for (int i = 0; i < viewNum; i++) {
                    ImageView imageView = new ImageView(TakePictureNewOnlyActivity.this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UiHelper.dp2px(TakePictureNewOnlyActivity.this, 0), ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1;
                    layoutParams.leftMargin = UiHelper.dp2px(TakePictureNewOnlyActivity.this, 16);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ImageLoader.getInstance().displayImage(PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).wireFrameImages.get(i), imageView, UiHelper.headOptions());
                    // The URL is kept as the view's tag so the click handler can show that exact
                    // image.
                    imageView.setTag(PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).wireFrameImages.get(i));
                    // Tapping a thumbnail shows it large in ivReminder and hides the strip. The
                    // strip comes back only when toRefreshShow runs again.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ivReminder.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage((String) imageView.getTag(), ivReminder, UiHelper.headOptions());
                            chooseLi.setVisibility(View.GONE);
                        }
                    });
                    chooseLi.addView(imageView);
                    // Dividers go only between thumbnails, so N images get N-1 lines.
                    if (i != viewNum - 1) {
                        View line = View.inflate(TakePictureNewOnlyActivity.this, R.layout.item_line, null);
                        chooseLi.addView(line);
                    }
                }
            }
        } else {
            ivReminder.setVisibility(View.GONE);
            chooseLi.setVisibility(View.GONE);
            chooseLi.removeAllViews();
        }

        // The description button appears only for items with a shotRequest text, and its click
        // opens PicDesActivity.
        if (TextUtils.isEmpty(PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).shotRequest)) {
            ivDes.setVisibility(View.GONE);
        } else {
            ivDes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the camera if no other path has, sets orientation, preview size, picture size and
     * focus mode, and starts the preview on this holder.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // onResume's thread may have opened it already.
        synchronized (this) {
            if (camera == null) {
                if (isBack) {
                    camera = Camera.open(0);
                } else {
                    camera = Camera.open(1);
                }
            }
        }
        Log.e("bokey", "surfaceCreated");
        try {
            // First setup after an open or after closeCamera: it reads fresh parameters and sets
            // display and picture rotation. With kept parameters, only the zoom goes back to 0
            // when zoom is supported.
            if (parameters == null) {
                parameters = camera.getParameters();
                camera.stopPreview();
                //竖屏 ,横屏
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    // Portrait: the preview is turned 90 degrees and the saved JPEG's rotation is
                    // set to 90. Landscape uses 0 for both.
                    parameters.set("orientation", "portrait");
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(90);
                } else {
                    parameters.set("orientation", "landscape");
                    camera.setDisplayOrientation(0);
                    parameters.setRotation(0);
                }
            } else {
                if (parameters.isZoomSupported()) {
                    parameters.setZoom(0);
                }
            }

            // The preview size comes from UiHelper for the surface's current width and height. A
            // null result keeps the camera's current preview size.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                Point p = UiHelper.getOptimalPreviewSize(true, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(), surfaceView.getHeight());
                if (p != null) {
                    parameters.setPreviewSize(p.x, p.y);
                }
            } else {
                Point p = UiHelper.getOptimalPreviewSize(false, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(), surfaceView.getHeight());
                if (p != null) {
                    parameters.setPreviewSize(p.x, p.y);
                }
            }
            // The picture size for this camera is chosen by UiHelper.
            Camera.Size p = UiHelper.pictureSize(camera);
            parameters.setPictureSize(p.width, p.height);
            // Focus preference is continuous video, then continuous picture, then auto.
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            // Parameters are applied before the preview target is set and before preview starts.
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Releases the camera when the surface goes away. The next surfaceCreated or onResume opens it
     * again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            closeCamera();
        }
    }

    /**
     * Overridden with an empty body, so requests to change this activity's orientation have no
     * effect.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {

    }

    @OnClick({
            R.id.toCamera,
            R.id.btn_finish,
            R.id.ivGallery,
            R.id.btnPhoto,
            R.id.btnVideo,
            R.id.ivLighting,
            R.id.ivDes,
            R.id.ivCameraRevert,
            R.id.btnAddContent,
            R.id.aliChat
    })
    void Click(View view) {
        // Dispatches the ButterKnife-bound clicks by view id.
        switch (view.getId()) {
            case R.id.toCamera:
                // isFastDoubleClick drops repeated taps.
                if (UiHelper.isFastDoubleClick()) {
                    return;
                }
                // While recording, the shutter only stops the recording and shows camera switching
                // again.
                if (isVideoNow) {
                    isVideoNow = false;
                    toStopVideo();
                    ivCameraRevert.setVisibility(View.VISIBLE);
                    return;
                }
                // uploadNum caps the captures per item unless it is empty, "N" or "n". With
                // uploadNum "3" and three images already taken, the shutter shows a toast instead
                // of capturing.
                if (!TextUtils.isEmpty(PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).uploadNum) && !TextUtils.equals("N", PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).uploadNum) && !TextUtils.equals("n", PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).uploadNum)) {
                    int maxImage = Integer.parseInt(PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).uploadNum);
                    if (PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.size() < maxImage) {
                        startCamera();
                    } else {
                        UiHelper.showToast(TakePictureNewOnlyActivity.this, "您已超过最大拍照张数，请进入下一个目录进行拍照");
                    }
                } else {
                    startCamera();
                }
                break;
            // Both the finish button and the gallery button just close this screen.
            case R.id.btn_finish:
                finish();
                break;
            case R.id.ivGallery:
                finish();
                break;
            // Photo tab: ignored while recording. It turns off video mode, swaps the shutter icon
            // and highlights the photo label.
            case R.id.btnPhoto:
                //视频中不能点击此操作
                if (isVideoNow) {
                    return;
                }
                isVideoCheck = false;
                btnVideoDot.setVisibility(View.GONE);
                btnPhotoDot.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.GONE);
                toCamera.setImageResource(R.mipmap.img_take_pic);
                btnPhotoText.setTextColor(getResources().getColor(R.color.color_yellow));
                btnVideoText.setTextColor(getResources().getColor(R.color.white));
                break;
            // Video tab: the next shutter tap sends handler message 1 and starts a recording. The
            // timer view becomes visible.
            case R.id.btnVideo:
                isVideoCheck = true;
                btnVideoDot.setVisibility(View.VISIBLE);
                btnPhotoDot.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);
                toCamera.setImageResource(R.mipmap.img_record_start_new);
                btnPhotoText.setTextColor(getResources().getColor(R.color.white));
                btnVideoText.setTextColor(getResources().getColor(R.color.color_yellow));
                break;
            // Flash toggles only while parameters is non-null, that is, after a setup path has
            // filled it.
            case R.id.ivLighting:
                //点击操作，判断当前闪光灯是否开启
                if (null != parameters) {
                    // The kept parameter object is replaced by a fresh read from the camera, and
                    // later zoom steps work on this new one.
                    parameters = camera.getParameters();
                    if (isFlashing) {
                        //开->关
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        ivLighting.setBackgroundResource(R.mipmap.img_light);
                    } else {
                        //关->开
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        ivLighting.setBackgroundResource(R.mipmap.img_light_yellow);
                    }
                    //设置参数
                    camera.setParameters(parameters);
                    //改变状态
                    isFlashing = !isFlashing;
                }
                break;
            case R.id.ivDes:
                startActivity(new Intent(this, PicDesActivity.class).putExtra("type", 3));
                break;
            // Switches between camera ids 0 and 1 and restarts the preview.
            case R.id.ivCameraRevert:
                if (UiHelper.isFastDoubleClick()) {
                    return;
                }
                //如果当前摄像头不为空的话需要先释放一下
                closeCamera();
                if (camera == null) {
                    //打开摄像头
                    isBack = !isBack;
                    if (isBack) {
                        camera = Camera.open(0);
                    } else {
                        camera = Camera.open(1);
                    }
                }
                //判断camera是否为空
                if (camera != null) {
                    try {
                        Log.e("bokey", "预览啦啦啦啦啦啦");
                        // If applying the held parameters throws (closeCamera has dropped them),
                        // the fallback reads and keeps the opened camera's parameters, turned for
                        // the saved picture, and sets the preview size.
                        camera.setDisplayOrientation(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 90 : 0);
                        camera.setParameters(parameters);
                        camera.setPreviewDisplay(holder);
                        camera.startPreview();
                    } catch (Exception e) {
                        Log.e("bokey", "拿到错误信息 报错地方" + e.getMessage());
                        try {
                            parameters = camera.getParameters();
                            parameters.setRotation(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 90 : 0);
                            //竖屏 ,横屏
                            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                Point p = UiHelper.getOptimalPreviewSize(true, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(), surfaceView.getHeight());
                                if (p != null) {
                                    parameters.setPreviewSize(p.x, p.y);
                                }
                            } else {
                                Point p = UiHelper.getOptimalPreviewSize(false, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(), surfaceView.getHeight());
                                if (p != null) {
                                    parameters.setPreviewSize(p.x, p.y);
                                }
                            }
                            camera.setParameters(parameters);
                            camera.setPreviewDisplay(holder);
                            camera.startPreview();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            Log.e("bokey", "拿到错误信息222" + e1.getMessage());
                        }
                    }
                } else {
                    Log.e("bokey", "Camera为空");
                }
                break;

            // Opens the function popup that belongs to this task.
            case R.id.btnAddContent:
                toShowPop();
                break;

            // Asks the server for a video room for this task.
            case R.id.aliChat:
                getTencentRtcParams();
                break;
        }
    }

    /**
     * Asks the server for a video room with a room id made by UiHelper. If the reply succeeds with
     * noticeFlag "1", it opens TencentRTCActivity with taskNo, taskType, account and that same
     * room id.
     */
    private void getTencentRtcParams() {
        //先请求远程接口
        final int roomId = UiHelper.getRoomId();
        HashMap<String, Object> param = new HashMap<>();
        param.put("reqType", "001");
        param.put("roomId", roomId); //Integer
        param.put("taskNo", PicGalleryOnlyActivity.taskNo); //公共参数
        param.put("taskType", PicGalleryOnlyActivity.taskType); //公共参数
        // The dialog is closed in onCompleted or onError, whichever ends the stream.
        loadingDialog.showDialog();
        addSubscriptions(medicalApi.toRequestVideo(param).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<RequestVideoEntity>>() {
                    @Override
                    public void onCompleted() {
                        loadingDialog.cancelDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        UiHelper.parseThrowable(e, BaseApplication.getInstance());
                        loadingDialog.cancelDialog();
                    }

                    @Override
                    public void onNext(BaseResult<RequestVideoEntity> objectBaseResult) {
                        // A failed result shows errorMessage. A success with a noticeFlag other
                        // than "1" shows noticeMessage instead of opening the room.
                        if (objectBaseResult != null && objectBaseResult.success) {
                            //接收相关参数，进入房间
                            if (objectBaseResult.data.noticeFlag.equals("1")) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("taskNo", PicGalleryOnlyActivity.taskNo);
                                    jsonObject.put("taskType", PicGalleryOnlyActivity.taskType);
                                    jsonObject.put("account", PicGalleryOnlyActivity.account);
                                    startActivity(new Intent(TakePictureNewOnlyActivity.this, TencentRTCActivity.class).putExtra("params", jsonObject.toString()).putExtra("roomId", roomId));
                                } catch (Exception e) {
                                    Log.e("bokey", "发生错误" + e.getMessage());
                                }
                            } else {
                                UiHelper.showToast(objectBaseResult.data.noticeMessage);
                            }
                        } else {
                            UiHelper.showToast(objectBaseResult.errorMessage);
                        }
                    }
                }));
    }

    /**
     * Builds the popup once for this task and shows it dropped down from the iCantStand view,
     * shifted 5 px to the right.
     */
    private void toShowPop() {

        if (functionWindow == null) {
            functionWindow = new FunctionPopWindow(this, PicGalleryOnlyActivity.taskNo, PicGalleryOnlyActivity.taskType, 1);
        }
        functionWindow.showAsDropDown(findViewById(R.id.iCantStand), 5, 0, 0);
    }

    /**
     * Photo mode restarts the preview, disables the list and takes a JPEG. Video mode hands off to
     * handler message 1 and startRecord.
     */
    private void startCamera() {
        if (!isVideoCheck) {
            try {
                if (camera != null) {
                    // takePicture needs a running preview, so it is restarted first.
                    camera.startPreview();
                    // The list is disabled from capture until the picture callback finishes, so
                    // selectPosition cannot change before the callback uses it. Every failure path
                    // turns the list back on.
                    itemList.setEnabled(false);
                    camera.takePicture(new Camera.ShutterCallback() {
                        @Override
                        public void onShutter() {

                        }
                    }, null, mPictureCallback);
                }
            } catch (Exception e) {
                Log.e("bokey", "tryCatch捕获报错" + e.getMessage());
                itemList.setEnabled(true);
            }
        } else {
            // Message 1 reaches startRecord on the main thread.
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Runs once per takePicture. It saves the compressed JPEG, watermarks it, restarts the
     * preview, records it under the selected item, adds it to the task's cache row and posts
     * 1002011 to start the upload.
     */
    Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Photos go into the Constants.FILEPACK folder under external storage. mkdir creates
            // only that one level.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Constants.FILEPACK;
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdir();
            }
            String filePath = System.currentTimeMillis() + ".jpg";
            File file = new File(folder, filePath);
            FileOutputStream fileOutputStream = null;
            // Capture time in whole seconds, shared by the watermark and the cache record.
            String timeNow = (System.currentTimeMillis() / 1000) + "";
            try {
                fileOutputStream = new FileOutputStream(file);
                // The JPEG bytes pass through UiHelper.compressBitmap with 2 before being written.
                fileOutputStream.write(UiHelper.compressBitmap(data, 2));

                // watermarkEntity and waterBitmap stay null until toGetWatermark and the image
                // download have both finished. Photos taken earlier pass null.
                UiHelper.makePhoto(TakePictureNewOnlyActivity.this, file.getAbsolutePath(), watermarkEntity, waterBitmap, timeNow);

            } catch (Exception error) {
                Log.e("bokey", "拍照发生错误" + error.getMessage());
                itemList.setEnabled(true);
                error.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Preview has stopped after the capture and is restarted here on the camera that took
            // the picture.
            if (null != camera) {
                try {
                    //重新开启预览
                    camera.startPreview();
                } catch (Exception e) {
                    Log.e("bokey", "resume报错");
                    itemList.setEnabled(true);
                }
            }

            // The record copies the selected item's codes and names, so the later bind attaches
            // the image to that item.
            CacheEntity.CacheDetail cacheDetail = new CacheEntity.CacheDetail();
            cacheDetail.taskNo = PicGalleryOnlyActivity.taskNo;
            cacheDetail.fuckingCode = PicGalleryOnlyActivity.entrustCode;
            cacheDetail.nursingNo = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).nursingNo;
            cacheDetail.taskType = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).taskType;
            cacheDetail.imageGroup = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).imageGroup;
            cacheDetail.lossItemNo = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).lossItemNo;
            cacheDetail.lossItemType = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).lossItemType;
            cacheDetail.imageCode = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).imageCode;
            cacheDetail.imageName = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).imageName;
            cacheDetail.subImageCode = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).subImageCode;
            cacheDetail.subImageName = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).subImageName;
            // The record uses the same "W" flag as the in-memory image entity below.
            cacheDetail.lastVerifyFlag = "W";
            cacheDetail.validStatus = "1";
            cacheDetail.timeNow = timeNow;
            // The address and coordinates stay unset when no last location is known.
            if (LocationService.getInstance().getLastKnownLocation() != null) {
                cacheDetail.location = LocationService.getInstance().getLastKnownLocation().getAddress();
                cacheDetail.longitude = LocationService.getInstance().getLastKnownLocation().getLongitude() + "";
                cacheDetail.latitude = LocationService.getInstance().getLastKnownLocation().getLatitude() + "";
            }
            cacheDetail.localImageId = file.getAbsolutePath();
            cacheDetail.uploadAndBindSuccess = false;

            //most import 首先塞进数据进行显示，然后再分开塞进数据库
            PicItemEntity.ImageEntity imageEntity = new PicItemEntity.ImageEntity();
            imageEntity.imageId = cacheDetail.localImageId;
            imageEntity.lastVerifyFlag = "W";
            // The image is added to the item in memory first. Event 1002001 makes this screen
            // reselect the item through toUpdateList.
            PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.add(imageEntity);
            EventBus.getDefault().post(new EventMessage(1002001, selectPosition));
            //添加数据并上传
            List<CacheData> queryResults = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();
            CacheEntity cacheEntity;
            if (null != queryResults && queryResults.size() > 0) {
                cacheEntity = new Gson().fromJson(queryResults.get(0).getCacheData(), CacheEntity.class);
            } else {
                cacheEntity = new CacheEntity();
                cacheEntity.imageList = new ArrayList<>();
            }
            cacheEntity.imageList.add(cacheDetail);
            CacheData cacheData = new CacheData();
            cacheData.setTaskNo(cacheDetail.taskNo);
            cacheData.setCacheData(new Gson().toJson(cacheEntity));
            L.json(new Gson().toJson(cacheEntity));
            // insertOrReplace saves the row with the updated JSON.
            BaseApplication.getInstance().getDaoSession().insertOrReplace(cacheData);
            // The upload starts only after the row is saved, so a record whose upload fails stays
            // in the cache.
            EventBus.getDefault().post(new EventMessage(1002011, cacheDetail));
            // Turns the list back on after a normal capture, ending the lock set in startCamera.
            itemList.setEnabled(true);
        }
    };


    //重写恢复方法
    @Override
    protected void onResume() {
        // Reopens the camera and restarts the preview on a worker thread after a 500 ms pause.
        // Event 1004004 runs this again directly.
        Log.e("bokey", "OnResume调用");
        super.onResume();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Waits half a second before touching the camera, and an interrupt only cuts
                    // the wait short.
                    sleep(500);
                } catch (Exception e) {

                }

                // surfaceCreated may be opening it on the main thread.
                synchronized (TakePictureNewOnlyActivity.this) {
                    if (camera == null) {
                        //打开摄像头
                        if (isBack) {
                            camera = Camera.open(0);
                        } else {
                            camera = Camera.open(1);
                        }
                    }
                }
                //判断camera是否为空
                if (camera != null) {
                    try {
                        Log.e("bokey", "预览啦啦啦啦啦啦");
                        // Any failure here falls through to the fallback. The fallback reads the
                        // camera's own parameters, sets only the preview size and applies them
                        // without changing rotation.
                        camera.setParameters(parameters);
                        camera.setPreviewDisplay(holder);
                        camera.startPreview();
                    } catch (Exception e) {
                        Log.e("bokey", "拿到错误信息 onResume" + e.getMessage());
                        try {
                            parameters = camera.getParameters();
                            //竖屏 ,横屏
                            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                Point p = UiHelper.getOptimalPreviewSize(true, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(), surfaceView.getHeight());
                                if (p != null) {
                                    parameters.setPreviewSize(p.x, p.y);
                                }
                            } else {
                                Point p = UiHelper.getOptimalPreviewSize(false, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(), surfaceView.getHeight());
                                if (p != null) {
                                    parameters.setPreviewSize(p.x, p.y);
                                }
                            }
                            camera.setParameters(parameters);
                            camera.setPreviewDisplay(holder);
                            camera.startPreview();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            Log.e("bokey", "拿到错误信息222" + e1.getMessage());
                        }
                    }
                } else {
                    Log.e("bokey", "Camera为空");
                }
            }
        }.start();
    }


    /**
     * Only the preview stops here. The camera stays open until the surface is destroyed or the
     * activity ends.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Any exception, including one from a null camera, is ignored.
            camera.stopPreview();
        } catch (Exception exception) {
            //ignore
        }
    }

    /**
     * This is the inverse of the click mapping. It walks itemChildSpecial in the same
     * group-then-child order until the running count equals selectPosition. With group sizes [3, 2]
     * and selectPosition 4, it expands group 1 and selects child 1. If selectPosition is beyond the
     * total child count, nothing is expanded or selected.
     */
    private void toUpdateList() {
        // Counts from -1 so that the first child gets index 0.
        int num = -1;
        for (int i = 0; i < PicGalleryOnlyActivity.itemChildSpecial.size(); i++) {
            for (int k = 0; k < PicGalleryOnlyActivity.itemChildSpecial.get(i).size(); k++) {
                num++;
                if (num == selectPosition) {
                    //展开某个列表
                    itemList.expandGroup(i, true);
                    itemList.setSelectedChild(i, k, true);
                    extendableListViewAdapter.setSelectPosition(i, k);
                    extendableListViewAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Uri of the photo taken for the card scan. Event 1009001 sets it, and it is read when a
     * REQUEST_CAMERA result comes back.
     */
    private Uri uploadImageUri;

    /** The worker's ID card from the scan (the popup's entry 10) is read and fills the dialog. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds tighter than ||, so the null check on data applies only to the gallery request.
        // A camera result counts even with null data.
        boolean scanned = requestCode == TakePictureNewActivity.REQUEST_CAMERA || requestCode == TakePictureNewActivity.REQUEST_GALLERY && data != null;
        // Cancelled results, other request codes and popup entries other than 10 are ignored.
        if (resultCode != RESULT_OK || !scanned || functionWindow.toGetClickPosition() != 10) {
            return;
        }
        loadingDialog.showDialog();
        // Camera results use the saved Uri and gallery results use the Uri returned in data.
        String path = UiHelper.getRealPathFromUri(this, requestCode == TakePictureNewActivity.REQUEST_CAMERA ? uploadImageUri : data.getData());
        // A result with null data shows its errorMessage, and errors go to parseThrowable. The
        // dialog closes in both cases.
        addSubscriptions(OcrCameraActivity.readCard(medicalApi, path).subscribe(result -> {
            loadingDialog.cancelDialog();
            if (result.data != null) {
                functionWindow.setOcrData(result.data);
            } else {
                UiHelper.showToast(this, result.errorMessage);
            }
        }, e -> {
            loadingDialog.cancelDialog();
            UiHelper.parseThrowable(e, this);
        }));
    }

    /**
     * Dispatches EventBus messages by type. Several branches rebuild PicGalleryOnlyActivity's
     * shared lists, which must stay in the same order as selectPosition and the adapter.
     */
    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        // After a new capture or event 1006003, the list reselects selectPosition.
        if (event.getMessageType() == 1002001 || event.getMessageType() == 1006003) {
            //控制定位
            toUpdateList();
        } else if (event.getMessageType() == 1002008) {
        } else if (event.getMessageType() == 1009001) {
            // The medical support worker dialog's scan, taken or picked as on the flow C camera.
            uploadImageUri = TakePictureNewActivity.takePhoto(this);
        } else if (event.getMessageType() == 1009002) {
            // Picks the card image from the album, with the result handled in onActivityResult.
            TakePictureNewActivity.openAlbum(this);
        } else if (event.getMessageType() == 1002011) {
            //拍照成功之后
            toUploadAndBindSingle((CacheEntity.CacheDetail) event.getData());
        } else if (event.getMessageType() == 1004004) {
            // Reruns the camera reopen logic of onResume directly.
            onResume();
        } else if (event.getMessageType() == 1002017) {
            //复杂的刷新页面
            PicItemComplexEntity entity = UiHelper.toMakeComplexData((NewPicItemEntity) event.getData());
            // If no name matches, this stays 0 and the first entry is the one replaced.
            int removeOldPosion = 0;
            for (int i = 0; i < PicGalleryOnlyActivity.picItemComplexEntity.testImage.size(); i++) {
                Log.e("bokey", "替代查勘信息" + PicGalleryOnlyActivity.picItemComplexEntity.testImage.get(i).lossItemName);
                if (PicGalleryOnlyActivity.picItemComplexEntity.testImage.get(i).lossItemName.contains("查勘信息")) {
                    removeOldPosion = i;
                    break;
                }
            }
            PicGalleryOnlyActivity.picItemComplexEntity.testImage.remove(removeOldPosion);
            PicGalleryOnlyActivity.picItemComplexEntity.testImage.add(removeOldPosion, entity.testImage.get(0));

            // Groups and children are cleared so that makeDataStruct can fill them again from the
            // complex entity.
            PicGalleryOnlyActivity.itemGroup.clear();
            PicGalleryOnlyActivity.itemChildSpecial.clear();
            //制造图片信息
            PicGalleryOnlyActivity.makeDataStruct(PicGalleryOnlyActivity.picItemComplexEntity, null);
            PicGalleryOnlyActivity.imageConfigDtoLists.clear();
            // The flat imageConfigDtoLists is rebuilt in testImage → imageConfigList →
            // imageConfigDtoList order. selectPosition and the click mapping index into it, so this
            // order must match the order of the adapter's children.
            for (int j = 0; j < PicGalleryOnlyActivity.picItemComplexEntity.testImage.size(); j++) {
                List<PicItemComplexEntity.ImageConfigList> imageConfigList = PicGalleryOnlyActivity.picItemComplexEntity.testImage.get(j).imageConfigList;
                for (int k = 0; k < imageConfigList.size(); k++) {
                    List<PicItemComplexEntity.ImageConfigDtoList> imageConfigDtoLists = imageConfigList.get(k).imageConfigDtoList;
                    for (int x = 0; x < imageConfigDtoLists.size(); x++) {
                        PicGalleryOnlyActivity.imageConfigDtoLists.add(imageConfigDtoLists.get(x));
                    }
                }
            }
            // selectPosition is not changed by this rebuild.
            extendableListViewAdapter.update(PicGalleryOnlyActivity.itemGroup, PicGalleryOnlyActivity.itemChildSpecial);
        } else if (event.getMessageType() == 1002018) {
            // Replaces the whole complex entity with data built from the event and rebuilds the
            // groups, children and flat list the same way, keeping selectPosition unchanged.
            NewPicItemEntity newPicItemEntity = (NewPicItemEntity) event.getData();
            //复杂的刷新页面
            PicGalleryOnlyActivity.picItemComplexEntity = null;
            PicGalleryOnlyActivity.picItemComplexEntity = UiHelper.toMakeComplexData(newPicItemEntity);
            PicGalleryOnlyActivity.itemGroup.clear();
            PicGalleryOnlyActivity.itemChildSpecial.clear();
            //制造图片信息
            PicGalleryOnlyActivity.makeDataStruct(PicGalleryOnlyActivity.picItemComplexEntity, null);
            PicGalleryOnlyActivity.imageConfigDtoLists.clear();
            for (int j = 0; j < PicGalleryOnlyActivity.picItemComplexEntity.testImage.size(); j++) {
                List<PicItemComplexEntity.ImageConfigList> imageConfigList = PicGalleryOnlyActivity.picItemComplexEntity.testImage.get(j).imageConfigList;
                for (int k = 0; k < imageConfigList.size(); k++) {
                    List<PicItemComplexEntity.ImageConfigDtoList> imageConfigDtoLists = imageConfigList.get(k).imageConfigDtoList;
                    for (int x = 0; x < imageConfigDtoLists.size(); x++) {
                        PicGalleryOnlyActivity.imageConfigDtoLists.add(imageConfigDtoLists.get(x));
                    }
                }
            }
            extendableListViewAdapter.update(PicGalleryOnlyActivity.itemGroup, PicGalleryOnlyActivity.itemChildSpecial);
        } else if (event.getMessageType() == 1004003) {
            // A finished clip gets the same record, cache write and upload start as a photo, with
            // the mp4 path as localImageId. The selected item's codes are read at stop time.
            AudioEntity audioEntity = (AudioEntity) event.getData();
            CacheEntity.CacheDetail cacheDetail = new CacheEntity.CacheDetail();

            cacheDetail.taskNo = PicGalleryOnlyActivity.taskNo;
            cacheDetail.fuckingCode = PicGalleryOnlyActivity.entrustCode;
            cacheDetail.nursingNo = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).nursingNo;
            cacheDetail.taskType = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).taskType;
            cacheDetail.imageGroup = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).imageGroup;
            cacheDetail.lossItemNo = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).lossItemNo;
            cacheDetail.lossItemType = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).lossItemType;
            cacheDetail.imageCode = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).imageCode;
            cacheDetail.imageName = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).imageName;
            cacheDetail.subImageCode = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).subImageCode;
            cacheDetail.subImageName = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).subImageName;
            cacheDetail.lastVerifyFlag = "W";
            cacheDetail.validStatus = "1";
            cacheDetail.timeNow = (System.currentTimeMillis() / 1000) + "";
            if (LocationService.getInstance().getLastKnownLocation() != null) {
                cacheDetail.location = LocationService.getInstance().getLastKnownLocation().getAddress();
                cacheDetail.longitude = LocationService.getInstance().getLastKnownLocation().getLongitude() + "";
                cacheDetail.latitude = LocationService.getInstance().getLastKnownLocation().getLatitude() + "";
            }
            cacheDetail.localImageId = audioEntity.fileId;
            cacheDetail.uploadAndBindSuccess = false;

            //most import 首先塞进数据进行显示，然后再分开塞进数据库
            PicItemEntity.ImageEntity imageEntity = new PicItemEntity.ImageEntity();
            imageEntity.imageId = cacheDetail.localImageId;
            imageEntity.lastVerifyFlag = "W";
            PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.add(imageEntity);
            EventBus.getDefault().post(new EventMessage(1002001, selectPosition));
            //添加数据并上传
            List<CacheData> queryResults = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();
            CacheEntity cacheEntity;
            if (null != queryResults && queryResults.size() > 0) {
                cacheEntity = new Gson().fromJson(queryResults.get(0).getCacheData(), CacheEntity.class);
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
            EventBus.getDefault().post(new EventMessage(1002011, cacheDetail));
            // Sets the list enabled, as the photo path does.
            itemList.setEnabled(true);
        } else if (event.getMessageType() == 1002016) {
            Log.e("bokey", "进入update函数");
            //执行修改查勘信息的逻辑
            PicItemComplexEntity entity = UiHelper.toMakeComplexData((NewPicItemEntity) event.getData());
            // Inserts a new first group: its name goes to index 0 of itemGroup, and all its
            // children, flattened over imageConfigList, go to index 0 of itemChildSpecial.
            PicGalleryOnlyActivity.itemGroup.add(0, entity.testImage.get(0).lossItemName);
            Log.e("bokey", "添加一项目" + entity.testImage.get(0).lossItemName);
            List<PicItemComplexEntity.ImageConfigDtoList> tempImageConfigDtoLists = new ArrayList<>();
            for (int j = 0; j < entity.testImage.get(0).imageConfigList.size(); j++) {
                tempImageConfigDtoLists.addAll(entity.testImage.get(0).imageConfigList.get(j).imageConfigDtoList);
            }
            PicGalleryOnlyActivity.itemChildSpecial.add(0, tempImageConfigDtoLists);
            // The adapter is refreshed before the complex entity and the flat list are updated.
            extendableListViewAdapter.update(PicGalleryOnlyActivity.itemGroup, PicGalleryOnlyActivity.itemChildSpecial);
            //同步更新复杂对象
            PicGalleryOnlyActivity.picItemComplexEntity.testImage.add(0, entity.testImage.get(0));
            //使用entity刷新对象
            List<PicItemComplexEntity.ImageConfigList> imageConfigList = PicGalleryOnlyActivity.picItemComplexEntity.testImage.get(0).imageConfigList;
            // Inserts the same children at the front of the flat list in order, so num ends at the
            // count minus 1. With 2 inserted children num ends at 1, and selectPosition 4 becomes
            // 6.
            int num = -1;
            for (int j = 0; j < imageConfigList.size(); j++) {
                List<PicItemComplexEntity.ImageConfigDtoList> imageConfigDtoLists = imageConfigList.get(j).imageConfigDtoList;
                for (int k = 0; k < imageConfigDtoLists.size(); k++) {
                    num++;
                    PicGalleryOnlyActivity.imageConfigDtoLists.add(num, imageConfigDtoLists.get(k));
                }
            }
            // The selected item moves back with the rest, so captures keep going to it.
            selectPosition += num + 1;
            toUpdateList();
        }
    }

    /**
     * Uploads one cached capture and then binds it to its task item. With the OSS client it
     * uploads under a random name. Without it, it posts a multipart file and binds with the
     * server's fileId. After a successful bind, the record is removed from the cache row and
     * 1002023 and 1002022 are posted with localImageId and fileId.
     */
    private void toUploadAndBindSingle(CacheEntity.CacheDetail cacheDetail) {
        if (null != MainActivity.ossUploader) {
            String imageName;
            // The extension depends only on whether the local path contains ".mp4". Any other
            // capture is named .png.
            if (cacheDetail.localImageId.contains(".mp4")) {
                // A random UUID with its 4 hyphens removed leaves 32 hex characters, followed by
                // the extension.
                imageName = UUID.randomUUID().toString().replace("-", "") + ".mp4";
            } else {
                imageName = UUID.randomUUID().toString().replace("-", "") + ".png";
            }
            // The bucket name comes from a string resource, and the object key is the random name.
            PutObjectRequest put = new PutObjectRequest(getResources().getString(R.string.bucket), imageName, cacheDetail.localImageId);
            final String finalImageName = imageName;
            MainActivity.ossUploader.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("imageGroup", cacheDetail.imageGroup);//图片所属分组(真实)
                    param.put("imageId", finalImageName);
                    param.put("imageType", cacheDetail.imageCode);
                    param.put("subImageType", cacheDetail.subImageCode);
                    param.put("imageName", cacheDetail.subImageName);
                    param.put("taskNo", cacheDetail.taskNo);
                    param.put("validStatus", cacheDetail.validStatus);
                    param.put("localImageId", cacheDetail.localImageId);
                    param.put("taskImageType", "");
                    param.put("lossItemNo", cacheDetail.lossItemNo);
                    param.put("lossItemNo", cacheDetail.lossItemNo);
                    // businessName falls back to imageGroup when lossItemNo is empty.
                    if (TextUtils.isEmpty(cacheDetail.lossItemNo)) {
                        param.put("businessName", cacheDetail.imageGroup);
                    } else {
                        param.put("businessName", cacheDetail.lossItemNo);
                    }
                    param.put("location", cacheDetail.location);
                    param.put("longitude", cacheDetail.longitude);
                    param.put("latitude", cacheDetail.latitude);
                    // shootTime prefers the EXIF time when it is set, and otherwise uses the
                    // capture time in seconds.
                    if (!TextUtils.isEmpty(cacheDetail.timeExif)) {
                        param.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeExif));
                    } else {
                        param.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeNow));
                    }
                    param.put("lossItemType", cacheDetail.lossItemType);
                    param.put("cameraModel", cacheDetail.brand);
                    param.put("meteringMode", cacheDetail.iSO);
                    param.put("entrustCode", cacheDetail.fuckingCode);
                    param.put("nursingNo", cacheDetail.nursingNo);
                    Log.e("bokey", "上传成功" + finalImageName + "进行插入接口....");
                    // Bind errors are ignored, and the record then stays cached.
                    addSubscriptions(medicalApi.bindImage(param).subscribe(new Observer<BaseResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(final BaseResult baseResult) {
                            // Only a successful bind clears the cache entry.
                            if (baseResult.success) {
                                HashMap<String, String> upDateData = new HashMap<>();
                                upDateData.put("localImageId", cacheDetail.localImageId);
                                upDateData.put("fileId", finalImageName);
                                String finalLocalImageId = cacheDetail.localImageId;
                                //查询指定任务
                                List<CacheData> queryResults = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();
                                // Removes only the first record with the same local path, writes
                                // the row back, and deletes the row once its list is empty.
                                if (queryResults.size() > 0) {
                                    CacheData cacheData = queryResults.get(0);
                                    CacheEntity cacheEntity = new Gson().fromJson(cacheData.getCacheData(), CacheEntity.class);
                                    for (int i = 0; i < cacheEntity.imageList.size(); i++) {
                                        if (cacheEntity.imageList.get(i).localImageId.equals(finalLocalImageId)) {
                                            cacheEntity.imageList.remove(i);
                                            break;
                                        }
                                    }
                                    cacheData.setCacheData(new Gson().toJson(cacheEntity));
                                    BaseApplication.getInstance().getDaoSession().update(cacheData);
                                    if (null == cacheEntity.imageList || cacheEntity.imageList.size() < 1) {
                                        BaseApplication.getInstance().getDaoSession().delete(cacheData);
                                    }
                                }
                                //然后需要刷新两端
                                EventBus.getDefault().post(new EventMessage(1002023, upDateData));
                                EventBus.getDefault().post(new EventMessage(1002022, upDateData));
                            }
                        }
                    }));
                }

                // An upload failure does nothing, and the record stays cached with
                // uploadAndBindSuccess false.
                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                }
            });
        } else {
            // Without the object storage client, a missing local file ends the attempt with no
            // message.
            File file = new File(cacheDetail.localImageId);
            if (!file.exists()) {
                return;
            }
            // The file is sent as the multipart field "file" under its own name.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part bodyPart = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            addSubscriptions(medicalApi.toUpUserImage(bodyPart).
                    map(new Func1<BaseResult<UpLoadImageEntity>, HashMap>() {
                        @Override
                        public HashMap call(BaseResult<UpLoadImageEntity> userImageBaseResult) {
                            HashMap<String, Object> param = new HashMap<>();
                            param.put("imageGroup", cacheDetail.imageGroup);//图片所属分组(真实)
                            param.put("imageId", userImageBaseResult.data.fileId);
                            param.put("imageType", cacheDetail.imageCode);
                            param.put("subImageType", cacheDetail.subImageCode);
                            param.put("imageName", cacheDetail.subImageName);
                            param.put("taskNo", cacheDetail.taskNo);
                            param.put("validStatus", cacheDetail.validStatus);
                            param.put("localImageId", cacheDetail.localImageId);
                            param.put("taskImageType", "");
                            param.put("lossItemNo", cacheDetail.lossItemNo);
                            param.put("lossItemNo", cacheDetail.lossItemNo);
                            if (TextUtils.isEmpty(cacheDetail.lossItemNo)) {
                                param.put("businessName", cacheDetail.imageGroup);
                            } else {
                                param.put("businessName", cacheDetail.lossItemNo);
                            }
                            param.put("location", cacheDetail.location);
                            param.put("longitude", cacheDetail.longitude);
                            param.put("latitude", cacheDetail.latitude);
                            if (!TextUtils.isEmpty(cacheDetail.timeExif)) {
                                param.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeExif));
                            } else {
                                param.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeNow));
                            }
                            param.put("lossItemType", cacheDetail.lossItemType);
                            param.put("cameraModel", cacheDetail.brand);
                            param.put("meteringMode", cacheDetail.iSO);
                            param.put("entrustCode", cacheDetail.fuckingCode);
                            param.put("nursingNo", cacheDetail.nursingNo);
                            cacheDetail.httpImageId = userImageBaseResult.data.fileId;
                            return param;
                        }
                    }).
                    flatMap(new Func1<HashMap, Observable<BaseResult>>() {
                        @Override
                        public Observable<BaseResult> call(HashMap hashMap) {
                            return medicalApi.bindImage(hashMap);
                        }
                    }).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Observer<BaseResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(final BaseResult baseResult) {
                            // A null or unsuccessful bind result leaves the cache as it is.
                            if (null != baseResult && baseResult.success) {
                                HashMap<String, String> upDateData = new HashMap<>();
                                upDateData.put("localImageId", cacheDetail.localImageId);
                                upDateData.put("fileId", cacheDetail.httpImageId);
                                String finalLocalImageId = cacheDetail.localImageId;
                                //查询指定任务
                                List<CacheData> queryResults = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();
                                if (queryResults.size() > 0) {
                                    CacheData cacheData = queryResults.get(0);
                                    CacheEntity cacheEntity = new Gson().fromJson(cacheData.getCacheData(), CacheEntity.class);
                                    for (int i = 0; i < cacheEntity.imageList.size(); i++) {
                                        if (cacheEntity.imageList.get(i).localImageId.equals(finalLocalImageId)) {
                                            cacheEntity.imageList.remove(i);
                                            break;
                                        }
                                    }
                                    cacheData.setCacheData(new Gson().toJson(cacheEntity));
                                    BaseApplication.getInstance().getDaoSession().update(cacheData);
                                    if (null == cacheEntity.imageList || cacheEntity.imageList.size() < 1) {
                                        BaseApplication.getInstance().getDaoSession().delete(cacheData);
                                    }
                                }
                                //然后需要刷新两端
                                EventBus.getDefault().post(new EventMessage(1002023, upDateData));
                                EventBus.getDefault().post(new EventMessage(1002022, upDateData));
                            }
                        }
                    }));
        }
    }

    /**
     * Stops and releases the camera, then sets both camera and parameters to null so the next
     * setup reads fresh parameters. lock() takes the camera back from a recorder that unlocked it.
     */
    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
            parameters = null;
        }
    }


    /**
     * Size changes are not handled. The preview size is chosen only when the camera is set up.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    protected void onDestroy() {
        // Posts the final selectPosition as event 1006009 before teardown.
        EventBus.getDefault().post(new EventMessage(1006009, selectPosition));
        // A recording still running ends with the screen, before its camera is closed.
        mHandler.removeCallbacks(runnable);
        if (mRecorder != null) {
            // The recorder is released without stop, so a clip still running is not posted as an
            // event.
            mRecorder.release();
            mRecorder = null;
        }
        // The camera is released after the recorder that may still hold it.
        closeCamera();
        super.onDestroy();
    }

    //缩放
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the activity goes through the scale detector before normal handling.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Turns each scale event into one zoom step, only while the camera opened for isBack is in
     * use.
     */
    class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Span of the previous scale event, used to tell spreading fingers from pinching ones.
         */
        float lastSpan;

        // 双指张开放大，收拢缩小
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (isBack) {
                // A wider span than the previous event calls zoomOut, which raises the zoom index.
                // A narrower or equal span calls zoomIn, which lowers it.
                if (detector.getCurrentSpan() > lastSpan) {
                    zoomOut();
                } else {
                    zoomIn();
                }
                lastSpan = detector.getCurrentSpan();
            }
            // Returning false tells the detector not to treat this event as consumed. Direction
            // comes from lastSpan either way.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (isBack) {
                lastSpan = detector.getCurrentSpan();
            }
            // Returning true lets the detector go on sending scale events.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (isBack) {
                lastSpan = detector.getCurrentSpan();
            }
        }
    }

    /**
     * Raises the zoom index by one on the kept parameters and applies them. parameters must be
     * non-null.
     */
    public void zoomOut() {
        if (!parameters.isZoomSupported()) {
            return;
        }
        int curZoomValue = parameters.getZoom();
        int targetZoomValue = curZoomValue + 1;

        // The strict comparison means the maximum itself is never set. With getMaxZoom 30, the
        // highest value reached is 29.
        if (targetZoomValue < parameters.getMaxZoom()) {
            parameters.setZoom(targetZoomValue);
            camera.setParameters(parameters);
        }
    }

    /**
     * Lowers the zoom index by one on the kept parameters and applies them. It stops at 0.
     */
    public void zoomIn() {
        if (!parameters.isZoomSupported()) {
            return;
        }
        int curZoomValue = parameters.getZoom();
        int targetZoomValue = curZoomValue - 1;

        if (targetZoomValue >= 0) {
            parameters.setZoom(targetZoomValue);
            camera.setParameters(parameters);
        }
    }
}
