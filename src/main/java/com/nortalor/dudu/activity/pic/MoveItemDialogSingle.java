/*
 * Shows a styled dialog with an expandable list of groups and their items, with every group
 * expanded. Tapping an item highlights it and turns its group and child pair into one flat index
 * across all groups. The dialog then opens a yes/no alert and closes itself. Confirming posts an
 * EventBus message that carries that flat index and the image id. The public constructor reads its
 * lists from static fields on PicGalleryOnlyActivity at construction time, so those lists must be
 * filled before the dialog is built.
 */
package com.nortalor.dudu.activity.pic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.nortalor.dudu.R;
import com.nortalor.dudu.adapter.MoveExtendableListViewAdapter;
import com.nortalor.dudu.entity.PicItemComplexEntity;
import com.nortalor.dudu.utils.EventMessage;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoveItemDialogSingle extends Dialog {
    private Context context;
    private String imageId;
    private ExpandableListView itemList;
    private MoveExtendableListViewAdapter adapter;
    private final List<String> itemGroup;
    private final List<List<PicItemComplexEntity.ImageConfigDtoList>> itemChildSpecial;


    public MoveItemDialogSingle(Context context, String imageId) {
        this(context, imageId, PicGalleryOnlyActivity.itemGroup, PicGalleryOnlyActivity.itemChildSpecial);
    }

    /**
     * The same dialog over another screen's group and item lists.
     */
    protected MoveItemDialogSingle(Context context, String imageId, List<String> itemGroup, List<List<PicItemComplexEntity.ImageConfigDtoList>> itemChildSpecial) {
        super(context, R.style.loadingDialog);
        this.itemGroup = itemGroup;
        this.itemChildSpecial = itemChildSpecial;
        this.context = context;
        this.imageId = imageId;
        // The layout must be set before findViewById, or itemList would be null and setAdapter
        // would throw.
        setContentView(R.layout.pop_pic_type);
        itemList = findViewById(R.id.item_list);
        adapter = new MoveExtendableListViewAdapter(context,itemGroup, itemChildSpecial);
        itemList.setAdapter(adapter);
        // Every group is expanded up front, so all items are visible without tapping a header; the
        // loop count comes from itemGroup.
        for (int i = 0; i < itemGroup.size(); i++) {
            itemList.expandGroup(i);
        }
        initClick();
    }

    private void initClick() {
        // Resets the adapter's selection to (-1, -1) before any child has been clicked.
        adapter.setSelectPosition(-1,-1);
        itemList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                adapter.setSelectPosition(groupPosition,childPosition);
                // flat index of the clicked child across all groups
                int position=-1;
                // The labelled break leaves both loops at once, while a plain break would only end
                // the inner loop and keep counting. Example: group sizes [3, 2] with a click on
                // group 1, child 0 gives position 0, 1 and 2 for group 0, then 3 at the match, so
                // the result is 3.
                out:for (int i = 0; i < itemChildSpecial.size(); i++) {
                    for(int j=0;j<itemChildSpecial.get(i).size();j++){
                        position++;
                        if(i==groupPosition&&j==childPosition){
                            break out;
                        }

                    }
                }
                Log.e("bokey","确定位置："+position);

                // The alert is built on the stored context, so it stays up after this dialog is
                // dismissed on the next line.
                showConfirmDialog(position);
                dismiss();
                // Returning true marks the click as handled.
                return true;
            }

        });

    }
    /**
     * 移动前确定
     *
     * @param movePosition
     */
    private void showConfirmDialog(int movePosition) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("温馨提示")
                .setMessage("确定移动吗?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss() here closes this MoveItemDialogSingle, not the alert, which
                        // closes itself after a button press.
                        dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // movePosition is autoboxed to Integer when it is put in the map.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("movePosition", movePosition);
                        map.put("imageId", imageId);
                        // Subscribers get the event code and the keys "movePosition" and "imageId"
                        // exactly as written. Changing any of them means the move is no longer
                        // received.
                        EventBus.getDefault().post(new EventMessage(1006005, map));

                        dismiss();
                    }
                }).create();
        // Tapping outside the alert cancels it without posting anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
