/*
 * Shows a back-camera preview in a SurfaceView and, on a shutter tap, writes the JPEG to the cache
 * folder and uploads it through readCard. The camera's life follows the surface: it is opened in
 * surfaceCreated and released in surfaceDestroyed. The shutter only acts while camera is non-null.
 * A failed read restarts the preview so the user can shoot again. The request is registered with
 * addSubscriptions, so it is dropped if the screen is destroyed first.
 */
package com.nortalor.dudu.activity;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.nortalor.dudu.R;
import com.nortalor.dudu.api.BaseResult;
import com.nortalor.dudu.api.BaseRetrofit;
import com.nortalor.dudu.api.MedicalApi;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.entity.OcrEntity;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.UiHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Photographs one side of an ID card (extra "side": "face" or "back") and reads it through the
 * server's OCR; the card's fields are posted as 1009003 and the screen closes.
 */
public class OcrCameraActivity extends BaseAppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; the shutter listener relies on
     * this.
     */
    private Camera camera;
    private MedicalApi medicalApi;

    @Override
    protected int getLayoutId() {
        return R.layout.act_ocr_camera;
    }

    @Override
    protected void afterViews() {
        // Created before any listener is set, so toReadCard always finds it.
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        ((TextView) findViewById(R.id.tv_reminder)).setText("back".equals(getIntent().getStringExtra("side")) ? "请拍摄身份证国徽面" : "请拍摄身份证人像面");
        ((SurfaceView) findViewById(R.id.surfaceView)).getHolder().addCallback(this);
        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
        findViewById(R.id.toCamera).setOnClickListener(view -> {
            if (camera != null) {
                // Only the JPEG callback is given; the raw and shutter callbacks are null. The
                // preview stops after the capture until startPreview is called again.
                camera.takePicture(null, null, (data, shot) -> toReadCard(data));
            }
        });
    }

    private void toReadCard(byte[] data) {
        // Named by the current time in milliseconds, so shots taken at different times do not
        // overwrite each other.
        File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream, so the whole file is written before the upload
        // reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            UiHelper.showToast(this, "拍照失败，请重试");
            // No upload is started for a photo that could not be saved.
            return;
        }
        showLoadingDialog();
        // The callbacks run on the main thread because readCard adds observeOn(mainThread), so
        // they may touch dialogs and toasts.
        addSubscriptions(readCard(medicalApi, file.getAbsolutePath()).subscribe(result -> {
            cancelLoadingDialog();
            // A result without data is shown through its errorMessage, and the screen stays open
            // for another shot.
            if (result.data != null) {
                EventBus.getDefault().post(new EventMessage(1009003, result.data));
                finish();
            } else {
                UiHelper.showToast(this, result.errorMessage);
                camera.startPreview();
            }
        }, e -> {
            cancelLoadingDialog();
            UiHelper.parseThrowable(e, this);
            camera.startPreview();
        }));
    }

    /** The server's reading of the ID card picture at path, answered on the main thread. */
    public static Observable<BaseResult<OcrEntity>> readCard(MedicalApi medicalApi, String path) {
        // The uploaded file is the one UiHelper.toCompressFile returns for path, not necessarily
        // the file at path itself.
        File card = UiHelper.toCompressFile(path);
        // The server receives the picture as the multipart form field "file", under the file's own
        // name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", card.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), card));
        return medicalApi.toIdCard(part).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opened only once the surface exists, so setPreviewDisplay has a holder to draw on.
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        try {
            // The display must be set before startPreview. If it throws, the camera stays open
            // without a preview and a toast is shown.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            UiHelper.showToast(this, "相机打开失败");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing frees the camera for other apps, and setting the field to null makes later
        // shutter taps do nothing.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
