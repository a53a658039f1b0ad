/*
 * Runs a camera screen that takes photos or MP4 clips for the entry at
 * PicGalleryFormerActivity.selectPosition in the shared static imageConfigDtoList, then uploads
 * them. The camera is opened by surfaceCreated, by the lens-flip click and by a delayed thread in
 * onResume. All three share the camera and parameters fields, and closeCamera releases the camera.
 * A shutter press either takes a picture or starts and stops MediaRecorder through mHandler. For a
 * picture, mPictureCallback saves it, applies the watermark, caches it per task in the database
 * and posts event 1002011. When a clip stops, 1004003 is posted and onMessageEvent caches the clip
 * the same way. Event 1002011 leads to toUploadAndBindSingle, which uploads the file, binds it
 * with bindImage and drops its cache entry once the bind succeeds.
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
import com.nortalor.dudu.database.CacheDataDao;
import com.nortalor.dudu.entity.AudioEntity;
import com.nortalor.dudu.entity.CacheData;
import com.nortalor.dudu.entity.CacheEntity;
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

public class TakePictureFormerActivity extends BaseAppCompatActivity implements SurfaceHolder.Callback {
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;
    @BindView(R.id.tv_reminder)
    TextView tvReminder;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.ivReminder)
    ImageView ivReminder;
    @BindView(R.id.ivDes)
    ImageView ivDes;
    @BindView(R.id.toCamera)
    ImageView toCamera;
    @BindView(R.id.ivCameraRevert)
    ImageView ivCameraRevert;
    @BindView(R.id.item_list)
    ListView itemList;
    /**
     * btnPhotoDot, btnVideoDot and the two texts below mark the current capture mode. The btnPhoto
     * and btnVideo clicks show the chosen mode's dot and turn its text yellow.
     */
    @BindView(R.id.btnPhotoDot)
    View btnPhotoDot;
    @BindView(R.id.btnPhotoText)
    TextView btnPhotoText;
    @BindView(R.id.btnVideoDot)
    View btnVideoDot;
    @BindView(R.id.btnVideoText)
    TextView btnVideoText;
    @BindView(R.id.btnPhoto)
    LinearLayout btnPhoto;
    @BindView(R.id.btnVideo)
    LinearLayout btnVideo;
    @BindView(R.id.aliChat)
    ImageView aliChat;
    /**
     * Its background switches between the plain and the yellow light icon to show the flash state
     * kept in isFlashing.
     */
    @BindView(R.id.ivLighting)
    AppCompatButton ivLighting;
    /**
     * Holds the row of wireframe thumbnails that toRefreshShow builds when the selected entry has
     * more than one wireframe image.
     */
    @BindView(R.id.chooseLi)
    LinearLayout chooseLi;
    @BindView(R.id.tvBottomReminder)
    TextView tvBottomReminder;

    private ScaleGestureDetector gestureDetector;
    private PicItemAdapter picItemAdapter;
    /**
     * Set in afterViews from surfaceView. The flip click, onResume and the recorder all reuse it
     * as their preview target, so the recorder draws on the same surface as the camera preview.
     */
    private SurfaceHolder holder;
    private Camera camera;
    /**
     * Stays null until the first surfaceCreated fills it, so later surface calls skip the
     * orientation setup and the flash click does nothing before then. The flip click and onResume
     * pass it unchanged to a newly opened camera, and zoomOut and zoomIn change it in place and
     * then reapply it.
     */
    private Camera.Parameters parameters = null;
    /**
     * Starts false. The flash click sets FLASH_MODE_ON while it is false and FLASH_MODE_OFF while
     * it is true, and flips it only after the camera accepts the new parameters.
     */
    private boolean isFlashing = false;
    /**
     * Chooses the lens that every open path uses, and only the flip click changes it. Autofocus on
     * touch and pinch zoom act only while it is true.
     */
    private boolean isBack = true;
    private MedicalApi medicalApi;
    /**
     * Both stay null until toGetWatermark and toGetWaterBitmap succeed. A photo taken before then
     * passes the nulls to UiHelper.makePhoto.
     */
    private WatermarkEntity watermarkEntity = null;
    private Bitmap waterBitmap = null;
    /**
     * The capture mode picked by btnPhoto and btnVideo. startCamera takes a picture when it is
     * false and sends the start-recording message when it is true.
     */
    private boolean isVideoCheck = false;
    /**
     * Becomes true only after MediaRecorder.start succeeds. The shutter click reads it to stop the
     * clip instead of capturing.
     */
    private boolean isVideoNow = false;//表示是否进行视频录制
    /**
     * Path of the clip being recorded. startRecord sets it and toStopVideo reports it.
     */
    private String filePath = "";
    private MediaRecorder mRecorder;
    private int showTime = 0;//视频时间显示
    private LoadingDialog loadingDialog;

    /**
     * Runs once the layout's views are bound. It starts the asynchronous watermark request and
     * registers the surface callback, so the camera opens once the surface exists. It then fills
     * the item list and the hints for the current selectPosition and creates the pinch detector
     * that onTouchEvent feeds.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void afterViews() {
        loadingDialog = new LoadingDialog(TakePictureFormerActivity.this);
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        // The video-call button shows only when videoHandleFlag equals "1", ignoring case. A null
        // or empty flag hides it.
        if (!TextUtils.isEmpty(PicGalleryFormerActivity.videoHandleFlag) && PicGalleryFormerActivity.videoHandleFlag.equalsIgnoreCase("1")) {
            aliChat.setVisibility(View.VISIBLE);
        } else {
            aliChat.setVisibility(View.GONE);
        }
        toGetWatermark();
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Each touch on the preview restarts the preview and, on the back lens, asks for one
        // autofocus with no callback. Returning false leaves the event unconsumed.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (camera != null) {
                    camera.startPreview();
                    if (isBack) {
                        camera.autoFocus(null);
                    }
                }
                return false;
            }
        });
        initItemList();
        toRefreshShow();
        gestureDetector = new ScaleGestureDetector(TakePictureFormerActivity.this, new ScaleGestureListener());
        Log.e("bokey", "进入TakePictureFormerActivity");
    }

    /**
     * 拿到水印图片以及水印地址
     */
    private void toGetWatermark() {
        // Asks the server for the watermark settings of PicGalleryFormerActivity.taskNo. Errors
        // are swallowed and a reply without data is ignored, so in either case watermarkEntity
        // stays null.
        HashMap<String, String> params = new HashMap<>();
        params.put("taskNo", PicGalleryFormerActivity.taskNo);
        addSubscriptions(medicalApi.toGetWatermark(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<WatermarkEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResult<WatermarkEntity> result) {
                        if (result.data != null) {
                            watermarkEntity = result.data;
                            Log.e("bokey", "拿到图片地址" + result.data.insCompanyImageUrl);
                            // Only a reply carrying data goes on to fetch the image at
                            // insCompanyImageUrl.
                            toGetWaterBitmap(result.data.insCompanyImageUrl);
                        }
                    }
                }));
    }

    /**
     * Downloads the watermark image on a new thread and writes it to a file in the external
     * storage root named after the current milliseconds. It then decodes that file and hands the
     * bitmap to the main thread. The connection is cast to HttpsURLConnection, so the URL must be
     * https. Any exception is caught and logged, leaving waterBitmap as it was.
     */
    private void toGetWaterBitmap(final String imageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url;
                try {
                    url = new URL(imageUrl);
                    try {
                        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                        conn.setReadTimeout(5000);
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        InputStream is = conn.getInputStream();
                        String fileName = String.valueOf(System.currentTimeMillis());
                        File file = null;
                        FileOutputStream fos = null;
                        // The output file is opened only when external storage is mounted.
                        // Otherwise nothing is written and file stays null.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            File sdcardDir = Environment.getExternalStorageDirectory();
                            file = new File(sdcardDir, fileName);
                            fos = new FileOutputStream(file);
                        }
                        // Copies the response in 2048-byte chunks until read returns -1.
                        byte[] b = new byte[2048];
                        int j = 0;
                        if (null != fos) {
                            while ((j = is.read(b)) != -1) {
                                fos.write(b, 0, j);
                            }
                        }
                        final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        //此时这张bitmap就是网络图片
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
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
     * Dispatches on msg.what. Message 1, sent by startCamera in video mode, starts recording.
     * Message 2, sent by the timer runnable on each tick, redraws the time label. The no-argument
     * Handler binds to the looper of the thread that creates the activity.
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
                default:
                    break;
            }
        }
    };

    /**
     * 视频录制
     */
    private void startRecord() {
        Log.e("bokey", "开始录制....");
        // No clip is started while MainActivity.isRecording is set; a toast explains why and the
        // method returns before touching the recorder.
        if (MainActivity.isRecording) {
            UiHelper.showToast("当前正在进行录音，录音过程中不能使用视频功能");
            return;
        }
        // The seconds counter restarts at 0 for each clip. A recorder left in the field is reused
        // rather than rebuilt.
        showTime = 0;
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
        }
        try {
            if (camera != null) {
                // The camera is unlocked before setCamera so that MediaRecorder can drive it.
                // closeCamera locks it again before releasing it.
                camera.unlock();
                mRecorder.setCamera(camera);// 关键代码
            }
            // 这两项需要放在setOutputFormat之前
            mRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            // 设置输出格式（输出格式：指的是编码之后的视频格式）
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 这两项需要放在setOutputFormat之后
            mRecorder.setVideoSize(640, 480);


            mRecorder.setVideoEncodingBitRate(1572864 );
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioSamplingRate(44100);
            mRecorder.setAudioEncodingBitRate(64000);
            mRecorder.setAudioChannels(1);

            // The recorder draws its preview onto the same surface the camera preview was using.
            mRecorder.setPreviewDisplay(holder.getSurface());
            // MainActivity.mPath is created with mkdir, one level only, when it is missing. Each
            // clip is named after the current milliseconds, for example "<mPath>/1234567.mp4".
            File path_ = new File(MainActivity.mPath);
            if (!path_.exists()) {
                path_.mkdir();
            }
            filePath = path_ + "/" + System.currentTimeMillis() + ".mp4";
            mRecorder.setOutputFile(filePath);// 设置文件存储路径
            mRecorder.prepare();
            mRecorder.start();
            // The first timer tick runs at once, so showTime becomes 1 and the label reads 00:01
            // right after start. After that it advances once a second.
            mHandler.post(runnable);
            // Set only after start succeeds, so a failed start leaves the shutter in capture mode.
            // Hiding the flip button keeps the lens from being switched while a clip records.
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
     * The timer is removed first, so showTime stops at the clip's length in seconds. The recorder
     * is stopped, reset and released in that order, and the field is nulled so the next
     * startRecord builds a new recorder.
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
        // 录制时长需在计时清零前取出
        String fileLength = showTime + "";
        showTime = 0;
        tvTime.setText("00:00");
        // The finished clip is handed over as an AudioEntity. fileId is the mp4 path and
        // fileLength is the seconds as text, so 75 seconds gives "75". The 1004003 branch of
        // onMessageEvent turns it into a cache entry and an upload.
        AudioEntity audioEntity = new AudioEntity();
        audioEntity.fileId = filePath;
        audioEntity.fileLength = fileLength;
        EventBus.getDefault().post(new EventMessage(1004003, audioEntity));//录制完成保存文件
    }

    /**
     * Formats showTime, a count of seconds, as mm:ss. For 75, minute is 1 and second is 15, giving
     * "01:15"; for 605 it gives "10:05". From 100 minutes on, the minute part has three digits.
     * The label is only set while tvTime is bound.
     */
    private void calculateTime() {
        int minute = showTime / 60;
        int second = showTime % 60;
        String minuteStr;
        String secondStr;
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
        if (tvTime != null) {
            tvTime.setText(minuteStr + ":" + secondStr);
        }
    }

    /**
     * Each tick adds one second, asks mHandler to redraw through message 2 and schedules itself
     * again 1000 ms later. Removing pending copies before posting keeps at most one tick queued,
     * so a second post cannot double the rate.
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * On the first call it creates the adapter over the shared imageConfigDtoList; later calls
     * only refresh the data. Either way it then scrolls to and highlights selectPosition.
     */
    private void initItemList() {
        if (picItemAdapter == null) {
            picItemAdapter = new PicItemAdapter(this, PicGalleryFormerActivity.imageConfigDtoList);
            itemList.setAdapter(picItemAdapter);
        } else {
            picItemAdapter.update(PicGalleryFormerActivity.imageConfigDtoList);
            picItemAdapter.notifyDataSetChanged();
        }
        itemList.setSelection(PicGalleryFormerActivity.selectPosition);
        picItemAdapter.setSelectPosition(PicGalleryFormerActivity.selectPosition);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A click writes the new position into the shared static selectPosition, which the
                // capture, caching and hint code all read. It then redraws the highlight and the
                // hints.
                PicGalleryFormerActivity.selectPosition = position;
                picItemAdapter.setSelectPosition(position);
                picItemAdapter.notifyDataSetChanged();
                toRefreshShow();
            }
        });
    }

    /**
     * Redraws the hints for the shared selectPosition, which must be a valid index into
     * imageConfigDtoList. An empty top hint turns INVISIBLE and keeps its space, while an empty
     * bottom hint turns GONE.
     */
    private void toRefreshShow() {
        if (TextUtils.isEmpty(PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).wireFrameInfo)) {
            tvReminder.setText("");
            tvReminder.setVisibility(View.INVISIBLE);
        } else {
            tvReminder.setVisibility(View.VISIBLE);
            tvReminder.setText(PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).wireFrameInfo);
        }

        if (TextUtils.isEmpty(PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).downWireFrameInfo)) {
            tvBottomReminder.setText("");
            tvBottomReminder.setVisibility(View.GONE);
        } else {
            tvBottomReminder.setVisibility(View.VISIBLE);
            tvBottomReminder.setText(PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).downWireFrameInfo);
        }
        // With one wireframe image, that image goes straight into ivReminder. With several, a row
        // of thumbnails is built, and tapping a thumbnail shows its image in ivReminder and hides
        // the row. With none, both views are hidden.
        if ((PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).wireFrameImages != null) &&
                PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).wireFrameImages.size() > 0) {

            if (PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).wireFrameImages.size() == 1) {
                //单图片显示逻辑
                chooseLi.setVisibility(View.GONE);
                ivReminder.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).wireFrameImages.
                        get(0), ivReminder, UiHelper.appOptions());
            } else {
                chooseLi.setVisibility(View.VISIBLE);
                ivReminder.setVisibility(View.GONE);
                // The row is emptied before it is rebuilt, so repeated refreshes do not stack
                // thumbnails.
                chooseLi.removeAllViews();
                final int count = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).wireFrameImages.size();
                // weightSum equals the image count and each thumbnail has width 0 and weight 1, so
                // the thumbnails share the width equally. A divider from item_line goes between
                // thumbnails but not after the last one, so 3 images give image, line, image,
                // line, image.
                chooseLi.setWeightSum(count);
                for (int i = 0; i < count; i++) {
                    final ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UiHelper.dp2px(this, 0), ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1;
                    layoutParams.leftMargin = UiHelper.dp2px(this, 16);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ImageLoader.getInstance().displayImage(PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).wireFrameImages.
                            get(i), imageView, UiHelper.headOptions());
                    // The image URL is kept in the view's tag, and the click listener loads the
                    // full-size image from it.
                    imageView.setTag(PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).wireFrameImages.
                            get(i));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ivReminder.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage((String) imageView.getTag(), ivReminder, UiHelper.headOptions());
                            chooseLi.setVisibility(View.GONE);
                        }
                    });
                    chooseLi.addView(imageView);
                    if (!(i == count - 1)) {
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

        // The description icon shows only when shotRequest is non-empty. Tapping it opens
        // PicDesActivity.
        if (TextUtils.isEmpty(PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).shotRequest)) {
            ivDes.setVisibility(View.GONE);
        } else {
            ivDes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Size changes are not handled here. surfaceCreated picks the preview size from the view's
     * size at the moment it runs.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The first call sets the orientation parameters. Later calls keep the cached parameters,
     * reset zoom to 0 and turn the new camera's preview. Portrait rotates both the preview and the
     * saved picture by 90 degrees.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // onResume's thread may have opened it already.
        synchronized (this) {
            // Opens the lens chosen by isBack, and only when no camera is held yet.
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
            if (parameters == null) {
                parameters = camera.getParameters();
                if (TakePictureFormerActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    parameters.set("orientation", "portrait");
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(90);
                } else {
                    parameters.set("orientation", "landscape");
                    camera.setDisplayOrientation(0);
                    parameters.setRotation(0);
                }
            } else {
                camera.setDisplayOrientation(TakePictureFormerActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 90 : 0);
                if (parameters.isZoomSupported()) {
                    parameters.setZoom(0);
                }
            }
            // The preview size comes from UiHelper.getOptimalPreviewSize, which is told whether
            // the screen is portrait and given the surface's width and height. A null result keeps
            // the current preview size.
            if (TakePictureFormerActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                Point point = UiHelper.getOptimalPreviewSize(true, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(),
                        surfaceView.getHeight());
                if (point != null) {
                    parameters.setPreviewSize(point.x, point.y);
                }
            } else {
                Point point = UiHelper.getOptimalPreviewSize(false, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(),
                        surfaceView.getHeight());
                if (point != null) {
                    parameters.setPreviewSize(point.x, point.y);
                }
            }
            // The picture size is whatever UiHelper.pictureSize picks for this camera.
            Camera.Size size = UiHelper.pictureSize(camera);
            parameters.setPictureSize(size.width, size.height);
            // Focus modes are tried in order: continuous video, then continuous picture, then
            // plain auto as the last resort.
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // The parameters are applied before the preview target is set and the preview is
            // started.
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);// 通过SurfaceView显示取景画面
            camera.startPreview();// 开始预览
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The camera is released when its surface goes away, and surfaceCreated or onResume opens it
     * again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            closeCamera();
        }
    }

    /**
     * Handles every bound button in one switch on the view id.
     */
    @OnClick({R.id.ivCameraRevert, R.id.ivLighting, R.id.ivDes, R.id.ivGallery, R.id.aliChat, R.id.btnVideo, R.id.btnPhoto, R.id.btn_finish, R.id.toCamera})
    void Click(View v) {
        switch (v.getId()) {
            case R.id.aliChat:
                getTencentRtcParams();//获取腾讯视频请求参数
                break;
            case R.id.btnPhoto://拍照
                // Photo mode cannot be picked while a clip is recording. Video mode can be picked
                // at any time.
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
            case R.id.btnVideo://视频
                isVideoCheck = true;
                btnVideoDot.setVisibility(View.VISIBLE);
                btnPhotoDot.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);
                toCamera.setImageResource(R.mipmap.img_record_start_new);
                btnPhotoText.setTextColor(getResources().getColor(R.color.white));
                btnVideoText.setTextColor(getResources().getColor(R.color.color_yellow));
                break;
            case R.id.ivCameraRevert://摄像头反转
                // Rapid repeated taps are dropped through UiHelper.isFastDoubleClick.
                if (UiHelper.isFastDoubleClick()) {
                    return;
                }
                // closeCamera nulls camera, so the branch below runs: it flips isBack and opens
                // the other lens.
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
                        camera.setDisplayOrientation(TakePictureFormerActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 90 : 0);
                        // The cached parameters from before the flip are applied to the new lens.
                        // If any step fails, the fallback reads the new camera's own parameters
                        // into a local that shadows the field, sets only the preview size and
                        // retries. The field itself keeps its older values.
                        camera.setParameters(parameters);
                        camera.setPreviewDisplay(holder);
                        camera.startPreview();
                    } catch (Exception e) {
                        Log.e("bokey", "拿到错误信息" + e.getMessage());
                        try {
                            Camera.Parameters parameters = camera.getParameters();
                            if (TakePictureFormerActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                Point point = UiHelper.getOptimalPreviewSize(true, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(),
                                        surfaceView.getHeight());
                                if (point != null) {
                                    parameters.setPreviewSize(point.x, point.y);
                                }
                            } else {
                                Point point = UiHelper.getOptimalPreviewSize(false, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(),
                                        surfaceView.getHeight());
                                if (point != null) {
                                    parameters.setPreviewSize(point.x, point.y);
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
            case R.id.ivLighting:
                // Works only after surfaceCreated has filled parameters. The field is first
                // replaced by the camera's current parameters and then only the flash mode is
                // changed.
                if (parameters != null) {
                    parameters = camera.getParameters();
                    if (isFlashing) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); // 关闭闪光灯
                        ivLighting.setBackgroundResource(R.mipmap.img_light);

                    } else {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON); // 开启闪光灯
                        ivLighting.setBackgroundResource(R.mipmap.img_light_yellow);
                    }
                    camera.setParameters(parameters);
                    isFlashing = !isFlashing;
                }
                break;
            case R.id.ivDes:
                startActivity(new Intent(TakePictureFormerActivity.this, PicDesActivity.class).putExtra("type", 2));
                break;
            case R.id.ivGallery:
                // The gallery and finish buttons both just close this screen.
                finish();
                break;
            case R.id.btn_finish:
                finish();
                break;
            case R.id.toCamera:
                if (UiHelper.isFastDoubleClick()) {
                    return;
                }
                // While a clip records, the shutter clears isVideoNow, stops the clip and brings
                // back the flip button instead of capturing.
                if (isVideoNow) {
                    isVideoNow = false;
                    toStopVideo();
                    ivCameraRevert.setVisibility(View.VISIBLE);
                    return;
                }

                // A missing images list is created first, so the count and the later add both have
                // a list to work on.
                if (PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).images == null) {
                    PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).images = new ArrayList<PicItemEntity.ImageEntity>();
                }
                //判断是否有限制数量
                if (TextUtils.isEmpty(PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).uploadNum) ||
                        TextUtils.equals("N", PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).uploadNum) ||
                        TextUtils.equals("n", PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).uploadNum)
                ) {
                    //不关卡照片数量
                    startCamera();
                } else {
                    // An empty uploadNum or "N"/"n" means no limit. Any other value is parsed as
                    // an integer, and a capture is allowed only while the entry holds fewer items.
                    // With "3", a shot is allowed at 2 items and refused with a toast at 3. Clips
                    // count too, because they are added to the same images list.
                    int limitCount = Integer.parseInt(PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).uploadNum);
                    if (PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).images.size() < limitCount) {
                        startCamera();
                    } else {
                        UiHelper.showToast(TakePictureFormerActivity.this, "您已超过最大拍照张数，请进入下一个目录进行拍照");
                    }
                }

                break;
        }
    }

    /**
     * 获取腾讯视频请求参数
     */
    private void getTencentRtcParams() {
        // Generates a room id with UiHelper.getRoomId and sends it with reqType "001", the task
        // number and the task type. The same id is later passed to TencentRTCActivity as the
        // roomId extra.
        final int strRoomId = UiHelper.getRoomId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("reqType", "001");
        params.put("roomId", strRoomId);
        params.put("taskNo", PicGalleryFormerActivity.taskNo);
        params.put("taskType", PicGalleryFormerActivity.taskType);
        // The loading dialog stays up until the request completes or fails.
        loadingDialog.showDialog();
        addSubscriptions(medicalApi.toRequestVideo(params)
                .observeOn(AndroidSchedulers.mainThread())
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
                    public void onNext(BaseResult<RequestVideoEntity> stringBaseResult) {
                        // On success with noticeFlag "1", the call screen opens with taskNo,
                        // taskType and account as a JSON string extra. Any other flag shows
                        // noticeMessage, and an unsuccessful result shows errorMessage.
                        if (stringBaseResult != null && stringBaseResult.success) {
                            if (stringBaseResult.data.noticeFlag.equals("1")) {
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("taskNo", PicGalleryFormerActivity.taskNo);
                                    obj.put("taskType", PicGalleryFormerActivity.taskType);
                                    obj.put("account", PicGalleryFormerActivity.account);
                                    startActivity(new Intent(TakePictureFormerActivity.this, TencentRTCActivity.class)
                                            .putExtra("params", obj.toString()).putExtra("roomId", strRoomId));
                                } catch (Exception e) {
                                    Log.e("bokey", "发生错误" + e.getMessage());
                                }
                            } else {
                                UiHelper.showToast(stringBaseResult.data.noticeMessage);
                            }
                        } else {
                            UiHelper.showToast(stringBaseResult.errorMessage);
                        }
                    }
                }));
    }

    private void startCamera() {
        // In photo mode the preview is restarted, since the platform needs a running preview
        // before takePicture, and only the JPEG callback is given. In video mode, message 1 is
        // sent so that startRecord runs from mHandler.
        if (!isVideoCheck) {
            try {
                if (camera != null) {
                    camera.startPreview();
                    // The list stays disabled until the picture callback finishes, so selectPosition
                    // cannot change while the photo is being saved. Every failure path turns it
                    // back on.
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
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Runs when the JPEG is ready. It writes UiHelper.compressBitmap(data, 2) to a
     * millisecond-named .jpg under Constants.FILEPACK, lets UiHelper.makePhoto apply the watermark
     * data, and restarts the preview, which stops after each capture. It then records the shot
     * against the current selectPosition, appends a cache entry to the task's database row, posts
     * 1002011 to upload it and enables the list again.
     */
    Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            //拍照成功保存数据
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + Constants.FILEPACK;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            String name = System.currentTimeMillis() + ".jpg";
            FileOutputStream fos = null;
            File image = new File(file, name);//图像
            // Capture time in whole seconds, shared by the watermark and the cache entry; 12345678
            // ms gives "12345".
            String timeNow = (System.currentTimeMillis() / 1000) + "";
            try {
                fos = new FileOutputStream(image);
                fos.write(UiHelper.compressBitmap(data, 2));
                UiHelper.makePhoto(TakePictureFormerActivity.this, image.getAbsolutePath(), watermarkEntity, waterBitmap, timeNow);
            } catch (Exception e) {
                Log.e("bokey", "拍照发生错误" + e.getMessage());
                itemList.setEnabled(true);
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
            if (camera != null) {
                try {
                    camera.startPreview();
                } catch (Exception e) {
                    Log.e("bokey", "resume报错");
                    itemList.setEnabled(true);
                }

            }
            //存缓存
            CacheEntity.CacheDetail cacheDetail = new CacheEntity.CacheDetail();
            cacheDetail.taskNo = PicGalleryFormerActivity.taskNo;
            cacheDetail.fuckingCode = PicGalleryFormerActivity.entrustCode;
            cacheDetail.nursingNo = PicGalleryFormerActivity.nursingNo;
            cacheDetail.taskType = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).taskType;
            cacheDetail.imageGroup = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).imageGroup;
            cacheDetail.lossItemNo = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).lossItemNo;
            cacheDetail.lossItemType = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).lossItemType;
            cacheDetail.imageCode = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).imageCode;
            cacheDetail.imageName = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).imageName;
            cacheDetail.subImageCode = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).subImageCode;
            cacheDetail.subImageName = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).subImageName;
            // Clips get the same lastVerifyFlag and validStatus values in onMessageEvent, and
            // every new entry starts with uploadAndBindSuccess false.
            cacheDetail.lastVerifyFlag = "W";
            cacheDetail.validStatus = "1";
            cacheDetail.timeNow = timeNow;
            // The location fields are filled only when LocationService has a last known location.
            // Otherwise they are left unset.
            if (LocationService.getInstance().getLastKnownLocation() != null) {
                cacheDetail.location = LocationService.getInstance().getLastKnownLocation().getAddress();
                cacheDetail.longitude = LocationService.getInstance().getLastKnownLocation().getLongitude() + "";
                cacheDetail.latitude = LocationService.getInstance().getLastKnownLocation().getLatitude() + "";
            }
            cacheDetail.localImageId = image.getAbsolutePath();
            cacheDetail.uploadAndBindSuccess = false;

            // The in-memory list gets an entry keyed by the local path, and posting 1002001 asks
            // the list views to refresh.
            PicItemEntity.ImageEntity imageEntity = new PicItemEntity.ImageEntity();
            imageEntity.imageId = cacheDetail.localImageId;
            imageEntity.lastVerifyFlag = "W";

            PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition)
                    .images.add(imageEntity);
            EventBus.getDefault().post(new EventMessage(1002001, PicGalleryFormerActivity.selectPosition));

            // Each task keeps one CacheData row holding a JSON CacheEntity. The first row for
            // taskNo is read, the new detail is appended and the row is written back with
            // insertOrReplace. When no row exists, a fresh entity with an empty list is started.
            List<CacheData> cacheDataList = BaseApplication.getInstance().getDaoSession()
                    .queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();

            CacheEntity cacheEntity;
            if (null != cacheDataList && cacheDataList.size() > 0) {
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
            // Posting 1002011 hands the entry to the upload branch of onMessageEvent.
            EventBus.getDefault().post(new EventMessage(1002011, cacheDetail));
            itemList.setEnabled(true);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.act_take_pic_old;
    }

    /**
     * Requests to change the screen orientation are ignored.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        return;
    }

    /**
     * The camera is reopened on a background thread after 500 ms, and only if it is null (checked
     * and opened under the activity's lock, as surfaceCreated does). The preview setup with its
     * fallback mirrors the lens-flip path.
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
                    // An interruption of the wait is ignored and the open goes ahead.
                    sleep(500);
                } catch (Exception e) {
                }
                // surfaceCreated may be opening it on the main thread.
                synchronized (TakePictureFormerActivity.this) {
                    if (camera == null) {
                        if (isBack) {
                            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                        } else {
                            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                        }
                    }
                }
                // Uses the same preview setup and fallback as the flip click, run here on the
                // background thread.
                if (camera != null) {
                    try {
                        Log.e("bokey", "预览啦啦啦啦啦啦");
                        camera.setDisplayOrientation(TakePictureFormerActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 90 : 0);
                        camera.setParameters(parameters);
                        camera.setPreviewDisplay(holder);
                        camera.startPreview();
                    } catch (Exception e) {
                        Log.e("bokey", "拿到错误信息" + e.getMessage());
                        try {
                            Camera.Parameters parameters = camera.getParameters();
                            if (TakePictureFormerActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                Point point = UiHelper.getOptimalPreviewSize(true, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(),
                                        surfaceView.getHeight());
                                if (point != null) {
                                    parameters.setPreviewSize(point.x, point.y);
                                }
                            } else {
                                Point point = UiHelper.getOptimalPreviewSize(false, parameters.getSupportedPreviewSizes(), surfaceView.getWidth(),
                                        surfaceView.getHeight());
                                if (point != null) {
                                    parameters.setPreviewSize(point.x, point.y);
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

    @Override
    protected void onPause() {
        super.onPause();
        // Only the preview stops; the camera stays held until surfaceDestroyed or onDestroy. If no
        // camera is held, the resulting exception is swallowed.
        try {
            camera.stopPreview();
        } catch (Exception e) {

        }
    }

    /**
     * Handles event types. 1002001 and 1002002 refresh the list; 1002008 moves the list to the
     * shared selectPosition; 1002011 uploads the given cache detail; 1004003 caches a finished
     * clip; 1004004 calls onResume, which starts another delayed camera open.
     */
    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        if (event.getMessageType() == 1002001 ||
                event.getMessageType() == 1002002) {
            picItemAdapter.notifyDataSetChanged();
        } else if (event.getMessageType() == 1002008) {
            itemList.setSelection(PicGalleryFormerActivity.selectPosition);
            itemList.smoothScrollToPosition(PicGalleryFormerActivity.selectPosition);
            picItemAdapter.setSelectPosition(PicGalleryFormerActivity.selectPosition);
            picItemAdapter.notifyDataSetChanged();
        } else if (event.getMessageType() == 1002011) {
            toUploadAndBindSingle((CacheEntity.CacheDetail) event.getData());
        } else if (event.getMessageType() == 1004003) {
            // Mirrors the caching in mPictureCallback for a finished clip. Here localImageId is
            // the mp4 path, and the timestamp is taken when the event is handled, after recording
            // has ended. The entry goes to whichever item selectPosition names at that moment.
            AudioEntity audioEntity = (AudioEntity) event.getData();
            //存缓存
            CacheEntity.CacheDetail cacheDetail = new CacheEntity.CacheDetail();
            cacheDetail.taskNo = PicGalleryFormerActivity.taskNo;
            cacheDetail.fuckingCode = PicGalleryFormerActivity.entrustCode;
            cacheDetail.nursingNo = PicGalleryFormerActivity.nursingNo;
            cacheDetail.taskType = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).taskType;
            cacheDetail.imageGroup = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).imageGroup;
            cacheDetail.lossItemNo = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).lossItemNo;
            cacheDetail.lossItemType = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).lossItemType;
            cacheDetail.imageCode = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).imageCode;
            cacheDetail.imageName = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).imageName;
            cacheDetail.subImageCode = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).subImageCode;
            cacheDetail.subImageName = PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition).subImageName;
            cacheDetail.lastVerifyFlag = "W";
            cacheDetail.validStatus = "1";
            String timeNowV = (System.currentTimeMillis() / 1000) + "";
            cacheDetail.timeNow = timeNowV;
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

            PicGalleryFormerActivity.imageConfigDtoList.get(PicGalleryFormerActivity.selectPosition)
                    .images.add(imageEntity);
            EventBus.getDefault().post(new EventMessage(1002001, PicGalleryFormerActivity.selectPosition));

            // Uses the same one-row-per-task merge as photos.
            List<CacheData> cacheDataList = BaseApplication.getInstance().getDaoSession()
                    .queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();

            CacheEntity cacheEntity;
            if (null != cacheDataList && cacheDataList.size() > 0) {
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
            EventBus.getDefault().post(new EventMessage(1002011, cacheDetail));
            itemList.setEnabled(true);
        } else if (event.getMessageType() == 1004004) {
            onResume();
        }
    }

    /**
     * Picks one of two upload routes. With MainActivity.ossUploader set, the file goes to the
     * bucket named by the bucket string resource, under a fresh dash-free UUID plus ".mp4" for
     * paths containing ".mp4" or ".png" otherwise; that name becomes imageId. Without it, the file
     * is posted as multipart part "file" and the server's fileId is used. Either way bindImage
     * follows, and only a successful bind removes the cache entry.
     */
    private void toUploadAndBindSingle(final CacheEntity.CacheDetail cacheDetail) {

        if (MainActivity.ossUploader != null) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            String suffix = ".png";
            if (cacheDetail.localImageId.contains(".mp4")) {
                suffix = ".mp4";
            }
            final String fileId = uuid + suffix;
            PutObjectRequest put = new PutObjectRequest(getResources().getString(R.string.bucket), fileId,
                    cacheDetail.localImageId);
            MainActivity.ossUploader.asyncPutObject(put,
                    new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            HashMap<String, Object> bindParams = new HashMap<>();
                            bindParams.put("imageGroup", cacheDetail.imageGroup);
                            bindParams.put("imageId", fileId);
                            bindParams.put("imageType", cacheDetail.imageCode);
                            bindParams.put("subImageType", cacheDetail.subImageCode);
                            bindParams.put("imageName", cacheDetail.subImageName);
                            bindParams.put("taskNo", cacheDetail.taskNo);
                            bindParams.put("validStatus", cacheDetail.validStatus);
                            bindParams.put("localImageId", cacheDetail.localImageId);
                            bindParams.put("taskImageType", "");
                            bindParams.put("lossItemNo", cacheDetail.lossItemNo);
                            bindParams.put("lossItemNo", cacheDetail.lossItemNo);
                            // businessName is lossItemNo when that is present, else imageGroup.
                            // shootTime uses timeExif when set and timeNow otherwise, both
                            // converted by UiHelper.secondsToDate.
                            if (TextUtils.isEmpty(cacheDetail.lossItemNo)) {
                                bindParams.put("businessName", cacheDetail.imageGroup);
                            } else {
                                bindParams.put("businessName", cacheDetail.lossItemNo);
                            }
                            bindParams.put("location", cacheDetail.location);//地理位置
                            bindParams.put("longitude", cacheDetail.longitude);
                            bindParams.put("latitude", cacheDetail.latitude);
                            if (!TextUtils.isEmpty(cacheDetail.timeExif)) {
                                bindParams.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeExif));
                            } else {
                                bindParams.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeNow));
                            }
                            bindParams.put("lossItemType", cacheDetail.lossItemType);
                            bindParams.put("cameraModel", cacheDetail.brand);
                            bindParams.put("meteringMode", cacheDetail.iSO);
                            bindParams.put("entrustCode", cacheDetail.fuckingCode);
                            bindParams.put("nursingNo", PicGalleryFormerActivity.nursingNo);
                            Log.e("bokey", "上传成功" + fileId + "进行插入接口....");
                            addSubscriptions(medicalApi.bindImage(bindParams).subscribe(new Observer<BaseResult>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(BaseResult baseResult) {
                                    Log.e("bokey", "插入接口返回状态:" + baseResult.success);
                                    // On a successful bind, 1002023 and 1002022 carry the local
                                    // path and the uploaded file's name. The first cache entry
                                    // with this localImageId is removed, and the task's row is
                                    // deleted once its list is empty.
                                    if (baseResult.success) {
                                        HashMap<String, Object> params = new HashMap<>();
                                        params.put("localImageId", cacheDetail.localImageId);
                                        params.put("fileId", fileId);
                                        EventBus.getDefault().post(new EventMessage(1002023, params));
                                        String localFileId = cacheDetail.localImageId;
                                        List<CacheData> dataList = BaseApplication.getInstance().getDaoSession()
                                                .queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();
                                        if (dataList.size() > 0) {
                                            CacheData cacheData = dataList.get(0);
                                            CacheEntity cacheEntity = new Gson().fromJson(cacheData.getCacheData(), CacheEntity.class);
                                            for (int j = 0; j < cacheEntity.imageList.size(); j++) {
                                                if (cacheEntity.imageList.get(j).localImageId.equals(localFileId)) {
                                                    cacheEntity.imageList.remove(j);
                                                    break;
                                                }
                                            }
                                            cacheData.setCacheData(new Gson().toJson(cacheEntity));
                                            BaseApplication.getInstance().getDaoSession().update(cacheData);
                                            if (cacheEntity.imageList == null || cacheEntity.imageList.size() < 1) {
                                                BaseApplication.getInstance().getDaoSession().delete(cacheData);
                                            }
                                        }
                                        EventBus.getDefault().post(new EventMessage(1002023, params));
                                        EventBus.getDefault().post(new EventMessage(1002022, params));
                                    }
                                }
                            }));
                        }

                        // Upload failures are ignored, so the entry stays in the database.
                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException,
                                              ServiceException serviceException) {
                        }
                    });
        } else {
            // Without the OSS client, a missing local file ends the attempt silently.
            final File file = new File(cacheDetail.localImageId);
            if (!file.exists())
                return;
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part imageBodyPart = MultipartBody.Part.createFormData("file", file.getName(), imageBody);
            // The map step builds the bind parameters from the upload reply and stores the server
            // id in cacheDetail.httpImageId, which onNext later reports as fileId. flatMap then
            // chains bindImage, and the results are observed on the main thread.
            addSubscriptions(medicalApi.toUpUserImage(imageBodyPart).map(new Func1<BaseResult<UpLoadImageEntity>, HashMap>() {
                @Override
                public HashMap call(BaseResult<UpLoadImageEntity> stringBaseResult) {
                    HashMap<String, Object> bindParams = new HashMap<>();
                    bindParams.put("imageGroup", cacheDetail.imageGroup);
                    bindParams.put("imageId", stringBaseResult.data.fileId);
                    bindParams.put("imageType", cacheDetail.imageCode);
                    bindParams.put("subImageType", cacheDetail.subImageCode);
                    bindParams.put("imageName", cacheDetail.subImageName);
                    bindParams.put("taskNo", cacheDetail.taskNo);
                    bindParams.put("validStatus", cacheDetail.validStatus);
                    bindParams.put("localImageId", cacheDetail.localImageId);
                    bindParams.put("taskImageType", "");
                    bindParams.put("lossItemNo", cacheDetail.lossItemNo);
                    bindParams.put("lossItemNo", cacheDetail.lossItemNo);
                    if (TextUtils.isEmpty(cacheDetail.lossItemNo)) {
                        bindParams.put("businessName", cacheDetail.imageGroup);
                    } else {
                        bindParams.put("businessName", cacheDetail.lossItemNo);
                    }
                    bindParams.put("location", cacheDetail.location);
                    bindParams.put("longitude", cacheDetail.longitude);
                    bindParams.put("latitude", cacheDetail.latitude);
                    if (!TextUtils.isEmpty(cacheDetail.timeExif)) {
                        bindParams.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeExif));
                    } else {
                        bindParams.put("shootTime", UiHelper.secondsToDate(cacheDetail.timeNow));
                    }
                    bindParams.put("lossItemType", cacheDetail.lossItemType);
                    bindParams.put("cameraModel", cacheDetail.brand);
                    bindParams.put("meteringMode", cacheDetail.iSO);
                    bindParams.put("entrustCode", cacheDetail.fuckingCode);
                    bindParams.put("nursingNo", PicGalleryFormerActivity.nursingNo);
                    cacheDetail.httpImageId = stringBaseResult.data.fileId;
                    return bindParams;
                }
            }).flatMap(new Func1<HashMap, Observable<BaseResult>>() {
                @Override
                public Observable<BaseResult> call(HashMap params) {
                    return medicalApi.bindImage(params);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(BaseResult baseResult) {
                    // Same cleanup as the OSS route, except that httpImageId is reported as the
                    // file id.
                    if (baseResult != null && baseResult.success) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("localImageId", cacheDetail.localImageId);
                        params.put("fileId", cacheDetail.httpImageId);
                        EventBus.getDefault().post(new EventMessage(1002023, params));
                        String localFileId = cacheDetail.localImageId;
                        List<CacheData> dataList = BaseApplication.getInstance().getDaoSession()
                                .queryBuilder(CacheData.class).where(CacheDataDao.Properties.TaskNo.eq(cacheDetail.taskNo)).build().list();
                        if (dataList.size() > 0) {
                            CacheData cacheData = dataList.get(0);
                            CacheEntity cacheEntity = new Gson().fromJson(cacheData.getCacheData(), CacheEntity.class);
                            for (int j = 0; j < cacheEntity.imageList.size(); j++) {
                                if (cacheEntity.imageList.get(j).localImageId.equals(localFileId)) {
                                    cacheEntity.imageList.remove(j);
                                    break;
                                }
                            }
                            cacheData.setCacheData(new Gson().toJson(cacheEntity));
                            BaseApplication.getInstance().getDaoSession().update(cacheData);
                            if (cacheEntity.imageList == null || cacheEntity.imageList.size() < 1) {
                                BaseApplication.getInstance().getDaoSession().delete(cacheData);
                            }
                        }
                        EventBus.getDefault().post(new EventMessage(1002023, params));
                        EventBus.getDefault().post(new EventMessage(1002022, params));
                    }
                }
            }));
        }
    }

    /**
     * 释放Camera
     */
    private void closeCamera() {
        // Clears the preview callback and stops the preview before release. lock takes the camera
        // back from MediaRecorder after the unlock in startRecord. Nulling the field lets the open
        // paths, which check for null, open the camera again.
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
        // A recording still running ends with the screen, before its camera is closed.
        mHandler.removeCallbacks(runnable);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        closeCamera();
        // Posting 1002001 with null data asks listeners to refresh as this screen closes.
        EventBus.getDefault().post(new EventMessage(1002001, null));
        super.onDestroy();
    }

    /**
     * Pinch zoom for the back lens only. lastSpan stores the previous finger span in pixels,
     * not a scale factor.
     */
    class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        float lastSpan;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A widening pinch calls zoomOut, which raises the zoom index by one step, and a
            // narrowing one calls zoomIn, which lowers it. Each onScale call moves one step,
            // however far the fingers moved.
            if (isBack) {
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
            if (isBack) {
                // Returning true lets the detector go on with the gesture.
                lastSpan = detector.getCurrentSpan();
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (isBack) {
                lastSpan = detector.getCurrentSpan();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity is fed to the pinch detector before normal
        // handling.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Raises the zoom one step and reapplies the parameters. The check is strictly below
     * getMaxZoom, so with a maximum of 30 the index stops at 29.
     */
    public void zoomOut() {
        if (!parameters.isZoomSupported())
            return;
        int zoomValue = parameters.getZoom() + 1;
        if (zoomValue < parameters.getMaxZoom()) {
            parameters.setZoom(zoomValue);
            camera.setParameters(parameters);
        }
    }

    /**
     * Lowers the zoom one step and reapplies the parameters, stopping at 0.
     */
    public void zoomIn() {
        if (!parameters.isZoomSupported())
            return;
        int zoomValue = parameters.getZoom() - 1;
        if (zoomValue >= 0) {
            parameters.setZoom(zoomValue);
            camera.setParameters(parameters);
        }
    }
}
