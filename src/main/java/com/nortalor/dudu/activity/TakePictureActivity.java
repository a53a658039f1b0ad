/*
 * Runs a camera screen that photographs or films the selected template item of a task, files each
 * capture locally and uploads the captures one after another. Template items come from the JSON in
 * the "photo" preference and are flattened into the static imageConfigDtoList; the entry at the
 * static selectPosition receives every new capture. A capture becomes a CacheEntity.CacheDetail
 * that is appended to the task's greenDAO CacheData row and to uploadList. The EventBus message
 * 1002024 hands the head of uploadList to toUploadAndBindSingle as 1002011, and a successful bind
 * removes it from cache and queue and posts 1002024 again. The camera is opened by surfaceCreated
 * or by a delayed thread from onResume, shares one Camera.Parameters object across instances and
 * is released through closeCamera, while onDestroy resets the static state.
 */
package com.nortalor.dudu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaRecorder;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.nortalor.dudu.R;
import com.nortalor.dudu.activity.tecent.TencentRTCActivity;
import com.nortalor.dudu.adapter.PicItemAdapter;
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
import com.nortalor.dudu.entity.DeleteEntity;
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
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 相机拍照
 **/
public class TakePictureActivity extends BaseAppCompatActivity implements SurfaceHolder.Callback {
    @BindView(R.id.ivLighting)
    AppCompatButton ivLighting;     //闪光灯
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;        //摄像头预览
    @BindView(R.id.ivDes)
    ImageView ivDes;                //右上角查看示例图标
    @BindView(R.id.ivCameraRevert)
    ImageView ivCameraRevert;       //拍照部分旁边的切换摄像头
    /**
     * Row of wireframe thumbnails. toRefreshShow fills it only when the selected item has two or
     * more wireframe images; tapping a thumbnail shows that image in ivReminder and hides the row.
     */
    @BindView(R.id.chooseLi)
    LinearLayout chooseLi;
    @BindView(R.id.item_list)
    ListView itemList;              //拍照与模版切换
    @BindView(R.id.ivReminder)
    ImageView ivReminder;           //显示线框提示图
    @BindView(R.id.tv_reminder)
    TextView tvReminder;
    @BindView(R.id.tvBottomReminder)
    TextView tvBottomReminder;

    @BindView(R.id.btnPhoto)
    LinearLayout btnPhoto;
    @BindView(R.id.btnPhotoDot)
    View btnPhotoDot;
    @BindView(R.id.btnPhotoText)
    TextView btnPhotoText;
    @BindView(R.id.btnVideo)
    LinearLayout btnVideo;
    @BindView(R.id.btnVideoDot)
    View btnVideoDot;
    @BindView(R.id.btnVideoText)
    TextView btnVideoText;

    /**
     * Shutter button: it takes a photo, starts a recording or stops the running one, depending on
     * isVideoCheck and isVideoNow. The photo and video mode buttons switch its icon.
     */
    @BindView(R.id.toCamera)
    ImageView toCamera;
    /**
     * Shows the recording time as mm:ss. calculateTime writes it on each tick, and it is visible
     * only in video mode.
     */
    @BindView(R.id.tvTime)
    TextView tvTime;

    @BindView(R.id.aliChat)
    ImageView aliChat;          //右上角视频连线

    /**
     * Read from the first camera in surfaceCreated and kept afterwards. Later camera instances
     * from onResume and the revert button are configured with this same object, pinch zoom edits
     * it in place, and the flash button replaces it with the live camera's parameters. While it is
     * still null, the flash button does nothing.
     */
    private Camera.Parameters parameters = null;
    private Camera camera;
    private SurfaceHolder holder;
    private LoadingDialog loadingDialog;
    private MedicalApi medicalApi;

    /**
     * Parallel lists filled by the 1002023 event: the same index holds a capture's local path in
     * needRefreshHead and its server file id in needRefreshFoot. toDelete hands both to
     * UiHelper.serverId to turn a local path into a server id. Being static, they outlive this
     * screen until onDestroy clears them.
     */
    public static List<String> needRefreshHead = new ArrayList<>();
    public static List<String> needRefreshFoot = new ArrayList<>();
    /**
     * Read from the "isFinish" intent extra in afterViews, false when the extra is absent; being
     * static, it is visible to other classes.
     */
    public static boolean isFinish;

    private PicItemAdapter picItemAdapter;
    private PicItemEntity picItemEntities = null;
    /**
     * Flash state behind the ivLighting toggle. It flips only after setParameters has accepted the
     * new flash mode.
     */
    private boolean isFlashing = false;
    /**
     * Chooses the back-facing camera when true and the front-facing one when false, for the opens
     * in surfaceCreated, onResume and the revert button. Only the revert button flips it, and
     * pinch zoom works only while it is true.
     */
    private boolean isBack = true;

    /**
     * Index into the flattened imageConfigDtoList. Captures, the hint views and the upload limit
     * all read the item at this index. onDestroy resets it to 0.
     */
    public static int selectPosition;         //总共模版的Position
    /**
     * Flattened template items of the current task, rebuilt by initItemList. Each entry's images
     * list grows as captures are filed here.
     */
    public static List<PicItemEntity.ImageConfigDtoList> imageConfigDtoList;

    /**
     * Watermark inputs that mPictureCallback passes to UiHelper.makePhoto for each photo. Both
     * stay null until toGetWatermark and toGetWaterBitmap finish, and they stay null if either
     * fails.
     */
    private WatermarkEntity watermarkEntity = null;
    private Bitmap waterBitmap = null;

    /**
     * Task identity shared statically with other screens. taskNo comes from the stored template
     * JSON and the others come from intent extras; initItemList sets all of them, and the upload,
     * delete and video-call requests below send them.
     */
    public static String taskNo;
    public static String taskType;
    public static String entrustCode;
    public static String nursingNo;
    public static String account;

    /**
     * Recorder state. isVideoCheck is the video mode chosen with btnVideo. isVideoNow is true from
     * a successful MediaRecorder.start until the shutter stops the clip. filePath names the clip
     * being written, and showTime counts elapsed seconds for tvTime.
     */
    private MediaRecorder mRecorder;
    private boolean isVideoCheck = false;
    private boolean isVideoNow = false;
    private String filePath = "";
    private int showTime = 0;

    //待上传列表
    private ArrayList<CacheEntity.CacheDetail> uploadList = new ArrayList<>();
    /** True while the head of uploadList is being uploaded and bound. */
    private boolean uploading;

