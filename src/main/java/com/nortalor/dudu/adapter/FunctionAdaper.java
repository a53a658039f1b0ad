/*
 * Drives a grid of eight feature tiles for one task and opens the matching dialog or screen when a
 * tile is tapped. getView pairs each position with an entry in itemName and itemIcon, then wires a
 * click that records the position and calls toShowDialog. Each dialog is built on first use with
 * the task number, and the same instance is shown again on later requests. clickPosition is shared
 * state: setOcrData reads it to route a recognised result to whichever dialog was opened last.
 */
package com.nortalor.dudu.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortalor.dudu.DialogPart.AddByHandDialog;
import com.nortalor.dudu.DialogPart.CaseAssetDialog;
import com.nortalor.dudu.DialogPart.CaseCarDialog;
import com.nortalor.dudu.DialogPart.CasePayerDialog;
import com.nortalor.dudu.DialogPart.CasePersonDialog;
import com.nortalor.dudu.DialogPart.CaseTypeDialog;
import com.nortalor.dudu.DialogPart.ManualDialog;
import com.nortalor.dudu.DialogPart.MedicalSupportWorkerDialog;
import com.nortalor.dudu.R;
import com.nortalor.dudu.activity.PicGalleryActivityComplex;
import com.nortalor.dudu.entity.OcrEntity;
import com.nortalor.dudu.entity.VehicleEntity;

import java.util.Arrays;
import java.util.List;

/**
 * Describe：功能区域适配器
 */

public class FunctionAdaper extends BaseAdapter {

    private Context context;
    private String taskType,taskNo;

    /**
     * Labels by grid position. getCount uses this list's size, so only positions 0 to 7 can be
     * reached by a tap.
     */
    private List<String> itemName = Arrays.asList("涉案车辆",
            "涉案人员",
            "物损信息",
            "收款人信息",
            "案件类型",
            "手动添加",
            "自定义添加",
            "查看影像");
    /**
     * Icons in the same order as itemName. This list needs at least as many entries, because
     * getView indexes both lists with the same position.
     */
    private List<Integer> itemIcon = Arrays.asList(R.mipmap.icon_case_car,
            R.mipmap.icon_case_person,
            R.mipmap.icon_case_info,
            R.mipmap.icon_pay_info,
            R.mipmap.icon_case_type,
            R.mipmap.icon_add_hand,
            R.mipmap.icon_add_manual,
            R.mipmap.icon_watch_gallery);
    //事故弹窗
    private Dialog caseCarDialog = null;  //涉案车辆
    private Dialog casePersonDialog = null; //涉案人员
    private Dialog caseAssetDialog = null; //涉案物损信息
    private Dialog casePayerDialog = null; //收款人信息
    private Dialog addByHandDialog = null; //手动添加
    private Dialog manualDialog = null;  //自定义添加
    private Dialog caseTypeDialog = null; //案件类型

    //医伤弹窗
    private Dialog medicalInjureTypeDialog=null; //伤情类型
    private Dialog medicalPureTypeDialog=null; //诊疗类型
    private Dialog medicalSupportWorkerDialog=null; //医护人员
    private Dialog medicalAddByHandDialog=null; //手动添加
    private Dialog medicalManualDialog=null;  //自定义添加

    //模块全局变量
    private int clickPosition = 0;

    /**
     * taskNo goes to every dialog this adapter builds, and taskType goes only to the add-by-hand
     * and custom dialogs. context must be an Activity if position 13 is ever requested.
     */
    public FunctionAdaper(Context context, String taskType, String taskNo) {
        this.context = context;
        this.taskType = taskType;
        this.taskNo = taskNo;
    }

    @Override
    public int getCount() {
        return itemName.size();
    }

