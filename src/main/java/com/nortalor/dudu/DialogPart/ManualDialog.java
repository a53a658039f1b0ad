/*
 * Lets the user type a name and adds it to the task through insertImageList, first with showImage
 * "0". If the result has showDescription set, a reused confirm AlertDialog asks about a picture.
 * Its negative button posts that first result. Its positive button sends the same text again with
 * showImage "1". Every path that receives data posts an EventMessage with code 1002018 and the
 * returned entity on EventBus, then closes this dialog. A result without data shows the server's
 * errorMessage instead. The context must be a BaseAppCompatActivity.
 */
package com.nortalor.dudu.DialogPart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.nortalor.dudu.R;
import com.nortalor.dudu.api.BaseResult;
import com.nortalor.dudu.api.BaseRetrofit;
import com.nortalor.dudu.api.MedicalApi;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.entity.AddByHandEntity;
import com.nortalor.dudu.entity.NewPicItemEntity;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class ManualDialog extends Dialog {
    private Context context;
    private String taskType;
    private String taskNo;
    private MedicalApi medicalApi;
    private EditText editNumber;
    /**
     * Created lazily on the first prompt and kept for later ones.
     */
    private AlertDialog confirmDialog;
    /**
     * Latest result waiting for a decision; the negative button posts this rather than a captured
     * value.
     */
    private NewPicItemEntity pendingEntity;
    public ManualDialog(@NonNull Context context, String taskType, String taskNo) {
        super(context);
        this.context = context;
        this.taskType = taskType;
        this.taskNo = taskNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_by_manual);
        // Looked up before initView, because the show listener clears this field.
        editNumber = (EditText)findViewById(R.id.editNumber);
        setDialogSize(this);
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        initView();
    }
    /**
     * Wraps the window to its content, aligns it right and shifts it 325dp in pixels away from the
     * right edge.
     */
    private void setDialogSize(Dialog dialog){
        WindowManager.LayoutParams lay;
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lay = window.getAttributes();
        window.setGravity(Gravity.RIGHT);
        lay.x = UiHelper.getDp2Px(context,325.0F);
        window.setAttributes(lay);
    }

    private void initView() {
        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSubmit();
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Clears the text every time the dialog is shown, so a reopened dialog starts empty.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                editNumber.setText("");
            }
        });
    }
    /**
     * Sends a one-element list with imageListType "1", showImage "1" and the text read from
     * editNumber when the positive button is tapped.
     */
    private void toSubmitWithPicture(){
        List<AddByHandEntity> list = new ArrayList<>();
        AddByHandEntity entity = new AddByHandEntity();
        entity.imageListType = "1";
        entity.showImage = "1";
        entity.subImageName = editNumber.getText().toString();
        entity.taskNo = taskNo;
        list.add(entity);
        ((BaseAppCompatActivity)context).showLoadingDialog();
        ((BaseAppCompatActivity)context).addSubscriptions(medicalApi.insertImageList(list).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult<NewPicItemEntity>>() {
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
                // Posts the result without checking showDescription, so this path never opens the
                // confirm prompt again.
                if(newPicItemEntityBaseResult.data!=null){
                    EventBus.getDefault().post(new EventMessage(1002018,newPicItemEntityBaseResult.data));
                    dismiss();
                }else{
                    UiHelper.showToast(newPicItemEntityBaseResult.errorMessage);
                }
            }
        }));
    }
    /**
     * First submission, with showImage "0". Its result decides whether to finish at once or ask
     * about a picture.
     */
    private void toSubmit(){
        List<AddByHandEntity> list = new ArrayList<>();
        AddByHandEntity entity = new AddByHandEntity();
        entity.imageListType = "1";
        entity.showImage = "0";
        entity.subImageName = editNumber.getText().toString();
        entity.taskNo = taskNo;
        list.add(entity);
        ((BaseAppCompatActivity)context).showLoadingDialog();
        ((BaseAppCompatActivity)context).addSubscriptions(medicalApi.insertImageList(list).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult<NewPicItemEntity>>() {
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
                if(newPicItemEntityBaseResult.data!=null){
                    // showDescription false finishes directly; true defers posting until the user
                    // answers the prompt.
                    if(!newPicItemEntityBaseResult.data.showDescription){
                        EventBus.getDefault().post(new EventMessage(1002018,newPicItemEntityBaseResult.data));
                        dismiss();
                    }else{
                        // ask whether the entry should be submitted with a picture
                        toShowDialog(newPicItemEntityBaseResult.data);
                    }
                }else{
                    UiHelper.showToast(newPicItemEntityBaseResult.errorMessage);
                }
            }
        }));
    }
    /**
     * Closes this dialog; called by the negative button after the pending result has been posted.
     */
    private void cancelDialog(){
        dismiss();
    }
    private void toShowDialog(NewPicItemEntity entity){
        // the confirm dialog is reused, so the listener reads the latest entity
        pendingEntity = entity;
        // Built once; later calls only show it again, with the button handlers reading
        // pendingEntity.
        if(confirmDialog==null){
            confirmDialog = new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.dialog_title))
                    .setMessage(context.getResources().getString(R.string.dialog_picture))
                    .setNegativeButton(context.getResources().getString(R.string.dialog_negative), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Negative choice: keeps the first result and finishes without a
                            // picture.
                            confirmDialog.dismiss();
                            EventBus.getDefault().post(new EventMessage(1002018,pendingEntity));
                            cancelDialog();
                        }
                    }).setPositiveButton(context.getResources().getString(R.string.dialog_positive), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Positive choice: resubmits with a picture flag, and this dialog
                            // stays open until that request returns data.
                            confirmDialog.dismiss();
                            toSubmitWithPicture();
                        }
                    }).create();
            // Outside touches do not close the prompt, so it ends through one of its buttons.
            confirmDialog.setCanceledOnTouchOutside(false);
        }
        confirmDialog.show();
    }
}
