/*
 * Records a person for a task, with name and identity number typed or filled in by setOcrData, and
 * saves them as one loss item of type "3". onCreate sizes the window, builds the API client and
 * wires the views, and each show() clears both fields and imageId. The scan icon only opens a
 * photo chooser that posts an event, so a recognized result arrives only through setOcrData.
 * Confirm builds the request from the fields and taskNo; a reply with data is posted on EventBus
 * and closes the dialog.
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

public class CasePersonDialog extends Dialog {
    private Context context;
    private EditText editName;
    private EditText editNumber;
    private MedicalApi medicalApi;
    private String taskNo;

    /**
     * Image id sent with the person; it stays empty unless setOcrData supplies one after the
     * dialog is shown.
     */
    private String imageId;

    public CasePersonDialog(@NonNull Context context, String taskNo) {
        super(context);
        this.context = context;
        this.taskNo = taskNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls look up views in
        // it.
        setContentView(R.layout.dialog_case_person);
        setDialogSize(this);
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        initView();
    }

    /**
     * 设置对话框的大小
     */
    private void setDialogSize(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置对话框在屏幕中的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前参数值
        dialogWindow.setGravity(Gravity.RIGHT);
        // With right gravity this x offset is measured in from the right edge of the screen.
        lp.x = UiHelper.getDp2Px(context, 325);// 单位为像素
        dialogWindow.setAttributes(lp);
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

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs on each show(), so values from the last opening, or from setOcrData called
                // before show(), never reach the next submit.
                editName.setText("");
                editNumber.setText("");
                imageId = "";
            }
        });
    }

    /**
     * Fills only non-empty fields and moves the cursor to their end, so a result without a name
     * leaves the typed name in place; imageId is overwritten every time. The edit fields come from
     * initView, so call this only after onCreate.
     */
    public void setOcrData(OcrEntity ocrData) {
        if (!TextUtils.isEmpty(ocrData.name)) {
            editName.setText(ocrData.name);
            editName.setSelection(ocrData.name.length());
        }
        if (!TextUtils.isEmpty(ocrData.cardNo)) {
            editNumber.setText(ocrData.cardNo);
            editNumber.setSelection(ocrData.cardNo.length());
        }
        imageId = ocrData.fileId;
    }

    private void showSelectDialog() {
        DialogAlterSelectUtil.showAlterSelect((Activity) context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser is dismissed before the switch, so any choice closes it; the two
                // photo options just post 1009001 or 1009002 with a null payload.
                DialogAlterSelectUtil.dialogDismiss();
                switch (v.getId()) {
                    // 拍照
                    case R.id.tv_take_photo:
                        EventBus.getDefault().post(new EventMessage(1009001, null));
                        break;
                    // 从相册中选择
                    case R.id.tv_select_from_photo:
                        EventBus.getDefault().post(new EventMessage(1009002, null));
                        break;
                    // 取消
                    case R.id.tv_cancle:
                        DialogAlterSelectUtil.dialogDismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sends the identity number with a fixed identityType of "1" and reuses the name as the loss
     * item's name; empty fields go out as empty strings, as nothing checks them first.
     */
    private void toSubmit() {
        LossItemInfoEntity lossItemInfoEntity = new LossItemInfoEntity();
        lossItemInfoEntity.surveyPersonDto = new LossItemInfoEntity.SurveyPersonDto();
        lossItemInfoEntity.surveyPersonDto.imageId = imageId;
        lossItemInfoEntity.surveyPersonDto.personDto = new LossItemInfoEntity.PersonDto();
        lossItemInfoEntity.surveyPersonDto.personDto.taskNo = taskNo;
        lossItemInfoEntity.surveyPersonDto.personDto.identityId = editNumber.getText().toString();
        lossItemInfoEntity.surveyPersonDto.personDto.identityType = "1";
        lossItemInfoEntity.surveyPersonDto.personDto.personName = editName.getText().toString();

        lossItemInfoEntity.taskSurveyLossItemDto = new LossItemInfoEntity.TaskSurveyLossItemDto();
        lossItemInfoEntity.taskSurveyLossItemDto.lossItemName = editName.getText().toString();
        lossItemInfoEntity.taskSurveyLossItemDto.lossItemType = "3";
        lossItemInfoEntity.taskSurveyLossItemDto.taskNo = taskNo;

        ((BaseAppCompatActivity)context).showLoadingDialog();
        ((BaseAppCompatActivity)context).addSubscriptions(medicalApi.saveSingleLossItemInfo(lossItemInfoEntity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<NewPicItemEntity>>() {
                    // Completion and error both hide the loading dialog; a failed call leaves this
                    // dialog open with its fields filled.
                    @Override
                    public void onCompleted() {
                        ((BaseAppCompatActivity)context).cancelLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((BaseAppCompatActivity)context).cancelLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseResult<NewPicItemEntity> newPicItemEntityBaseResult) {
                        // A reply carrying data means success: the data is posted under 1002016
                        // and the dialog closes; otherwise errorMessage is toasted.
                        if (newPicItemEntityBaseResult.data != null) {
                            EventBus.getDefault().post(new EventMessage(1002016, newPicItemEntityBaseResult.data));
                            dismiss();
                        } else {
                            UiHelper.showToast(newPicItemEntityBaseResult.errorMessage);
                        }
                    }
                }));
    }
}
