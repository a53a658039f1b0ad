/*
 * Runs the video-call screen on the TRTC SDK. Alongside the call, a separate legacy Camera preview
 * takes still photos, which are uploaded against a task. afterViews parses the launch JSON and
 * requests a user signature; the Handler then turns the reply into TRTCParams and a configured
 * TRTCCloud. Entering the room waits for handler message 3 or EventBus event 1008003, so the
 * signature must have arrived first. TRTCCloudListenerImpl feeds SDK events back: the call timer
 * starts when another user enters, and the call ends when one leaves. onDestroy leaves the room,
 * reports the call state to the server, and tears down the SDK, receiver, handler and
 * floating-window service.
 */
package com.nortalor.dudu.activity.tecent;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nortalor.dudu.R;
import com.nortalor.dudu.activity.MainActivity;
import com.nortalor.dudu.api.BaseResult;
import com.nortalor.dudu.api.BaseRetrofit;
import com.nortalor.dudu.api.MedicalApi;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.common.Constants;
import com.nortalor.dudu.entity.RequestVideoEntity;
import com.nortalor.dudu.entity.UpLoadImageEntity;
import com.nortalor.dudu.rtc.TRTCVideoViewLayout;
import com.nortalor.dudu.rtc.TestCustomVideo.TestRenderVideoFrame;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.LocationService;
import com.nortalor.dudu.utils.UiHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 腾讯TRTC接入
 */

public class TencentRTCActivity extends BaseAppCompatActivity implements TRTCVideoViewLayout.ITRTCVideoViewLayoutListener, SurfaceHolder.Callback{

    /**
     * Supplies the cloud video views: initRtc makes index 0 the local view, and the layout reports
     * its toggles back through the ITRTCVideoViewLayoutListener methods further down.
     */
    @BindView(R.id.ll_mainview)
    TRTCVideoViewLayout mVideoViewLayout;                                       // 视频控件列表布局
    /**
     * Set only in initRtc, at the same time as trtcCloud, so onResume never hands a null view to
     * startLocalPreview.
     */
    private TXCloudVideoView localVideoView;                                //本地画面

    @BindView(R.id.btnLight)
    AppCompatButton btnLight;
    @BindView(R.id.waitingRl)
    RelativeLayout waitingRl;
    @BindView(R.id.tvType)
    TextView      tvType;

    @BindView(R.id.rtcRl)
    RelativeLayout    rtcRl;
    @BindView(R.id.tvTime)
    TextView          tvTime;
    @BindView(R.id.surfaceView)
    SurfaceView       surfaceView;
    @BindView(R.id.webview)
    WebView           webView;
    @BindView(R.id.btnReverseCamera)
    AppCompatButton   btnReverseCamera;
    @BindView(R.id.btn_dialog)
    AppCompatButton   btnDialog;
    @BindView(R.id.btn_camera)
    AppCompatButton   btnCamera;
    @BindView(R.id.btnClose)
    AppCompatButton   btnClose;

    @BindView(R.id.tvWaitting)
    TextView tvWaitting;
    /**
     * Filled from the 1008003 event payload and stamped onto each saved photo by
     * UiHelper.makePhoto; both stay null until that event is handled.
     */
    private String         userName;
    private String         caseNo;
    /**
     * Set from the 1008003 payload and sent with reqType 003 when toRequest reports from
     * onDestroy.
     */
    private String         videoId;
    /**
     * TRTC user id read from the launch JSON; the signature is requested for this same account.
     */
    private String         account;
    private String         taskNo; //上传图片到指定任务号
    private String         taskType;//任务类型
    private TRTCCloud      trtcCloud;       // SDK 核心类
    private TRTCCloudDef.TRTCParams               trtcParams;      // 房间相关参数
    /**
     * Remote users drawn as small tiles by updateCloudMixtureParams; the set is cleared in initRtc
     * and loses an entry when that user exits or their video becomes unavailable.
     */
    private HashSet<String>                       mRoomMembers         = new HashSet<>(); // 房间成员列表
    private TRTCCloudListenerImpl                 trtcListener;    // SDK事件feedback

    /**
     * Only records the choice; toTakePic applies it as the Camera flash mode on the next capture,
     * not during preview.
     */
    private boolean isLighting = false;//是否打开闪光灯

