/*
 * Records a payer for a task, a natural or a legal person picked in a spinner, with name and
 * number typed or filled in by setOcrData, and saves it as one loss item. onCreate sizes the
 * window, builds the API client and wires the views; each show() resets the fields, imageId, type
 * and spinner. The spinner selection sets type, the number hint and whether the scan icon is
 * visible, and toSubmit reads type and both fields to build the request. A reply with data is
 * posted on EventBus and closes the dialog; otherwise an error message is toasted and the dialog
 * stays open.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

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

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class CasePayerDialog extends Dialog {
    private Context context;
    private ImageView ivScan;
    private Spinner spinner;
    private EditText editName;
    private EditText editNumber;
    private TextView tvNumberName;
    /**
     * Customer type sent with the request: "1" for the first spinner entry and "2" for the second;
     * it starts at "1" to match the spinner's first position.
     */
    private String type = "1";
    private MedicalApi medicalApi;
    private String taskNo;

    /**
     * Set only by setOcrData and emptied on each show, so a payer typed by hand goes out with an
     * empty imageId.
     */
    private String imageId;

    public CasePayerDialog(@NonNull Context context, String taskNo) {
        super(context);
        this.context = context;
        this.taskNo = taskNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_case_asset_similar_payer);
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
        // With right gravity this x offset counts in from the right edge, placing the dialog that
        // many pixels left of it.
        lp.x = UiHelper.getDp2Px(context, 325);// 单位为像素
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        editName = findViewById(R.id.editName);
        editNumber = findViewById(R.id.editNumber);
        spinner = findViewById(R.id.spinner);
        // The order of this list matters: the selection listener below treats position 0 as type
        // "1" and position 1 as type "2".
        List<String> types = Arrays.asList("自然人", "法人");

        spinner.setDropDownVerticalOffset(UiHelper.dp2px(context, 30));
        spinner.setDropDownWidth(UiHelper.dp2px(context, 178));
        final ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_text, types);
        adapter.setDropDownViewResource(R.layout.spinner_drop_text);
        spinner.setAdapter(adapter);

        tvNumberName = findViewById(R.id.tvNumberName);
        ivScan = findViewById(R.id.ivScan);
        ivScan.setOnClickListener(new View.OnClickListener() {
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

        // This runs on every show(). It clears both fields and the image id and resets type to
        // "1" and the spinner to its first entry, so data set before show() is lost.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                editName.setText("");
                editNumber.setText("");
                imageId = "";
                type = "1";
                spinner.setSelection(0);
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 (自然人) shows the scan icon and asks for an ID-card number; position 1
                // (法人) hides scanning and asks for a credit code. Both keep the 证件号 label, so only
                // the hint, icon and type change.
                switch (position) {
                    case 0:
                        tvNumberName.setText("证件号");
                        ivScan.setVisibility(View.VISIBLE);
                        type = "1";
                        editNumber.setHint("请输入身份证号");
                        break;
                    case 1:
                        tvNumberName.setText("证件号");
                        ivScan.setVisibility(View.GONE);
                        type = "2";
                        editNumber.setHint("请输入统一社会信用代码");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Copies only non-empty fields and puts the cursor after the text, so a blank recognized name
     * keeps what was typed; imageId is replaced every time, even by null. Needs onCreate to have
     * run and a non-null ocrData.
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
                // Closing the chooser first means every option leaves it dismissed; the photo
                // choices only post 1009001 or 1009002 with a null payload.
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
     * The number field fills idCardNo whichever type is chosen, so for type "2" the credit code
     * travels in that field; the name doubles as the loss item's name, with loss item type "4".
     */
    private void toSubmit() {
        LossItemInfoEntity lossItemInfoEntity = new LossItemInfoEntity();

        lossItemInfoEntity.taskCasePaymentDto = new LossItemInfoEntity.TaskCasePaymentDto();
        lossItemInfoEntity.taskCasePaymentDto.imageId = imageId;
        lossItemInfoEntity.taskCasePaymentDto.taskNo = taskNo;
        lossItemInfoEntity.taskCasePaymentDto.idCardNo = editNumber.getText().toString();
        lossItemInfoEntity.taskCasePaymentDto.customerName = editName.getText().toString();
        lossItemInfoEntity.taskCasePaymentDto.customerType = type;

        lossItemInfoEntity.taskSurveyLossItemDto = new LossItemInfoEntity.TaskSurveyLossItemDto();
        lossItemInfoEntity.taskSurveyLossItemDto.lossItemName = editName.getText().toString();
        lossItemInfoEntity.taskSurveyLossItemDto.lossItemType = "4";
        lossItemInfoEntity.taskSurveyLossItemDto.taskNo = taskNo;

        ((BaseAppCompatActivity)context).showLoadingDialog();
        ((BaseAppCompatActivity)context).addSubscriptions(medicalApi.saveSingleLossItemInfo(lossItemInfoEntity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<NewPicItemEntity>>() {
                    // Completion and error both hide the loading dialog opened before the call;
                    // observeOn runs these callbacks on the main thread, where dialog and toast
                    // calls belong.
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
                        // Only a reply with data is treated as saved: it is posted under 1002016
                        // and the dialog closes. A reply without data toasts errorMessage and
                        // keeps the entries; a failed call only hides the loading dialog.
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
