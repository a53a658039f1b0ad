/*
 * Shows a right-aligned dialog where the user picks one code from a list held statically on
 * MainActivity, then sends that choice for the given task number to the server. The type string
 * picks the list: "CaseType", "InjuryType" or "TreatmentType". The grid adapter is built only when
 * the dialog is shown, and toShowDes keeps the adapter's selection and the description text in
 * step, starting at index 0. Confirm sends the selection through toSubmit or toSubmitForMedical.
 * If the response has data, both post an EventMessage with code 1002017 on EventBus and dismiss;
 * otherwise they toast the server's errorMessage. The context must be a BaseAppCompatActivity,
 * because loading dialogs and subscriptions go through it.
 */
package com.nortalor.dudu.DialogPart;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nortalor.dudu.R;
import com.nortalor.dudu.activity.MainActivity;
import com.nortalor.dudu.api.BaseResult;
import com.nortalor.dudu.api.BaseRetrofit;
import com.nortalor.dudu.api.MedicalApi;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.entity.CodeEntity;
import com.nortalor.dudu.entity.NewPicItemEntity;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.UiHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class CaseTypeDialog extends Dialog {
    /**
     * Used to build the adapter, to convert dp to pixels and for every cast to
     * BaseAppCompatActivity.
     */
    private Context context;
    private MyGridView myGridView;
    private MedicalApi medicalApi;
    private MyGridViewAdapter mAdapter;
    /**
     * Chooses the list shown, where the description is read from and which submit path and request
     * fields are used.
     */
    private String type;
    private String taskNo;
    private TextView tvDes;
    public CaseTypeDialog(@NonNull Context context,String taskNo,String type) {
        super(context);
        this.context = context;
        this.taskNo = taskNo;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_case_type);
        // Created before initView, so the confirm handlers find the API ready.
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        setDialogSize(this);
        initView();
    }

    /**
     * Wraps the window to its content, anchors it to the right edge and offsets it by 325dp
     * converted to pixels. With right gravity, x counts from the right edge, so a larger value
     * moves the dialog further left.
     */
    private void setDialogSize(Dialog dialog){
        WindowManager.LayoutParams lay;
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lay = window.getAttributes();
        window.setGravity(Gravity.RIGHT);
        lay.x = UiHelper.getDp2Px(context,325.0F);
        // The transparent window background lets only the layout's own drawing show.
        window.setBackgroundDrawableResource(R.color.transparent);
        // Writing the attributes back is what applies the new x offset.
        window.setAttributes(lay);
    }
    private void initView() {
        myGridView = findViewById(R.id.myGridView);
        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mAdapter is set only once onShow has run, so a tap before that sends nothing.
                if(mAdapter !=null){
                    Log.e("bokey","点击了"+mAdapter.getSelection().codeName);
                    // Only "CaseType" goes through updateSelect. The other types use updateMedicalSelect
                    // with a type-specific selectType.
                    if(TextUtils.equals(type,"CaseType")){
                        toSubmit(mAdapter.getSelection());
                    }else{
                        toSubmitForMedical(mAdapter.getSelection());
                    }

                }
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvDes = findViewById(R.id.tvDes);
        // The adapter is rebuilt on every show from the current static lists, so the selection
        // returns to index 0 each time the dialog opens.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if(TextUtils.equals(type,"CaseType")){
                    mAdapter= new MyGridViewAdapter(context, MainActivity.caseType, 0);
                }else if(TextUtils.equals(type,"InjuryType")){
                    mAdapter= new MyGridViewAdapter(context,MainActivity.injuryType,0);
                }else if(TextUtils.equals(type,"TreatmentType")){
                    mAdapter= new MyGridViewAdapter(context,MainActivity.medicalType,0);
                }
                // Selects index 0 and fills the description before the adapter is attached. The
                // chosen list must therefore hold at least one entry, since the description is
                // read with get(0).
                toShowDes(0);
                myGridView.setAdapter(mAdapter);
                myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Moves the selection and description to the tapped item.
                        // notifyDataSetChanged redraws the cells so the highlight follows.
                        toShowDes(i);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
    /**
     * Sets the adapter selection first, then reads the description from the same static list by
     * position. Position must be valid for that list.
     */
    private void toShowDes(int position){
        mAdapter.setSelection(position);
        if(TextUtils.equals(type,"CaseType")){
            tvDes.setText(MainActivity.caseType.get(position).description);
        }else if(TextUtils.equals(type,"InjuryType")){
            tvDes.setText(MainActivity.injuryType.get(position).description);
        }else if(TextUtils.equals(type,"TreatmentType")){
            tvDes.setText(MainActivity.medicalType.get(position).description);
        }

    }
    /**
     * Sends fieldName "CaseType", the selected codeCode, selectType "surveyMessage" and taskNo
     * through updateSelect. Results are observed on the main thread so dismiss and toasts can
     * touch the UI, and the subscription is handed to the activity.
     */
    private void toSubmit(CodeEntity.CodeSingleEntity selection){
        ((BaseAppCompatActivity)context).showLoadingDialog();
        HashMap<String,String> requestMap = new HashMap<>();
        requestMap.put("fieldName","CaseType");
        requestMap.put("fieldNewValue",selection.codeCode);
        requestMap.put("selectType","surveyMessage");
        requestMap.put("taskNo",taskNo);
        ((BaseAppCompatActivity)context).addSubscriptions(medicalApi.updateSelect(requestMap).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult<NewPicItemEntity>>() {
            @Override
            public void onCompleted() {
                ((BaseAppCompatActivity)context).cancelLoadingDialog();
            }

            // The loading dialog is closed in both onCompleted and onError, covering both ways the
            // stream can end.
            @Override
            public void onError(Throwable e) {
                ((BaseAppCompatActivity)context).cancelLoadingDialog();
            }

            @Override
            public void onNext(BaseResult<NewPicItemEntity> newPicItemEntityBaseResult) {
                // When data is null, the dialog stays open with the toast, so the user can pick
                // again and resubmit.
                if(newPicItemEntityBaseResult.data!=null){
                    EventBus.getDefault().post(new EventMessage(1002017,newPicItemEntityBaseResult.data));
                    dismiss();
                }else{
                    UiHelper.showToast(newPicItemEntityBaseResult.errorMessage);
                }
            }
        }));
    }
    /**
     * fieldName is the type string itself. selectType is "injuredMedical" for InjuryType and
     * "medicalInfo" for TreatmentType; any other type sends no selectType entry. The request goes
     * through updateMedicalSelect.
     */
    private void toSubmitForMedical(CodeEntity.CodeSingleEntity selection){
        ((BaseAppCompatActivity)context).showLoadingDialog();
        HashMap<String,String> requestMap = new HashMap<>();
        requestMap.put("fieldName",type);
        requestMap.put("fieldNewValue",selection.codeCode);
        if(TextUtils.equals(type,"InjuryType")){
            requestMap.put("selectType","injuredMedical");
        }else if(TextUtils.equals(type,"TreatmentType")){
            requestMap.put("selectType","medicalInfo");
        }
        requestMap.put("taskNo",taskNo);
        ((BaseAppCompatActivity)context).addSubscriptions(medicalApi.updateMedicalSelect(requestMap).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult<NewPicItemEntity>>() {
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
                // Same outcome handling as toSubmit, with the returned userName logged first.
                if(newPicItemEntityBaseResult.data!=null){
                    Log.e("bokey","拿到数据"+newPicItemEntityBaseResult.data.userName);
                    EventBus.getDefault().post(new EventMessage(1002017,newPicItemEntityBaseResult.data));
                    dismiss();
                }else{
                    UiHelper.showToast(newPicItemEntityBaseResult.errorMessage);
                }
            }
        }));
    }
}
