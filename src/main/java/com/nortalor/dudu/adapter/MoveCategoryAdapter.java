/*
 * Lists image-configuration groups as plain text rows that show each group's subImageName, with
 * the row position used as the id. The list is held by reference, so changes made to it elsewhere
 * appear on the next redraw.
 */
package com.nortalor.dudu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortalor.dudu.R;
import com.nortalor.dudu.entity.PicItemComplexEntity;

import java.util.List;

public class MoveCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<PicItemComplexEntity.ImageConfigDtoList> items;

    public MoveCategoryAdapter(Context context, List<PicItemComplexEntity.ImageConfigDtoList> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated on every call and convertView is never reused, so the holder tag
        // set below is not read back in this adapter.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_move_category, null);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);

        holder.tvItem.setText(items.get(position).subImageName);

        return convertView;
    }

    /**
     * ButterKnife.bind fills tvItem from the row view's matching id.
     */
    static class ViewHolder {
        @BindView(R.id.tvItem)
        TextView tvItem;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
