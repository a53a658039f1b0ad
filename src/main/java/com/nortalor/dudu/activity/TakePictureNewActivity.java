package com.nortalor.dudu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Lifecycle;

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
import com.nortalor.dudu.activity.tecent.TencentRTCActivity;
import com.nortalor.dudu.adapter.MoveExtendableListViewAdapter;
import com.nortalor.dudu.adapter.PicItemAdapterNew;
import com.nortalor.dudu.api.BaseResult;
import com.nortalor.dudu.api.BaseRetrofit;
import com.nortalor.dudu.api.MedicalApi;
import com.nortalor.dudu.api.log.L;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.common.BaseApplication;
import com.nortalor.dudu.common.Constants;
import com.nortalor.dudu.common.PreferenceUtil;
import com.nortalor.dudu.database.CacheDataDao;
import com.nortalor.dudu.entity.AudioEntity;
import com.nortalor.dudu.entity.CacheData;
import com.nortalor.dudu.entity.CacheEntity;
import com.nortalor.dudu.entity.NewPicItemEntity;
import com.nortalor.dudu.entity.OcrEntity;
import com.nortalor.dudu.entity.PicItemComplexEntity;
import com.nortalor.dudu.entity.PicItemEntity;
import com.nortalor.dudu.entity.RequestVideoEntity;
import com.nortalor.dudu.entity.UpLoadImageEntity;
import com.nortalor.dudu.entity.VehicleEntity;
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
import java.util.Date;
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
 * The activity is its own SurfaceHolder.Callback, registered in afterViews, so the preview
 * surface's creation configures the camera parameters and its destruction releases the camera.
 */
public class TakePictureNewActivity extends BaseAppCompatActivity implements SurfaceHolder.Callback {


    /**
     * Hidden by startRecord while a clip records and shown again when the shutter stops it, so the
     * camera cannot be switched during recording.
     */
    @BindView(R.id.ivCameraRevert)
    ImageView ivCameraRevert;
    /**
     * Taken from surfaceView in afterViews and used as the preview display by onResume's thread
     * and the camera switch, and as the recorder's preview surface in startRecord.
     */
    private SurfaceHolder holder;
    private ScaleGestureDetector gestureDetector;    //这个类用于缩放的检测的类


    private MedicalApi medicalApi;
    private FunctionPopWindow functionWindow;
    private LoadingDialog loadingDialog;


    /**
     * The empty body ignores every request to change this activity's orientation, so the portrait
     * or landscape choices below depend only on the current configuration.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {

    }

    /**
     * Raises the zoom of the shared parameters by one step and writes the whole set to the camera.
     * Because of the strict test currentZoom + 1 < getMaxZoom, the highest level this method sets
     * is getMaxZoom() - 1; with a maximum of 10, a current level of 9 stays at 9. It relies on
     * parameters and camera being set, which surfaceCreated does first.
     */
    public void zoomOut() {
        if (!parameters.isZoomSupported()) {   //拍照功能是否支持放大
            return;
        }
        //得到到当前的放大值
        int currentZoom = parameters.getZoom();
        //最大的级别，如果没有达到的话，则继续放大
        if (currentZoom + 1 < parameters.getMaxZoom()) {
            parameters.setZoom(++currentZoom);
            camera.setParameters(parameters);
        }

    }

    /**
     * 缩小，距离小于上次的说明在缩小，最小的级别为0.
     */
    public void zoomIn() {
        if (!parameters.isZoomSupported()) {   //拍照功能是否支持放大
            return;
        }
        //得到到当前的放大值
        int currentZoom = parameters.getZoom();
        //最小的级别为0，如果没有达到的话，则继续缩小
        if (currentZoom > 0) {
            parameters.setZoom(--currentZoom);
            // setParameters sends the entire shared set, so any other change pending in it, such
            // as a flash mode, is applied along with the new zoom.
            camera.setParameters(parameters);
        }
    }

    /**
     * Every touch the views below leave unconsumed is fed to the pinch detector first, which calls
     * ScaleGestureListener; the event then still goes to the default handling, so the detector
     * never swallows it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Chooses the camera settings but neither applies them nor starts the preview; onResume's
     * thread does both 500 ms after onResume, and the camera switch does both for a new camera.
     * The values chosen here are therefore what those later setParameters calls send.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("bokey", "进行surfaceCreat..................................");
        // Camera id 0 is opened when isBack is true and id 1 otherwise, unless onResume's thread
        // has opened it already.
        synchronized (this) {
            if (camera == null) {
                if (isBack) {
                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                } else {
                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                }
            }
        }
        // parameters is built only once. On later surfaces the stored set is reused, with the new
        // camera's preview turned and back-camera zoom reset to 0.
        if (parameters == null) {
            parameters = camera.getParameters(); // 获取各项参数
            // setDisplayOrientation turns the on-screen preview, while setRotation sets the
            // rotation recorded for saved JPEGs; both are 90 in portrait and 0 in landscape.
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                //横竖屏镜头自动调整
                parameters.set("orientation", "portrait");
                camera.setDisplayOrientation(90);
                // 设置角度
                parameters.setRotation(90);
            } else // 如果是横屏
            {
                parameters.set("orientation", "landscape");
                camera.setDisplayOrientation(0);
                // 设置角度
                parameters.setRotation(0);
            }

        } else {
            camera.setDisplayOrientation(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 90 : 0);
            if (parameters.isZoomSupported() && isBack) {
                parameters.setZoom(0);
            }
        }


        // UiHelper.getOptimalPreviewSize is told whether the screen is portrait and is given the
        // surface view's current size; when it returns null the preview size already in parameters
        // is kept.
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Point pom = UiHelper.getOptimalPreviewSize(true, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(), surfaceView.getHeight());
            if (pom != null) {
                parameters.setPreviewSize(pom.x, pom.y);

            }
        } else {
            Point pom = UiHelper.getOptimalPreviewSize(false, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(), surfaceView.getHeight());
            if (pom != null) {
                parameters.setPreviewSize(pom.x, pom.y);
            }
        }
        // pictureSize is chosen once and kept across surfaces; only the camera switch recomputes
        // it for the newly opened camera.
        if (pictureSize == null) {
            pictureSize = UiHelper.pictureSize(camera);
        }

        parameters.setPictureSize(pictureSize.width, pictureSize.height); // 设置照片尺寸
        // Focus modes are tried in the order continuous video, continuous picture, then auto,
        // using the first one the camera lists as supported, except that auto is set without a
        // lookup.
        List<String> list = parameters.getSupportedFocusModes();
        if (list.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (list.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }


    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {


    }

    /**
     * The camera is released whenever the surface goes away, so the next surfaceCreated, or
     * onResume's thread, opens a fresh one.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        if (camera != null) {
            closeCamera();
        }
    }

    /**
     * The single open camera, or null. It is opened by surfaceCreated, by onResume's background
     * thread or by the camera switch, and nulled only by closeCamera; the open checks and
     * closeCamera all synchronize on the activity, so two openers cannot both see null and open it
     * twice.
     */
    private Camera camera;
    // 照相机参数
    private Camera.Parameters parameters = null;
    // 是否闪光
    private boolean isFlashing = false;
    // 摄像头开关
    private boolean isBack = true;
    /**
     * Set from toGetWatermark's response and passed, with waterBitmap, to UiHelper.makePhoto for
     * every photo.
     */
    private WatermarkEntity watermarkEntity = null;
    private Bitmap waterBitmap = null;
    /**
     * Read from the intent's "taskType" extra in afterViews and sent with the video session
     * request and to the pop window.
     */
    private String taskType;

