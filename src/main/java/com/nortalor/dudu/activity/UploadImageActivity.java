/*
 * Shows the local image file named by the "imgFile" intent extra and, when the user confirms,
 * uploads it to MedicalApi as a multipart part, then closes. afterViews must run before any click,
 * because it creates the API client and the loading dialog and stores the path that toCommitPhoto
 * uses. The confirm click sends the stored filePath to toCommitPhoto, and cancel just finishes.
 * The upload result decides the outcome: a result with data posts event 1002001 carrying
 * selectPosition and finishes, while anything else toasts the server's error code and message and
 * leaves the screen open.
 */
package com.nortalor.dudu.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortalor.dudu.R;
import com.nortalor.dudu.api.BaseResult;
import com.nortalor.dudu.api.BaseRetrofit;
import com.nortalor.dudu.api.MedicalApi;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.entity.UpLoadImageEntity;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.LoadingDialog;
import com.nortalor.dudu.utils.UiHelper;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 上传头像
 */

public class UploadImageActivity extends BaseAppCompatActivity{
    private Bitmap bitmap = null;
    private LoadingDialog loadingDialog;
    private MedicalApi medicalApi;
    private int type;
    /**
     * Index passed in by the caller and handed back unchanged in the success event; it is 0 when
     * the extra is absent.
     */
    private int selectPosition;
    private String filePath;

    @BindView(R.id.imgShow)
    ImageView imgShow;

    @Override
    protected int getLayoutId() {
        return R.layout.act_upload;
    }

    @Override
    protected void afterViews() {
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        filePath = getIntent().getStringExtra("imgFile");
        selectPosition = getIntent().getIntExtra("selectPosition",0);
        type = getIntent().getIntExtra("type",0);
        // The preview uses the same path that is uploaded later, so what is shown is the file that
        // is sent.
        bitmap = UiHelper.getLocalBitmap(filePath);
        imgShow.setImageBitmap(bitmap);
        loadingDialog = new LoadingDialog(this);
    }



    /**
     * One handler serves both buttons, and the clicked view's id picks the action.
     */
    @OnClick({R.id.ivConfirm, R.id.ivCancel})
    void Click(View view) {
        switch (view.getId()) {
            //确定
            case R.id.ivConfirm:
                toCommitPhoto(filePath);
                break;
            //取消
            case R.id.ivCancel:
                finish();
                break;
        }
    }

    /**
     * @param imagePath 图片地址
     */
    private void toCommitPhoto(String imagePath) {
        File file = new File(imagePath);
        // The whole file becomes the request body, sent as form field "file" with the file's own
        // name as the filename.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part head = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        // The dialog opens before subscribing and is closed only in onCompleted or onError, so it
        // stays up for the whole request.
        loadingDialog.showDialog();

        // The subscription goes to the base activity's addSubscriptions, and callbacks move to the
        // main thread because they touch the dialog, toasts and finish().
        addSubscriptions(medicalApi.toUpUserImage(head)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<UpLoadImageEntity>>() {
                    @Override
                    public void onCompleted() {
                        loadingDialog.cancelDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or parsing failure the dialog closes first, then UiHelper
                        // handles the throwable and a fixed toast follows.
                        loadingDialog.cancelDialog();
                        UiHelper.parseThrowable(e, UploadImageActivity.this);
                        UiHelper.showToast(UploadImageActivity.this, "图片上传出错");
                    }

                    @Override
                    public void onNext(BaseResult<UpLoadImageEntity> entities) {
                        // A call that succeeds but returns null data counts as a failure. The code
                        // and message are joined with no separator, so code 500 with message "x"
                        // shows "500x".
                        if (entities.data != null) {
                            EventBus.getDefault().post(new EventMessage(1002001, selectPosition));
                            finish();
                        } else {
                            UiHelper.showToast(UploadImageActivity.this, entities.errorCode + entities.errorMessage);
                        }
                    }
                }));
    }

}
