/*
 * Builds a popup that lays case actions out in a four-column grid and sends every tap to one
 * FunctionAdaper made from the task number and type. Type 0 puts that adapter straight into the
 * grid. Any other type puts in an inner adapter built from two parallel lists, which shifts each
 * tap's index before calling the shared adapter. The two public methods pass through to the same
 * adapter, so the caller reads the click position and supplies OCR data in one place whichever
 * grid shows.
 */
package com.nortalor.dudu.DialogPart;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortalor.dudu.R;
import com.nortalor.dudu.adapter.FunctionAdaper;

import java.util.Arrays;
import java.util.List;

/**
 * The popup of case actions on the flow C and D camera screens. Type 0 (TakePictureNewActivity)
 * shows FunctionAdaper's own grid, the accident entries 0 to 7; type 1
 * (TakePictureNewOnlyActivity) shows the medical entries, FunctionAdaper's positions 8 to 13,
 * whose last one closes the camera back to the flow D gallery. Both hand their taps to the
 * adapter, which keeps the dialogs and the last clicked position.
 */
public class FunctionPopWindow extends PopupWindow {

    /**
     * A tap on medical index i reaches toShowDialog(8 + i); for example, the third entry, index 2,
     * opens position 10.
     */
    private static final int FIRST_MEDICAL_POSITION = 8;
    /**
     * Names and icons are read at the same index, and getCount uses this list's size, so the two
     * lists must stay the same length, six now.
     */
    private static final List<String> MEDICAL_NAMES = Arrays.asList("伤情类型", "诊疗类型", "医护人员", "手动添加", "自定义添加", "查看影像");
    private static final List<Integer> MEDICAL_ICONS = Arrays.asList(R.mipmap.icon_case_type, R.mipmap.icon_case_type,
            R.mipmap.icon_case_person, R.mipmap.icon_add_hand, R.mipmap.icon_add_manual, R.mipmap.icon_watch_gallery);

    private final FunctionAdaper functionAdaper;

    public FunctionPopWindow(final Activity activity, String taskNo, String taskType, int type) {
        super(activity);
        functionAdaper = new FunctionAdaper(activity, taskType, taskNo);
        GridView grid = new GridView(activity);
        grid.setNumColumns(4);
        // An alpha of 0xE6, or 230 of 255, gives a dark grey that is about 90% opaque.
        grid.setBackgroundColor(Color.argb(0xE6, 0x22, 0x22, 0x22));
        grid.setAdapter(type == 0 ? functionAdaper : new BaseAdapter() {
            @Override
            public int getCount() {
                return MEDICAL_NAMES.size();
            }

            @Override
            public Object getItem(int i) {
                return MEDICAL_NAMES.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, ViewGroup parent) {
                // Inflates a fresh row for every call rather than reusing the recycled view, so
                // each row gets a listener bound to its own index.
                view = LayoutInflater.from(activity).inflate(R.layout.item_function, null);
                ((ImageView) view.findViewById(R.id.itemIcon)).setBackgroundResource(MEDICAL_ICONS.get(i));
                ((TextView) view.findViewById(R.id.itemText)).setText(MEDICAL_NAMES.get(i));
                // The listener sits on the row's chooseItem view, so the grid's own item-click
                // callback is never used.
                view.findViewById(R.id.chooseItem).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        functionAdaper.toShowDialog(FIRST_MEDICAL_POSITION + i);
                    }
                });
                return view;
            }
        });
        setContentView(grid);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, outside-touchable and a background drawable together let a tap outside the
        // popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public int toGetClickPosition() {
        return functionAdaper.toGetClickPosition();
    }

    public void setOcrData(Object data) {
        functionAdaper.setOcrData(data);
    }
}
