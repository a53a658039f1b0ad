/*
 * Collects a licence plate for one task, typed on three key grids or filled in by setOcrData, and
 * saves it as a single loss item. onCreate sizes the window, builds the API client and wires the
 * views, and every show() clears the plate and imageId. The scan icon opens a photo chooser that
 * only posts an event, so a recognized plate reaches this dialog only when other code calls
 * setOcrData. Confirm sends plate, imageId and taskNo through saveSingleLossItemInfo; a reply with
 * data is posted on EventBus and closes the dialog. The Context is cast to Activity and
 * BaseAppCompatActivity, so it must be one.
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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nortalor.dudu.R;
import com.nortalor.dudu.adapter.AlphabetAdapter;
import com.nortalor.dudu.api.BaseResult;
import com.nortalor.dudu.api.BaseRetrofit;
import com.nortalor.dudu.api.MedicalApi;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.entity.LossItemInfoEntity;
import com.nortalor.dudu.entity.NewPicItemEntity;
import com.nortalor.dudu.entity.VehicleEntity;
import com.nortalor.dudu.utils.DialogAlterSelectUtil;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.GridViewForScrollView;
import com.nortalor.dudu.utils.UiHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class CaseCarDialog extends Dialog {
    public static final int REQ_CODE_CAPTURE = 100;
    public static final int REQUEST_CODE_PICK_IMAGE = 101;
    private Context context;
    private TextView tvCarNumber;
    private GridViewForScrollView alphabetGrid, areaGrid, numberGrid;
    /**
     * Set only by setOcrData and emptied on every show, so a plate typed by hand is submitted with
     * an empty imageId.
     */
    private String imageId;
    private String taskNo;
    private MedicalApi medicalApi;

    public CaseCarDialog(@NonNull Context context, String taskNo) {
        super(context);
        this.context = context;
        this.taskNo = taskNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_case_car);
        // setContentView has to run before initView, whose findViewById lookups search this
        // layout.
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
        // Under right gravity lp.x is counted in from the right edge of the screen, so the dialog
        // sits that many pixels left of the edge.
        dialogWindow.setGravity(Gravity.RIGHT);
        lp.x = UiHelper.getDp2Px(context, 325);// 单位为像素
        dialogWindow.setAttributes(lp);
    }

    private void initView() {

        tvCarNumber = findViewById(R.id.tvCarNumber);

        alphabetGrid = findViewById(R.id.alphabetGrid);
        AlphabetAdapter alphabetAdapter = new AlphabetAdapter(context, 0);
        alphabetGrid.setAdapter(alphabetAdapter);
        alphabetAdapter.setDialogCallBack(new AlphabetAdapter.DialogCallBack() {
            @Override
            public void getContent(String content) {
                // Each key tap appends its text to the one plate field; the three grids differ
                // only in the mode number given to their adapter (0, 1, 2).
                tvCarNumber.setText(tvCarNumber.getText() + content);
            }
        });

        numberGrid = findViewById(R.id.numberGrid);
        AlphabetAdapter numberAdapter = new AlphabetAdapter(context, 1);
        numberGrid.setAdapter(numberAdapter);
        numberAdapter.setDialogCallBack(new AlphabetAdapter.DialogCallBack() {
            @Override
            public void getContent(String content) {
                tvCarNumber.setText(tvCarNumber.getText() + content);
            }
        });

        areaGrid = findViewById(R.id.areaGrid);
        AlphabetAdapter areaAdapter = new AlphabetAdapter(context, 2);
        areaGrid.setAdapter(areaAdapter);
        areaAdapter.setDialogCallBack(new AlphabetAdapter.DialogCallBack() {
            @Override
            public void getContent(String content) {
                tvCarNumber.setText(tvCarNumber.getText() + content);
            }
        });

        findViewById(R.id.ivScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog();
            }
        });

        findViewById(R.id.deleteContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the last character, so "AB1" becomes "AB"; the emptiness check turns a tap
                // on an empty plate into a no-op, since substring(0, -1) would throw.
                String number = (String) tvCarNumber.getText();
                if (!TextUtils.isEmpty(number)) {
                    tvCarNumber.setText(number.substring(0, number.length() - 1));
                }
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
                tvCarNumber.setText("");
                dismiss();
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs on every show(), so a plate and imageId from the last opening, or from
                // setOcrData called before show(), are wiped.
                imageId = "";
                tvCarNumber.setText("");
            }
        });
    }

    /**
     * Replaces whatever was typed with the recognized plate. tvCarNumber is assigned in initView,
     * so this needs onCreate to have run and a non-null ocrData.
     */
    public void setOcrData(VehicleEntity ocrData) {
        tvCarNumber.setText(ocrData.licenseNo);
        imageId = ocrData.fileId;
    }

    private void showSelectDialog() {
        DialogAlterSelectUtil.showAlterSelect((Activity) context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser is closed before the switch, so every choice, even a view not
                // listed, leaves it dismissed.
                DialogAlterSelectUtil.dialogDismiss();
                switch (v.getId()) {
                    // 拍照
                    case R.id.tv_take_photo:
                        // Starts no camera here; it only posts 1009001 with a null payload for an
                        // EventBus subscriber.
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
     * Builds one request with a vehicle part (imageId, plate, taskNo) and a loss-item part that
     * reuses the plate as its name with type "1". An empty plate or imageId is sent as it is.
     */
    private void toSubmit() {
        LossItemInfoEntity lossItemInfoEntity = new LossItemInfoEntity();
        lossItemInfoEntity.surveyVehicleDto = new LossItemInfoEntity.SurveyVehicleDto();
        lossItemInfoEntity.surveyVehicleDto.imageId = imageId;
        lossItemInfoEntity.surveyVehicleDto.vehicleDto = new LossItemInfoEntity.VehicleDto();
        lossItemInfoEntity.surveyVehicleDto.vehicleDto.licenseNo = tvCarNumber.getText().toString();
        lossItemInfoEntity.surveyVehicleDto.vehicleDto.taskNo = taskNo;

        lossItemInfoEntity.taskSurveyLossItemDto = new LossItemInfoEntity.TaskSurveyLossItemDto();
        lossItemInfoEntity.taskSurveyLossItemDto.lossItemName = tvCarNumber.getText().toString();
        lossItemInfoEntity.taskSurveyLossItemDto.lossItemType = "1";
        lossItemInfoEntity.taskSurveyLossItemDto.taskNo = taskNo;

        ((BaseAppCompatActivity) context).showLoadingDialog();
        ((BaseAppCompatActivity) context).addSubscriptions(medicalApi.saveSingleLossItemInfo(lossItemInfoEntity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<NewPicItemEntity>>() {
                    // Completion and error both hide the loading dialog shown before the call;
                    // observeOn keeps these callbacks on the main thread, where view calls belong.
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
                        // Only a reply with data counts as saved: it goes out under 1002016 and
                        // the dialog closes. Otherwise errorMessage is toasted and the typed plate
                        // stays for another try.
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
