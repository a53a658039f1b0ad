/*
 * A front-camera screen that captures a face and verifies it against a stored file. The camera
 * opens when the CircleSurfaceView's surface is created and is released when the surface is
 * destroyed; its parameters are fetched once and reused. The capture button takes a picture, which
 * is decoded, turned into Base64 and sent with file_id_1 from the launching Intent to the face
 * verify API. A confidence above 20 posts EventMessage code 1002004 with that value and finishes
 * the screen. Lower scores and failures restart the preview for another try, and the back button
 * posts the same code with 0.
 */
package com.nortalor.dudu.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortalor.dudu.R;
import com.nortalor.dudu.api.BaseResult;
import com.nortalor.dudu.api.BaseRetrofit;
import com.nortalor.dudu.api.MedicalApi;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.common.view.CircleSurfaceView;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.LoadingDialog;
import com.nortalor.dudu.utils.UiHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 人脸拍照
 */
public class CaptureHeadActivity extends BaseAppCompatActivity implements SurfaceHolder.Callback {
    @BindView(R.id.circleSurface)
    CircleSurfaceView surfaceView;

    private MedicalApi medicalApi;
    private LoadingDialog loadingDialog;
    private Camera camera;
    /**
     * Fetched from the camera on the first surface creation only. Later creations and startCamera
     * reuse it.
     */
    private Camera.Parameters parameters = null;
    private SurfaceHolder holder;
    private String file_id_1 = null;
    /**
     * The last score parsed from a verify response, 0 until one arrives. onDestroy posts it.
     */
    private float confidence = 0.0f;

    @Override
    protected int getLayoutId() {
        return R.layout.act_capture_head;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void afterViews() {
        loadingDialog = new LoadingDialog(this);
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        // Null when the Intent lacks the extra; it is sent to the server as it is.
        file_id_1 = getIntent().getStringExtra("file_id_1");
        holder = surfaceView.getHolder();
        holder.addCallback(this);

        // Each touch restarts the preview and asks for autofocus with no callback. Returning false
        // leaves the touch to other handlers.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (camera != null) {
                    camera.startPreview();
                    camera.autoFocus(null);
                }
                return false;
            }
        });
    }

    @OnClick({R.id.toCamera, R.id.ivBack})
    void toClick(View view) {
        switch (view.getId()) {
            case R.id.toCamera:
                startCamera();
                break;
            case R.id.ivBack:
                // Posts 0 before finishing. onDestroy then posts code 1002004 again with the
                // current confidence.
                EventBus.getDefault().post(new EventMessage(1002004, 0));
                finish();
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera id 1 is opened on every surface creation and released in surfaceDestroyed. Open
        // and close follow the surface lifecycle. Without a front camera to be had, the screen
        // says so and takes no picture.
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } catch (RuntimeException e) {
            UiHelper.showToast("无法打开前置摄像头");
            return;
        }
        Log.e("facecam", "surfaceCreated");

        try {
            if (parameters == null) {
                parameters = camera.getParameters();
            }
            // In portrait the preview is turned 90 degrees on screen and the JPEG rotation is set
            // to 270. Landscape uses 0 for both.
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {// 如果是竖屏
                parameters.set("orientation", "portrait");
                camera.setDisplayOrientation(90);
                parameters.setRotation(270);
            } else {// 如果是横屏
                parameters.set("orientation", "landscape");
                camera.setDisplayOrientation(0);
                parameters.setRotation(0);
            }
            Camera.Size size = UiHelper.pictureSize(camera);
            if (size != null) {
                parameters.setPictureSize(size.width, size.height);
            }
            // The preview size comes from UiHelper's pick among the supported sizes, with x used
            // as width and y as height.
            Point bestPoint = UiHelper.getTypeCameraParam(parameters.getSupportedPreviewSizes(), 1);
            Log.e("facecam", "拿到最佳图像" + bestPoint.x + "   " + bestPoint.y);
            parameters.setPreviewSize(bestPoint.x, bestPoint.y);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            Camera.Parameters par = camera.getParameters();
            camera.setParameters(par);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) closeCamera();
    }

    /**
     * Does nothing when the camera could not be opened. The picture size is chosen again right
     * before each capture, then the shared parameters are reapplied.
     */
    private void startCamera() {
        if (camera != null) {
            Camera.Size size = UiHelper.pictureSize(camera);
            if (size != null) {
                parameters.setPictureSize(size.width, size.height);
            }
            camera.setParameters(parameters);
            camera.takePicture(null, null, mPictureCallback);
        }
    }

    /**
     * Each captured frame is decoded through UiHelper, converted to Base64 and sent straight to
     * verification.
     */
    Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            Bitmap bitmap = UiHelper.decodeSampledBitmap(bytes, 2);
            String content = UiHelper.bitmapToBase64(bitmap);
            toComparePhoto(content);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        toRestart();
    }

    /**
     * The Camera API stops the preview after takePicture, so each failed verification calls this
     * to let the user shoot again. onResume also calls it to resume a camera that is still open.
     */
    private void toRestart() {
        if (camera != null) {
            try {
                camera.startPreview();
            } catch (Exception e1) {
                camera.startPreview();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exceptions are ignored here, including when camera is null because opening failed.
        try {
            camera.stopPreview();
        } catch (Exception e) {
        }
    }

    private void toComparePhoto(String base64Content2) {
        // The request body holds the stored file id, the new photo as Base64, and type "1".
        HashMap<String, String> map = new HashMap<>(3);
        map.put("file_id_1", file_id_1);
        map.put("content_2", base64Content2);
        map.put("type", "1");
        loadingDialog.showDialog();
        addSubscriptions(medicalApi.toFaceVerify(map).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult>() {
            @Override
            public void onCompleted() {
                loadingDialog.cancelDialog();
            }

            @Override
            public void onError(Throwable e) {
                // On a network or server error, the loading dialog closes, UiHelper.parseThrowable
                // handles the error, and the preview restarts.
                loadingDialog.cancelDialog();
                UiHelper.parseThrowable(e, CaptureHeadActivity.this);
                toRestart();
            }

            @Override
            public void onNext(BaseResult result) {
                // The text of data is parsed as a JSON object holding confidence. For example,
                // 85.3 is above 20, so it is posted and the screen finishes. Exactly 20.0 fails,
                // shows a retry toast and restarts the preview. Null data or unparsable JSON also
                // restarts the preview.
                if (result.data != null) {
                    result.data.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result.data.toString());
                        confidence = Float.parseFloat(jsonObject.get("confidence").toString());
                        Log.e("facecam", "拿到confidene" + confidence);
                        if (confidence > 20.0f) {
                            EventBus.getDefault().post(new EventMessage(1002004, confidence));
                            finish();
                        } else {
                            UiHelper.showToast(CaptureHeadActivity.this, "人脸对比度太低，请重试");
                            toRestart();
                        }
                    } catch (JSONException e) {
                        toRestart();
                        e.printStackTrace();
                    }
                } else {
                    toRestart();
                    UiHelper.showToast(CaptureHeadActivity.this, "人脸识别不成功，请重试");
                }
            }
        }));
    }

    /**
     * Setting camera to null makes later calls from surfaceDestroyed or onDestroy skip the
     * release.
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
        super.onDestroy();
        // Runs on every destroy, so listeners receive code 1002004 again after any success or back
        // event. The value is the last parsed score, or 0 if no score was parsed.
        EventBus.getDefault().post(new EventMessage(1002004, confidence));
        closeCamera();
    }


}