    /**
     * One ButterKnife handler serves ten views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.toCamera,
            R.id.btnAddContent,
            R.id.btn_finish,
            R.id.ivCameraRevert,
            R.id.btnVideo,
            R.id.btnPhoto,
            R.id.ivDes,
            R.id.aliChat,
            R.id.ivLighting,
            R.id.ivGallery})
    void Click(View view) {
        switch (view.getId()) {
            // Photo mode cannot be selected while a clip records, so the recorder is stopped only
            // through the shutter button.
            case R.id.btnPhoto:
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
            case R.id.aliChat:
                getTencentRtcParams();
                break;	
            // Choosing video mode starts nothing; it sets isVideoCheck, so the next shutter press
            // takes startCamera's video branch and starts the recording through the handler.
            case R.id.btnVideo:
                isVideoCheck = true;
                btnVideoDot.setVisibility(View.VISIBLE);
                btnPhotoDot.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);
                toCamera.setImageResource(R.mipmap.img_record_start_new);
                btnPhotoText.setTextColor(getResources().getColor(R.color.white));
                btnVideoText.setTextColor(getResources().getColor(R.color.color_yellow));


                break;
            case R.id.btnAddContent:
                toShowPop();
                break;
            // The shutter button does one of three things: stop a running recording, start a
            // recording in video mode, or take a photo.
            case R.id.toCamera:
                if (UiHelper.isFastDoubleClick()) {
                    return;
                }

                // A press during recording stops it and shows the camera switch again, which
                // startRecord hid.
                if (isVideoNow) {
                    isVideoNow = false;
                    toStopVideo();
                    ivCameraRevert.setVisibility(View.VISIBLE);
                    return;
                }
                Log.e("bokey", "点击拍摄时候的指向" + selectPosition);
                // uploadNum is the item's capture limit. Empty, "N" or "n" means no limit;
                // anything else is parsed as an integer, and capture is allowed while the item
                // holds fewer images than that. With uploadNum "3" and three images already filed,
                // the toast is shown and nothing is taken.
                if (TextUtils.isEmpty(imageConfigDtoLists.get(selectPosition).uploadNum) || TextUtils.equals("N", imageConfigDtoLists.get(selectPosition).uploadNum) || TextUtils.equals("n", imageConfigDtoLists.get(selectPosition).uploadNum)) {
                    startCamera();
                } else {
                    int restrictSum = Integer.parseInt(imageConfigDtoLists.get(selectPosition).uploadNum);
                    if (imageConfigDtoLists.get(selectPosition).images.size() < restrictSum) {
                        startCamera();
                    } else {
                        UiHelper.showToast(this, "您已超过最大拍照张数，请进入下一个目录进行拍照");
                    }

                }

                break;

            // Switches between the back and front cameras. Because closeCamera leaves the field
            // null, isBack flips and the camera of the other facing is opened.
            case R.id.ivCameraRevert:
                if (UiHelper.isFastDoubleClick()) {
                    return;
                }

                closeCamera();
                if (camera == null) {
                    isBack = !isBack;
                    if (isBack) {
                        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                    } else {
                        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    }
                }

                if (camera != null) {

                    try {
                        Log.e("bokey", "预览啦啦啦啦啦啦");

                        // The switch keeps the shared parameters from the previous camera but
                        // picks a new picture size for this one. If the new camera rejects that
                        // set, the catch starts from the camera's own defaults and sets only a
                        // preview size fitted to the surface.
                        camera.setDisplayOrientation(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 90 : 0);
                        pictureSize = UiHelper.pictureSize(camera);
                        parameters.setPictureSize(pictureSize.width, pictureSize.height); // 设置照片尺寸
                        camera.setParameters(parameters);
                        camera.setPreviewDisplay(holder);//SurfaceView
                        camera.startPreview();//开始预览

                    } catch (Exception ex) {
                        Log.e("bokey", "拿到错误信息" + ex.getMessage());

                        try {

                            // This local set shadows the field, so the field keeps its earlier
                            // values, and later zoom, flash or onResume calls apply those rather
                            // than this set.
                            Camera.Parameters parameters = camera.getParameters(); // 获取各项参数
                            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                Point pom = UiHelper.getOptimalPreviewSize(true, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(), surfaceView.getHeight());
                                if (pom != null) {
                                    parameters.setPreviewSize(pom.x, pom.y);

                                }
                            } else {
                                Point pom = UiHelper.getOptimalPreviewSize(false, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(), surfaceView.getHeight());
                                if (pom != null) {
                                    parameters.setPreviewSize(pom.x, pom.y);
                                }
                            }
                            camera.setParameters(parameters);
                            camera.setPreviewDisplay(holder);//SurfaceView
                            camera.startPreview();//开始预览
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("bokey", "拿到错误信息222" + e.getMessage());
                        }
                    }

                } else {
                    Log.e("bokey", "Camera为空");

                }


                break;

            case R.id.ivDes:
                startActivity(new Intent(this, PicDesActivity.class).putExtra("type", 1));
                break;
            case R.id.btn_finish:
                finish();
                break;

            // The flash toggle acts only once parameters exists, which is after the first
            // surfaceCreated. It first rereads the camera's current parameters into the field, so
            // the field matches the camera, and isFlashing flips only after setParameters returns
            // without throwing.
            case R.id.ivLighting:
                if (parameters != null) {
                    parameters = camera.getParameters();
                    if (isFlashing) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        ivLighting.setBackgroundResource(R.mipmap.img_light);
                    } else {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        ivLighting.setBackgroundResource(R.mipmap.img_light_yellow);
                    }
                    camera.setParameters(parameters);

                    isFlashing = !isFlashing;
                }
                break;

            case R.id.ivGallery:
                startActivity(new Intent(this, PicGalleryActivityComplex.class));
                break;


        }
    }

    /**
     * Asks the server for a video session with reqType "001", a room id from UiHelper and the
     * task's number and type. Only when the reply's noticeFlag is "1" does it open
     * TencentRTCActivity, passing the task fields as a JSON string plus the same room id;
     * otherwise the reply's notice message, or the error message of a failed result, is toasted.
     */
    private void getTencentRtcParams() {
        int roomId = UiHelper.getRoomId();

        HashMap<String, Object> map = new HashMap<>();
        map.put("reqType", "001");
        map.put("roomId", roomId);
        map.put("taskNo", taskNo);
        map.put("taskType", taskType);
        // The loading dialog shown here is closed in onCompleted or in onError, whichever ends the
        // request.
        loadingDialog.showDialog();
        addSubscriptions(medicalApi.toRequestVideo(map).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult<RequestVideoEntity>>() {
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
            public void onNext(BaseResult<RequestVideoEntity> baseResult) {
                if (baseResult != null && baseResult.success) {

                    if (baseResult.data.noticeFlag.equals("1")) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("taskNo", taskNo);
                            obj.put("taskType", taskType);
                            obj.put("account", UiHelper.getRoomId());
                            Intent in = new Intent(TakePictureNewActivity.this, TencentRTCActivity.class);
                            in.putExtra("params", obj.toString());
                            in.putExtra("roomId",roomId);
                            startActivity(in);
                        } catch (Exception ex) {
                            Log.e("bokey", "发生错误" + ex.getMessage());
                        }
                    } else {
                        UiHelper.showToast(baseResult.data.noticeMessage);
                    }

                } else {
                    UiHelper.showToast(baseResult.errorMessage);
                }
            }
        }));
    }


    /**
     * In photo mode it restarts the preview, because the camera stops previewing after each
     * takePicture, and then captures with an empty shutter callback, no raw callback and
     * mPictureCallback for the JPEG. If takePicture throws, the item list is enabled again at
     * once.
     */
    private void startCamera() {
        if (!isVideoCheck) {
            try {
                if (camera != null) {
                    camera.startPreview();
                    // The list is disabled from capture until the picture callback finishes, so
                    // selectPosition cannot change before the callback uses it.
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
            // Video mode goes through mHandler message 1, so startRecord runs later on the
            // handler's thread rather than inside the click.
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * The pop window is created once and kept, because onActivityResult asks it which function
     * started a scan and hands it the OCR results.
     */
    private void toShowPop() {
        if (functionWindow == null) {
            functionWindow = new FunctionPopWindow(this, taskNo, taskType, 0);
        }
        functionWindow.showAsDropDown(findViewById(R.id.iCantStand), 5, 0, 0);

    }

    @BindView(R.id.item_list)
    ExpandableListView itemList;
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;
    @BindView(R.id.toCamera)
    ImageView toCamera;
    private PicItemAdapterNew picItemAdapter;

    /**
     * Flat list of every item across all groups, in display order; selectPosition indexes it. It is
     * public static and is cleared in onDestroy.
     */
    public static List<PicItemComplexEntity.ImageConfigDtoList> imageConfigDtoLists = new ArrayList<>();


    /**
     * The task's whole catalogue, decoded from the "photo" preference in initItemList and changed
     * by events 1002016, 1002017 and 1002018. itemGroup, itemChildSpecial and imageConfigDtoLists
     * are all derived from its testImage groups.
     */
    public static PicItemComplexEntity picItemComplexEntity;
    /**
     * Read from the intent in afterViews, copied into each CacheDetail and sent as entrustCode
     * when an image is bound.
     */
    public static String entrustCode;
    @BindView(R.id.tv_reminder)
    TextView tvReminder;
    @BindView(R.id.ivReminder)
    ImageView ivReminder;
    @BindView(R.id.chooseLi)
    LinearLayout chooseLi;
    @BindView(R.id.ivDes)
    ImageView ivDes;
    /**
     * Group titles for the expandable list, one per testImage entry, at the same indexes as
     * itemChildSpecial.
     */
    public static List<String> itemGroup = new ArrayList<>();
    /**
     * Children per group: each group's imageConfigDtoList entries from all its configs,
     * concatenated in order.
     */
    public static List<List<PicItemComplexEntity.ImageConfigDtoList>> itemChildSpecial = new ArrayList<>();

    private MoveExtendableListViewAdapter extendableListViewAdapter;

    /**
     * Flat index into imageConfigDtoLists of the item that captures are filed under. It is set by
     * the default choice, by child clicks and by event 1002009, and is moved forward when event
     * 1002016 inserts a group in front.
     */
    public static int selectPosition = 0;
    /**
     * The group and child last selected in the list; event 1002009 reselects them, and
     * toUpdateList sets them from selectPosition.
     */
    public static int groupPosition = 0, childPosition = 0;

    /**
     * isVideoCheck means video mode is chosen; isVideoNow means a recording is actually running,
     * and is set only after the recorder starts.
     */
    private boolean isVideoCheck = false, isVideoNow = false;          //视频录制的标识，默认false为拍照
    private MediaRecorder mRecorder;
    private String filePath = "";
    /**
     * Seconds since the current recording began, advanced by runnable and shown by calculateTime.
     */
    private int showTime = 0;
    private Camera.Size pictureSize = null;
    /**
     * Message 1 starts a recording and message 2 redraws the elapsed time. The handler is created
     * with the activity, on its thread's looper, so both run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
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
     * If MainActivity reports an audio recording running, event 1004006 is posted and the user is
     * told it stopped before the camera is taken for video.
     */
    private void startRecord() {
        Log.e("bokey", "开始录制....");

        if (MainActivity.isRecording) {
            EventBus.getDefault().post(new EventMessage(1004006, null));
            UiHelper.showToast("已停止录音，开始视频录制");
        }
        showTime = 0;
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
        }
        try {
            if (camera != null) {
                // MediaRecorder can use the camera only after unlock; closeCamera locks it again
                // before release.
                camera.unlock();
                mRecorder.setCamera(camera);
            }
            // MediaRecorder needs this order: sources, then output format, then encoders and
            // sizes, then output file, prepare and start; out of order, the setters throw.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);                         //音频的来源
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);                //视频的来源  -> 摄像头
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);                //视频的封装格式-> mp4
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);                 //视频编码器类型->H264
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);               //音频的编码格式->AAC
            // Video is fixed at 640x480 and 1.5 * 1024 * 1024 = 1,572,864 bits per second; audio
            // is mono AAC at 44,100 Hz and 64,000 bits per second.
            mRecorder.setVideoSize(640, 480);                                                               //视频尺寸
            mRecorder.setVideoEncodingBitRate((int) (1.5 * 1024 * 1024));                                       //视频比特率(1.5M)
            mRecorder.setAudioSamplingRate(44100);                            //音频采样频率
            mRecorder.setAudioEncodingBitRate(64000);                                     //音频比特率-> 64k
            mRecorder.setAudioChannels(1);                                              //音频的通道数
            mRecorder.setPreviewDisplay(holder.getSurface());
            File file = new File(MainActivity.mPath);
            if (!file.exists()) {
                file.mkdir();
            }
            // Each clip is named by the current time in milliseconds inside MainActivity.mPath;
            // mkdir creates only the last directory of that path.
            filePath = file + "/" + System.currentTimeMillis() + ".mp4";
            mRecorder.setOutputFile(filePath); //视频保存路径
            mRecorder.prepare();
            mRecorder.start();
            // Starts the one-second timer chain. The first run happens at once, so the display
            // shows 00:01 right after the recording starts.
            mHandler.post(runnable);
            isVideoNow = true;
            ivCameraRevert.setVisibility(View.GONE);

        } catch (Exception e) {
            Log.e("bokey", "录制发生问题" + e.getMessage());
            e.printStackTrace();
            // Nothing records: the recorder starts afresh next time.
            UiHelper.recordingFailed(mRecorder, camera);
            mRecorder = null;
        }
    }


    /**
     * Each run adds one second, asks the handler to redraw with message 2 and schedules itself
     * 1000 ms later. Removing its pending callbacks first keeps at most one run queued, even if it
     * was posted twice.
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

    private void toStopVideo() {
        try {
            // The timer chain stops before the recorder so no tick runs afterwards.
            mHandler.removeCallbacks(runnable);
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        } catch (Exception e) {
            e.printStackTrace();
            // stop fails on a clip too short to hold a frame: the recorder goes and nothing is
            // filed.
            mRecorder.release();
            mRecorder = null;
            showTime = 0;
            tvTime.setText("00:00");
            return;
        }
        showTime = 0;
        tvTime.setText("00:00");
        // After a successful stop the clip's path is posted in an AudioEntity as event 1004003,
        // which onMessageEvent turns into an upload record for the selected item.
        AudioEntity audioEntity = new AudioEntity();
        audioEntity.fileId = filePath;
        audioEntity.fileLength = "" + showTime;
        EventBus.getDefault().post(new EventMessage(1004003, audioEntity));
    }

    @BindView(R.id.tvTime)
    TextView tvTime;

    /**
     * 自动计时
     */
    private void calculateTime() {
        // Splits the seconds into minutes and seconds, each padded to two digits: 75 gives 01:15
        // and 600 gives 10:00. From 100 minutes on the minutes print in full, so 6000 gives
        // 100:00.
        int minutes = showTime / 60;
        int second = showTime % 60;
        String s_minutes = "00", s_second = "00";
        if (minutes < 1) {
            s_minutes = "00";
        } else if (minutes < 10) {
            s_minutes = "0" + minutes;
        } else {
            s_minutes = "" + minutes;
        }

        if (second < 1) {
            s_second = "00";
        } else if (second < 10) {
            s_second = "0" + second;
        } else {
            s_second = "" + second;
        }

        // The check skips the redraw when tvTime is null.
        if (tvTime != null) {
            tvTime.setText(s_minutes + ":" + s_second);
        }

    }

    /**
     * 构造holder 数据
     */
    public void makeDataStruct(PicItemComplexEntity picItemComplexEntity) {
        itemGroup.clear();
        for (int i = 0; i < picItemComplexEntity.testImage.size(); i++) {
            itemGroup.add(picItemComplexEntity.testImage.get(i).lossItemName);
            Log.e("bokey", "打印group数据：" + picItemComplexEntity.testImage.get(i).lossItemName);
            List<PicItemComplexEntity.ImageConfigDtoList> chilsss = new ArrayList<>();
            for (int j = 0; j < picItemComplexEntity.testImage.get(i).imageConfigList.size(); j++) {
                chilsss.addAll(picItemComplexEntity.testImage.get(i).imageConfigList.get(j).imageConfigDtoList);
            }
            itemChildSpecial.add(chilsss);
        }

    }
    /**
     * Only the default handling runs; the preview orientation is worked out again only when a
     * surface is created, the camera is switched or onResume's thread starts the preview.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Loads the catalogue JSON saved under "params" in the "photo" preferences. If any group lacks
     * imageConfigList it closes the screen with a toast; otherwise it builds both list shapes,
     * attaches the adapter, picks the default item and installs the child-click handler. An empty
     * preference decodes to null in Gson, so the first dereference throws and afterViews catches
     * it.
     */
    private void initItemList() {
        String params = PreferenceUtil.getInstance(this, "photo").getPrefString("params", "");
        picItemComplexEntity = new Gson().fromJson(params, PicItemComplexEntity.class);
        // taskNo must be set here, because afterViews calls toGetWatermark afterwards and that
        // request sends it.
        taskNo = picItemComplexEntity.taskNo;
        Log.e("bokey", "拿到内容" + picItemComplexEntity.testImage.size());
        for (int i = 0; i < picItemComplexEntity.testImage.size(); i++) {
            if (picItemComplexEntity.testImage.get(i).imageConfigList == null) {
                UiHelper.showToast("数据有误，请重试");
                finish();
                return;
            }
        }


        makeDataStruct(picItemComplexEntity);
        UiHelper.saveUserInfo(picItemComplexEntity.userName, picItemComplexEntity.taskNo);
        // This fills the flat list in the same group, config and item order that makeDataStruct
        // used, so selectPosition indexes both views alike. Nothing is cleared first; the list is
        // empty at this point only because onDestroy clears it.
        for (int i = 0; i < picItemComplexEntity.testImage.size(); i++) {
            List<PicItemComplexEntity.ImageConfigList> imageConfigLists = picItemComplexEntity.testImage.get(i).imageConfigList;

            for (int j = 0; j < imageConfigLists.size(); j++) {
                List<PicItemComplexEntity.ImageConfigDtoList> imageConfigDtoList = imageConfigLists.get(j).imageConfigDtoList;
                for (int k = 0; k < imageConfigDtoList.size(); k++) {
                    imageConfigDtoLists.add(imageConfigDtoList.get(k));
                }
            }
        }
        // The adapter is created once per activity and given new data on later calls; it shows a
        // red dot and a picture count per item.
        if (extendableListViewAdapter == null) {

            extendableListViewAdapter = new MoveExtendableListViewAdapter(this, itemGroup, itemChildSpecial, 1);
            extendableListViewAdapter.setIsShowRedDot(true);
            extendableListViewAdapter.setIsShowPicNum(true);
            itemList.setAdapter(extendableListViewAdapter);
        } else {
            extendableListViewAdapter.update(itemGroup, itemChildSpecial);
        }

        // The default selection needs the adapter attached above, since it expands groups and sets
        // the adapter's selected child.
        toJudgeSelectPosition();

        itemList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupIndex, int childIndex, long l) {


                Log.e("bokey", groupIndex + "    " + childIndex);
                // The clicked pair is stored so event 1002009 can reselect it later.
                groupPosition = groupIndex;
                childPosition = childIndex;
                extendableListViewAdapter.setSelectPosition(groupIndex, childIndex);
                // Turns the clicked group and child into a flat index into imageConfigDtoLists,
                // which holds the same children in the same order. With group sizes [2, 3],
                // clicking group 1 child 0 gives 2. The break leaves only the inner loop, but j is
                // already fixed by then. If nothing matches, selectPosition becomes -1.
                int j = -1, p = -1;

                // 计算被点击子项在扁平列表中的序号
                for (int qw = 0; qw < itemChildSpecial.size(); qw++) {
                    for (int qq = 0; qq < itemChildSpecial.get(qw).size(); qq++) {
                        p++;

                        if (qw == groupIndex && qq == childIndex) {
                            j = p;

                            break;
                        }
                    }
                }
                selectPosition = j;
                Log.e("bokey", "第几个:" + selectPosition);
                toRefreshShow();

                // Returning true marks the click as handled by this listener.
                return true;
            }
        });

    }

    /**
     * 判断默认选中项目
     */
    private void toJudgeSelectPosition() {
        // Every group starts expanded.
        for (int k = 0; k < itemGroup.size(); k++) {
            itemList.expandGroup(k);
        }
        int address = 0;
        // The default group is the last testImage entry whose webObjectNo equals the catalogue's
        // own webObjectNo; with no match it is group 0.
        for (int i = 0; i < picItemComplexEntity.testImage.size(); i++) {
            if (TextUtils.equals(picItemComplexEntity.testImage.get(i).webObjectNo, picItemComplexEntity.webObjectNo)) {
                address = i;
            }
        }
        Log.e("bokey", "默认的组:" + address);

        // j becomes the flat index of the first child of the default group; with group sizes [2,
        // 3] and address 1 it is 2. If every group is empty, p stays -1 and so does selectPosition.
        int j = -1, p = -1;

        for (int qw = 0; qw < itemChildSpecial.size(); qw++) {
            for (int qq = 0; qq < itemChildSpecial.get(qw).size(); qq++) {
                p++;

                if (qw == address && qq == 0) {
                    j = p;

                    break;
                }
            }
        }
        // 默认组没有子项时取最后一项
        if (j == -1) {
            // With groups [2, 0] and address 1, the loop never finds a child of group 1, p ends at
            // 1, and the last item, index 1, is chosen.
            j = p;
        }

        selectPosition = j;


        // The list highlight and the adapter's selection are set to the first child of the default
        // group, matching the flat index just chosen.
        itemList.setSelectedChild(address, 0, true);
        extendableListViewAdapter.setSelectPosition(address, 0);
        extendableListViewAdapter.notifyDataSetChanged();
        toRefreshShow();
    }

    /**
     * Refreshes the overlay for the item at selectPosition: the top and bottom hint texts and the
     * guide images. One image is shown directly in ivReminder; several become equal-width
     * thumbnails in chooseLi, and tapping one shows it large in ivReminder and hides the row.
     * ivDes is shown only when the item has a shotRequest.
     */
    private void toRefreshShow() {
        if (imageConfigDtoLists != null && imageConfigDtoLists.size() > 0 && imageConfigDtoLists.get(selectPosition) != null) {

            if (TextUtils.isEmpty(imageConfigDtoLists.get(selectPosition).wireFrameInfo)) {
                tvReminder.setText("");
                tvReminder.setVisibility(View.INVISIBLE);
            } else {
                tvReminder.setVisibility(View.VISIBLE);
                tvReminder.setText(imageConfigDtoLists.get(selectPosition).wireFrameInfo);
            }
            if(TextUtils.isEmpty(imageConfigDtoLists.get(selectPosition).downWireFrameInfo)){
                tvBottomReminder.setText("");
                tvBottomReminder.setVisibility(View.GONE);
            }else {
                tvBottomReminder.setVisibility(View.VISIBLE);
                tvBottomReminder.setText(imageConfigDtoLists.get(selectPosition).downWireFrameInfo);
            }


            if (imageConfigDtoLists.get(selectPosition).wireFrameImages != null && imageConfigDtoLists.get(selectPosition).wireFrameImages.size() > 0) {
                if (imageConfigDtoLists.get(selectPosition).wireFrameImages.size() == 1) {
                    chooseLi.setVisibility(View.GONE);
                    ivReminder.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imageConfigDtoLists.get(selectPosition).wireFrameImages.get(0), ivReminder, UiHelper.appOptions());
                } else {
                    chooseLi.setVisibility(View.VISIBLE);
                    ivReminder.setVisibility(View.GONE);
                    chooseLi.removeAllViews();
                    // weightSum equals the image count and each thumbnail has width 0 and weight
                    // 1, so with three images each gets a third of the row, less its 16 dp left
                    // margin.
                    int imageNum = imageConfigDtoLists.get(selectPosition).wireFrameImages.size();
                    chooseLi.setWeightSum(imageNum);
                    for (int i = 0; i < imageNum; i++) {
                        ImageView imageView = new ImageView(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiHelper.dp2px(this, 0), LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.weight = 1;
                        params.leftMargin = UiHelper.dp2px(this, 16);
                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ImageLoader.getInstance().displayImage(imageConfigDtoLists.get(selectPosition).wireFrameImages.get(i), imageView, UiHelper.headOptions());
                        // The tag holds the image's URL, and the click handler reads it back to
                        // show that image large.
                        imageView.setTag(imageConfigDtoLists.get(selectPosition).wireFrameImages.get(i));
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ivReminder.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage((String) imageView.getTag(), ivReminder, UiHelper.headOptions());
                                chooseLi.setVisibility(View.GONE);
                            }
                        });
                        chooseLi.addView(imageView);                                    //父布局添加子布局
                        // A separator goes between thumbnails but not after the last one, so three
                        // images get two separators.
                        if (i != imageNum - 1) {
                            View view = View.inflate(this, R.layout.item_line, null);
                            chooseLi.addView(view);
                        }
                    }


                }
            } else {
                ivReminder.setVisibility(View.GONE);
                chooseLi.setVisibility(View.GONE);
                chooseLi.removeAllViews();
            }

        } else {
            ivReminder.setVisibility(View.GONE);
            chooseLi.setVisibility(View.GONE);
            chooseLi.removeAllViews();
        }
        if (TextUtils.isEmpty(imageConfigDtoLists.get(selectPosition).shotRequest)) {
            ivDes.setVisibility(View.GONE);
        } else {
            ivDes.setVisibility(View.VISIBLE);
        }


    }


    /**
     * 拍完照之后的回调监听
     **/
    Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        // Saves the JPEG, stamps it with the watermark and time, restarts the preview, then files
        // the photo under the item at selectPosition: in the item's images, in the task's cache
        // row and in the upload queue. The item list, disabled by startCamera, is enabled again at
        // the end, or earlier if saving or the preview restart throws.
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            //最终准备保存照片了
            FileOutputStream fos = null;
            // 获得sd卡根目录
            String rootPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + Constants.FILEPACK;

            // mkdir creates only the last directory of the path under external storage.
            File folder = new File(rootPath);
            if (!folder.exists()) {
                folder.mkdir();
            }

            // Each photo is named by the current time in milliseconds.
            File takePictureFile = new File(folder, System.currentTimeMillis()
                    + ".jpg");

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(takePictureFile.getAbsolutePath(),
                    options);

            // timeNow is whole seconds since the epoch as text: 12345678 ms gives "12345". The
            // same value goes to makePhoto and into the detail's timeNow.
            String timeNow = "" + (System.currentTimeMillis() / 1000);
            try {
                fos = new FileOutputStream(takePictureFile);
                byte[] bytes = UiHelper.compressBitmap(data, 2);
                fos.write(bytes);
                // watermarkEntity and waterBitmap are loaded asynchronously and are still null if
                // the photo is taken before they arrive.
                UiHelper.makePhoto(TakePictureNewActivity.this, takePictureFile.getAbsolutePath(), watermarkEntity, waterBitmap, timeNow);

            } catch (Exception error) {
                Log.e("bokey", "拍照发生错误" + error.getMessage());
                itemList.setEnabled(true);
                error.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The preview is restarted because takePicture stopped it; camera here is the
            // callback's parameter, which shadows the field.
            if (camera != null){
                try {
                    camera.startPreview();
                }catch (Exception e){
                    Log.e("bokey", "resume报错");
                    itemList.setEnabled(true);
                }
            }
            // An item whose subImageName contains "已删除" does not receive the photo; it goes to the
            // previous flat item instead.
            if (imageConfigDtoLists.get(selectPosition).subImageName.contains("已删除")) {
                selectPosition--;
            }
            // The detail copies the item's identifying fields so it can be uploaded and bound
            // later without the list.
            CacheEntity.CacheDetail cacheDetail = new CacheEntity.CacheDetail();
            cacheDetail.taskNo = picItemComplexEntity.taskNo;
            cacheDetail.fuckingCode = entrustCode;
            cacheDetail.nursingNo = imageConfigDtoLists.get(selectPosition).nursingNo;
            cacheDetail.taskType = imageConfigDtoLists.get(selectPosition).taskType;
            cacheDetail.imageGroup = imageConfigDtoLists.get(selectPosition).imageGroup;
            cacheDetail.lossItemNo = imageConfigDtoLists.get(selectPosition).lossItemNo;
            cacheDetail.lossItemType = imageConfigDtoLists.get(selectPosition).lossItemType;
            cacheDetail.imageCode = imageConfigDtoLists.get(selectPosition).imageCode;
            cacheDetail.imageName = imageConfigDtoLists.get(selectPosition).imageName;
            cacheDetail.subImageCode = imageConfigDtoLists.get(selectPosition).subImageCode;
            cacheDetail.subImageName = imageConfigDtoLists.get(selectPosition).subImageName;
            cacheDetail.lastVerifyFlag = "W";
            cacheDetail.validStatus = "1";
            cacheDetail.timeNow = timeNow;
            // Location fields are filled only when LocationService has a last known location;
            // otherwise they stay unset.
            if (LocationService.getInstance().getLastKnownLocation() != null) {
                cacheDetail.location = LocationService.getInstance().getLastKnownLocation().getAddress();
                cacheDetail.longitude = "" + LocationService.getInstance().getLastKnownLocation().getLongitude();
                cacheDetail.latitude = "" + LocationService.getInstance().getLastKnownLocation().getLatitude();
            }
            // The local file path doubles as the detail's id; the upload uses it to find and
            // remove this entry from the cache row.
            cacheDetail.localImageId = takePictureFile.getAbsolutePath();
            cacheDetail.uploadAndBindSuccess = false;
            PicItemEntity.ImageEntity imageEntity = new PicItemEntity.ImageEntity();
            imageEntity.imageId = cacheDetail.localImageId;
            imageEntity.lastVerifyFlag = "W";
            // Event 1002001 makes this activity's onMessageEvent redraw the list, so the item's
            // picture count rises at once.
            imageConfigDtoLists.get(selectPosition).images.add(imageEntity);
            EventBus.getDefault().post(new EventMessage(1002001, selectPosition));
            // The task's pending uploads live in one CacheData row keyed by taskNo, holding a JSON
            // CacheEntity. Only the first matching row is read; the detail is appended and the
            // whole row written back with insertOrReplace, or a new row is made when none exists.
            List<CacheData> cacheDataList = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();
            CacheEntity cacheEntity = null;
            if (cacheDataList != null && cacheDataList.size() > 0) {
                CacheData cacheData = cacheDataList.get(0);
                String cacheDataJson = cacheData.getCacheData();
                cacheEntity = new Gson().fromJson(cacheDataJson, CacheEntity.class);

            } else {
                cacheEntity = new CacheEntity();
                cacheEntity.imageList = new ArrayList<>();
            }
            cacheEntity.imageList.add(cacheDetail);
            CacheData cacheData1 = new CacheData();
            cacheData1.setTaskNo(cacheDetail.taskNo);
            cacheData1.setCacheData(new Gson().toJson(cacheEntity));
            L.json(new Gson().toJson(cacheEntity));
            BaseApplication.getInstance().getDaoSession().insertOrReplace(cacheData1);
            // Posting 1002024 makes onMessageEvent start the upload of this detail in its turn.
            uploadList.add(cacheDetail);
            EventBus.getDefault().post(new EventMessage(1002024, null));
            // Re-enabling the list lets the user change the selected item again now that this
            // photo is filed.
            itemList.setEnabled(true);
        }
    };

    /**
     * Sets up the screen: services, the surface callback and tap-to-focus, then the catalogue,
     * then intent extras and the watermark fetch. initItemList must come before toGetWatermark
     * because it sets taskNo, which that request sends.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void afterViews() {


        loadingDialog = new LoadingDialog(this);
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        // The video call button aliChat is shown only when the "videoHandleFlag" extra equals "1",
        // ignoring case.
        String isUseTencentRtc = getIntent().getStringExtra("videoHandleFlag");
        if(!TextUtils.isEmpty(isUseTencentRtc) && isUseTencentRtc.equalsIgnoreCase("1")) {
            aliChat.setVisibility(View.VISIBLE);
        }else {
            aliChat.setVisibility(View.GONE);
        }
        // 初始化surface对象
        holder = surfaceView.getHolder();
        holder.addCallback(this);

        // A touch on the preview restarts it and requests one autofocus with no callback; cameras
        // that cannot autofocus throw, and that is only logged. Returning false leaves the touch
        // unconsumed.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (camera != null) {
                    camera.startPreview();
                    try {
                        camera.autoFocus(null);
                    } catch (Exception e) {
                        Log.e("bokey", "不支持自动对焦----前置摄像头");
                    }
                }

                return false;
            }
        });

        // A missing or malformed catalogue throws inside initItemList or toRefreshShow; the catch
        // logs it so the rest of the setup still runs.
        try {
            initItemList();
            toRefreshShow();
        } catch (Exception e) {
            Log.e("bokey", "数据问题" + e.getMessage());
        }

        // The detector reports pinches to ScaleGestureListener, fed from onTouchEvent.
        gestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());
        taskType = getIntent().getStringExtra("taskType");
        entrustCode = getIntent().getStringExtra("entrustCode");
        account = getIntent().getStringExtra("account");
        Log.e("bokey","打印一下拿到的"+taskType);
        toGetWatermark();
        // isFinish is static, so other screens can read whether this task was opened as finished.
        isFinish = getIntent().getBooleanExtra("isFinish", false);
        // The add-content button is shown only when the task is not finished and
        // showImageCatalogue is set.
        if (!isFinish && getIntent().getBooleanExtra("showImageCatalogue", false)) {
            btnAddContent.setVisibility(View.VISIBLE);
        } else {
            btnAddContent.setVisibility(View.GONE);
        }
        Log.e("bokey", "进入NewActivity.............");
    }

    /**
     * Fetches the task's watermark settings. When the reply has data it stores them and downloads
     * the image named by insCompanyImageUrl; errors and completion are ignored without any
     * message.
     */
    private void toGetWatermark() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("taskNo", taskNo);
        addSubscriptions(medicalApi.toGetWatermark(hashMap).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult<WatermarkEntity>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResult<WatermarkEntity> baseResult) {
                // Errors and an empty result both leave watermarkEntity and waterBitmap null.
                if (baseResult.data != null) {
                    watermarkEntity = baseResult.data;
                    toGetWaterBitmap(baseResult.data.insCompanyImageUrl);
                }
            }
        }));
    }

    /**
     * Downloads the image on a new thread with a 5000 ms read timeout, copying it in 2048-byte
     * chunks to a file named by the current millisecond time at the external storage root, then
     * decodes that file. The URL must be https, since the connection is cast to
     * HttpsURLConnection; any exception is printed and waterBitmap keeps its old value.
     */
    private void toGetWaterBitmap(String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL netUrl = new URL(url);
                    try {
                        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) netUrl.openConnection();
                        httpsURLConnection.setReadTimeout(5000);
                        httpsURLConnection.setRequestMethod("GET");
                        httpsURLConnection.setDoInput(true);
                        InputStream inputStream = httpsURLConnection.getInputStream();
                        String name = String.valueOf(System.currentTimeMillis());
                        FileOutputStream fileOutputStream = null;
                        File file = null;
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            File sdCardDir = Environment.getExternalStorageDirectory();
                            file = new File(sdCardDir, name);
                            fileOutputStream = new FileOutputStream(file);
                        }
                        byte[] bytes = new byte[2048];
                        int len = -1;
                        if (fileOutputStream != null) {
                            while ((len = inputStream.read(bytes)) != -1) {
                                fileOutputStream.write(bytes, 0, len);
                            }
                        }
                        final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        // The decoded bitmap is handed over on the UI thread, where the field is
                        // read when the next photo is stamped.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("bokey", "已经下载好水印图片");
                                waterBitmap = bitmap;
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
     * Starts the preview on a background thread after a 500 ms pause, so onResume returns at once.
     * Event 1004004 also calls this method directly to restart the preview.
     */
    @Override
    protected void onResume() {

        Log.e("bokey", "OnResume调用");

        super.onResume();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The pause gives surfaceCreated, which runs on the UI thread, time to set
                    // parameters before the setParameters call below uses it; an interrupted sleep
                    // just goes on.
                    Thread.sleep(500);
                } catch (Exception e) {

                }

                // Only while the screen is still resumed: onPause has closed the camera otherwise.
                synchronized (TakePictureNewActivity.this) {
                    if (camera == null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        if (isBack) {
                            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                        } else {
                            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                        }
                    }
                }

                if (camera != null) {
                    try {
                        Log.e("bokey", "预览啦啦啦啦啦啦");
                        camera.setDisplayOrientation(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 90 : 0);
                        // The stored parameters from surfaceCreated or the last switch are applied
                        // first. If the camera rejects them, the catch takes the camera's defaults
                        // and sets only a fitted preview size.
                        camera.setParameters(parameters);
                        camera.setPreviewDisplay(holder);//SurfaceView
                        camera.startPreview();//开始预览

                    } catch (Exception ex) {
                        Log.e("bokey", "拿到错误信息" + ex.getMessage());

                        try {

                            // This local set shadows the field, so the stored parameters stay as
                            // they were for later zoom and flash changes.
                            Camera.Parameters parameters = camera.getParameters(); // 获取各项参数
                            if (TakePictureNewActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                Point pom = UiHelper.getOptimalPreviewSize(true, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(), surfaceView.getHeight());
                                if (pom != null) {
                                    parameters.setPreviewSize(pom.x, pom.y);
                                }
                            } else {
                                Point pom = UiHelper.getOptimalPreviewSize(false, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(), surfaceView.getHeight());
                                if (pom != null) {
                                    parameters.setPreviewSize(pom.x, pom.y);
                                }
                            }

                            camera.setParameters(parameters);


                            camera.setPreviewDisplay(holder);//SurfaceView
                            camera.startPreview();//开始预览
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("bokey", "拿到错误信息222" + e.getMessage());
                        }
                    }

                } else {
                    Log.e("bokey", "Camera为空");
                }
            }
        }.start();


    }


    /**
     * The camera is released whenever the screen leaves the foreground; onResume's thread opens it
     * again.
     */
    @Override
    protected void onPause() {
        Log.e("bokey", "OnPause调用");
        super.onPause();
        closeCamera();
    }

    /**
     * Synchronized on the activity, the same monitor as the open checks in surfaceCreated and
     * onResume's thread. It clears the preview callback, stops the preview, locks the camera,
     * undoing startRecord's unlock, releases it and nulls the field so the next opener opens a new
     * one. With no camera it does nothing.
     */
    private synchronized void closeCamera() {

        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }

    }

    @Override
    protected void onDestroy() {
        // Posted before picItemComplexEntity is cleared below, because it carries the entity's
        // taskNo; a screen opened without task data has none to close.
        if (picItemComplexEntity != null) {
            EventBus.getDefault().post(new EventMessage(1002003, picItemComplexEntity.taskNo));
        }
        // A recording still running ends with the screen, before its camera is closed.
        mHandler.removeCallbacks(runnable);
        // The recorder is released without stop, so the clip in progress is not posted for upload.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        closeCamera();
        // 退出时清空共享的静态数据
        selectPosition = 0;
        // These statics outlive the activity, and the next instance's initItemList appends to
        // imageConfigDtoLists and itemChildSpecial without clearing them, so they must be emptied
        // here.
        imageConfigDtoLists.clear();
        picItemComplexEntity = null;
        itemGroup.clear();
        itemChildSpecial.clear();
        groupPosition = 0;
        childPosition = 0;
        needRefreshHead.clear();
        needRefreshFoot.clear();
        // The saved catalogue is erased, so the next instance reads an empty string unless a new
        // catalogue is saved first.
        PreferenceUtil.getInstance(this, "photo").setPrefString("params", "");
        super.onDestroy();
    }

    /**
     * Handles every EventMessage after the base handler has seen it. The codes cover list redraws,
     * reselection, the upload chain (1002011, 1002024), scans (1009001, 1009002), a recorded clip
     * (1004003), a preview restart (1004004), catalogue changes (1002016 to 1002020), a picture
     * path (1002021) and upload bookkeeping (1002023).
     */
    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        super.onMessageEvent(eventMessage);


        // These codes only redraw the list; 1002001 is also posted here each time an image is
        // filed.
        if (eventMessage.getMessageType() == 1002001 || eventMessage.getMessageType() == 1006003 || eventMessage.getMessageType() == 1006004 || eventMessage.getMessageType() == 1006005) {
            extendableListViewAdapter.notifyDataSetChanged();
        } else if (eventMessage.getMessageType() == 1002008 || eventMessage.getMessageType() == 1006008) {


            // The list's highlight is brought back in line with selectPosition.
            toUpdateList();

        } else if (eventMessage.getMessageType() == 1002009) {
            // The data is a boolean; when true, the item after the stored child is selected and
            // scrolled to.
            boolean isDeleteBeyond = (boolean) eventMessage.getData();
            itemList.expandGroup(groupPosition, true);
            itemList.setSelectedChild(groupPosition, childPosition, true);
            extendableListViewAdapter.setSelectPosition(groupPosition, childPosition);
            extendableListViewAdapter.notifyDataSetChanged();
            Log.e("bokey", "isDeleteBeyond" + isDeleteBeyond);
            // j 为包含分组头在内的列表位置，p 为子项的扁平序号
            int j = -1, p = -1;
            // With groups [2, 3] and group 1, child 0 stored, the loops end with j at 4 and p at
            // 2, so the list scrolls to row 4 and item 2 is selected; when the boolean is true
            // they become row 5 and item 3.
            outer:
            for (int qw = 0; qw < itemChildSpecial.size(); qw++) {
                j++;
                for (int qq = 0; qq < itemChildSpecial.get(qw).size(); qq++) {
                    p++;
                    j++;
                    if (qw == groupPosition && qq == childPosition) {
                        if (isDeleteBeyond) {
                            itemList.smoothScrollToPosition(j + 1);
                            selectPosition = p + 1;
                        } else {
                            itemList.smoothScrollToPosition(j);
                            selectPosition = p;
                        }

                        break outer;
                    }
                }
            }
            Log.e("bokey", "算法之后的数据" + selectPosition);
        } else if (eventMessage.getMessageType() == 1002011) {
            // The data is the queue head, posted by the 1002024 branch below.
            toUploadAndBindSingle((CacheEntity.CacheDetail) eventMessage.getData());

        } else if (eventMessage.getMessageType() == 1009001) {

            // The phone's camera writes to the returned file URI, which is kept for
            // onActivityResult to read back.
            uploadImageUri = takePhoto(this);
        } else if (eventMessage.getMessageType() == 1009002) {
            openAlbum(this);
        } else if (eventMessage.getMessageType() == 1004003) {                //录像之后需要上传，生成上传需要的bean数据
            AudioEntity audioEntity = (AudioEntity) eventMessage.getData();
            // This builds the same record as a camera photo, but with the recorded mp4 as the
            // local path, queued in uploadList as the photos are.
            if (imageConfigDtoLists.get(selectPosition).subImageName.contains("已删除")) {
                selectPosition--;
            }
            CacheEntity.CacheDetail cacheDetail = new CacheEntity.CacheDetail();
            cacheDetail.taskNo = picItemComplexEntity.taskNo;
            cacheDetail.fuckingCode = entrustCode;
            cacheDetail.nursingNo = imageConfigDtoLists.get(selectPosition).nursingNo;
            cacheDetail.taskType = imageConfigDtoLists.get(selectPosition).taskType;
            cacheDetail.imageGroup = imageConfigDtoLists.get(selectPosition).imageGroup;
            cacheDetail.lossItemNo = imageConfigDtoLists.get(selectPosition).lossItemNo;
            cacheDetail.lossItemType = imageConfigDtoLists.get(selectPosition).lossItemType;
            cacheDetail.imageCode = imageConfigDtoLists.get(selectPosition).imageCode;
            cacheDetail.imageName = imageConfigDtoLists.get(selectPosition).imageName;
            cacheDetail.subImageCode = imageConfigDtoLists.get(selectPosition).subImageCode;
            cacheDetail.subImageName = imageConfigDtoLists.get(selectPosition).subImageName;
            cacheDetail.lastVerifyFlag = "W";
            cacheDetail.validStatus = "1";
            // The time is taken when the event arrives, after the clip has ended.
            cacheDetail.timeNow = "" + (System.currentTimeMillis() / 1000);
            if (LocationService.getInstance().getLastKnownLocation() != null) {
                cacheDetail.location = LocationService.getInstance().getLastKnownLocation().getAddress();
                cacheDetail.longitude = "" + LocationService.getInstance().getLastKnownLocation().getLongitude();
                cacheDetail.latitude = "" + LocationService.getInstance().getLastKnownLocation().getLatitude();
            }
            // The path ends in .mp4, so toUploadAndBindSingle names the uploaded object .mp4 too.
            cacheDetail.localImageId = audioEntity.fileId;
            cacheDetail.uploadAndBindSuccess = false;
            PicItemEntity.ImageEntity imageEntity = new PicItemEntity.ImageEntity();
            imageEntity.imageId = cacheDetail.localImageId;
            imageEntity.lastVerifyFlag = "W";
            imageConfigDtoLists.get(selectPosition).images.add(imageEntity);
            EventBus.getDefault().post(new EventMessage(1002001, selectPosition));
            List<CacheData> cacheDataList = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();
            CacheEntity cacheEntity = null;
            if (cacheDataList != null && cacheDataList.size() > 0) {
                CacheData cacheData = cacheDataList.get(0);
                String cacheDataJson = cacheData.getCacheData();
                cacheEntity = new Gson().fromJson(cacheDataJson, CacheEntity.class);

            } else {
                cacheEntity = new CacheEntity();
                cacheEntity.imageList = new ArrayList<>();
            }
            cacheEntity.imageList.add(cacheDetail);
            CacheData cacheData1 = new CacheData();
            cacheData1.setTaskNo(cacheDetail.taskNo);
            cacheData1.setCacheData(new Gson().toJson(cacheEntity));
            L.json(new Gson().toJson(cacheEntity));
            BaseApplication.getInstance().getDaoSession().insertOrReplace(cacheData1);
            uploadList.add(cacheDetail);
            EventBus.getDefault().post(new EventMessage(1002024, null));

            // Enables the item list, as the photo callback does after filing a photo.
            itemList.setEnabled(true);
        } else if (eventMessage.getMessageType() == 1004004) {
            // Reruns onResume, whose delayed thread reopens the camera if it is closed and
            // restarts the preview; its lifecycle check still applies.
            this.onResume();
        } else if (eventMessage.getMessageType() == 1002016) {
            // 1002016 adds a new group at the front. Its title and children go to index 0 of
            // itemGroup and itemChildSpecial, the group to index 0 of testImage, and its items to
            // the front of imageConfigDtoLists in the same order, so all three stay aligned.
            Log.e("bokey", "进入update函数");

            PicItemComplexEntity newEntity = UiHelper.toMakeComplexData((NewPicItemEntity) eventMessage.getData());
            itemGroup.add(0, newEntity.testImage.get(0).lossItemName);
            Log.e("bokey", "添加一项目" + newEntity.testImage.get(0).lossItemName);
            List<PicItemComplexEntity.ImageConfigDtoList> chilsss = new ArrayList<>();
            for (int j = 0; j < newEntity.testImage.get(0).imageConfigList.size(); j++) {
                chilsss.addAll(newEntity.testImage.get(0).imageConfigList.get(j).imageConfigDtoList);
            }
            itemChildSpecial.add(0, chilsss);
            extendableListViewAdapter.update(itemGroup, itemChildSpecial);
            picItemComplexEntity.testImage.add(0, newEntity.testImage.get(0));
            // p ends at the number of inserted items minus one; with three new items p is 2, and
            // selectPosition 4 becomes 7.
            int p = -1;

            List<PicItemComplexEntity.ImageConfigList> imageConfigLists = picItemComplexEntity.testImage.get(0).imageConfigList;
            for (int j = 0; j < imageConfigLists.size(); j++) {
                List<PicItemComplexEntity.ImageConfigDtoList> imageConfigDtoList = imageConfigLists.get(j).imageConfigDtoList;
                for (int k = 0; k < imageConfigDtoList.size(); k++) {
                    p++;
                    imageConfigDtoLists.add(p, imageConfigDtoList.get(k));
                }
            }
            // The selected item moves back with the rest, so captures keep going to it.
            selectPosition += p + 1;
            // The shifted flat index is then mapped back to a group and child, which are now one
            // group further down.
            toUpdateList();


        } else if (eventMessage.getMessageType() == 1002017) {

            // 1002017 replaces the first group whose title contains "查勘信息" with the new group at
            // the same index; when no title matches, p stays 0 and the first group is replaced.
            PicItemComplexEntity newEntity = UiHelper.toMakeComplexData((NewPicItemEntity) eventMessage.getData());
            int p = 0;
            for (int i = 0; i < picItemComplexEntity.testImage.size(); i++) {
                Log.e("bokey", "替代查勘信息" + picItemComplexEntity.testImage.get(i).lossItemName);
                if (picItemComplexEntity.testImage.get(i).lossItemName.contains("查勘信息")) {
                    p = i;
                    break;
                }
            }
            picItemComplexEntity.testImage.remove(p);
            picItemComplexEntity.testImage.add(p, newEntity.testImage.get(0));
            // All three lists are rebuilt from the updated entity. itemChildSpecial is cleared
            // before makeDataStruct because that method clears only itemGroup.
            itemGroup.clear();
            itemChildSpecial.clear();
            makeDataStruct(picItemComplexEntity);
            // The flat list is rebuilt in the same group, config and item order as makeDataStruct,
            // keeping selectPosition's meaning; selectPosition itself is not changed.
            imageConfigDtoLists.clear();
            for (int i = 0; i < picItemComplexEntity.testImage.size(); i++) {
                List<PicItemComplexEntity.ImageConfigList> imageConfigLists = picItemComplexEntity.testImage.get(i).imageConfigList;

                for (int j = 0; j < imageConfigLists.size(); j++) {
                    List<PicItemComplexEntity.ImageConfigDtoList> imageConfigDtoList = imageConfigLists.get(j).imageConfigDtoList;
                    for (int k = 0; k < imageConfigDtoList.size(); k++) {
                        imageConfigDtoLists.add(imageConfigDtoList.get(k));
                    }
                }
            }
            extendableListViewAdapter.update(itemGroup, itemChildSpecial);

        } else if (eventMessage.getMessageType() == 1002018) {                //数据请求上来之后刷新本地目录数据
            // 1002018 replaces the whole catalogue with one built from the new server data and
            // rebuilds all three lists from it.
            NewPicItemEntity entity = (NewPicItemEntity) eventMessage.getData();
            picItemComplexEntity = null;
            picItemComplexEntity = UiHelper.toMakeComplexData(entity);
            itemGroup.clear();
            itemChildSpecial.clear();
            makeDataStruct(picItemComplexEntity);
            imageConfigDtoLists.clear();
            for (int i = 0; i < picItemComplexEntity.testImage.size(); i++) {
                List<PicItemComplexEntity.ImageConfigList> imageConfigLists = picItemComplexEntity.testImage.get(i).imageConfigList;

                for (int j = 0; j < imageConfigLists.size(); j++) {
                    List<PicItemComplexEntity.ImageConfigDtoList> imageConfigDtoList = imageConfigLists.get(j).imageConfigDtoList;
                    for (int k = 0; k < imageConfigDtoList.size(); k++) {
                        imageConfigDtoLists.add(imageConfigDtoList.get(k));
                    }
                }
            }
            extendableListViewAdapter.update(itemGroup, itemChildSpecial);
        } else if (eventMessage.getMessageType() == 1002020) {

            // 1002020 rebuilds all three lists from the current catalogue without replacing it.
            itemGroup.clear();
            itemChildSpecial.clear();
            makeDataStruct(picItemComplexEntity);
            imageConfigDtoLists.clear();
            for (int i = 0; i < picItemComplexEntity.testImage.size(); i++) {
                List<PicItemComplexEntity.ImageConfigList> imageConfigLists = picItemComplexEntity.testImage.get(i).imageConfigList;

                for (int j = 0; j < imageConfigLists.size(); j++) {
                    List<PicItemComplexEntity.ImageConfigDtoList> imageConfigDtoList = imageConfigLists.get(j).imageConfigDtoList;
                    for (int k = 0; k < imageConfigDtoList.size(); k++) {
                        imageConfigDtoLists.add(imageConfigDtoList.get(k));
                    }
                }
            }
            extendableListViewAdapter.update(itemGroup, itemChildSpecial);
        } else if (eventMessage.getMessageType() == 1002021) {

            // The picture at this path is filed under the item at selectPosition as it stands. The
            // closing event is 1002022, not 1002024, so this detail waits in uploadList until a
            // later 1002024 runs the chain.
            String picturePath = (String) eventMessage.getData();

            //构造一个待上传的image信息
            CacheEntity.CacheDetail cacheDetail = new CacheEntity.CacheDetail();
            cacheDetail.taskNo = picItemComplexEntity.taskNo;
            cacheDetail.fuckingCode = entrustCode;
            cacheDetail.nursingNo = imageConfigDtoLists.get(selectPosition).nursingNo;
            cacheDetail.taskType = imageConfigDtoLists.get(selectPosition).taskType;
            cacheDetail.imageGroup = imageConfigDtoLists.get(selectPosition).imageGroup;
            cacheDetail.lossItemNo = imageConfigDtoLists.get(selectPosition).lossItemNo;
            cacheDetail.lossItemType = imageConfigDtoLists.get(selectPosition).lossItemType;

            cacheDetail.imageCode = imageConfigDtoLists.get(selectPosition).imageCode;
            cacheDetail.imageName = imageConfigDtoLists.get(selectPosition).imageName;
            cacheDetail.subImageCode = imageConfigDtoLists.get(selectPosition).subImageCode;
            cacheDetail.subImageName = imageConfigDtoLists.get(selectPosition).subImageName;
            cacheDetail.lastVerifyFlag = "W";
            cacheDetail.validStatus = "1";
            // getExifInfo reads values 0 to 4 of the picture's EXIF, and its path itself is stored
            // as the local image id. location is set empty.
            cacheDetail.iSO = UiHelper.getExifInfo(picturePath, 0);
            cacheDetail.brand = UiHelper.getExifInfo(picturePath, 1);
            cacheDetail.latitude = UiHelper.getExifInfo(picturePath, 2);
            cacheDetail.longitude = UiHelper.getExifInfo(picturePath, 3);
            cacheDetail.location = "";
            cacheDetail.timeExif = UiHelper.getExifInfo(picturePath, 4);

            cacheDetail.localImageId = picturePath;
            cacheDetail.uploadAndBindSuccess = false;
            PicItemEntity.ImageEntity imageEntity = new PicItemEntity.ImageEntity();
            imageEntity.imageId = picturePath;
            imageEntity.lastVerifyFlag = "W";
            imageConfigDtoLists.get(selectPosition).images.add(imageEntity);
            EventBus.getDefault().post(new EventMessage(1002001, selectPosition));
            List<CacheData> cacheDataList = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();
            CacheEntity cacheEntity = null;
            if (cacheDataList != null && cacheDataList.size() > 0) {
                CacheData cacheData = cacheDataList.get(0);
                String cacheDataJson = cacheData.getCacheData();
                cacheEntity = new Gson().fromJson(cacheDataJson, CacheEntity.class);

            } else {
                cacheEntity = new CacheEntity();
                cacheEntity.imageList = new ArrayList<>();
            }
            cacheEntity.imageList.add(cacheDetail);
            CacheData cacheData1 = new CacheData();
            cacheData1.setTaskNo(cacheDetail.taskNo);
            cacheData1.setCacheData(new Gson().toJson(cacheEntity));
            L.json(new Gson().toJson(cacheEntity));
            BaseApplication.getInstance().getDaoSession().insertOrReplace(cacheData1);
            uploadList.add(cacheDetail);
            EventBus.getDefault().post(new EventMessage(1002022, null));

        }
        else if(eventMessage.getMessageType()==1002023){
            // Each successful bind adds the local path and the server file id to these two static
            // lists at the same index; onDestroy clears them.
            needRefreshHead.add(((HashMap)eventMessage.getData()).get("localImageId").toString());
            needRefreshFoot.add(((HashMap)eventMessage.getData()).get("fileId").toString());
            Log.e("lyx",needRefreshHead.toString());
            Log.e("lyx",needRefreshFoot.toString());
        }
        else if(eventMessage.getMessageType()==1002024){
            Log.e("lyx",uploadList.size()+"未上传");
            // This continues the upload chain with the oldest remaining item unless one is
            // uploading; an empty queue ends the chain, and a failed item stays at its head.
            if(uploadList.size()>0 && !uploading) {
                // uploading is set before the head is posted, so another 1002024 arriving while
                // this upload runs starts nothing.
                uploading = true;
                EventBus.getDefault().post(new EventMessage(1002011,uploadList.get(0)));
            }
        }


    }

    /**
     * Request codes that onActivityResult uses to tell a camera result from an album pick.
     */
    public static final int REQUEST_CAMERA = 100;
    public static final int REQUEST_GALLERY = 101;
    private Uri uploadImageUri;

    /**
     * The case dialogs' scans (1009001 and 1009002), which the flow D camera asks the same way: the
     * phone's camera app writes the photo to the returned address, or the album answers with one.
     */
    public static Uri takePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        StringBuffer tempPath=new StringBuffer();
        File file = null;
        // The folder is MyPicture under external storage when UiHelper.hasSDcard says so, and
        // under the system root directory otherwise; mkdirs creates every missing level.
        if(UiHelper.hasSDcard()){
            tempPath.append(Environment.getExternalStorageDirectory()+"/MyPicture/");
        }else{
            tempPath.append(Environment.getRootDirectory().getPath()+"/MyPicture/");
        }

        file = new File(tempPath.toString());
        if (!file.exists()) {//判断文件目录是否存在
            file.mkdirs();
        }

        // The camera app writes the photo to this file. The caller keeps the URI in a field
        // because onActivityResult reads the photo back from it.
        Uri uploadImageUri = Uri.fromFile(new File(file, String.valueOf(System.currentTimeMillis()) + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uploadImageUri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        return uploadImageUri;
    }

    /**
     * Starts the system picker for images; onActivityResult's gallery branch handles the answer.
     */
    public static void openAlbum(Activity activity) {
        Intent openAlbumIntent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        openAlbumIntent.setType("image/*");//相片类型
        // onActivityResult's gallery branch handles the picked image.
        activity.startActivityForResult(openAlbumIntent, REQUEST_GALLERY);
    }

    /**
     * Both results are routed by the pop window's clicked position: 0 runs vehicle licence
     * recognition, and 1, 2, 3 and 10 run ID card reading; any other position does nothing. The
     * camera branch reads the file URI kept from takePhoto, the album branch the URI in the
     * returned data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            int type = functionWindow.toGetClickPosition();
            if ((type == 0))
                toOcrVehicleLicense(UiHelper.getRealPathFromUri(this, uploadImageUri));
            else if ((type==1)||(type==2)||(type==3)||(type==10)) {
                toIdCard(UiHelper.getRealPathFromUri(this, uploadImageUri));
            }
        } else if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
            Uri uri = null;
            if (data != null && resultCode == RESULT_OK) {
                uri = data.getData();
            }
            int type = functionWindow.toGetClickPosition();
            if ((type == 0))
                toOcrVehicleLicense(UiHelper.getRealPathFromUri(this, uri));
            else if ((type==1)||(type==2)||(type==3)||(type==10)) {
                toIdCard(UiHelper.getRealPathFromUri(this, uri));
            }

        }

    }

    /**
     * First-in, first-out queue of details waiting to upload. Only the head is ever in flight, and
     * it leaves the queue only after a successful bind.
     */
    private ArrayList<CacheEntity.CacheDetail> uploadList = new ArrayList<>();
    /** True while the head of uploadList is being uploaded and bound. */
    private boolean uploading;


    /**
     * 进行异步上传操作
     */
    private void toUploadAndBindSingle(CacheEntity.CacheDetail cacheDetail) {
        Log.e("bokey", "进行上传操作");
        if (MainActivity.ossUploader != null) {

            Log.e("bokey", "进入ossUploader");
            String fileId = "";
            // The object name is a random UUID without its four hyphens, 32 hex characters, plus
            // .mp4 for clips and .png for any other path, including the .jpg photos.
            if (cacheDetail.localImageId.contains(".mp4")) {
                fileId = UUID.randomUUID().toString().replace("-", "") + ".mp4";
            } else {
                fileId = UUID.randomUUID().toString().replace("-", "") + ".png";
            }

            PutObjectRequest putObjectRequest = new PutObjectRequest(getResources().getString(R.string.bucket),
                    fileId, cacheDetail.localImageId);
            Log.e("bokey", "构造方法");
            String finalFileId = fileId;
            // onSuccess binds the object; onFailure clears uploading on the UI thread and toasts
            // the failure.
            MainActivity.ossUploader.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("imageGroup", cacheDetail.imageGroup);
                    hashMap.put("imageId", finalFileId);
                    hashMap.put("imageType", cacheDetail.imageCode);
                    hashMap.put("subImageType", cacheDetail.subImageCode);
                    hashMap.put("imageName", cacheDetail.subImageName);
                    hashMap.put("taskNo", cacheDetail.taskNo);
                    hashMap.put("validStatus", cacheDetail.validStatus);
                    hashMap.put("localImageId", cacheDetail.localImageId);
                    hashMap.put("taskImageType", "");
                    hashMap.put("lossItemNo", cacheDetail.lossItemNo);
                    // businessName is lossItemNo, or imageGroup when lossItemNo is empty.
                    if (TextUtils.isEmpty(cacheDetail.lossItemNo)) {
                        hashMap.put("businessName", cacheDetail.imageGroup);
                    } else {
                        hashMap.put("businessName", cacheDetail.lossItemNo);
                    }
                    hashMap.put("location", cacheDetail.location);
                    hashMap.put("longitude", cacheDetail.longitude);
                    hashMap.put("latitude", cacheDetail.latitude);
                    // shootTime comes from the EXIF time when there is one, otherwise from the
                    // capture time in seconds.
                    if (!TextUtils.isEmpty(cacheDetail.timeExif)) {
                        String shutterTime = UiHelper.secondsToDate(cacheDetail.timeExif);
                        hashMap.put("shootTime", shutterTime);
                    } else {
                        hashMap.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeNow));
                    }
                    //如果时间丢了，就取当前时间
                    if (hashMap.get("shootTime").equals("") || hashMap.get("shootTime") == null || hashMap.get("shootTime").equals("null")) {
                        hashMap.put("shootTime", UiHelper.secondsToDate(String.valueOf(new Date().getTime() / 1000)));
                    }
                    hashMap.put("lossItemType", cacheDetail.lossItemType);
                    hashMap.put("cameraModel", cacheDetail.brand);
                    hashMap.put("meteringMode", cacheDetail.iSO);
                    hashMap.put("entrustCode", cacheDetail.fuckingCode);
                    hashMap.put("nursingNo", cacheDetail.nursingNo);
                    Log.e("bokey", "上传成功" + finalFileId + "进行插入接口...." + hashMap.toString());
                    // onCompleted and onError both post 1004005; uploading is cleared in onNext or
                    // onError.
                    addSubscriptions(medicalApi.bindImage(hashMap).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult>() {
                        @Override
                        public void onCompleted() {
                            EventBus.getDefault().post(new EventMessage(1004005, null));
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            uploading = false;
                            UiHelper.parseThrowable(e, TakePictureNewActivity.this);
                            EventBus.getDefault().post(new EventMessage(1004005, null));
                        }

                        @Override
                        public void onNext(BaseResult result) {
                            // A bind that answers success false clears uploading but keeps the
                            // detail at the queue head, so the next 1002024 retries it.
                            uploading = false;
                            Log.e("bokey", "插入接口返回状态:" + result.success);
                            if (result.success) {
                                HashMap hashMap2 = new HashMap();
                                hashMap2.put("localImageId", cacheDetail.localImageId);
                                hashMap2.put("fileId", finalFileId);

                                String localImageId = cacheDetail.localImageId;
                                List<CacheData> cacheDataList = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();
                                // Only the first cache entry with the same local path is removed;
                                // when the row's list is left empty, the row is deleted.
                                if (cacheDataList.size() > 0) {
                                    CacheData cacheData = cacheDataList.get(0);
                                    CacheEntity cacheEntity = new Gson().fromJson(cacheData.getCacheData(), CacheEntity.class);
                                    for (int i = 0; i < cacheEntity.imageList.size(); i++) {
                                        Log.e("bokey", "删除本地数据的查表行为：" + cacheEntity.imageList.get(i).localImageId);

                                        if (cacheEntity.imageList.get(i).localImageId.equals(localImageId)) {
                                            cacheEntity.imageList.remove(i);
                                            break;
                                        }
                                    }
                                    cacheData.setCacheData(new Gson().toJson(cacheEntity));
                                    BaseApplication.getInstance().getDaoSession().update(cacheData);
                                    if (cacheEntity.imageList == null || cacheEntity.imageList.size() < 1) {
                                        BaseApplication.getInstance().getDaoSession().delete(cacheData);
                                    }
                                }

                                // The detail in flight is always the queue head, so removing index
                                // 0 removes it.
                                uploadList.remove(0);
                                EventBus.getDefault().post(new EventMessage(1002023, hashMap2));
                                EventBus.getDefault().post(new EventMessage(1002022, hashMap2));
                                // Posting 1002024 uploads the next queued detail, if any.
                                EventBus.getDefault().post(new EventMessage(1002024, hashMap2));
                            }


                        }
                    }));
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // A failed put is logged and told, with either exception possibly null. The
                    // item stays in uploadList and in the cached row for the next 1002024.
                    Log.e("bokey", "oss失败Client:" + clientExcepion + "serviceException:" + serviceException);
                    runOnUiThread(() -> {
                        uploading = false;
                        UiHelper.showToast("上传失败");
                    });

                }
            });

        } else {

            final File file = new File(cacheDetail.localImageId);
            if (!file.exists()) {
                return;
            }
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);


            // The upload reply is mapped to the bind request and flatMap chains bindImage, so one
            // subscription covers both calls.
            addSubscriptions(medicalApi.toUpUserImage(body).map(new Func1<BaseResult<UpLoadImageEntity>, HashMap>() {
                @Override
                public HashMap call(BaseResult<UpLoadImageEntity> upLoadImageEntityBaseResult) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("imageGroup", cacheDetail.imageGroup);
                    hashMap.put("imageId", upLoadImageEntityBaseResult.data.fileId);
                    hashMap.put("imageType", cacheDetail.imageCode);
                    hashMap.put("subImageType", cacheDetail.subImageCode);
                    hashMap.put("imageName", cacheDetail.subImageName);
                    hashMap.put("taskNo", cacheDetail.taskNo);
                    hashMap.put("validStatus", cacheDetail.validStatus);
                    hashMap.put("localImageId", cacheDetail.localImageId);
                    hashMap.put("taskImageType", "");
                    hashMap.put("lossItemNo", cacheDetail.lossItemNo);
                    if (TextUtils.isEmpty(cacheDetail.lossItemNo)) {
                        hashMap.put("businessName", cacheDetail.imageGroup);
                    } else {
                        hashMap.put("businessName", cacheDetail.lossItemNo);
                    }
                    hashMap.put("location", cacheDetail.location);
                    hashMap.put("longitude", cacheDetail.longitude);
                    hashMap.put("latitude", cacheDetail.latitude);
                    if (!TextUtils.isEmpty(cacheDetail.timeExif)) {
                        String shutterTime = UiHelper.secondsToDate(cacheDetail.timeExif);
                        hashMap.put("shootTime", shutterTime);
                    } else {
                        hashMap.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeNow));
                    }
                    hashMap.put("lossItemType", cacheDetail.lossItemType);
                    hashMap.put("cameraModel", cacheDetail.brand);
                    hashMap.put("meteringMode", cacheDetail.iSO);
                    hashMap.put("entrustCode", cacheDetail.fuckingCode);
                    hashMap.put("nursingNo", cacheDetail.nursingNo);
                    // The server's file id is kept on the detail so the success handler can report
                    // it in event 1002023.
                    cacheDetail.httpImageId = upLoadImageEntityBaseResult.data.fileId;
                    return hashMap;
                }
            }).flatMap(new Func1<HashMap, Observable<BaseResult>>() {
                @Override
                public Observable<BaseResult> call(HashMap hashMap) {

                    return medicalApi.bindImage(hashMap);

                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult>() {
                // This path posts no 1004005, unlike the OSS path.
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    uploading = false;
                    UiHelper.parseThrowable(e, TakePictureNewActivity.this);
                }

                @Override
                public void onNext(BaseResult baseResult) {
                    // As in the OSS path, a false result keeps the detail at the head for the next
                    // 1002024.
                    uploading = false;
                    if (baseResult != null && baseResult.success) {

                        HashMap hashMap2 = new HashMap();

                        hashMap2.put("localImageId", cacheDetail.localImageId);
                        hashMap2.put("fileId", cacheDetail.httpImageId);


                        String localImageId = cacheDetail.localImageId;
                        List<CacheData> cacheDataList = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();
                        if (cacheDataList.size() > 0) {
                            CacheData cacheData = cacheDataList.get(0);
                            CacheEntity cacheEntity = new Gson().fromJson(cacheData.getCacheData(), CacheEntity.class);
                            for (int i = 0; i < cacheEntity.imageList.size(); i++) {
                                Log.e("bokey", "删除本地数据的查表行为：" + cacheEntity.imageList.get(i).localImageId);

                                if (cacheEntity.imageList.get(i).localImageId.equals(localImageId)) {
                                    cacheEntity.imageList.remove(i);
                                    break;
                                }
                            }
                            cacheData.setCacheData(new Gson().toJson(cacheEntity));
                            BaseApplication.getInstance().getDaoSession().update(cacheData);
                            if (cacheEntity.imageList == null || cacheEntity.imageList.size() < 1) {
                                BaseApplication.getInstance().getDaoSession().delete(cacheData);
                            }
                        }

                        uploadList.remove(0);
                        EventBus.getDefault().post(new EventMessage(1002023, hashMap2));
                        EventBus.getDefault().post(new EventMessage(1002022, hashMap2));
                        EventBus.getDefault().post(new EventMessage(1002024, hashMap2));


                    }
                }


            }));


        }
    }


    private void toUpdateList() {
        // This maps the flat selectPosition back to a group and child. It expands and selects that
        // child and stores it in groupPosition and childPosition. With group sizes [2, 3] and
        // selectPosition 3, the result is group 1, child 1. When selectPosition is out of range,
        // nothing changes.
        int j = -1, p = -1;
        for (int qw = 0; qw < itemChildSpecial.size(); qw++) {
            for (int qq = 0; qq < itemChildSpecial.get(qw).size(); qq++) {
                p++;


                if (p == selectPosition) {
                    j = qw;

                    itemList.expandGroup(j, true);
                    itemList.setSelectedChild(j, qq, true);
                    extendableListViewAdapter.setSelectPosition(j, qq);
                    extendableListViewAdapter.notifyDataSetChanged();
                    groupPosition = j;
                    childPosition = qq;
                    return;
                }
            }
        }

    }

    public static boolean isFinish = false;
    public static List<String> needRefreshHead = new ArrayList<>();
    public static List<String> needRefreshFoot = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.act_take_pic;
    }

    /**
     * Set in initItemList and sent with the watermark request, the video session request and the
     * pop window.
     */
    public static String taskNo;
    private String account;
    @BindView(R.id.tvBottomReminder)
    TextView tvBottomReminder;
    @BindView(R.id.btnPhoto)
    LinearLayout btnPhoto;

    @BindView(R.id.btnVideo)
    LinearLayout btnVideo;
    @BindView(R.id.btnPhotoDot)
    View btnPhotoDot;
    @BindView(R.id.btnVideoDot)
    View btnVideoDot;
    @BindView(R.id.btnPhotoText)
    TextView btnPhotoText;
    @BindView(R.id.btnVideoText)
    TextView btnVideoText;
    @BindView(R.id.btnAddContent)
    RelativeLayout btnAddContent;
    @BindView(R.id.aliChat)
    ImageView aliChat;

    /**
     * Each onScale callback moves zoom by one step, whatever the size of the pinch. It zooms out
     * when the finger span grew since the last callback and in otherwise, including when the span
     * is unchanged. Only the back camera zooms, and lastSpan holds the last span in pixels.
     */
    class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        float lastSpan;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (isBack) {
                //得到当前的手指间距
                float currentSpan = detector.getCurrentSpan();
                if (currentSpan > lastSpan) {
                    zoomOut();
                } else {
                    zoomIn();
                }
                lastSpan = detector.getCurrentSpan();
            }
            // Returning false leaves the detector's scale factor accumulating, which this listener
            // never reads; it compares raw finger spans instead.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (isBack) {
                lastSpan = detector.getCurrentSpan();
            }
            // Returning true lets the gesture go on to onScale, and lastSpan is seeded here so the
            // first onScale compares against the starting span.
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
     * Base-class hooks for the loading dialog, pointed at this screen's dialog.
     */
    @Override
    public void showLoadingDialog() {
        loadingDialog.showDialog();
    }

    @Override
    public void cancelLoadingDialog() {
        loadingDialog.cancelDialog();
    }

    /**
     * 行驶证识别
     **/
    private void toOcrVehicleLicense(String path) {
        File file = UiHelper.toCompressFile(path);

        // create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        loadingDialog.showDialog();
        addSubscriptions(medicalApi.toVehicleLicense(body).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult<VehicleEntity>>() {
            @Override
            public void onCompleted() {
                loadingDialog.cancelDialog();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.cancelDialog();
                UiHelper.parseThrowable(e, TakePictureNewActivity.this);
            }

            @Override
            public void onNext(BaseResult<VehicleEntity> vehicleEntityBaseResult) {

                if (vehicleEntityBaseResult.data != null) {
                    functionWindow.setOcrData(vehicleEntityBaseResult.data);

                } else {
                    UiHelper.showToast(TakePictureNewActivity.this, vehicleEntityBaseResult.errorMessage);
                }
            }
        }));

    }

    /**
     * 身份证识别
     **/
    private void toIdCard(String path) {
        loadingDialog.showDialog();
        addSubscriptions(OcrCameraActivity.readCard(medicalApi, path).subscribe(new Observer<BaseResult<OcrEntity>>() {
            @Override
            public void onCompleted() {
                loadingDialog.cancelDialog();

            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.cancelDialog();
                UiHelper.parseThrowable(e, TakePictureNewActivity.this);
            }

            @Override
            public void onNext(BaseResult<OcrEntity> ocrEntityBaseResult) {
                if (ocrEntityBaseResult.data != null) {

                    functionWindow.setOcrData(ocrEntityBaseResult.data);
                } else {
                    UiHelper.showToast(TakePictureNewActivity.this, ocrEntityBaseResult.errorMessage);
                }
            }
        }));
    }
    /**
     * Its background shows the plain or yellow light icon, swapped by the flash toggle.
     */
    @BindView(R.id.ivLighting)
    AppCompatButton ivLighting;
}
