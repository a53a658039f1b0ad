/*
 * Records an MP4 video through the legacy Camera and MediaRecorder APIs, counts down from the
 * "maxTime" extra in seconds, and reports the file over EventBus when recording stops.
 * surfaceCreated opens the camera and sets its parameters. The start button then queues message 1
 * after 500 ms, and the handler calls startRecord, which unlocks the camera into the recorder and
 * writes to a timestamped file under mPath. While recording, runnable lowers showTime every second
 * and sends message 2, which redraws the mm:ss label and stops recording at zero. toStopVideo and
 * toBack both release the recorder and camera, but only toStopVideo posts the result.
 */
package com.nortalor.dudu.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortalor.dudu.R;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.entity.AudioEntity;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.UiHelper;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class VideoRecordActivity extends BaseAppCompatActivity implements SurfaceHolder.Callback {
    @BindView(R.id.preView)
    SurfaceView preView;
    @BindView(R.id.tvRecordTime)
    TextView tvRecordTime;
    @BindView(R.id.ivCancel)
    ImageView ivCancel;
    @BindView(R.id.tvReminder)
    TextView tvReminder;

    private Camera camera;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Decides which camera startRecord and toReverse open; toReverse flips it before reopening.
     */
    private boolean isBack = true;
    private String filePath="";
    /**
     * Shared output directory, created on the first recording if it is missing.
     */
    public static String mPath = Environment.getExternalStorageDirectory() + "/AAA_record";
    /**
     * Built once in the first surfaceCreated and reused by later surfaces and by toReverse, so the
     * orientation and sizes chosen then persist across camera switches.
     */
    private Camera.Parameters parameters = null;
    private MediaRecorder mRecorder;
    /**
     * True from the first press of the start button until recording stops or fails; toCancel reads
     * it to choose between starting and stopping.
     */
    private boolean isStart = false;
    /**
     * Limit in seconds from the caller; 0 when the extra is absent.
     */
    private int maxTime;
    /**
     * Hides the timer and reminder, and makes the stop event 1004003 instead of 1004002.
     */
    private boolean isTake=false;

    /**
     * Seconds left. It starts at maxTime and runnable lowers it, so maxTime - showTime is the
     * elapsed time reported on stop.
     */
    private int showTime;

    @Override
    protected int getLayoutId() {
        return R.layout.act_video_record;
    }

    @Override
    protected void afterViews() {
        preView.getHolder().addCallback(this);
        maxTime = getIntent().getIntExtra("maxTime",0);
        isTake =  getIntent().getBooleanExtra("isTake",false);

        if (isTake){
            tvRecordTime.setVisibility(View.GONE);
            tvReminder.setVisibility(View.GONE);
        }

        // The label shows the full limit before recording starts; for example, maxTime 180 shows
        // 03:00.
        showTime = maxTime;
        calculateTime();
        // Integer division, so 90 seconds reads as 1 minute.
        tvReminder.setText("提示:最多可录入" + maxTime / 60 + "分钟");
    }

    /**
     * Runs on the handler after the start delay. The recorder and camera are reused if they are
     * still held. The camera is unlocked before setCamera so the recorder can take it over, and
     * the recorder setters keep the order the API requires: sources, then output format, then
     * encoders and sizes, then output file, then prepare and start.
     */
    private void startRecord() {
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
        }
        //1激活系统相机,启动相机: the preview's camera, on the side the user chose
        if (camera == null) {
            // The camera is normally already open from surfaceCreated, so isBack only takes effect
            // here when it is null.
            camera = Camera.open(isBack ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        if (camera != null) {
            //设置旋转90度以显示正常的画面
            camera.setDisplayOrientation(90);
            //2解锁camera
            camera.unlock();
            mRecorder.setCamera(camera);
        }
        try {

            //3,设置音频音源
            //4,设置视频源
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            //5,设置文件录制格式
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            //7,设置音频编码器
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //8,设置视频编码
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
            //6,设置视频录制的分辨率
            mRecorder.setVideoSize(640,480);
            // The bitrate below is 3*1024*1024 = 3,145,728 bps. The recorder stops writing after
            // maxTime, as the countdown does.
            mRecorder.setVideoFrameRate(30);
            //9,设置录制的视频编码比特率
            mRecorder.setVideoEncodingBitRate(3*1024*1024);
            //设置最大的录像时长,毫秒为单位
            mRecorder.setMaxDuration(maxTime * 1000);

            //10,设置视频预览画面
            mRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

            File mVecordFile = new File(mPath);
            if (!mVecordFile.exists()) {
                mVecordFile.mkdir();
            }

            //13指定文件保存的路径
            filePath = mVecordFile + "/" + System.currentTimeMillis() + ".mp4";

            mRecorder.setOutputFile(filePath);
            //14准备/开始
            mRecorder.prepare();
            mRecorder.start();

            //每秒执行一次任务
            mHandler.post(runnable);

        } catch (Exception e) {
            // Nothing records: the countdown is not posted, the button shows start again and the
            // recorder starts afresh next time.
            e.printStackTrace();
            isStart = false;
            ivCancel.setImageResource(R.mipmap.img_record_start_new);
            UiHelper.recordingFailed(mRecorder, camera);
            mRecorder = null;
        }
    }

    //反转摄像头
    @OnClick(R.id.ivReverse)
    void toReverse() {
        closeCamera();
        if (camera == null) {
            isBack = !isBack;
            if (isBack) {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            } else {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
            if (camera != null) {
                try {
                    Log.e("bokey", "预览啦啦啦啦啦啦");

                    // The saved parameters came from the camera opened in surfaceCreated, so they
                    // can hold sizes the other camera lacks; setParameters then throws and the
                    // catch below takes over.
                    camera.setParameters( parameters);
                    camera.setPreviewDisplay(mSurfaceHolder);
                    camera.startPreview();
                } catch (Exception e) {
                    Log.e("bokey", "拿到错误信息"+e.getMessage());
                    try {
                        Camera.Parameters parameter = camera.getParameters();
                        camera.setParameters(parameter);
                        camera.setPreviewDisplay(mSurfaceHolder);
                        camera.startPreview();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e("bokey", "拿到错误信息222"+ex.getMessage());
                    }
                }
            }else {
                Log.e("bokey", "Camera为空");
            }
        }
    }

    /**
     * Called only by toReverse, and setting camera to null here is what lets its reopen branch
     * run.
     */
    private void closeCamera() {
        if (camera != null) {
            //不需要预览回调,设置为null
            camera.setPreviewCallback(null);
            //先stopPreview()，再lock()
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    /**
     * The same button starts and stops recording. Starting only sets isStart, swaps the icon and
     * queues message 1 half a second later, so startRecord runs from the handler rather than
     * inside the click.
     */
    @OnClick(R.id.ivCancel)
    void toCancel() {
        if (!isStart) {
            isStart = true;
            mHandler.sendEmptyMessageDelayed(1, 500);
            ivCancel.setImageResource(R.mipmap.img_record_stop_new);
        } else {
            toStopVideo();
        }
    }

    /**
     * The same teardown as toStopVideo, but it posts no result. If the recorder is null or not
     * recording, the exception is caught and logged, and finish() still runs.
     */
    @OnClick(R.id.ivBack)
    void toBack() {
        try {
            isStart = false;
            ivCancel.setImageResource(R.mipmap.img_record_start_new);
            // The countdown is cancelled before the recorder is torn down, so no later tick can
            // reach toStopVideo.
            mHandler.removeCallbacks(runnable);
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;

            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * 停止录制
     */
    private void toStopVideo() {
        try {
            isStart = false;
            ivCancel.setImageResource(R.mipmap.img_record_start_new);
            mHandler.removeCallbacks(runnable);
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // fileId carries the local path, and fileLength carries the elapsed seconds as a string;
        // for example, maxTime 60 with showTime 15 gives "45". The event is posted after the try
        // block, whatever happened inside it.
        AudioEntity audioEntity = new AudioEntity();
        audioEntity.fileId = filePath;
        audioEntity.fileLength = "" + (maxTime - showTime);
        if (!isTake){
            EventBus.getDefault().post(new EventMessage(1004002, audioEntity));
        }else{
            EventBus.getDefault().post(new EventMessage(1004003, audioEntity));
        }
        finish();
    }

    /**
     * Each run drops any other pending copy of itself before rescheduling, which keeps the ticks
     * one second apart. The redraw and the zero check go through message 2 rather than running
     * here.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            --showTime;
            mHandler.removeCallbacks(runnable);
            mHandler.sendEmptyMessage(2);
            mHandler.postDelayed(runnable, 1000);
        }
    };

    /**
     * Created on the main thread, so its messages and the runnable run there. Message 1 starts
     * recording, and message 2 redraws the countdown and stops at zero.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startRecord();
                    break;
                case 2:
                    calculateTime();
                    // An exact zero check, so the stop fires once when the count reaches 0.
                    // surfaceDestroyed also sets showTime to 0, but it clears every message in the
                    // same step, so no stop follows from that.
                    if (showTime == 0) {
                        toStopVideo();
                    }
                    break;
            }
        }
    };

    /**
     * Opens the default camera each time a surface appears, but fills in parameters only the first
     * time. Portrait is used unless the configuration is landscape, and the display and picture
     * rotation are set to 90 or 0 degrees to match.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.mSurfaceHolder = holder;
        camera = Camera.open();
        Log.e("bokey", "surfaceCreated");
        try {
            if (parameters ==null){
                parameters = camera.getParameters();
                // 保持竖屏
                if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    parameters.set("orientation", "portrait");
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(90);
                } else {// 横屏
                    parameters.set("orientation", "landscape");
                    camera.setDisplayOrientation(0);
                    parameters.setRotation(0);
                }
                Camera.Size size = UiHelper.pictureSize(camera);
                if (size!=null){
                    parameters.setPictureSize(size.width, size.height);
                }

                //获取最佳分辨率,然后设置显示帧大小
                Point point = UiHelper.findBestPreviewSizeValue(parameters.getSupportedPreviewSizes());
                parameters.setPreviewSize(point.x, point.y);
                parameters.setFocusMode( Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(mSurfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Recomputes the preview size on the shared parameters object; the camera picks it up at its
     * next setParameters with that object, as in toReverse.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            //获取最佳分辨率,然后设置显示帧大小
            Camera.Parameters parameter = parameters;
            Point point = UiHelper.findBestPreviewSizeValue(parameter.getSupportedPreviewSizes());
            int w = point.x;
            int h = point.y;
            parameter.setPreviewSize(w, h);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.mSurfaceHolder = holder;
    }

    /**
     * Releases the recorder and camera when the surface goes away, zeroes showTime and drops every
     * queued message and tick, so a pending start or countdown cannot run against the released
     * objects. No result event is posted from here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        preView = null;
        mSurfaceHolder = null;
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (camera != null) {
            camera.setPreviewCallback(null);
            //先停止预览，再释放相机
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }
        showTime = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    //计算时间
    private void calculateTime() {
        int minute = showTime / 60;
        int second = showTime % 60;
        String time_minute;
        String time_second;
        if (minute < 1) {
            time_minute = "00";
        } else if (minute < 10) {
            time_minute = "0" + minute;
        } else {
            time_minute = "" + minute;
        }
        if (second < 1) {
            time_second = "00";
        } else if (second < 10) {
            time_second = "0" + second;
        } else {
            time_second = "" + second;
        }
        tvRecordTime.setText(time_minute + ":" + time_second);

    }

    /**
     * Posts event 1004004 with no payload on every destroy, including after toStopVideo or toBack,
     * and releases the camera if a surface callback has not already done so.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new EventMessage(1004004, null));
        if (camera != null) {
            camera.setPreviewCallback(null);
            //先停止预览，再释放相机
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }
    }
}
