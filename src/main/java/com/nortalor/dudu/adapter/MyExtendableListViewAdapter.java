/*
 * Supplies an expandable list with group titles and, for each group, a list of image configuration
 * entries shown by imageName. Groups and child lists are paired by index, so itemChild.get(g)
 * holds the children of group g. update swaps both lists and setSelectPosition stores the selected
 * child, and each then calls notifyDataSetChanged. getChildView colours that selected child
 * yellow, and every row is inflated fresh and bound through the nested holders.
 */
package com.nortalor.dudu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortalor.dudu.R;
import com.nortalor.dudu.entity.PicItemComplexEntity;

import java.util.List;

public class MyExtendableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> itemGroup;
    private List<List<PicItemComplexEntity.ImageConfigList>> itemChild;
    /**
     * This flag is stored by setIsShowPicNum, but no method here reads it.
     */
    private boolean isShowPicNum=false;
    /**
     * Both start at 0, so the first child of the first group is highlighted until
     * setSelectPosition is called.
     */
    private int groupPosition,childPosition;

    public MyExtendableListViewAdapter(Context context, List<String> itemGroup, List<List<PicItemComplexEntity.ImageConfigList>> itemChild) {
        this.context = context;
        this.itemGroup = itemGroup;
        this.itemChild=itemChild;
    }

    /**
     * Both lists are replaced by reference, with no filtering. itemChild must hold one child list
     * per group, since getChildrenCount indexes it by group position.
     */
    public void update(List<String> itemGroup, List<List<PicItemComplexEntity.ImageConfigList>> itemChild) {
        this.itemGroup = itemGroup;
        this.itemChild=itemChild;
        notifyDataSetChanged();
    }

    public void setIsShowPicNum(boolean isShowPicNum){
        this.isShowPicNum=isShowPicNum;
    }

    public void setSelectPosition(int groupPosition,int childPosition){
        this.groupPosition=groupPosition;
        this.childPosition=childPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return itemGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return itemChild.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return itemGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return itemChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the child position alone, so children at the same index in different
        // groups share an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and the recycled convertView is not reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
        GroupViewHolder vh = new GroupViewHolder(convertView);
        convertView.setTag(vh);
        vh.tvGroup.setText(itemGroup.get(groupPosition));
        if (isExpanded) {
            vh.ivExpand.setImageResource(R.drawable.ex_expand);
        } else {
            vh.ivExpand.setImageResource(R.drawable.ex_unexpand);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_child, null);
        ChildViewHolder vh = new ChildViewHolder(convertView);
        convertView.setTag(vh);
        vh.tvChild.setText(itemChild.get(groupPosition).get(childPosition).imageName);
        // Only the child whose group and child positions both match the stored pair gets the
        // yellow text. Every other child is set to white.
        if(this.childPosition==childPosition&&this.groupPosition==groupPosition){
            vh.tvChild.setTextColor(context.getResources().getColor(R.color.color_yellow));
        }else{
            vh.tvChild.setTextColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    static class GroupViewHolder {
        @BindView(R.id.tvGroup)
        TextView tvGroup;
        @BindView(R.id.ivExpand)
        ImageView ivExpand;

        public GroupViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    static class ChildViewHolder {
        @BindView(R.id.tvChild)
        TextView tvChild;

        public ChildViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

}
