/*
 * A dialog that collects a nursing worker's name and identity number for a task, either typed in
 * or filled from an OcrEntity, and saves them to the server. The host Context must be a
 * BaseAppCompatActivity, because submitting casts it to show the loading dialog and to register
 * the request. The scan icon opens a photo chooser that only posts EventMessages; setOcrData then
 * fills the fields and the image id from an OcrEntity. A successful save posts the returned entity
 * on the default EventBus and closes the dialog.
 */
package com.nortalor.dudu.DialogPart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.nortalor.dudu.R;
import com.nortalor.dudu.api.BaseResult;
import com.nortalor.dudu.api.BaseRetrofit;
import com.nortalor.dudu.api.MedicalApi;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.entity.LossItemInfoEntity;
import com.nortalor.dudu.entity.NewPicItemEntity;
import com.nortalor.dudu.entity.OcrEntity;
import com.nortalor.dudu.utils.DialogAlterSelectUtil;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.UiHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class MedicalSupportWorkerDialog extends Dialog {

    private Context context;
    private String taskNo;
    private MedicalApi medicalApi;
    private EditText editName;
    private EditText editNumber;

    /**
     * The file id from the last OCR result. It is sent with the save request and reset to an empty
     * string on each show.
     */
    private String imageId;

    /**
     * The taskNo is stored as given and sent unchanged with every save from this dialog instance.
     */
    public MedicalSupportWorkerDialog(@NonNull Context context, String taskNo) {
        super(context);
        this.context = context;
        this.taskNo = taskNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_case_support_woker);
        setDialogSize(this);
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        initView();
    }

    /**
     * Sizes the dialog to its content and anchors it to the right. With RIGHT gravity,
     * layoutParams.x is an offset in from the right edge, so the dialog sits 325 dp to the left of
     * the screen's right side.
     */
    private void setDialogSize(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.RIGHT);
        layoutParams.x = UiHelper.getDp2Px(context, 325);
        window.setAttributes(layoutParams);
    }

    private void initView() {
        editName = findViewById(R.id.editName);
        editNumber = findViewById(R.id.editNumber);
        findViewById(R.id.ivScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog();
            }
        });
        // Runs on every show, so a reused instance starts with empty fields and no image id. OCR
        // data applied before show() is cleared here, so it must be applied while the dialog is
        // showing.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                editNumber.setText("");
                editName.setText("");
                imageId = "";
            }
        });
        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSubmit();
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Fields are sent as typed, with no check for empty text, together with the current imageId
     * (empty if nothing was scanned since the dialog was shown). The loading dialog is cancelled
     * on completion or on error. An error leaves this dialog open and shows no message from here.
     */
    private void toSubmit() {
        LossItemInfoEntity lossItemInfoEntity = new LossItemInfoEntity();
        lossItemInfoEntity.taskNursingPersonDto = new LossItemInfoEntity.TaskNursingPersonDto();
        lossItemInfoEntity.taskNursingPersonDto.taskNo = taskNo;
        lossItemInfoEntity.taskNursingPersonDto.nurseName = editName.getText().toString();
        lossItemInfoEntity.taskNursingPersonDto.identityId = editNumber.getText().toString();
        lossItemInfoEntity.taskNursingPersonDto.imageId = imageId;
        ((BaseAppCompatActivity) context).showLoadingDialog();
        ((BaseAppCompatActivity) context).addSubscriptions(medicalApi
                .saveSingleMedicalLossItemInfo(lossItemInfoEntity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<NewPicItemEntity>>() {
                    @Override
                    public void onCompleted() {
                        ((BaseAppCompatActivity) context).cancelLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((BaseAppCompatActivity) context).cancelLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseResult<NewPicItemEntity> newPicItemEntityBaseResult) {
                        // Non-null data means the save succeeded: code 1002016 is posted with that
                        // data and the dialog dismisses. Null data keeps the dialog open and
                        // toasts the server's errorMessage.
                        if (newPicItemEntityBaseResult.data != null) {
                            EventBus.getDefault().post(new EventMessage(1002016, newPicItemEntityBaseResult.data));
                            dismiss();
                        } else {
                            UiHelper.showToast(newPicItemEntityBaseResult.errorMessage);
                        }
                    }
                }));

    }

    /**
     * Call this only after onCreate, because the edit fields are looked up there. A null or empty
     * name or cardNo leaves that field as it was, and filled text gets the cursor at its end.
     * imageId is always replaced by fileId, even when fileId is null.
     */
    public void setOcrData(OcrEntity data) {
        if (!TextUtils.isEmpty(data.name)) {
            editName.setText(data.name);
            editName.setSelection(data.name.length());
        }
        if (!TextUtils.isEmpty(data.cardNo)) {
            editNumber.setText(data.cardNo);
            editNumber.setSelection(data.cardNo.length());
        }
        imageId = data.fileId;
    }

    /**
     * 选择照片
     */
    private void showSelectDialog() {
        // The host context is cast to Activity to show the chooser. Every tap first dismisses the
        // chooser. The two photo options then post code 1009001 or 1009002 with no payload,
        // leaving the capture to whatever handles those events.
        DialogAlterSelectUtil.showAlterSelect(((Activity) context), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogAlterSelectUtil.dialogDismiss();
                switch (v.getId()) {
                    case R.id.tv_take_photo:
                        EventBus.getDefault().post(new EventMessage(1009001, null));
                        break;
                    case R.id.tv_select_from_photo:
                        EventBus.getDefault().post(new EventMessage(1009002, null));
                        break;
                    case R.id.tv_cancle:
                        DialogAlterSelectUtil.dialogDismiss();
                        break;
                }
            }
        });
    }
}
