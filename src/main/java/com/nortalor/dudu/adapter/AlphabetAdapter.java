/*
 * Supplies a grid with one key per character of the chosen set. Each key is a TextView styled and
 * bound in getView. The set is fixed in the constructor, and any kind other than 0 or 1 gives the
 * province names. Tapped keys are reported through the callback held at tap time, so
 * setDialogCallBack may be called after the grid is shown.
 */
package com.nortalor.dudu.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortalor.dudu.R;
import com.nortalor.dudu.utils.UiHelper;

/**
 * The keys of a number plate keyboard: kind 0 letters (no I or O, as on plates), 1 digits, 2 the
 * provinces' short names. A tapped key hands its text to the DialogCallBack.
 */
public class AlphabetAdapter extends BaseAdapter {

    private static final String[] LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ".split("");
    private static final String[] DIGITS = "0123456789".split("");
    private static final String[] PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼".split("");

    private final Context context;
    private final String[] keys;
    /**
     * May stay null; taps are then ignored.
     */
    private DialogCallBack dialogCallBack;

    /**
     * Receives the text of the tapped key, such as a single letter, digit or province character.
     */
    public interface DialogCallBack {
        void getContent(String content);
    }

    public AlphabetAdapter(Context context, int kind) {
        this.context = context;
        // For example, kind 1 gives ten keys, while kind 2 or 7 gives the province set.
        this.keys = kind == 0 ? LETTERS : kind == 1 ? DIGITS : PROVINCES;
    }

    public void setDialogCallBack(DialogCallBack dialogCallBack) {
        this.dialogCallBack = dialogCallBack;
    }

    @Override
    public int getCount() {
        return keys.length;
    }

    @Override
    public Object getItem(int i) {
        return keys[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A recycled TextView is reused, so every property is set again below to overwrite what it
        // showed for its previous key.
        TextView key = view instanceof TextView ? (TextView) view : new TextView(context);
        // Each key fills its column's width and is 36dp tall, converted to pixels for the screen's
        // density.
        key.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UiHelper.dp2px(context, 36)));
        key.setGravity(Gravity.CENTER);
        key.setBackgroundResource(R.drawable.btn_coner_yellow_stroke);
        key.setText(keys[i]);
        // A new listener is attached on each bind and captures i, so a recycled view reports the
        // key it shows now.
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCallBack != null) {
                    dialogCallBack.getContent(keys[i]);
                }
            }
        });
        return key;
    }
}
