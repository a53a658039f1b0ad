/*
 * Lists titled groups. Row i shows itemGroup[i] as its heading and a nested grid backed by a new
 * GridAdapterMenu over itemChildSpecial[i]. The two lists are parallel: getCount uses only the
 * titles, so the child list needs an entry for every title, in the same order. Row views are
 * recycled through the holder tag.
 */
package com.nortalor.dudu.DialogPart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortalor.dudu.R;
import com.nortalor.dudu.common.view.GridViewForScrollView;
import com.nortalor.dudu.entity.PicItemComplexEntity;

import java.util.List;

public class GridWithTitleAdapterAddMenu extends BaseAdapter {
    private Context context;
    /**
     * Group titles; their count sets the number of rows.
     */
    private List<String> itemGroup;
    /**
     * Child entries for each title, indexed the same way as itemGroup.
     */
    private List<List<PicItemComplexEntity.ImageConfigDtoList>> itemChildSpecial;
    public GridWithTitleAdapterAddMenu(Context context, List<String> keyList, List<List<PicItemComplexEntity.ImageConfigDtoList>> list){
        this.context = context;
        this.itemGroup = keyList;
        this.itemChildSpecial = list;
    }
    /**
     * Empties the old lists in place, which also affects anyone else holding those list objects.
     * It then adopts the new references and redraws.
     */
    public void updateItems(List<String> keyList, List<List<PicItemComplexEntity.ImageConfigDtoList>> list){
        itemGroup.clear();
        itemChildSpecial.clear();
        this.itemGroup = keyList;
        this.itemChildSpecial = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return this.itemGroup.size();
    }

    @Override
    public Object getItem(int position) {
        return this.itemGroup.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            //找到子item对应的布局
            convertView = View.inflate(context, R.layout.grid_title_only, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {//复用convertView
            holder = (ViewHolder) convertView.getTag();
        }
        holder.blank.setText(itemGroup.get(position));
        // A new inner adapter is set on every call, so a recycled row always shows the children of
        // its current position.
        GridAdapterMenu adapterMenu = new GridAdapterMenu(this.context,itemChildSpecial.get(position));
        holder.gridView.setAdapter(adapterMenu);
        return convertView;
    }
    static class ViewHolder{
        @BindView(R.id.blank)
        TextView blank;
        @BindView(R.id.gridView)
        GridViewForScrollView gridView;
        public ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}
