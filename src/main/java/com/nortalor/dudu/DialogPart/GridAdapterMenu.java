/*
 * Turns a list of image config entries into menu cells that show subImageName. Each cell toggles
 * its entry in the static AddByHandDialog.selectItem collection. A cell gets the solid yellow
 * background when its entry is in that collection and the stroked one otherwise. Each tap flips
 * membership and then redraws every cell. Because the selection lives in a static field, every
 * adapter reading it shows the same picks.
 */
package com.nortalor.dudu.DialogPart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortalor.dudu.R;
import com.nortalor.dudu.entity.PicItemComplexEntity;

import java.util.List;

public class GridAdapterMenu extends BaseAdapter {
    private Context context;
    private List<PicItemComplexEntity.ImageConfigDtoList> items;
    public GridAdapterMenu(Context context, List<PicItemComplexEntity.ImageConfigDtoList> items){
        this.context = context;
        this.items = items;
    }
    /**
     * Keeps the given list reference rather than a copy, then redraws.
     */
    public void update(List<PicItemComplexEntity.ImageConfigDtoList> items){
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh view and holder are inflated on every call and the passed-in view is not reused,
        // so no cell carries drawing from another position.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_grid_menu,null);
        ViewHolder holder = new ViewHolder(itemView);
        itemView.setTag(holder);
        holder.tvMenu.setText(items.get(position).subImageName);
        if(AddByHandDialog.selectItem!=null&&AddByHandDialog.selectItem.size()>0&&AddByHandDialog.selectItem.contains(items.get(position))){
            holder.menuLi.setBackgroundResource(R.drawable.btn_coner_yellow_solid);
        }else{
            holder.menuLi.setBackgroundResource(R.drawable.btn_coner_yellow_stroke);
        }
        holder.menuLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles membership: removes the entry if present, adds it otherwise. The redraw
                // then switches the background to match.
                if(AddByHandDialog.selectItem.contains(items.get(position))){
                    AddByHandDialog.selectItem.remove(items.get(position));
                }else{
                    AddByHandDialog.selectItem.add(items.get(position));
                }
                notifyDataSetChanged();
            }
        });
        return itemView;
    }
    static class ViewHolder{
        @BindView(R.id.menuLi)
        LinearLayout menuLi;
        @BindView(R.id.tvMenu)
        TextView tvMenu;
        public ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}
