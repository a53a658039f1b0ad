/*
 * Lists PicItemComplexEntity picture categories with the same row content as PicItemAdapter: name,
 * an "[images/allowed]" count, and a yellow highlight for selectPosition. Rows use item_pic_type
 * with PicItemAdapter.ViewHolder, so the red-dot view is bound, but its visibility is never set
 * here and stays as the layout defines it. The caller's list is held by reference and read anew
 * whenever a row is drawn.
 */
package com.nortalor.dudu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortalor.dudu.R;
import com.nortalor.dudu.entity.PicItemComplexEntity;

import java.util.List;

public class PicItemAdapterNew extends BaseAdapter {
    private Context context;
    private List<PicItemComplexEntity.ImageConfigDtoList> items;

    /**
     * 0 highlights the first row by default; -1 highlights none.
     */
    private int selectPosition = 0;

    public PicItemAdapterNew(Context context,List<PicItemComplexEntity.ImageConfigDtoList> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the reference only; rows already shown keep old data until notifyDataSetChanged
     * runs.
     */
    public void update(List<PicItemComplexEntity.ImageConfigDtoList> items) {
        this.items = items;
    }

    public void clearAll() {
        // Clears the shared list, which empties the caller's list as well.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Stores the index only; the highlight moves on the next redraw.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // Ignores convertView and inflates a new row on every call.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_pic_type, null);
        // PicItemAdapter's holder is used here; its binding also requires an ivRedDot view inside
        // item_pic_type, or binding throws.
        PicItemAdapter.ViewHolder holder = new PicItemAdapter.ViewHolder(convertView);
        convertView.setTag(holder);
        holder.tvTitle.setText(items.get(position).subImageName);
        int existCount = 0;
        if (items.get(position).images != null){
             existCount = items.get(position).images.size();
        }
        // Null, empty, "N" and "n" display as N; for example, 2 images with uploadNum "4" give
        // "[2/4]".
        String num = "N";
        if (!TextUtils.isEmpty(items.get(position).uploadNum) && !TextUtils.equals("N",items.get(position).uploadNum) && !TextUtils.equals("n",items.get(position).uploadNum)){
            num = items.get(position).uploadNum;
        }
        holder.tvContent.setText("[" + existCount + "/" + num + "]");

        if (position == selectPosition){
            holder.imgDivider.setBackgroundResource(R.mipmap.img_divider_yellow);
            holder.liLayout.setBackgroundResource(R.mipmap.item_choose_yellow);
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_yellow));
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.color_yellow));
        }else {
            holder.imgDivider.setBackgroundResource(R.drawable.item_nothing);
            holder.liLayout.setBackgroundResource(R.drawable.item_nothing);
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.lower_white));
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.lower_white));
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.li_layout)
        LinearLayout liLayout;
        @BindView(R.id.img_divider)
        ImageView imgDivider;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
