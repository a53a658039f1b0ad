/*
 * Dialog, anchored to the right edge, that records a party's name and certificate number for a
 * task as a loss item. The spinner position sets the customer type ("1" for the first entry, "2"
 * for the second), the number hint and whether the scan icon is visible. The scan icon opens a
 * take-photo or pick-photo chooser that only posts event 1009001 or 1009002; the recognised data
 * comes back through setOcrData, which fills the fields and keeps the file id. Confirm sends
 * everything through saveSingleLossItemInfo, and a non-null result posts event 1002016 and closes
 * the dialog.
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
import android.view.ViewGroup;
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

public class CaseAssetDialog extends Dialog {
    private EditText editName;
    private EditText editNumber;
    private String taskNo;
    /**
     * Sent as propertyDto.customerType. The default "1" matches spinner position 0, and the
     * selection listener keeps the two in step.
     */
    private String type = "1";
    private Context context;
    private TextView tvNumberName;
    private Spinner spinner;
    private ImageView ivScan;
    /**
     * File id of the last OCR result, sent as surveyPropertyDto.imageId; it is reset to "" on each
     * show so a new entry never carries an old image.
     */
    private String imageId;
    private MedicalApi medicalApi;

    public CaseAssetDialog(@NonNull Context context, String taskNo) {
        super(context);
        this.context = context;
        this.taskNo = taskNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_case_asset);
        setDialogSize(this);
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        initView();
    }

    private void setDialogSize(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        // With right gravity, x is measured inward from the right edge, so the dialog sits 325 dp,
        // converted through UiHelper.getDp2Px, left of that edge.
        window.setGravity(Gravity.RIGHT);
        params.x = (int) (UiHelper.getDp2Px(context, (float) 325.0));
        window.setAttributes(params);

    }

    private void initView() {
        editName = findViewById(R.id.editName);
        editNumber = findViewById(R.id.editNumber);
        spinner = findViewById(R.id.spinner);

        //初始数据
        List<String> list = Arrays.asList("自然人", "法人");

        spinner.setDropDownVerticalOffset(UiHelper.dp2px(context,(float) 30.0));
        spinner.setDropDownWidth(UiHelper.dp2px(context,(float) 178.0));
        // 数据适配器
        ArrayAdapter adapter = new ArrayAdapter<>(context,
                R.layout.spinner_text, list);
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
        // Each show starts from empty inputs, no scanned image and type "1", which the spinner
        // shows again.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                editName.setText("");
                editNumber.setText("");
                imageId = "";
                type = "1";
                // If the spinner is already at position 0, this call may not trigger the listener,
                // which is why type is also reset directly above.
                spinner.setSelection(0);
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The list has exactly two entries, so only positions 0 and 1 occur. Both use the
                // same label, and the scan icon appears only for position 0.
                switch (i) {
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
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Must be called after onCreate, since the fields are looked up there, and ocrEntity must not
     * be null. An empty name or cardNo keeps what the user typed, and the cursor is moved to the
     * end of any text that is set. imageId is always replaced, even by a null or empty fileId.
     */
    public void setOcrData(OcrEntity ocrEntity) {
        if (!TextUtils.isEmpty(ocrEntity.name)) {
            editName.setText(ocrEntity.name);
            editName.setSelection(ocrEntity.name.length());
        }
        if (!TextUtils.isEmpty(ocrEntity.cardNo)) {
            editNumber.setText(ocrEntity.cardNo);
            editNumber.setSelection(ocrEntity.cardNo.length());
        }
        imageId = ocrEntity.fileId;
    }

    private void showSelectDialog() {
        DialogAlterSelectUtil.showAlterSelect((Activity) context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser is dismissed before acting on any choice; the cancel branch only
                // dismisses it again.
                DialogAlterSelectUtil.dialogDismiss();
                int id = v.getId();
                if (id == R.id.tv_take_photo) {
                    //拍摄
                    EventBus.getDefault().post(new EventMessage(1009001, null));
                } else if (id == R.id.tv_select_from_photo) {
                    //选择照片
                    EventBus.getDefault().post(new EventMessage(1009002, null));
                } else if (id == R.id.tv_cancle) {
                    DialogAlterSelectUtil.dialogDismiss();
                    //取消选择
                }
            }
        });

    }

    /**
     * Sends the fields as they are, so empty inputs go out as empty strings. The name is used both
     * as the linker and as the loss item name, and lossItemType is fixed at "2".
     */
    private void toSubmit() {
        LossItemInfoEntity entity = new LossItemInfoEntity();
        entity.surveyPropertyDto = new LossItemInfoEntity.SurveyPropertyDto();
        entity.surveyPropertyDto.imageId = imageId;
        entity.surveyPropertyDto.propertyDto = new LossItemInfoEntity.PropertyDto();
        entity.surveyPropertyDto.propertyDto.taskNo = taskNo;
        entity.surveyPropertyDto.propertyDto.customerType = type;
        entity.surveyPropertyDto.propertyDto.idCardNo = editNumber.getText().toString();
        entity.surveyPropertyDto.propertyDto.linker = editName.getText().toString();
        entity.taskSurveyLossItemDto = new LossItemInfoEntity.TaskSurveyLossItemDto();
        entity.taskSurveyLossItemDto.lossItemName = editName.getText().toString();
        entity.taskSurveyLossItemDto.lossItemType = "2";
        entity.taskSurveyLossItemDto.taskNo = taskNo;

        ((BaseAppCompatActivity) context).showLoadingDialog();
        ((BaseAppCompatActivity) context).addSubscriptions(medicalApi.saveSingleLossItemInfo(entity).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult<NewPicItemEntity>>() {
            @Override
            public void onCompleted() {
                ((BaseAppCompatActivity) context).cancelLoadingDialog();
            }

            // On a failed request only the loading dialog closes: no message is shown and the
            // inputs stay as they were.
            @Override
            public void onError(Throwable e) {
                ((BaseAppCompatActivity) context).cancelLoadingDialog();
            }

            @Override
            public void onNext(BaseResult<NewPicItemEntity> newPicItemEntityBaseResult) {
                // On success the returned data goes out with event 1002016 and the dialog closes;
                // when data is null, the server's error message is shown and the input stays for
                // another try.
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
