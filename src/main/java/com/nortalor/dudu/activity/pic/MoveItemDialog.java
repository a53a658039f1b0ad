/*
 * Shows the move targets as an expandable list with every group open. A tap on an item turns its
 * group and child indices into one flat index over all items in group order. The tap then
 * dismisses this dialog and asks for confirmation. Confirming posts an EventBus message carrying
 * that index.
 */
package com.nortalor.dudu.activity.pic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;

import com.nortalor.dudu.R;
import com.nortalor.dudu.adapter.MoveExtendableListViewAdapter;
import com.nortalor.dudu.entity.PicItemComplexEntity;
import com.nortalor.dudu.utils.EventMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 照片移动的弹出窗口
 */
public class MoveItemDialog extends Dialog {

    private Context context;
    private ExpandableListView itemList;
    private MoveExtendableListViewAdapter adapter;
    /**
     * Group titles and, for each group, the items offered as targets; the public constructor takes
     * them from PicGalleryOnlyActivity's static lists.
     */
    private final List<String> itemGroup;
    private final List<List<PicItemComplexEntity.ImageConfigDtoList>> itemChildSpecial;

    public MoveItemDialog(Context context) {
        this(context, PicGalleryOnlyActivity.itemGroup, PicGalleryOnlyActivity.itemChildSpecial);
    }

    /**
     * The same dialog over another screen's group and item lists.
     */
    protected MoveItemDialog(Context context, List<String> itemGroup, List<List<PicItemComplexEntity.ImageConfigDtoList>> itemChildSpecial) {
        super(context, R.style.loadingDialog);
        this.itemGroup = itemGroup;
        this.itemChildSpecial = itemChildSpecial;
        this.context = context;
        this.setContentView(R.layout.pop_pic_type);//加载布局

        itemList = findViewById(R.id.item_list);
        adapter = new MoveExtendableListViewAdapter(context, itemGroup, itemChildSpecial);
        itemList.setAdapter(adapter);
        //都展开
        for (int i = 0; i < itemGroup.size(); i++) {
            itemList.expandGroup(i);
        }

        initClick();

    }

    /**
     * 这里加入click事件
     */
    private void initClick() {

        // No child starts selected.
        adapter.setSelectPosition(-1, -1);

        itemList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                //处理点击事件
                adapter.setSelectPosition(groupPosition, childPosition);

                //计算所选子项在全部子项中的序号
                int movePosition = -1;
                boolean isFound = false;
                // Counts children group by group until the clicked one. Example: with groups of 2
                // and 3 items and a click on group 1 child 0, the counter reaches 0 and 1 in group
                // 0 and then 2, so movePosition is 2.
                for (int i = 0; i < itemChildSpecial.size(); i++) {
                    for (int j = 0; j < itemChildSpecial.get(i).size(); j++) {
                        movePosition++;
                        if (i == groupPosition && j == childPosition) {
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound) {
                        break;
                    }
                }

                // The confirmation is a separate AlertDialog on the same context, so it stays up
                // after this dialog is dismissed.
                showConfirmDialog(movePosition);
                //弹出后让整个窗口消失
                MoveItemDialog.this.dismiss();
                return true;
            }
        });
    }

    private void showConfirmDialog(final int movePosition) {
        AlertDialog confirmDialog = new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("确定移动吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //这里让窗口消失
                        MoveItemDialog.this.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        //发送移动事件
                        EventMessage eventMessage = new EventMessage(1006004, movePosition);
                        // Only the confirm button posts event 1006004 with the flat index;
                        // cancelling or tapping outside posts nothing.
                        EventBus.getDefault().post(eventMessage);

                        MoveItemDialog.this.dismiss();

                    }
                }).create();

        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }


}