    /**
     * Sets the screen up once the views are bound. initItemList has to run first, because
     * judgeSelection and toRefreshShow index the imageConfigDtoList it builds and use the adapter
     * it creates. judgeSelection runs before toRefreshShow, so the hints drawn belong to the item
     * it picked. Because the surface callback is registered here, the camera opens in
     * surfaceCreated once the surface exists.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void afterViews() {
        isFinish = getIntent().getBooleanExtra("isFinish", false);
        holder = surfaceView.getHolder();
        holder.addCallback(this);

        loadingDialog = new LoadingDialog(this);
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);

        // The video-call button is shown only when the "videoHandleFlag" extra equals "1", case
        // ignored; a missing extra or any other value hides it.
        String videoHandleFlag = getIntent().getStringExtra("videoHandleFlag");
        if (!TextUtils.isEmpty(videoHandleFlag) && videoHandleFlag.equalsIgnoreCase("1")) {
            aliChat.setVisibility(View.VISIBLE);
        } else {
            aliChat.setVisibility(View.GONE);
        }

        // A tap on the preview restarts the preview and asks for one autofocus pass with no
        // callback, discarding any exception the camera throws. Returning false leaves the event
        // unconsumed.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (camera != null) {
                    camera.startPreview();
                    try {
                        camera.autoFocus(null);
                    } catch (Exception ignored) {

                    }


                }
                return false;
            }
        });

        initItemList();
        judgeSelection();
        toRefreshShow();
        // initItemList sets taskNo, which this request sends, so it runs after it.
        toGetWatermark();

        // The activity's onTouchEvent feeds this detector, which drives ScaleGestureListener and
        // so the pinch zoom.
        gestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());

        Log.e("bokey", "TakePictureActivity --- test22222222");
    }

    /**
     * 拿到当前页面水印的对象
     */
    private void toGetWatermark() {
        // Requests the watermark for the current taskNo. Only a response with data is used: it
        // stores the entity and starts the logo download from insCompanyImageUrl. Errors are
        // dropped, and in that case makePhoto receives null for the entity.
        HashMap<String, String> params = new HashMap<>();
        params.put("taskNo", taskNo);

        this.addSubscriptions(medicalApi.toGetWatermark(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<WatermarkEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResult<WatermarkEntity> baseResult) {
                        if (baseResult.data != null) {
                            watermarkEntity = baseResult.data;
                            Log.e("bokey","拿到图片地址"+baseResult.data.insCompanyImageUrl);
                            toGetWaterBitmap(baseResult.data.insCompanyImageUrl);
                        }
                    }
                }));

    }

    /**
     * Downloads the logo on a plain worker thread and streams it, 2048 bytes at a time, into a
     * file named after the current millisecond in the external storage root. It then decodes that
     * file and assigns waterBitmap on the main thread, where mPictureCallback reads it. The
     * connection is cast to HttpsURLConnection, so the URL has to be https, and the read timeout
     * is 5000 ms. Any failure is printed and leaves waterBitmap as it was.
     */
    private void toGetWaterBitmap(String imageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(imageUrl);
                    try {
                        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                        conn.setReadTimeout(5000);
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        InputStream is = conn.getInputStream();
                        String filename = String.valueOf(System.currentTimeMillis());
                        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                        File file = null;
                        FileOutputStream fos = null;
                        if (sdCardExist) {
                            File sdCardDir = Environment.getExternalStorageDirectory();
                            file = new File(sdCardDir, filename);
                            fos = new FileOutputStream(file);
                        }
                        byte[] buffer = new byte[2048];
                        int len = 0;
                        if (fos != null) {
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //在主线程保存水印图片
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
     * Runs recorder work on the main thread. Message 1 starts a recording and is sent by
     * startCamera in video mode. Message 2 redraws the timer and is sent by runnable on each tick.
     * Other values are ignored.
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
     * Refused while MainActivity.isRecording is set. The MediaRecorder calls follow the order its
     * state machine requires: first the camera and both sources, then the output format, then
     * size, bitrates and encoders, then the preview surface and output file, and finally prepare
     * before start. A call moved across those groups makes the recorder throw, and the exception
     * lands in the catch below.
     */
    private void startRecord() {
        Log.e("bokey", "开始录制....");
        if (MainActivity.isRecording) {
            UiHelper.showToast("当前正在进行录音，录音过程中不能使用视频功能");
        } else {
            showTime = 0;
            if (mRecorder == null) {
                mRecorder = new MediaRecorder();
            }

            try {
                if (camera != null) {
                    // The camera is unlocked so MediaRecorder can drive it; closeCamera's lock
                    // call takes it back later.
                    camera.unlock();
                    mRecorder.setCamera(camera);
                }

                mRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);  // 设置输出格式
                mRecorder.setVideoSize(640, 480);         // 设置分辨率：
                // 256 * 6 * 1024 gives a video bitrate of 1,572,864 bits per second. Audio is mono
                // AAC at 44,100 Hz and 64,000 bits per second.
                mRecorder.setVideoEncodingBitRate(256 * 6 * 1024);    // 设置视频码率
                mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);   // 设置视频编码格式
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 设置音频编码格式
                mRecorder.setAudioSamplingRate(44100);
                mRecorder.setAudioEncodingBitRate(64000);
                mRecorder.setAudioChannels(1);// 单声道

                //设置预览Surface
                mRecorder.setPreviewDisplay(holder.getSurface());

                // The clip goes into MainActivity.mPath, created with mkdir if absent, and is
                // named after the current millisecond plus ".mp4". toUploadAndBindSingle later
                // chooses its upload key suffix by looking for ".mp4" in this path.
                File pathFile = new File(MainActivity.mPath);
                if (!pathFile.exists()) {
                    pathFile.mkdir();
                }
                filePath = pathFile + "/" + System.currentTimeMillis() + ".mp4";
                mRecorder.setOutputFile(filePath);
                mRecorder.prepare();
                mRecorder.start();
                // The timer starts only after start has succeeded. isVideoNow then makes the next
                // shutter press stop the clip, and the camera switch is hidden so the camera
                // cannot change under the recorder.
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

    }

    /**
     * One timer tick: showTime grows by one, message 2 asks calculateTime to redraw, and the next
     * tick is posted 1000 ms later. removeCallbacks runs first, so only one tick stays pending
     * even if the runnable is posted twice. The first tick runs as soon as startRecord posts it,
     * so the display reads 00:01 right away.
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
     * Ends the clip. The tick stops, then stop, reset and release run in that order before the
     * recorder is dropped. On success the clip path travels in an AudioEntity on event 1004003;
     * the branch for that type in onMessageEvent files the clip under the selected item and queues
     * it for upload.
     */
    private void toStopVideo() {
        try {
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
        AudioEntity audioEntity = new AudioEntity();
        audioEntity.fileId = filePath;
        audioEntity.fileLength = showTime + "";

        EventBus.getDefault().post(new EventMessage(1004003, audioEntity));


    }

    /**
     * Formats showTime as two-digit minutes and seconds. For example, 75 gives minute 1 and second
     * 15, shown as "01:15", and 605 gives "10:05". A minute count of 100 or more prints all its
     * digits, and the write is skipped when tvTime is null.
     */
    private void calculateTime() {
        int minute = showTime / 60;
        int second = showTime % 60;

        String minuteStr = "";
        String secondStr = "";

        if (minute < 1) {
            minuteStr = "00";
        } else if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = minute + "";
        }

        if (second < 1) {
            secondStr = "00";
        } else if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = second + "";
        }
        if (tvTime != null)
            tvTime.setText(minuteStr + ":" + secondStr);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera id 0 is opened in back mode and the front-facing id otherwise. The choice follows
        // isBack, which the revert button toggles.
        // onResume's thread may have opened it already.
        synchronized (this) {
            if (camera == null) {
                if (isBack) {
                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                } else {
                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                }
            }
        }
        Log.e("bokey", "surfaceCreated");
        try {

            // parameters is read from the camera only once and then reused across reopens and
            // camera switches. Later surface creations reset zoom to 0 and turn the new camera's
            // preview as the first one's.
            if (parameters == null) {
                parameters = camera.getParameters();

                // In portrait the preview is turned 90 degrees, and setRotation(90) asks the
                // camera to rotate the saved JPEG the same way; landscape uses 0 for both.
                if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    parameters.set("orientation", "portrait");
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(90);
                } else {
                    parameters.set("orientation", "landscape");
                    camera.setDisplayOrientation(0);
                    parameters.setRotation(0);
                }
            } else {
                camera.setDisplayOrientation(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 90 : 0);
                if (parameters.isZoomSupported()) {
                    parameters.setZoom(0);
                }
            }
            //这里设置合适的预览分辨率
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                // The preview size is picked on each surface creation from the current camera's
                // supported sizes and the surface's size, with true passed for portrait. A null
                // result keeps the size already in parameters.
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

            Camera.Size size = UiHelper.pictureSize(camera);
            parameters.setPictureSize(size.width, size.height);

            //获取全部支持的对焦模式
            List<String> listFocus = parameters.getSupportedFocusModes();
            //判断对焦模式
            if (listFocus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                //如果支持无限连续则设置这种模式
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (listFocus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {//否则如果支持图片模式,设置图片模式
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else {//否则就默认自动对焦模式
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            // The parameters are applied before the preview display is set and the preview starts.
            // Only the IOException that setPreviewDisplay can throw is caught here.
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty: the preview size is chosen only in surfaceCreated, so a size change of the same
     * surface keeps the size already set.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The camera is released together with its surface, so the next surfaceCreated, or the
     * onResume thread, opens a fresh one.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            closeCamera();
        }

    }

    /**
     * Selects the first template whose imageCode matches the saved entity. With no match, the
     * static selectPosition keeps its earlier value.
     */
    private void judgeSelection() {
        // The comparison uses TextUtils.equals, so a null imageCode on both sides also counts as a
        // match.
        for (int i = 0; i < imageConfigDtoList.size(); i++) {
            if (TextUtils.equals(picItemEntities.imageCode, imageConfigDtoList.get(i).imageCode)) {
                selectPosition = i;
                picItemAdapter.setSelectPosition(i);
                itemList.setSelection(i);
                picItemAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Only calls super. The camera's display orientation is read again only on the next surface
     * creation, resume or camera switch.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Parses the template JSON stored under "params" in the "photo" preference, takes taskNo from
     * it and the other task fields from intent extras, and rebuilds imageConfigDtoList from
     * scratch. The adapter is created on the first call and given the new list on later calls. A
     * tap on a row makes it the selected item and redraws the hints.
     */
    private void initItemList() {
        picItemEntities = new Gson().fromJson(PreferenceUtil.getInstance(this, "photo").getPrefString("params", ""), PicItemEntity.class);

        taskNo = picItemEntities.taskNo;
        taskType = getIntent().getStringExtra("taskType");
        entrustCode = getIntent().getStringExtra("entrustCode");
        nursingNo = getIntent().getStringExtra("nursingNo");
        account = getIntent().getStringExtra("account");

        UiHelper.saveUserInfo(picItemEntities.userName, picItemEntities.taskNo);
        // All groups are flattened into one list in order, e.g. groups of 2 and 3 items give
        // positions 0 to 4. selectPosition indexes this list.
        imageConfigDtoList = new ArrayList<>();
        for (int i = 0; i < picItemEntities.imageConfigList.size(); i++) {
            for (int j = 0; j < picItemEntities.imageConfigList.get(i).imageConfigDtoList.size(); j++) {
                imageConfigDtoList.add(picItemEntities.imageConfigList.get(i).imageConfigDtoList.get(j));
            }
        }

        if (picItemAdapter == null) {
            picItemAdapter = new PicItemAdapter(this, imageConfigDtoList);
            itemList.setAdapter(picItemAdapter);
        } else {
            picItemAdapter.update(imageConfigDtoList);
            picItemAdapter.notifyDataSetChanged();
        }

        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectPosition is static, so other screens read the template chosen here.
                selectPosition = position;
                picItemAdapter.setSelectPosition(selectPosition);
                picItemAdapter.notifyDataSetChanged();
                toRefreshShow();

            }
        });

    }


    /**
     * Redraws the hint area for the selected item. An empty top text hides tvReminder as
     * INVISIBLE, which keeps its space, while an empty bottom text uses GONE. With no wireframe
     * images both image views are hidden, and one image shows straight in ivReminder. With more,
     * chooseLi gets one thumbnail per image and a divider between neighbours, so 3 images give 3
     * thumbnails and 2 dividers. ivDes shows only when shotRequest is non-empty.
     */
    private void toRefreshShow() {
        if (TextUtils.isEmpty(imageConfigDtoList.get(selectPosition).wireFrameInfo)) {
            tvReminder.setText("");
            tvReminder.setVisibility(View.INVISIBLE);
        } else {
            tvReminder.setVisibility(View.VISIBLE);
            tvReminder.setText(imageConfigDtoList.get(selectPosition).wireFrameInfo);
        }

        if (TextUtils.isEmpty(imageConfigDtoList.get(selectPosition).downWireFrameInfo)) {
            tvBottomReminder.setText("");
            tvBottomReminder.setVisibility(View.GONE);
        } else {
            tvBottomReminder.setVisibility(View.VISIBLE);
            tvBottomReminder.setText(imageConfigDtoList.get(selectPosition).downWireFrameInfo);
        }

        if (imageConfigDtoList.get(selectPosition).wireFrameImages == null || imageConfigDtoList.get(selectPosition).wireFrameImages.size() <= 0) {
            ivReminder.setVisibility(View.GONE);
            chooseLi.setVisibility(View.GONE);
            chooseLi.removeAllViews();
        } else {
            if (imageConfigDtoList.get(selectPosition).wireFrameImages.size() == 1) {
                chooseLi.setVisibility(View.GONE);
                ivReminder.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imageConfigDtoList.get(selectPosition).wireFrameImages.get(0), ivReminder, UiHelper.appOptions());
            } else {
                chooseLi.setVisibility(View.VISIBLE);
                ivReminder.setVisibility(View.GONE);
                chooseLi.removeAllViews();
                int needSize = imageConfigDtoList.get(selectPosition).wireFrameImages.size();
                // weightSum equals the image count, and each thumbnail has weight 1 and zero
                // width, so the thumbnails split the row's free width equally; with 4 images each
                // gets a quarter of it. The dividers carry no weight.
                chooseLi.setWeightSum(needSize);
                for (int index = 0; index < needSize; index++) {
                    final ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UiHelper.dp2px(this, 0), ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1;
                    layoutParams.leftMargin = UiHelper.dp2px(this, 16);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ImageLoader.getInstance().displayImage(imageConfigDtoList.get(selectPosition).wireFrameImages.get(index), imageView, UiHelper.headOptions());
                    // The click listener reads the image URL back from this tag.
                    imageView.setTag(imageConfigDtoList.get(selectPosition).wireFrameImages.get(index));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ivReminder.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage((String) imageView.getTag(), ivReminder, UiHelper.headOptions());
                            chooseLi.setVisibility(View.GONE);
                        }
                    });

                    chooseLi.addView(imageView);

                    if (index != needSize - 1) {
                        View line = View.inflate(this, R.layout.item_line, null);
                        chooseLi.addView(line);
                    }
                }
            }
        }

        if (TextUtils.isEmpty(imageConfigDtoList.get(selectPosition).shotRequest)) {
            ivDes.setVisibility(View.GONE);
        } else {
            ivDes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One handler for all nine buttons, switched on the view id.
     */
    @OnClick({R.id.ivCameraRevert, R.id.ivLighting, R.id.toCamera, R.id.ivGallery, R.id.ivDes, R.id.aliChat, R.id.btnPhoto, R.id.btnVideo, R.id.btn_finish})
    void Click(View v) {
        switch (v.getId()) {
            // Ignored while recording, so the mode cannot switch to photo in the middle of a clip.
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
            // Only switches the mode and the icons; recording starts on the next shutter press.
            case R.id.btnVideo:
                isVideoCheck = true;
                btnVideoDot.setVisibility(View.VISIBLE);
                btnPhotoDot.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);
                toCamera.setImageResource(R.mipmap.img_record_start_new);
                btnPhotoText.setTextColor(getResources().getColor(R.color.white));
                btnVideoText.setTextColor(getResources().getColor(R.color.color_yellow));
                break;
            case R.id.btn_finish:
                finish();
                break;
            case R.id.aliChat:
                getTencentRtcParams();
                break;
            // Switches cameras: the current camera is released, isBack flips and the other facing
            // camera is opened, then configured with the shared parameters from the first camera.
            // If that fails, the new camera's own parameters get a recomputed preview size and are
            // applied instead. That copy is a local variable that shadows the field, so the shared
            // parameters stay unchanged. A fast second tap is ignored.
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
                        camera.setDisplayOrientation(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 90 : 0);
                        camera.setParameters(parameters);
                        camera.setPreviewDisplay(holder);
                        camera.startPreview();
                    } catch (Exception e) {
                        Log.e("bokey", "拿到错误信息" + e.getMessage());
                        try {
                            Camera.Parameters parameters = camera.getParameters();

                            if (TakePictureActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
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
            case R.id.ivDes:
                startActivity(new Intent(TakePictureActivity.this, PicDesActivity.class).putExtra("type", 0));
                break;
            case R.id.ivGallery:
                startActivity(new Intent(this, PicGalleryActivity.class));
                break;
            // Works only once surfaceCreated has filled parameters. The field is replaced with the
            // live camera's parameters, which keeps any zoom already applied, and the other open
            // paths reuse this copy from then on. The flash mode then flips between off and on
            // together with its icon.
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
            // While recording, the shutter stops the clip and shows the camera switch again.
            // Otherwise it checks the selected item's uploadNum: empty, "N" or "n" means no limit.
            // A number allows a capture only while the item holds fewer images; for example,
            // uploadNum "3" with 3 images shows the limit toast instead. The count includes
            // captures still waiting for upload, because each capture is added to images as soon
            // as it is filed.
            case R.id.toCamera:
                if (UiHelper.isFastDoubleClick()) {
                    return;
                }

                if (isVideoNow) {
                    isVideoNow = false;
                    toStopVideo();
                    ivCameraRevert.setVisibility(View.VISIBLE);
                } else {
                    // Created on demand, so the capture handlers can add to it.
                    if (imageConfigDtoList.get(selectPosition).images == null) {
                        imageConfigDtoList.get(selectPosition).images = new ArrayList<>();
                    }
                    if (TextUtils.isEmpty(imageConfigDtoList.get(selectPosition).uploadNum) || TextUtils.equals("N", imageConfigDtoList.get(selectPosition).uploadNum) || TextUtils.equals("n", imageConfigDtoList.get(selectPosition).uploadNum)) {
                        startCamera();
                    } else {
                        int maxPicSize = Integer.parseInt(imageConfigDtoList.get(selectPosition).uploadNum);

                        if (imageConfigDtoList.get(selectPosition).images.size() < maxPicSize) {
                            startCamera();
                        } else {
                            try {
                                UiHelper.showToast("您已超过最大拍照张数，请进入下一个目录进行拍照");
                            } catch (Exception err) {
                                Log.e("bokey", err.getMessage());
                            }

                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Video mode reaches startRecord through mHandler message 1. Photo mode restarts the preview,
     * which takePicture needs running, and requests a JPEG delivered to mPictureCallback, with no
     * raw callback.
     */
    private void startCamera() {
        if (isVideoCheck) {//视频
            mHandler.sendEmptyMessage(1);
        } else {//照片
            try {
                if (camera != null) {
                    camera.startPreview();
                    // The item list stays disabled until mPictureCallback finishes, so
                    // selectPosition cannot change between the shutter and the callback that files
                    // the photo under imageConfigDtoList.get(selectPosition). Every error path
                    // re-enables it.
                    itemList.setEnabled(false);
                    camera.takePicture(new Camera.ShutterCallback() {
                        @Override
                        public void onShutter() {

                        }
                    }, null, mPictureCallback);
                }
            } catch (Exception err) {
                Log.e("bokey", "tryCatch捕获报错" + err.getMessage());
                itemList.setEnabled(true);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_take_pic_old;
    }

    /**
     * Asks the server to open a video call in a room id from UiHelper.getRoomId, sending reqType
     * "001", taskNo and taskType, and shows the loading dialog until the request completes or
     * fails. If the answer succeeds with noticeFlag "1", TencentRTCActivity starts with the task,
     * type and account as a JSON string and with the same room id that was requested. Any other
     * flag shows noticeMessage, and a failed answer shows errorMessage.
     */
    private void getTencentRtcParams() {
        final int roomId = UiHelper.getRoomId();

        HashMap<String, Object> params = new HashMap<>();
        params.put("reqType", "001");
        params.put("roomId", roomId);
        params.put("taskNo", taskNo);
        params.put("taskType", taskType);

        loadingDialog.showDialog();
        this.addSubscriptions(medicalApi.toRequestVideo(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<RequestVideoEntity>>() {
                    @Override
                    public void onCompleted() {
                        loadingDialog.cancelDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        UiHelper.parseThrowable(throwable, BaseApplication.getInstance());
                        loadingDialog.cancelDialog();
                    }

                    @Override
                    public void onNext(BaseResult<RequestVideoEntity> baseResult) {
                        if (baseResult != null && baseResult.success) {
                            if (baseResult.data.noticeFlag.equals("1")) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("taskNo", taskNo);
                                    jsonObject.put("taskType", taskType);
                                    jsonObject.put("account", account);
                                    startActivity(new Intent(TakePictureActivity.this, TencentRTCActivity.class).putExtra("params", jsonObject.toString()).putExtra("roomId", roomId));
                                } catch (Exception e) {
                                    Log.e("bokey", "发生错误" + e.getMessage());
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
     * Reopens the camera on a worker thread that first sleeps 500 ms. The open is guarded by the
     * same monitor as surfaceCreated, and both check for null inside it, so only one of them opens
     * a camera when both run. The camera is then set up the way the revert button does it: with
     * the shared parameters first, and on failure with its own parameters and a recomputed preview
     * size. Event 1004004 calls this method directly.
     */
    @Override
    protected void onResume() {
        Log.e("bokey", "OnResume调用");
        super.onResume();

        //延迟后在子线程中重新打开相机并开启预览
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                } catch (Exception e) {

                }

                // surfaceCreated may be opening it on the main thread.
                synchronized (TakePictureActivity.this) {
                    if (camera == null) {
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
                        camera.setParameters(parameters);
                        camera.setPreviewDisplay(holder);
                        camera.startPreview();
                    } catch (Exception e) {
                        Log.e("bokey", "拿到错误信息" + e.getMessage());
                        try {
                            Camera.Parameters parameters = camera.getParameters();

                            if (TakePictureActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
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
     * Only the preview stops here. The camera stays open until its surface is destroyed, a camera
     * switch or onDestroy closes it, and the exception thrown when no camera exists is swallowed.
     */
    @Override
    protected void onPause() {
        super.onPause();

        try {
            camera.stopPreview();
        } catch (Exception e) {
        }
    }


    /**
     * Pinch zoom for back mode only. lastSpan holds the last finger span in pixels, and each
     * onScale step moves the zoom index by exactly one, however far the fingers moved.
     */
    class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        float lastSpan;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (isBack) {
                // A growing span calls zoomOut, which raises the zoom index; a shrinking or
                // unchanged span calls zoomIn, which lowers it.
                if (detector.getCurrentSpan() > lastSpan) {
                    zoomOut();
                } else {
                    zoomIn();
                }
                lastSpan = detector.getCurrentSpan();
            }
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector carry on with the gesture, and the span at the
            // start becomes the first reference.
            if (isBack) lastSpan = detector.getCurrentSpan();

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (isBack) lastSpan = detector.getCurrentSpan();
        }

    }

    private ScaleGestureDetector gestureDetector;

    /**
     * Each touch that reaches the activity goes through the detector first. Its result is ignored,
     * and the normal handling still runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Raises the zoom index by one and applies it to the live camera, but only while the new value
     * stays below getMaxZoom. With a maximum of 10, the highest index reached here is 9. Nothing
     * happens when zoom is unsupported.
     */
    public void zoomOut() {
        if (!parameters.isZoomSupported()) return;
        int zoom = parameters.getZoom() + 1;
        if (zoom < parameters.getMaxZoom()) {
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
        }
    }

    /**
     * Lowers the zoom index by one, with a floor of 0, and applies it to the live camera.
     */
    public void zoomIn() {
        if (!parameters.isZoomSupported()) return;
        int zoom = parameters.getZoom() - 1;
        if (zoom >= 0) {
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
        }
    }

    /**
     * Dispatches EventBus messages by type. 1002001 and 1002002 redraw the list, and 1002008
     * restores its position and highlight. 1002010 and 1002012 delete pictures on the server, and
     * 1002011 uploads one detail. 1004003 and 1002021 file a new clip or a given file, 1002023
     * records a local-to-server id pair, 1002024 advances the upload queue and 1004004 reruns
     * onResume.
     */
    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        super.onMessageEvent(eventMessage);
        if (eventMessage.getMessageType() == 1002001 || eventMessage.getMessageType() == 1002002) {
            picItemAdapter.notifyDataSetChanged();

        } else if (eventMessage.getMessageType() == 1002008) {//全局刷新
            // 1002008 restores the list position and highlight from the static selectPosition.
            itemList.setSelection(selectPosition);
            itemList.smoothScrollToPosition(selectPosition);
            picItemAdapter.setSelectPosition(selectPosition);
            picItemAdapter.notifyDataSetChanged();
        } else if (eventMessage.getMessageType() == 1002010) {//标记单张删除
            // The cached copy of this path is marked validStatus "0" before the server delete is
            // sent for the same path.
            toFlagCache(eventMessage.getData().toString());
            List<String> delete = new ArrayList<>();
            delete.add(eventMessage.getData().toString());
            toDelete(delete);
        } else if (eventMessage.getMessageType() == 1002012) {
            // A whole list of paths is deleted on the server; unlike 1002010, this branch leaves
            // the cache as it is.
            toDelete((List<String>) eventMessage.getData());
        } else if (eventMessage.getMessageType() == 1002011) {//根据缓存数据上传插入
            // Posted by the 1002024 branch with the head of uploadList while uploading is set.
            toUploadAndBindSingle((CacheEntity.CacheDetail) eventMessage.getData());
        } else if (eventMessage.getMessageType() == 1004003) {//视频录制成功之后处理
            // A finished clip is filed under the item at selectPosition when this event arrives.
            // The detail gets the task fields, the last known location if there is one, and the
            // clip path as localImageId. Its entry in the item's images makes it count toward
            // uploadNum at once.
            CacheEntity.CacheDetail cacheDetail = new CacheEntity.CacheDetail();

            AudioEntity audioEntity = (AudioEntity) eventMessage.getData();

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
            cacheDetail.lastVerifyFlag =  "W";
            cacheDetail.validStatus = "1";
            cacheDetail.timeNow = System.currentTimeMillis() / 1000 + "";

            if (LocationService.getInstance().getLastKnownLocation() != null) {
                cacheDetail.location = LocationService.getInstance().getLastKnownLocation().getAddress();
                cacheDetail.longitude = LocationService.getInstance().getLastKnownLocation().getLongitude() + "";
                cacheDetail.latitude = LocationService.getInstance().getLastKnownLocation().getLatitude() + "";
            }
            cacheDetail.localImageId = audioEntity.fileId;
            cacheDetail.uploadAndBindSuccess = false;

            PicItemEntity.ImageEntity imageEntity = new PicItemEntity.ImageEntity();
            imageEntity.imageId = cacheDetail.localImageId;
            imageEntity.lastVerifyFlag = "W";
            imageConfigDtoList.get(selectPosition).images.add(imageEntity);
            picItemAdapter.notifyDataSetChanged();

            // Read-modify-write of the task's cache. The first CacheData row for taskNo holds a
            // JSON CacheEntity, the detail is appended and the whole JSON is written back with
            // insertOrReplace. With no row, a new entity starts with an empty list.
            QueryBuilder<CacheData> queryBuilder = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class)
                    .where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo));
            List<CacheData> cacheDataList = queryBuilder.build().list();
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

            // As on the photo path, the video is queued in uploadList, whose head the upload
            // callbacks drop, and uploaded in its turn through 1002024.
            uploadList.add(cacheDetail);
            EventBus.getDefault().post(new EventMessage(1002024, null));
            itemList.setEnabled(true);
        } else if (eventMessage.getMessageType() == 1004004) {
            onResume();
        } else if (eventMessage.getMessageType() == 1002021) {
            // A file path from elsewhere is filed like a capture, but its ISO, brand and shooting
            // time come from the file's EXIF data through getExifInfo. It is queued without
            // posting 1002024, so its upload starts with the next 1002024; 1002022 passes the
            // detail on to other listeners.
            CacheEntity.CacheDetail cacheDetail = new CacheEntity.CacheDetail();

            String filePath = (String) eventMessage.getData();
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
            cacheDetail.iSO = UiHelper.getExifInfo(filePath, 0);
            cacheDetail.brand = UiHelper.getExifInfo(filePath, 1);
            cacheDetail.latitude = UiHelper.getExifInfo(filePath, 2);
            cacheDetail.longitude = UiHelper.getExifInfo(filePath, 3);
            // location is blanked for imported files. The coordinates come from the file via
            // getExifInfo rather than from LocationService.
            cacheDetail.location = "";
            cacheDetail.timeExif = UiHelper.getExifInfo(filePath, 4);

            cacheDetail.localImageId = filePath;
            cacheDetail.uploadAndBindSuccess = false;

            PicItemEntity.ImageEntity imageEntity = new PicItemEntity.ImageEntity();
            imageEntity.imageId = cacheDetail.localImageId;
            imageEntity.lastVerifyFlag = "W";
            imageConfigDtoList.get(selectPosition).images.add(imageEntity);
            picItemAdapter.notifyDataSetChanged();

            QueryBuilder<CacheData> queryBuilder = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class)
                    .where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo));
            List<CacheData> cacheDataList = queryBuilder.build().list();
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

            uploadList.add(cacheDetail);

            EventBus.getDefault().post(new EventMessage(1002022, cacheDetail));
        } else if (eventMessage.getMessageType() == 1002023) {
            // Filled from the map that a successful bind posts: localImageId goes to
            // needRefreshHead and the server fileId goes to needRefreshFoot at the same index.
            HashMap<String, Object> infoMap = (HashMap<String, Object>) eventMessage.getData();
            needRefreshHead.add(infoMap.get("localImageId").toString());
            needRefreshFoot.add(infoMap.get("fileId").toString());
        } else if (eventMessage.getMessageType() == 1002024) {
            Log.e("lyx", uploadList.size() + "未上传");
            // 1002024 pulls the next queued detail, if any and none is uploading, and hands it to
            // the upload path as 1002011. An empty queue ends the chain; a failed one stays at the
            // head for the next 1002024.
            if (uploadList.size() > 0 && !uploading) {
                uploading = true;
                EventBus.getDefault().post(new EventMessage(1002011, uploadList.get(0)));
            }
        }
    }

    /**
     * Uploads one detail and binds it to the task. With MainActivity.ossUploader set, the file
     * goes under a fresh key to the bucket named by R.string.bucket, and bindImage runs in the
     * upload callback. Otherwise the file goes through toUpUserImage as multipart and bindImage is
     * chained after it. Success on either path removes the detail from the task cache and from the
     * head of uploadList and posts 1002023, 1002022 and 1002024; the last one starts the next
     * upload.
     */
    private void toUploadAndBindSingle(final CacheEntity.CacheDetail cacheDetail) {
        if (MainActivity.ossUploader != null) {
            String key = "";
            // The key is a UUID without dashes, 32 hex characters, plus ".mp4" when the local path
            // contains ".mp4" and ".png" otherwise, so camera JPEGs also get a ".png" key.
            if (cacheDetail.localImageId.contains(".mp4")) {
                key = UUID.randomUUID().toString().replace("-", "") + ".mp4";
            } else {
                key = UUID.randomUUID().toString().replace("-", "") + ".png";
            }

            PutObjectRequest putObjectRequest = new PutObjectRequest(getResources().getString(R.string.bucket), key, cacheDetail.localImageId);
            final String fileId = key;
            MainActivity.ossUploader.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // Bind fields: imageId is the upload key, and businessName is
                            // lossItemNo, or imageGroup when lossItemNo is empty. shootTime comes
                            // from timeExif for given files and from timeNow, in seconds, for
                            // captures. The multipart path below builds the same map but uses the
                            // server's fileId.
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("imageGroup", cacheDetail.imageGroup);
                            hashMap.put("imageId", fileId);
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
                                hashMap.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeExif));
                            } else {
                                hashMap.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeNow));
                            }

                            hashMap.put("lossItemType", cacheDetail.lossItemType);

                            hashMap.put("cameraModel", cacheDetail.brand);
                            hashMap.put("meteringMode", cacheDetail.iSO);
                            hashMap.put("entrustCode", cacheDetail.fuckingCode);
                            hashMap.put("nursingNo", nursingNo);

                            Log.e("bokey", "上传成功" + fileId + "进行插入接口....");
                            addSubscriptions(medicalApi.bindImage(hashMap).observeOn(AndroidSchedulers.mainThread()).
                                    subscribe(new Observer<BaseResult>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            uploading = false;
                                            UiHelper.parseThrowable(throwable, TakePictureActivity.this);
                                        }

                                        @Override
                                        public void onNext(BaseResult baseResults) {
                                            // uploading clears on any answer, but only a success
                                            // removes the head and posts 1002024. A failed answer
                                            // leaves the detail at the head until another 1002024
                                            // arrives.
                                            uploading = false;
                                            Log.e("bokey", "插入接口返回状态:" + baseResults.success);
                                            if (baseResults.success) {
                                                HashMap<String, Object> toRefreshMap = new HashMap<String, Object>();
                                                toRefreshMap.put("localImageId", cacheDetail.localImageId);
                                                toRefreshMap.put("fileId", fileId);

                                                // Removes only the first cached entry with this
                                                // local path, rewrites the row, and deletes the row
                                                // once no entries remain.
                                                String fileId = cacheDetail.localImageId;
                                                QueryBuilder<CacheData> queryBuilder = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class)
                                                        .where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo));
                                                List<CacheData> cacheDataList = queryBuilder.build().list();
                                                if (cacheDataList.size() > 0) {
                                                    CacheData cacheData = cacheDataList.get(0);
                                                    CacheEntity cacheEntity = new Gson().fromJson(cacheData.getCacheData(), CacheEntity.class);
                                                    for (int index = 0; index < cacheEntity.imageList.size(); index++) {
                                                        if (cacheEntity.imageList.get(index).localImageId.equals(fileId)) {
                                                            cacheEntity.imageList.remove(index);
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

                                                // The uploaded detail is the head of the queue,
                                                // because the 1002024 branch hands out
                                                // uploadList.get(0) and keeps uploading set until
                                                // this answer.
                                                uploadList.remove(0);
                                                EventBus.getDefault().post(new EventMessage(1002023, toRefreshMap));
                                                EventBus.getDefault().post(new EventMessage(1002022, toRefreshMap));
                                                EventBus.getDefault().post(new EventMessage(1002024, null));
                                            }
                                        }
                                    }));
                        }

                        // A failed OSS put is told: the detail stays in the cached CacheEntity and at
                        // the head of uploadList for the next 1002024.
                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            // The flag and the toast are moved to the main thread, where the
                            // 1002024 branch reads uploading.
                            runOnUiThread(() -> {
                                uploading = false;
                                UiHelper.showToast("上传失败");
                            });
                        }
                    }
            );
        } else {
            // The multipart path needs the local file. If the file does not exist, the method
            // returns before any request is made.
            File file = new File(cacheDetail.localImageId);
            if (!file.exists()) {
                return;
            }

            // The file is sent as form part "file" under its own name. map turns the upload answer
            // into bind parameters and records the server id in httpImageId, and flatMap sends
            // bindImage only after the upload has answered. A failure in either step reaches
            // onError.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

            this.addSubscriptions(medicalApi.toUpUserImage(body).map(new Func1<BaseResult<UpLoadImageEntity>, HashMap>() {
                        @Override
                        public HashMap call(BaseResult<UpLoadImageEntity> baseResult) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("imageGroup", cacheDetail.imageGroup);
                            hashMap.put("imageId", baseResult.data.fileId);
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
                                hashMap.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeExif));
                            } else {
                                hashMap.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeNow));
                            }

                            hashMap.put("lossItemType", cacheDetail.lossItemType);

                            hashMap.put("cameraModel", cacheDetail.brand);
                            hashMap.put("meteringMode", cacheDetail.iSO);
                            hashMap.put("entrustCode", cacheDetail.fuckingCode);
                            hashMap.put("nursingNo", nursingNo);

                            cacheDetail.httpImageId = baseResult.data.fileId;
                            return hashMap;
                        }
                    }).

                            flatMap(new Func1<HashMap, Observable<BaseResult>>() {
                                        @Override
                                        public Observable<BaseResult> call(HashMap hashMap) {
                                            return medicalApi.bindImage(hashMap);
                                        }
                                    }

                            ).
                            observeOn(AndroidSchedulers.mainThread()).

                            subscribe(new Observer<BaseResult>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    uploading = false;
                                    UiHelper.parseThrowable(throwable, TakePictureActivity.this);
                                }

                                @Override
                                public void onNext(BaseResult baseResult) {
                                    uploading = false;
                                    if (null != baseResult && baseResult.success) {
                                        HashMap<String, Object> toRefreshMap = new HashMap<String, Object>();
                                        toRefreshMap.put("localImageId", cacheDetail.localImageId);
                                        // Here the server id comes from httpImageId, which the map
                                        // step set.
                                        toRefreshMap.put("fileId", cacheDetail.httpImageId);

                                        String fileId = cacheDetail.localImageId;
                                        QueryBuilder<CacheData> queryBuilder = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class)
                                                .where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo));
                                        List<CacheData> cacheDataList = queryBuilder.build().list();
                                        if (cacheDataList.size() > 0) {
                                            CacheData cacheData = cacheDataList.get(0);
                                            CacheEntity cacheEntity = new Gson().fromJson(cacheData.getCacheData(), CacheEntity.class);
                                            for (int index = 0; index < cacheEntity.imageList.size(); index++) {
                                                if (cacheEntity.imageList.get(index).localImageId.equals(fileId)) {
                                                    cacheEntity.imageList.remove(index);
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
                                            EventBus.getDefault().post(new EventMessage(1002023, toRefreshMap));
                                            EventBus.getDefault().post(new EventMessage(1002022, toRefreshMap));
                                            EventBus.getDefault().post(new EventMessage(1002024, toRefreshMap));
                                        }

                                    }
                                }
                            }));
        }
    }


    /**
     * Builds one DeleteEntity per non-empty path, with the task number and entrustCode, and sends
     * them all in one deleteImage request. The answer and any error are ignored, and neither the
     * cache nor imageConfigDtoList is changed here.
     */
    private void toDelete(List<String> delete) {
        List<DeleteEntity> deleteEntities = new ArrayList<>();
        for (int i = 0; i < delete.size(); i++) {
            if (!TextUtils.isEmpty(delete.get(i))) {
                DeleteEntity deleteEntity = new DeleteEntity();
                String[] idGain = UiHelper.serverId(delete.get(i), needRefreshHead, needRefreshFoot).split("/");
                // A picture bound in this session is sent by its server id. Otherwise the server id
                // is the last "/" segment, e.g. "dir/123.png" gives "123.png". A string with no
                // "/" is sent whole. Empty entries are skipped, but
                // the request is still sent even if none remain.
                deleteEntity.imageId = idGain[idGain.length - 1];
                deleteEntity.taskNo = picItemEntities.taskNo;
                deleteEntity.entrustCode = entrustCode;
                deleteEntities.add(deleteEntity);
            }
        }
        addSubscriptions(medicalApi.deleteImage(deleteEntities).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(BaseResult baseResults) {

                    }
                }));
    }

    /**
     * Marks each cached entry of the current task whose localImageId equals the argument with
     * validStatus "0", then writes the row back. The entries stay in the cache. With no row or an
     * empty list, nothing is written.
     */
    private void toFlagCache(String localImageId) {
        QueryBuilder<CacheData> queryBuilder = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class)
                .where(CacheDataDao.Properties.TaskNo.eq(picItemEntities.taskNo));
        List<CacheData> cacheDataList = queryBuilder.build().list();
        if (cacheDataList != null && cacheDataList.size() > 0) {
            CacheData cacheData = cacheDataList.get(0);
            CacheEntity cacheEntity = new Gson().fromJson(cacheData.getCacheData(), CacheEntity.class);

            if (cacheEntity != null) {
                if (cacheEntity.imageList != null && cacheEntity.imageList.size() > 0) {
                    for (int i = 0; i < cacheEntity.imageList.size(); i++) {
                        if (TextUtils.equals(localImageId, cacheEntity.imageList.get(i).localImageId)) {
                            cacheEntity.imageList.get(i).validStatus = "0";
                        }
                    }
                    cacheData.setCacheData(new Gson().toJson(cacheEntity));
                    BaseApplication.getInstance().getDaoSession().update(cacheData);
                }
            }
        }
    }

    /**
     * Files a photo just taken. Camera delivers this callback on the main looper here, because the
     * camera is opened either on the main thread or on a worker thread without a looper, so the
     * view and list updates below run on the UI thread. The JPEG is saved under Constants.FILEPACK
     * in external storage, named after the current millisecond plus ".jpg".
     */
    Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            FileOutputStream outStream = null;
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Constants.FILEPACK;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            String fileName = System.currentTimeMillis() + ".jpg";
            File pictureFile = new File(file, fileName);

            // timeNow is read once in whole seconds, dropping the millisecond part. It goes both
            // to the watermark and to the detail's timeNow, which becomes shootTime at bind time.
            final String timeNow = System.currentTimeMillis() / 1000 + "";
            try {
                outStream = new FileOutputStream(pictureFile);
                // The JPEG bytes are recompressed before they are written, and makePhoto then
                // draws the watermark from watermarkEntity and waterBitmap onto the saved file.
                // waterBitmap is null until its download finishes.
                data = UiHelper.compressBitmap(data, 2);
                outStream.write(data);

                UiHelper.makePhoto(TakePictureActivity.this, pictureFile.getAbsolutePath(), watermarkEntity, waterBitmap, timeNow);
            } catch (Exception e) {
                Log.e("bokey", "拍照发生错误" + e.getMessage());
                itemList.setEnabled(true);
                e.printStackTrace();
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            // takePicture leaves the preview stopped, so it is restarted for the next shot.
            if (camera != null) {
                try {
                    camera.startPreview();
                } catch (Exception err) {
                    itemList.setEnabled(true);
                    Log.e("bokey", "resume报错");
                }
            }

            // The detail copies the selected item's template fields, the last known location if
            // there is one, and the saved path. Adding it to the item's images makes the uploadNum
            // check count it before it is uploaded.
            final CacheEntity.CacheDetail cacheDetail = new CacheEntity.CacheDetail();
            cacheDetail.taskNo = picItemEntities.taskNo;      //当前任务号
            cacheDetail.taskType = imageConfigDtoList.get(selectPosition).taskType;
            cacheDetail.fuckingCode = entrustCode;
            cacheDetail.nursingNo = nursingNo;

            cacheDetail.imageGroup = imageConfigDtoList.get(selectPosition).imageGroup;
            cacheDetail.lossItemNo = imageConfigDtoList.get(selectPosition).lossItemNo;
            cacheDetail.lossItemType = imageConfigDtoList.get(selectPosition).lossItemType;
            cacheDetail.imageCode = imageConfigDtoList.get(selectPosition).imageCode;
            cacheDetail.imageName = imageConfigDtoList.get(selectPosition).imageName;
            cacheDetail.subImageCode = imageConfigDtoList.get(selectPosition).subImageCode;
            cacheDetail.subImageName = imageConfigDtoList.get(selectPosition).subImageName;
            cacheDetail.lastVerifyFlag = "W";
            cacheDetail.validStatus = "1";
            cacheDetail.timeNow = timeNow;

            if (LocationService.getInstance().getLastKnownLocation() != null) {
                cacheDetail.location = LocationService.getInstance().getLastKnownLocation().getAddress();
                cacheDetail.longitude = LocationService.getInstance().getLastKnownLocation().getLongitude() + "";
                cacheDetail.latitude = LocationService.getInstance().getLastKnownLocation().getLatitude() + "";
            }
            cacheDetail.localImageId = pictureFile.getAbsolutePath();//当前图片id
            cacheDetail.uploadAndBindSuccess = false;

            PicItemEntity.ImageEntity imageEntity = new PicItemEntity.ImageEntity();
            imageEntity.imageId = cacheDetail.localImageId;
            imageEntity.lastVerifyFlag = "W";
            imageConfigDtoList.get(selectPosition).images.add(imageEntity);
            picItemAdapter.notifyDataSetChanged();

            // Same cache read-modify-write as the video branch: the task's first CacheData row is
            // parsed, the detail is appended and the JSON is written back with insertOrReplace.
            QueryBuilder<CacheData> queryBuilder = BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class)
                    .where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo));
            List<CacheData> cacheDataList = queryBuilder.build().list();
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

            // Camera photos are queued in uploadList and uploaded in their turn through 1002024,
            // which posts the head as 1002011 for toUploadAndBindSingle.
            uploadList.add(cacheDetail);

            EventBus.getDefault().post(new EventMessage(1002024, null));
            // The item list is unlocked only after the detail has been filed under selectPosition.
            itemList.setEnabled(true);
        }
    };


    /**
     * Clears the preview callback, stops the preview, takes the camera back from any MediaRecorder
     * with lock, releases it and nulls the field. The open paths in surfaceCreated, onResume and
     * the revert button then see null and open a new camera. With no camera, nothing happens.
     */
    private void closeCamera() {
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
        // taskNo is posted before teardown. The static lists, selectPosition and the "params" pref
        // are then reset, so the next launch has to supply a fresh template set.
        EventBus.getDefault().post(new EventMessage(1002003, picItemEntities.taskNo));
        // A recording still running ends with the screen, before its camera is closed.
        mHandler.removeCallbacks(runnable);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        closeCamera();
        selectPosition = 0;
        imageConfigDtoList.clear();
        needRefreshHead.clear();
        needRefreshFoot.clear();
        PreferenceUtil.getInstance(this, "photo").setPrefString("params", "");
        super.onDestroy();
    }
}
