/*
 * An adapter for a grid of single-choice code buttons. Each cell shows an entity's codeName. The
 * cell whose position equals lastPosition gets the checked background and every other cell gets
 * the unchecked one. That one index is the only selection state, shared by setSelection,
 * getSelection and getView.
 */
package com.nortalor.dudu.DialogPart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortalor.dudu.R;
import com.nortalor.dudu.entity.CodeEntity;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private int lastPosition;
    private List<CodeEntity.CodeSingleEntity> items = null;

    public MyGridViewAdapter(Context c, List<CodeEntity.CodeSingleEntity> items, int initPosition) {
        mContext = c;
        this.items = items;
        this.lastPosition = initPosition;
    }

    /**
     * Only stores the index. Highlights change the next time getView runs, so the caller must
     * refresh the grid itself.
     */
    public void setSelection(int position) {
        lastPosition = position;
    }

    /**
     * Throws IndexOutOfBoundsException when the index lies outside the list, for example an
     * initPosition of -1 or an empty list.
     */
    public CodeEntity.CodeSingleEntity getSelection() {
        return items.get(lastPosition);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position boxed, not the entity. Reach the data through getSelection or the list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View tempView = null;
        ViewHolder holder = null;

        // A recycled view reuses the holder stored in its tag, so the text and background below
        // are reset on every call.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);

            View view = inflater.inflate(R.layout.item_case_type, null);
            holder.btn = view.findViewById(R.id.btn);
            view.setTag(holder);
            tempView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
            tempView = convertView;
        }


        holder.btn.setText(items.get(position).codeName);
        if (lastPosition == position) {
            holder.btn.setBackgroundResource(R.drawable.img_type_radio_checked);
        } else {
            holder.btn.setBackgroundResource(R.drawable.img_type_radio_unchecked);
        }

        return tempView;
    }

    class ViewHolder {
        private TextView btn;
    }
}