    private boolean isOpenDialog = false;//是否打开对话框
    private HomeWatcherReceiver mHomeWatcherReceiver   = null;
    /**
     * Seconds since the other user joined, raised by one on each message 1.
     */
    private int                      showTime            = 0;//定时器
    private SurfaceHolder            holder;
    private int                      roomId;
    private MedicalApi medicalApi;
    /**
     * Shared by surfaceCreated and initParameters; once set, later surface creations reuse it and
     * only reset zoom.
     */
    private Camera.Parameters parameters        = null;//相机参数
    private Camera            camera;
    /**
     * Follows TRTC's switchCamera so that captures and onResume use the same side; starts on the
     * back camera to match startLocalPreview(false, …) in startLocalVideo.
     */
    private int               currentCamera     = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Non-null only while the floating-window service is bound; onRestart and onDestroy check it
     * before unbinding.
     */
    private FloatVideoWindowService mService;
    /**
     * Becomes true in enterRoom and is not reset in this class, so toRequest in onDestroy sends
     * 002 only when the room was never entered.
     */
    private boolean           isInRoom          = false;
    /**
     * Runs on the main thread and orders call setup and the clock. Message 4 builds TRTCParams
     * from the signature and initialises the SDK, message 3 enters the room and shows the call UI,
     * and message 1 advances the clock.
     */
    @SuppressLint("HandlerLeak")
    private Handler                  mHandler            = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ++showTime;
                    tvTime.setText(UiHelper.secondFormat(showTime));
                    break;
                // Needs message 4 to have been handled first, because enterRoom dereferences
                // trtcCloud and trtcParams. Registering the receiver here lets a Home press reach
                // onMessageEvent as event 1008002.
                case 3:
                    enterRoom();
                    waitingRl.setVisibility(View.GONE);
                    rtcRl.setVisibility(View.VISIBLE);
                    mHomeWatcherReceiver = new HomeWatcherReceiver();
                    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    registerReceiver(mHomeWatcherReceiver, intentFilter);
                    break;
                // The signature arrives in the Bundle under userSign, and the two empty strings
                // fill TRTCParams' privateMapKey and business-info slots. roomId must already have
                // been read from the intent in afterViews.
                case 4:
                    trtcParams = new TRTCCloudDef.TRTCParams(Constants.RTC_SDK_APPID, account,msg.getData().getString("userSign"), roomId, "", "");
                    initRtc();
                    break;
            }
        }
    };
    //通话计时，每秒刷新一次
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies first collapses duplicate posts. If onUserEnter posts the
            // runnable twice, the first run cancels the second before rescheduling, so a single
            // one-second chain ticks the clock.
            mHandler.removeCallbacks(TencentRTCActivity.this.runnable);
            mHandler.sendEmptyMessage(1);
            mHandler.postDelayed(TencentRTCActivity.this.runnable, 1000);
        }
    };
    /**
     * Last orientation code from screenOrientChange, 1 to 4. Starting at 2 means a first landscape
     * reading rotates nothing, while a first upright reading rotates the controls to 0.
     */
    private int               screenCurOrient   = 2;
    //获取屏幕方向监听
    private OrientationEventListener mOrientationListener;
    @BindView(R.id.tvLayout)
    LinearLayout tvLayout;//文字的布局

    @BindView(R.id.tvName)
    TextView tvName;


    /**
     * The window flags and no-title feature are set here because requestWindowFeature must run
     * before any content view is set; the return value names the layout to inflate.
     */
    @Override
    protected int getLayoutId() {
        // 添加屏幕常亮标志
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.act_rtc;
    }

    /**
     * ====================================================================================================
     * Start
     * ====================================================================================================
     */
    @Override
    protected void afterViews() {

        // Registers for surface callbacks, so the still-photo camera opens in surfaceCreated once
        // the SurfaceView exists.
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        String param = getIntent().getStringExtra("params");//接受参数
        // Expects a JSON string with the keys taskNo, taskType and account, and
        // get(...).toString() turns numeric values into strings. A missing key throws and skips
        // the rest of the block, including roomId, which otherwise defaults to 0 when the extra is
        // absent.
        try {
            JSONObject jsonObject = new JSONObject(param);
            taskNo = jsonObject.get("taskNo").toString();
            taskType = jsonObject.get("taskType").toString();
            account = jsonObject.get("account").toString();
            roomId = getIntent().getIntExtra("roomId",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty account means parsing stopped before account was set, and TRTC has no user to
        // log in without it.
        if (TextUtils.isEmpty(account)){
            UiHelper.showToast("初始化视频参数出错，请重试");
            finish();
        }
        //获取签名
        toGetParams();

        //初始化webview
        init();

        // init() has just applied the web view settings, so they are in force for this first load.
        webView.loadUrl("https://www.baidu.com/");
        // The listener rotates the on-screen controls instead of the activity; onDestroy disables
        // it.
        startOrientationChangeListener();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("bokey", "-------------横屏-------------");

        } else {
            Log.i("bokey", "-------------竖屏-------------");
        }
        // Display rotation counts quarter turns from 0 to 3, so multiplying by 90 gives degrees:
        // ROTATION_90, value 1, becomes toRotationView(90).
        final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        toRotationView(display.getRotation() * 90);
    }

    /**
     * 获取屏幕旋转组件:
     */
    private void startOrientationChangeListener() {
        mOrientationListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int rotation) {

                // Readings within about 10 degrees of 0, 90, 180 or 270 pick a code, and an
                // unknown reading counts as upright. Readings in the gaps, such as 45, change
                // nothing, so the last orientation holds until the device is clearly turned. For
                // example, 265 gives code 2 and toRotationView(90), while 95 gives code 4 and
                // toRotationView(270).
                if (((rotation >= 0) && (rotation < 10)) || (rotation == ORIENTATION_UNKNOWN) || (rotation > 350) && (rotation <= 360)) {
                    screenOrientChange(1);

                } else if ((rotation > 80) && (rotation < 100)) {
                    screenOrientChange(4);
                } else if ((rotation > 170) && (rotation < 190)) {
                    screenOrientChange(3);
                } else if ((rotation > 260) && (rotation < 280)) {
                    screenOrientChange(2);
                }

            }
        };

        mOrientationListener.enable();

    }

    /**
     * 屏幕方向改变
     *
     * origin = 1 : 正竖屏
     *
     * origin = 2 : 正横屏
     *
     * origin = 3 : 反竖屏
     *
     * origin = 4 : 反横屏
     */
    private void screenOrientChange(int origin) {
        // Comparing with the stored code means a stream of readings in the same band rotates the
        // views only once.
        if (origin != screenCurOrient) {
            screenCurOrient = origin;

            switch (screenCurOrient) {
                case 1:
                    Log.d("bokey", "正竖屏:");
                    toRotationView(0);
                    break;
                case 2:
                    Log.d("bokey", "正横屏:");
                    toRotationView(90);
                    break;
                case 3:
                    Log.d("bokey", "反竖屏:");
                    toRotationView(180);
                    break;
                case 4:
                    Log.d("bokey", "反横屏:");
                    toRotationView(270);
                    break;
            }
        }
    }

    /**
     * 屏幕旋转的时候去旋转view
     *
     * @param rotation
     */
    private void toRotationView(int rotation) {
        // The null check covers calls that arrive before the @BindView fields are bound; btnLight
        // stands in for the other buttons and tvLayout, which are bound together with it.
        if (btnLight != null) {
            btnLight.setRotation(rotation);
            btnReverseCamera.setRotation(rotation);
            btnDialog.setRotation(rotation);
            btnCamera.setRotation(rotation);
            btnClose.setRotation(rotation);
            tvLayout.setRotation(rotation);
            // Rotations 0 and 270 pin the text block to the top, and 90 and 180 pin it to the
            // bottom.
            if (rotation == 0) {// 在y轴方向上移动 tvLayout
                tvLayout.setGravity(Gravity.TOP);
            } else if (rotation == 90) {
                tvLayout.setGravity(Gravity.BOTTOM);
            } else if (rotation == 180) {
                tvLayout.setGravity(Gravity.BOTTOM);
            } else if (rotation == 270) {
                tvLayout.setGravity(Gravity.TOP);
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////
    //
    //                                 请求服务器获取腾讯的签名
    //
    /////////////////////////////////////////////////////////////////////////////////////
    //请求生成签名
    private void toGetParams() {
        // Asks the server to sign the account and hands the reply to mHandler as message 4, so
        // TRTC setup runs on the main thread after the result arrives. A network error or an empty
        // data field closes the screen.
        addSubscriptions(medicalApi.getUserSign(account).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult>() {
            @Override
            public void onCompleted() {

            }

            // Without a signature TRTC can't be initialized: the call says why and closes.
            @Override
            public void onError(Throwable e) {
                UiHelper.parseThrowable(e, TencentRTCActivity.this);
                finish();
            }

            @Override
            public void onNext(BaseResult baseResult) {
                // data.toString() is used unchanged as the signature string.
                if (baseResult != null && baseResult.data != null) {
                    Message message = new Message();
                    message.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putString("userSign", baseResult.data.toString());
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } else {
                    UiHelper.showToast(baseResult.errorMessage);
                    finish();
                }
            }
        }));
    }

    //向服务器发送视频接通/切断状态
    private void toRequest() {
        // Posts the room, task and call state; only a reply with success false shows a toast, and
        // network errors are dropped.
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
                    /*
                    002:接通
                    003:切断
                     */
        map.put("taskNo", taskNo);
        map.put("taskType", taskType);
        // Never entered sends 002 without a videoId; entered sends 003 plus the videoId taken from
        // the 1008003 event.
        if (!isInRoom) {
            map.put("reqType", "002");
        } else {
            map.put("reqType", "003");
            map.put("videoId", videoId);
        }

        addSubscriptions(medicalApi.toRequestVideo(map).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult<RequestVideoEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResult<RequestVideoEntity> data) {
                if (data != null) {
                    if (data.success) {

                    } else {
                        UiHelper.showToast(data.errorMessage);
                    }
                }
            }
        }));
    }

    /////////////////////////////////////////////////////////////////////////////////////
    //
    //                        初始化 TRTC
    //
    /////////////////////////////////////////////////////////////////////////////////////
    private void initRtc() {
        // Binds the layout to the local user and fetches the SDK object without opening camera or
        // microphone; those wait for enterRoom.
        Log.e("bokey", "进行初始化");
        mVideoViewLayout.setUserId(trtcParams.userId);
        mVideoViewLayout.setListener(this);
        localVideoView = mVideoViewLayout.getCloudVideoViewByIndex(0);
        localVideoView.setUserId(trtcParams.userId);
        trtcListener = new TRTCCloudListenerImpl(this);
        // sharedInstance returns the process-wide SDK object, which onDestroy frees with
        // destroySharedInstance. The listener is attached here, before any room call.
        trtcCloud = TRTCCloud.sharedInstance(TencentRTCActivity.this);
        trtcCloud.setListener(trtcListener);
        mRoomMembers.clear();
    }

    /////////////////////////////////////////////////////////////////////////////////////
    //
    //                                 点击事件
    //
    /////////////////////////////////////////////////////////////////////////////////////
    @OnClick({R.id.btnClose, R.id.btnReverseCamera, R.id.btn_dialog, R.id.btn_camera, R.id.btnLight, R.id.btnConnect, R.id.waitingBack, R.id.btnFloat})
    void toClick(View view) {
        switch (view.getId()) {
            case R.id.btnLight:
                //闪光灯
                isLighting = !isLighting;
                if (isLighting) {
                    btnLight.setBackgroundResource(R.mipmap.img_rtc_lighting_on);
                } else {
                    btnLight.setBackgroundResource(R.mipmap.img_rtc_lighting_off);
                }
                break;
            case R.id.btnClose://直接退出
                exitRoom();

                break;
            // switchCamera flips the TRTC capture, and currentCamera is flipped with it so later
            // captures and onResume follow the same side.
            case R.id.btnReverseCamera://摄像头方向翻转
                //调用腾讯切换摄像头
                trtcCloud.switchCamera();
                if (currentCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    currentCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
                } else {
                    currentCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
                }
                break;
            // Hands the call to a floating window and brings MainActivity forward; see
            // toStartFloating.
            case R.id.btnFloat:
                //悬浮
                toStartFloating();
                break;
            case R.id.waitingBack://等待界面点击返回
                finish();
            case R.id.btnConnect:
                 /*
                关闭按钮
                 */
                exitRoom();
                break;
            // Takes a still through the separate Camera and uploads it; see toTakePic.
            case R.id.btn_camera://直接抓拍
                toTakePic();
                break;

        }
    }

    /**
     * 利用自定义拍照获取视频流
     */
    private void toTakePic() {
        // Only one Camera can be open at a time, so a camera left open by surfaceCreated is
        // released before opening the side in currentCamera.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
        camera = null;
        camera = Camera.open(currentCamera);

        // initParameters already starts a preview with fresh parameters; the flash mode is layered
        // on top before the preview is attached to the surface.
        initParameters();

        try {
            if (isLighting) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);    //打开
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);    //关闭
            }
            camera.setParameters(parameters);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            // Only the back camera waits for autofocus, and the shot is taken from the focus
            // callback whether or not focus succeeded; the front camera shoots at once.
            if (currentCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera1) {
                        Log.e("bokey", "调用官方方法");
                        camera1.takePicture(null, null, mPictureCallback);
                    }
                });
            } else {
                camera.takePicture(null, null, mPictureCallback);
            }

        } catch (Exception e) {
            Log.e("bokey", "tryCatch捕获报错" + e.getMessage());
        }


    }

    /**
     * 初始化相机参数
     */
    private void initParameters() {
        // Portrait uses 90 degrees for the back camera and 270 for the front, and landscape uses
        // 0. The same value goes to the preview display and to the JPEG rotation, so the saved
        // photo matches what is on screen.
        parameters = camera.getParameters();
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            parameters.set("orientation", "portrait");
            if (currentCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
                camera.setDisplayOrientation(90);
                parameters.setRotation(90);//旋转方向
            } else {
                camera.setDisplayOrientation(270);
                parameters.setRotation(270);//旋转方向
            }

        } else {
            parameters.set("orientation", "landscape");
            camera.setDisplayOrientation(0);
            parameters.setRotation(0);//旋转方向
        }
        // Zoom is reset to 0 where supported, so every capture starts unzoomed.
        if (parameters.isZoomSupported()) {
            parameters.setZoom(0);
        }
        //设置预览照片的大小
        Point point = UiHelper.findBestPreviewSizeValue(parameters.getSupportedPreviewSizes());
        // Preview and picture sizes are chosen by UiHelper from the lists of the camera just
        // opened, since front and back support different sizes.
        parameters.setPreviewSize(point.x, point.y);
        Camera.Size size = UiHelper.pictureSize(camera);
        parameters.setPictureSize(size.width, size.height);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);//自动对焦
        camera.setParameters(parameters);
        camera.startPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //相机恢复
        if (camera != null) {
            // A throwing startPreview is only logged, and the TRTC local preview below is still
            // restarted when the SDK exists.
            try {
                camera.startPreview();
            } catch (Exception e) {
                Log.e("bokey", "resume报错");
            }
            // TRTC starts once the signature has come.
            if (trtcCloud == null) {
                return;
            }
            // The first argument of startLocalPreview selects the front camera, so it follows
            // currentCamera.
            if (currentCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
                trtcCloud.startLocalPreview(false, localVideoView);
            } else {
                trtcCloud.startLocalPreview(true, localVideoView);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //相机暂停
        try {
            // With no camera open this throws NullPointerException, which the empty catch absorbs
            // like any camera error.
            camera.stopPreview();
        } catch (Exception e) {
        }
    }

    /**
     * 上传文件服务器
     *
     * @param path
     */
    //上传文件
    private void toUploadFile(String path) {


        // There are two upload paths. With an OSS client from MainActivity, the file is put under
        // a random key and then bound to the task. Otherwise it is posted as multipart to the app
        // server and bound using the returned fileId. Both paths end in bindImage with the same
        // fields.
        if (MainActivity.ossUploader != null) {
            //如果阿里服务对象初始化了的话，那么就使用阿里云进行上传操作
            final String fileID = UUID.randomUUID().toString().replace("-", "") + ".png";
            // The key is a UUID with its dashes removed plus an extension, that is 32 hex digits
            // followed by .png. The same key is sent as imageId, and the bucket name comes from
            // resources.
            PutObjectRequest put = new PutObjectRequest(getResources().getString(R.string.bucket), fileID, path);
            //异步传送
            MainActivity.ossUploader.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    //上传成功
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("imageGroup", "common");//必传
                    map.put("imageId", fileID);//必传
                    map.put("imageType", "A999");//必传
                    map.put("subImageType", "A999999");//必传
                    map.put("taskNo", taskNo);//必传
                    map.put("validStatus", "1");//必传
                    map.put("localImageId", "");
                    map.put("businessName", "");
                    map.put("taskImageType", "");
                    map.put("lossItemNo", "");
                    //添加地理位置
                    if (LocationService.getInstance().getLastKnownLocation() != null) {
                        // Location is attached only when LocationService has a last fix; otherwise
                        // the three keys are left out rather than sent empty.
                        map.put("location", LocationService.getInstance().getLastKnownLocation().getAddress());
                        map.put("longitude", LocationService.getInstance().getLastKnownLocation().getLongitude());
                        map.put("latitude", LocationService.getInstance().getLastKnownLocation().getLatitude());
                    }
                    // shootTime is the upload moment in whole seconds, formatted by
                    // UiHelper.secondsToDate, not the moment of capture.
                    map.put("shootTime", UiHelper.secondsToDate(System.currentTimeMillis() / 1000 + ""));
                    Log.e("bokey", "上传成功" + fileID + "进行插入接口....");
                    //请求影像接口
                    addSubscriptions(medicalApi.bindImage(map).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(BaseResult baseResult) {
                            // A null reply and success false are both reported as failure.
                            if (baseResult != null && baseResult.success) {
                                UiHelper.showToast("上传成功");
                            } else {
                                UiHelper.showToast("上传失败");
                            }
                        }
                    }));
                }

                // An OSS failure is silent: no toast and no bindImage call.
                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    //上传失败

                }
            });
        } else {
            File file = new File(path);
            //不上传阿里云，而是上传到自己的服务器上
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The form field is named file and carries the saved file's name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

            // flatMap chains the two requests, so bindImage is only sent after the server accepts
            // the file and returns its fileId.
            addSubscriptions(medicalApi.toUpUserImage(body).flatMap(new Func1<BaseResult<UpLoadImageEntity>, Observable<BaseResult>>() {
                @Override
                public Observable<BaseResult> call(BaseResult<UpLoadImageEntity> upLoadImageEntityBaseResult) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("imageGroup", "common");//必传
                    // The server's fileId takes the place of the UUID key used on the OSS path.
                    map.put("imageId", upLoadImageEntityBaseResult.data.fileId);//必传
                    map.put("imageType", "A999");//必传
                    map.put("subImageType", "A999999");//必传
                    map.put("taskNo", taskNo);//必传
                    map.put("validStatus", "1");//必传
                    map.put("localImageId", "");
                    map.put("businessName", "");
                    map.put("taskImageType", "");
                    map.put("lossItemNo", "");
                    //添加地理位置
                    if (LocationService.getInstance().getLastKnownLocation() != null) {
                        map.put("location", LocationService.getInstance().getLastKnownLocation().getAddress());
                        map.put("longitude", LocationService.getInstance().getLastKnownLocation().getLongitude());
                        map.put("latitude", LocationService.getInstance().getLastKnownLocation().getLatitude());
                    }
                    map.put("shootTime", UiHelper.secondsToDate(System.currentTimeMillis() / 1000 + ""));
                    return medicalApi.bindImage(map);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(BaseResult o) {
                    if (o != null && o.success) {
                        UiHelper.showToast("上传成功");
                    } else {
                        UiHelper.showToast("上传失败");
                    }
                }
            }));
        }
    }

    /**
     * 跳至悬浮视频窗口
     */
    private void toStartFloating() {
        // From API 23, drawing over other apps needs the overlay permission. Without it only the
        // settings screen opens, and the float button must be pressed again after granting. Below
        // 23 no check is made.
        if (Build.VERSION.SDK_INT >= 23) {
            //版本 打开
            if (Settings.canDrawOverlays(this)) {
                // MainActivity comes forward while the service shows the call in a floating
                // window. BIND_AUTO_CREATE starts the service if needed, and mService is set once
                // it connects.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                bindService(new Intent(this, FloatVideoWindowService.class), mVideoServiceConnection, BIND_AUTO_CREATE);

            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                Toast.makeText(this, "需要取得权限以使用悬浮窗", Toast.LENGTH_SHORT).show();
                startActivity(intent);

            }
        } else {
            //6.0以下
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            bindService(new Intent(this, FloatVideoWindowService.class), mVideoServiceConnection, BIND_AUTO_CREATE);

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("bokey", "--------------restart");
        // Returning to this screen ends the floating window, and clearing mService keeps onDestroy
        // from unbinding a second time.
        if (mService != null) {
            unbindService(mVideoServiceConnection);
            mService = null;
        }
    }


    /**
     * Casts the binder to FloatVideoWindowService.MyBinder, so it expects that service bound in
     * the same process; onServiceDisconnected leaves mService as it is.
     */
    ServiceConnection mVideoServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            FloatVideoWindowService.MyBinder binder = (FloatVideoWindowService.MyBinder) iBinder;
            mService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /////////////////////////////////////////////////////////////////////////////////////
    //
    //                        TRTC 进行房间对应操作
    //
    /////////////////////////////////////////////////////////////////////////////////////
    //进入房间
    private void enterRoom() {
        // Requires message 4 to have set trtcParams and trtcCloud. Encoder, audio and view
        // settings are applied before trtcCloud.enterRoom, so the first published frames already
        // use them.
        isInRoom = true;
        Log.e("bokey", "进入房间");
        setTRTCCloudParam();
        startLocalVideo(true);
        trtcCloud.setBeautyStyle(0, 5, 5, 5);
        trtcCloud.startLocalAudio();
        // Each boolean helper picks one of two SDK constants. Here they choose fill mode and
        // rotation 0 for the local view, speaker output, the UI-fixed G-sensor layout, and volume
        // reports every 200 ms. They also turn the encoder mirror off.
        setVideoFillMode(true);
        setVideoRotation(true);
        enableAudioHandFree(true);
        enableGSensor(true);
        enableAudioVolumeEvaluation(true);
        enableVideoEncMirror(false);
        setLocalViewMirrorMode(0);
        //进入房间
        trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);

    }

    //退出房间
    private void exitRoom() {
        // Works before the SDK exists or after it has been destroyed, because exitRoom is skipped
        // when trtcCloud is null, and finish() runs either way. Callers are the close buttons, SDK
        // callbacks, the server dialog and onDestroy.
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
        finish();
    }

    private void setVideoFillMode(boolean isChecked) {
        if (isChecked) {
            trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        } else {
            trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        }
    }

    private void setVideoRotation(boolean isChecked) {
        if (isChecked) {
            trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
        } else {
            trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_90);
        }
    }

    private void enableAudioHandFree(boolean isChecked) {
        if (isChecked) {
            trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        } else {
            trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
        }
    }

    private void enableGSensor(boolean isChecked) {
        if (isChecked) {
            trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_UIFIXLAYOUT);
        } else {
            trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
        }
    }

    /**
     * An interval of 0 stops volume reports, so the layout's volume bars are hidden as no more
     * updates will reach onUserVoiceVolume.
     */
    private void enableAudioVolumeEvaluation(boolean isChecked) {
        if (isChecked) {
            trtcCloud.enableAudioVolumeEvaluation(200);
        } else {
            trtcCloud.enableAudioVolumeEvaluation(0);
            mVideoViewLayout.hideAudioVolumeProgressBar();
        }
    }

    private void enableVideoEncMirror(boolean isChecked) {
        trtcCloud.setVideoEncoderMirror(isChecked);
    }

    private void setLocalViewMirrorMode(int mirrorModeType) {
        trtcCloud.setLocalViewMirror(mirrorModeType);
    }

    /**
     * Sets the main-stream encoder and network QoS, keeps the small stream off, and asks for
     * remote users' big stream; the numeric values go to the SDK unchanged.
     */
    private void setTRTCCloudParam() {
        //高清模式 封装videoEncParam
        TRTCCloudDef.TRTCVideoEncParam videoEncParam = new TRTCCloudDef.TRTCVideoEncParam();
        videoEncParam.videoResolution = 108;
        videoEncParam.videoFps = 15;
        videoEncParam.videoBitrate = 600;
        videoEncParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        trtcCloud.setVideoEncoderParam(videoEncParam);

        //高清模式 qosParam
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = 1;
        qosParam.preference = 2;
        trtcCloud.setNetworkQosParam(qosParam);

        //smallparams
        TRTCCloudDef.TRTCVideoEncParam smallVideoEncParams = new TRTCCloudDef.TRTCVideoEncParam();
        smallVideoEncParams.videoResolution = 100;
        smallVideoEncParams.videoFps = 15;
        smallVideoEncParams.videoBitrate = 100;
        smallVideoEncParams.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        // The small-stream parameters are built, but the false flag leaves that stream disabled.
        trtcCloud.enableEncSmallVideoStream(false, smallVideoEncParams);
        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    /**
     * Looks the view up by user id rather than by index. With enable set, it turns custom capture
     * off and starts the SDK's own back-camera preview.
     */
    private void startLocalVideo(boolean enable) {
        TXCloudVideoView view = mVideoViewLayout.getCloudVideoViewByUserId(trtcParams.userId);
        view.setUserId(trtcParams.userId);
        view.setVisibility(View.VISIBLE);
        if (enable) {
            trtcCloud.enableCustomVideoCapture(false);
            trtcCloud.startLocalPreview(false, view);
        } else {
            trtcCloud.stopLocalPreview();
        }
    }

    @Override
    protected void onDestroy() {
        // Order matters here. The still camera is released first, and the room is left while
        // trtcCloud still exists. toRequest reads isInRoom next. Only then is the shared SDK
        // destroyed and the reference cleared.
        super.onDestroy();
        Log.e("bokey", "走入destroy");
        if (camera != null) {          //相机释放
            closeCamera();
        }
        mOrientationListener.disable();
        // exitRoom also calls finish, which changes nothing for an activity already being
        // destroyed.
        exitRoom();
        toRequest();
        TRTCCloud.destroySharedInstance();
        trtcCloud = null;
        // The receiver exists only after a room was entered. Unregistering is wrapped because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        if (mHomeWatcherReceiver != null) {
            try {
                unregisterReceiver(mHomeWatcherReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Drops the timer runnable and any queued setup messages, so a late message 1, 3 or 4
        // cannot reach the destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        //释放服务
        if (mService != null) {
            unbindService(mVideoServiceConnection);
            mService = null;
        }
    }

    /**
     * Clears the preview callback before stopping, locks and releases the camera, and nulls the
     * field so other paths see it as closed.
     */
    private void closeCamera() {
        Log.e("bokey", "调用closeCamera");
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    /**
     * Called by the video layout when a remote view is toggled; only turning a view off is acted
     * on here.
     */
    @Override
    public void onEnableRemoteVideo(String userId, boolean enable) {
        if (!enable) {
            trtcCloud.stopRemoteView(userId);
        }
    }

    /**
     * muteRemoteAudio takes the opposite flag, so enable true unmutes.
     */
    @Override
    public void onEnableRemoteAudio(String userId, boolean enable) {
        trtcCloud.muteRemoteAudio(userId, !enable);
    }

    /**
     * The mapping is reversed from setVideoFillMode: checked gives FIT for a remote view,
     * unchecked gives FILL.
     */
    @Override
    public void onChangeVideoFillMode(String userId, boolean isChecked) {
        if (isChecked) {
            trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        } else {
            trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////
    //
    //                                 回调事件监听
    //
    /////////////////////////////////////////////////////////////////////////////////////
    // TRTCCloudListener
    static class TRTCCloudListenerImpl extends TRTCCloudListener implements TRTCCloudListener.TRTCVideoRenderListener {
        /**
         * Holds the activity weakly, so the SDK's reference to this listener does not keep a
         * finished activity alive; most callbacks fetch it and skip their work when it is gone.
         */
        private WeakReference<TencentRTCActivity> mContext;
        private HashMap<String, TestRenderVideoFrame> mCustomRender;

        public TRTCCloudListenerImpl(TencentRTCActivity activity) {
            super();
            mContext = new WeakReference<>(activity);
            mCustomRender = new HashMap<>(10);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d("bokey", "sdk callback onError");
            TencentRTCActivity activity = mContext.get();
            if (activity != null) {
                Log.e("bokey", "进入房间报错onError: " + errMsg + "[" + errCode + "]");
                Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
                // Only this code also leaves the room; any other error is logged and shown as a
                // toast.
                if (errCode == -3301) {//进房失败
                    activity.exitRoom();
                }
            }
        }

        /**
         * Once the SDK confirms entry, the layout is told and the mix layout is sent with the
         * current members.
         */
        @Override
        public void onEnterRoom(long elapsed) {
            TencentRTCActivity activity = mContext.get();
            if (activity != null) {
                activity.mVideoViewLayout.onRoomEnter();
                activity.updateCloudMixtureParams();
            }
            Log.e("bokey", "进入房间了----------回调监听" + elapsed);
        }

        /**
         * The SDK reports the room as left, so the screen closes; exitRoom may already have
         * finished it.
         */
        @Override
        public void onExitRoom(int reason) {
            TencentRTCActivity activity = mContext.get();
            if (activity != null) {
                activity.finish();
            }
        }

        /**
         * Posting the runnable starts the one-second clock only when another user appears;
         * repeated posts do not speed it up.
         */
        @Override
        public void onUserEnter(String userId) {
            TencentRTCActivity activity = mContext.get();
            if (activity != null) {
                //对方进入后开始计时
                activity.mHandler.post(activity.runnable);
            }
        }

        /**
         * Any remote user leaving ends the call on this side too.
         */
        @Override
        public void onUserExit(String userId, int reason) {
            TencentRTCActivity activity = mContext.get();
            if (activity != null) {
                activity.mRoomMembers.remove(userId);
                activity.exitRoom();
            }

        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            TencentRTCActivity activity = mContext.get();
            if (activity != null) {
                // On loss of video the remote view is stopped, the user is dropped from the mix
                // set and the mix is sent again; the layout is updated whether video was gained or
                // lost.
                if (!available) {
                    activity.trtcCloud.stopRemoteView(userId);
                    activity.mRoomMembers.remove(userId);
                    activity.updateCloudMixtureParams();
                }
                activity.mVideoViewLayout.updateVideoStatus(userId, available);
            }

        }

        /**
         * Only the loss of a sub stream is acted on: its view stops and the layout removes the
         * entry keyed userId + "2".
         */
        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            TencentRTCActivity activity = mContext.get();
            if (activity != null) {
                // 此处用 userId + "2" 来表示该用户的分享画面
                // 换一种方式说，对于SDK来说，屏幕分享其实可以看成是该用户的另一个身份，一个单独的屏幕分享的“摄像头”
                if (!available) {
                    activity.trtcCloud.stopRemoteSubStreamView(userId);
                    activity.mVideoViewLayout.onMemberLeave(userId + "2");
                }
            }

        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
        }

        /**
         * Volumes arrive at the interval set by enableAudioVolumeEvaluation and are passed on per
         * user id.
         */
        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            TencentRTCActivity activity = mContext.get();
            for (int i = 0; i < userVolumes.size(); i++) {
                activity.mVideoViewLayout.updateAudioVolume(userVolumes.get(i).userId, userVolumes.get(i).volume);
            }

        }

        /**
         * Local quality and each remote user's quality go to the same layout method, keyed by user
         * id.
         */
        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            TencentRTCActivity activity = mContext.get();
            if (activity != null) {
                activity.mVideoViewLayout.updateNetworkQuality(localQuality.userId, localQuality.quality);
                for (TRTCCloudDef.TRTCQuality quality : remoteQuality) {
                    activity.mVideoViewLayout.updateNetworkQuality(quality.userId, quality.quality);
                }
            }
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {
        }

        @Override
        public void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
        }
    }

    /**
     * Registered with an ACTION_CLOSE_SYSTEM_DIALOGS filter; of those broadcasts, only the one
     * whose reason extra is homekey is passed on, as EventMessage 1008002 on the default EventBus.
     */
    public static class HomeWatcherReceiver extends BroadcastReceiver {
        private static final String SYSTEM_DIALOG_REASON_KEY    = "reason";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY    = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    //home键
                    EventBus.getDefault().post(new EventMessage(1008002,null));
                }
            }

        }

    }

    /**
     * 1008002 comes from the Home receiver, 1008003 starts the call and carries its details, and
     * 1008004 shows a server notice whose confirm button ends the call.
     */
    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        if (event.getMessageType() == 1008002) {//停止显示服务
            //收到事件之后
            if (mService == null) {
                // Message 2 is only sent while no floating service is bound.
                mHandler.sendEmptyMessage(2);
            }
        } else if (event.getMessageType() == 1008003) {//开启显示服务
            // Repeats message 3's steps, then reads the call details. Parsing comes after
            // entering, so a bad payload leaves the call running with the name, case number and
            // videoId unset.
            enterRoom();
            waitingRl.setVisibility(View.GONE);
            rtcRl.setVisibility(View.VISIBLE);
            mHomeWatcherReceiver = new HomeWatcherReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(mHomeWatcherReceiver, intentFilter);
            // coverName and taskTypeName go to the screen, name and caseNo label saved photos, and
            // videoId is used when reporting in onDestroy.
            try {
                JSONObject jsonobject = new JSONObject(event.getData().toString());
                tvName.setText(jsonobject.getString("coverName"));
                userName = jsonobject.getString("name");
                caseNo = jsonobject.getString("caseNo");
                videoId = jsonobject.getString("videoId");
                tvType.setText(jsonobject.getString("taskTypeName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (event.getMessageType() == 1008004) {//服务器返回信息
            // Any parse or dialog error is swallowed, so a malformed notice shows nothing and the
            // call goes on.
            try {
                JSONObject jsonObject = new JSONObject(event.getData().toString());
                String message = jsonObject.getString("message");
                new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitRoom();
                    }
                }).create().show();
            } catch (Exception e) {

            }
        }
    }

    //摄像头操作
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Always opens the back camera, whatever currentCamera holds; a capture later reopens the
        // chosen side.
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        Log.e("bokey", "surfaceCreated");
        try {
            // Orientation is set only when parameters is first created, with portrait at 90
            // degrees and landscape at 0. On later surfaces the saved parameters are reused and
            // only zoom is reset.
            if (parameters == null) {
                parameters = camera.getParameters();
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    parameters.set("orientation", "portrait");
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(90);//旋转方向
                } else {
                    parameters.set("orientation", "landscape");
                    camera.setDisplayOrientation(0);
                    parameters.setRotation(0);//旋转方向
                }
            } else {
                if (parameters.isZoomSupported()) {
                    parameters.setZoom(0);
                }
            }

            //设置预览照片的大小
            Point point = UiHelper.findBestPreviewSizeValue(parameters.getSupportedPreviewSizes());
            // Preview and picture sizes are recomputed each time from this camera's supported
            // lists.
            parameters.setPreviewSize(point.x, point.y);
            Camera.Size size = UiHelper.pictureSize(camera);
            parameters.setPictureSize(size.width, size.height);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);//自动对焦
            camera.setParameters(parameters);
            // The preview goes to the holder passed in, whose surface was just created.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // surfaceCreated opens it again on the new surface.
        closeCamera();
    }

    /**
     * 拍照监听回调
     */
    Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Uses the activity's camera field, not the callback argument, and releases it at
            // once; the next capture opens a new camera in toTakePic.
            TencentRTCActivity.this.camera.stopPreview();
            TencentRTCActivity.this.camera.release();
            TencentRTCActivity.this.camera = null;
            //此处保存照片并取得路径
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Constants.FILEPACK;
            // Photos go to a folder under external storage named by Constants.FILEPACK; mkdir
            // creates only that last directory level.
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }
            String filename = System.currentTimeMillis() + ".jpg";
            File photo = new File(dir, filename);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(photo);
                // The JPEG bytes pass through UiHelper.compressBitmap with an argument of 2 before
                // writing; makePhoto then works on the saved file with userName and caseNo.
                data = UiHelper.compressBitmap(data,2);
                fos.write(data);
                //将图片写到文件夹中
                UiHelper.makePhoto(TencentRTCActivity.this, photo.getAbsolutePath(), userName, caseNo);
                Log.e("bokey", "拿到照片" + photo.getAbsolutePath());
            } catch (Exception e) {
                Log.e("bokey", "拍照发生错误" + e.getMessage());
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            //此处得到照片立马进行上传
            toUploadFile(photo.getAbsolutePath());
        }
    };

    /**
     * 更新云端混流参数
     */
    private void updateCloudMixtureParams() {
        // Builds a 720 by 1280 mix in which the local user fills the canvas at zOrder 0 and each
        // member of mRoomMembers gets a 180 by 320 tile above it. Members come in HashSet order,
        // so tile position is not tied to join order.
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        config.appId = Constants.RTC_SDK_APPID; // 腾讯云直播 appId
        config.bizId = -1;
        //设置混流后主播的画面位置
        config.videoWidth = 720;
        config.videoHeight = 1280;
        config.videoGOP = 3;
        config.videoWidth = 720;
        config.videoHeight = 1280;
        config.videoGOP = 3;
        config.videoFramerate = 15;
        config.videoBitrate = 200;
        config.audioSampleRate = 48000;
        config.audioBitrate = 64;
        config.audioChannels = 1;
        //设置混流后各路画面的位置
        TRTCCloudDef.TRTCMixUser anchor = new TRTCCloudDef.TRTCMixUser();
        anchor.userId = trtcParams.userId; // 房主自己铺满画面，房间中每一个小主播的位置都要单独设置.
        anchor.zOrder = 0;
        anchor.x = 0;
        anchor.y = 0;
        anchor.width = 720;
        anchor.height = 1280;
        config.mixUsers = new ArrayList<>();
        config.mixUsers.add(anchor);
        int index = 0;
        for (String userid : mRoomMembers) {
            TRTCCloudDef.TRTCMixUser user1 = new TRTCCloudDef.TRTCMixUser();
            user1.userId = userid;
            user1.zOrder = index + 1;

            // The first three tiles stack up the right edge at x 535, where 535 + 180 leaves 5
            // pixels of margin, and the next three stack up the left at x 5. y = 1230 − 320·index
            // − 320, so index 0 gives 910, 1 gives 590 and 2 gives 270; index 3 starts again at
            // 910 on the left.
            if (index < 3) { //前3个放在右侧
                user1.x = 535;
                user1.y = 1230 - 320 * index - 320;
                user1.width = 180;
                user1.height = 320;
            } else if (index < 6) {   //后3个放在左侧
                user1.x = 5;
                user1.y = 1230 - 320 * (index - 3) - 320;
                user1.width = 180;
                user1.height = 320;
            }
            config.mixUsers.add(user1);
            index++;
        }
        // Sent after every rebuild: on room entry and whenever a remote video becomes unavailable.
        trtcCloud.setMixTranscodingConfig(config);
    }

    //初始化设置
    private void init() {
        // Turns on JavaScript and DOM storage, fits wide pages to the view width and allows pinch
        // and built-in zoom; scroll bars are set on the view itself because they are view
        // properties, not web settings.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);// 不显示水平滚动条
        webView.setVerticalScrollBarEnabled(true);// 显示垂直滚动条
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.requestFocus();
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

    }


}
