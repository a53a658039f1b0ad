/*
 * Backs a list of picture categories, drawing one row per entry. Each row shows the category name,
 * a count of attached images against the allowed number, and a yellow highlight for the selected
 * position. It also shows a red dot when an image still awaits verification or an upload is
 * flagged. The adapter keeps the caller's list by reference and reads it and selectPosition afresh
 * each time a row is drawn, so changes appear only after the list redraws.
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

public class PicItemAdapter extends BaseAdapter {
    private Context context;
    private List<PicItemEntity.ImageConfigDtoList> items;

    /**
     * Starts at 0, so the first row is highlighted; a value such as -1 matches no row and leaves
     * every row plain.
     */
    private int selectPosition = 0;

    public PicItemAdapter(Context context,List<PicItemEntity.ImageConfigDtoList> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps the list reference without notifying observers, so rows already shown keep the old
     * data until notifyDataSetChanged runs.
     */
    public void update(List<PicItemEntity.ImageConfigDtoList> items) {
        this.items = items;
    }

    public void clearAll() {
        // Empties the list object itself, which is the same list the caller passed in.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Only stores the index; rows change colour once the list is redrawn.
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

        // The recycled convertView is replaced, so every call inflates a fresh row and no styling
        // carries over between positions. With a null parent, the row root's layout params are
        // ignored.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_pic_type, null);
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);
        holder.tvTitle.setText(items.get(position).subImageName);
        int existCount = 0;
        if (items.get(position).images != null){
             existCount = items.get(position).images.size();
        }
        // Null, empty, "N" and "n" all show as N, and any other string is shown as given. For
        // example, 3 images with uploadNum "5" give "[3/5]", and 3 images with uploadNum null give
        // "[3/N]".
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

        //拿到验证审批标识，有N，就显示未验证。
        boolean isVerify = false;
        if (items.get(position).images != null){
            for (int i=0;i<items.get(position).images.size();i++){
                if (TextUtils.equals("N", items.get(position).images.get(i).lastVerifyFlag)){
                    isVerify = true;
                    break;
                }
            }
        }
        // The dot shows when any image has lastVerifyFlag exactly "N" (case-sensitive) or when
        // needUploadFlag is "1". Otherwise GONE hides it and frees its space.
        if (isVerify || TextUtils.equals(items.get(position).needUploadFlag,"1")){
            holder.ivRedDot.setVisibility(View.VISIBLE);
        }else {
            holder.ivRedDot.setVisibility(View.GONE);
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
        @BindView(R.id.ivRedDot)
        View ivRedDot;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