    @Override
    public Object getItem(int i) {
        return itemName.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call and its holder is kept as the view's tag; the
        // incoming view is not reused.
        view = LayoutInflater.from(context).inflate(R.layout.item_function, null);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        viewHolder.itemIcon.setBackgroundResource(itemIcon.get(i));
        viewHolder.itemText.setText(itemName.get(i));
        viewHolder.chooseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is stored before the dialog opens, so a later setOcrData call knows
                // which dialog to fill.
                clickPosition = i;
                toShowDialog(i);
            }
        });
        return view;
    }

    //获取用户点击位置
    public int toGetClickPosition() {
        // Starts at 0, so before any tap it reports the first tile.
        return clickPosition;
    }

    //弹出弹窗
    public void toShowDialog(int position){
        // Positions 0 to 6 open accident dialogs, 7 opens the gallery screen, 8 to 12 open medical
        // dialogs and 13 closes the hosting Activity; any other value does nothing. Only 0 to 7
        // come from grid taps, so the rest need a direct call.
        switch (position){
            case 0:
                clickPosition = 0;
                // The dialog is built lazily on the first request and kept, so reopening shows the
                // same instance rather than a new one.
                if (caseCarDialog == null) {
                    caseCarDialog = new CaseCarDialog(context,taskNo);
                }
                caseCarDialog.show();
                break;
            case 1:
                clickPosition = 1;
                if (casePersonDialog == null) {
                    casePersonDialog = new CasePersonDialog(context,taskNo);
                }
                casePersonDialog.show();
                break;
            case 2:
                clickPosition = 2;
                if (caseAssetDialog == null) {
                    caseAssetDialog = new CaseAssetDialog(context,taskNo);
                }
                caseAssetDialog.show();
                break;
            case 3:
                clickPosition = 3;
                if (casePayerDialog == null) {
                    casePayerDialog = new CasePayerDialog(context,taskNo);
                }
                casePayerDialog.show();
                break;
            case 4:
                clickPosition = 4;
                if(caseTypeDialog==null){
                    // The same class serves positions 4, 8 and 9, and the three are told apart
                    // only by this third string.
                    caseTypeDialog = new CaseTypeDialog(context,taskNo, "CaseType");
                }
                caseTypeDialog.show();
                break;
            case 5:
                clickPosition = 5;
                if (addByHandDialog == null) {
                    addByHandDialog = new AddByHandDialog(context,taskType,taskNo);
                }
                addByHandDialog.show();
                break;
            case 6:
                clickPosition = 6;
                if (manualDialog == null) {
                    manualDialog = new ManualDialog(context,taskType,taskNo);
                }
                manualDialog.show();
                break;
            case 7:
                clickPosition = 7;
                // No dialog is involved, so after this tile setOcrData has nothing to route to.
                context.startActivity(new Intent(context,PicGalleryActivityComplex.class));
                break;
            case 8:
                clickPosition = 8;
                // The medical dialogs are held in their own fields, so they are separate instances
                // from the accident ones even where the class matches.
                if(medicalInjureTypeDialog==null){
                    medicalInjureTypeDialog = new CaseTypeDialog(context, taskNo, "InjuryType");
                }
                medicalInjureTypeDialog.show();
                break;
            case 9:
                clickPosition = 9;
                if (medicalPureTypeDialog == null) {
                    medicalPureTypeDialog = new CaseTypeDialog(context, taskNo, "TreatmentType");
                }
                medicalPureTypeDialog.show();
                break;
            case 10:
                clickPosition = 10;
                if (medicalSupportWorkerDialog == null) {
                    medicalSupportWorkerDialog = new MedicalSupportWorkerDialog(context,taskNo);
                }
                medicalSupportWorkerDialog.show();
                break;
            case 11:
                clickPosition = 11;
                if (medicalAddByHandDialog == null) {
                    medicalAddByHandDialog = new AddByHandDialog(context,taskType,taskNo);
                }
                medicalAddByHandDialog.show();
                break;
            case 12:
                clickPosition = 12;
                if (medicalManualDialog == null) {
                    medicalManualDialog = new ManualDialog(context,taskType,taskNo);
                }
                medicalManualDialog.show();
                break;
            // Casting context to Activity throws if the adapter was built with a non-Activity
            // context, and clickPosition is left unchanged here.
            case 13:
                //关闭当前界面
                ((Activity)context).finish();
                break;
        }
    }

    //设置OCR返回信息
    public void setOcrData(Object data) {
        // Routes by the last opened position. Positions without an OCR-capable dialog, or whose
        // dialog was never built, drop the data silently.
        switch (clickPosition) {
            case 0:
                // Position 0 expects a VehicleEntity and the other cases expect an OcrEntity; any
                // other type makes the cast throw ClassCastException.
                if (caseCarDialog != null) {
                    ((CaseCarDialog) caseCarDialog).setOcrData((VehicleEntity) data);
                }
                break;
            case 1:
                if (casePersonDialog != null) {
                    ((CasePersonDialog) casePersonDialog).setOcrData((OcrEntity) data);
                }
                break;
            case 2:
                if (caseAssetDialog != null) {
                    ((CaseAssetDialog) caseAssetDialog).setOcrData((OcrEntity) data);
                }
                break;
            case 3:
                if (casePayerDialog != null) {
                    ((CasePayerDialog) casePayerDialog).setOcrData((OcrEntity) data);
                }
                break;
            case 10:
                if (medicalSupportWorkerDialog != null) {
                    ((MedicalSupportWorkerDialog) medicalSupportWorkerDialog).setOcrData((OcrEntity) data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the three views of one tile, filled by ButterKnife.bind from the row passed in.
     */
    static class ViewHolder {
        @BindView(R.id.itemIcon)
        ImageView itemIcon;
        @BindView(R.id.itemText)
        TextView itemText;
        @BindView(R.id.chooseItem)
        LinearLayout chooseItem;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }

}
