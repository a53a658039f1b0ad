/*
 * Lists PicItemEntity picture categories from the item_pic_type_left layout, with no red-dot
 * indicator. Each row shows the category name, an "[images/allowed]" count, and the yellow
 * selected style when its position equals selectPosition. The caller's list is held by reference,
 * so clearAll empties it for the caller too. update and setSelectPosition only store values that
 * take effect on the next redraw.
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
import com.nortalor.dudu.entity.PicItemEntity;

import java.util.List;

public class PicItemLeftAdapter extends BaseAdapter {
    private Context context;
    private List<PicItemEntity.ImageConfigDtoList> items;

    /**
     * Defaults to the first row; a negative index selects none.
     */
    private int selectPosition = 0;

    public PicItemLeftAdapter(Context context,List<PicItemEntity.ImageConfigDtoList> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * No observer is notified, so shown rows stay stale until notifyDataSetChanged runs.
     */
    public void update(List<PicItemEntity.ImageConfigDtoList> items) {
        this.items = items;
    }

    /**
     * Clears the list shared with the caller, then refreshes to an empty view.
     */
    public void clearAll() {
        items.clear();
        notifyDataSetChanged();
    }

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

        // Inflates a fresh row for each position and discards convertView.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_pic_type_left, null);
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);
        holder.tvTitle.setText(items.get(position).subImageName);
        int existCount = 0;
        if (items.get(position).images != null){
             existCount = items.get(position).images.size();
        }
        // Null, empty, "N" and "n" show as N; for example, 0 images with uploadNum "2" give
        // "[0/2]".
        String num = "N";
        if (!TextUtils.isEmpty(items.get(position).uploadNum) && !TextUtils.equals("N",items.get(position).uploadNum) && !TextUtils.equals("n",items.get(position).uploadNum)){
            num = items.get(position).uploadNum;
        }
        holder.tvContent.setText("[" + existCount + "/" + num + "]");

        // Only the row at selectPosition gets the yellow divider, background and text; every other
        // row gets item_nothing and lower_white.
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
