/*
 * Feeds an ExpandableListView from two lists that run in parallel: itemGroup holds the group
 * titles, and itemChild.get(g) holds group g's items, each shown by its imageName. The adapter
 * keeps one selected (group, child) pair, drawing the matching child in yellow and all others in
 * white. Both update and setSelectPosition replace state and then call notifyDataSetChanged so the
 * list redraws. Each row is inflated fresh and convertView is not reused.
 */
package com.nortalor.dudu.activity.pic;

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

// ExpandableListView 的适配器，extends BaseExpandableListAdapter
public class MyExtendableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> itemGroup;
    private List<List<PicItemComplexEntity.ImageConfigList>> itemChild;
    /**
     * The selected child's group and child index. Both start at 0, so the first child of the first
     * group is highlighted until setSelectPosition is called. Pass -1 to highlight none.
     */
    private int groupPosition,childPosition;
    /**
     * The lists are kept by reference. getGroupCount uses itemGroup's size while child lookups
     * index itemChild, so itemChild needs an entry for every group.
     */
    public MyExtendableListViewAdapter(Context context, List<String> itemGroup, List<List<PicItemComplexEntity.ImageConfigList>> itemChild) {
        this.context = context;
        this.itemGroup = itemGroup;
        this.itemChild = itemChild;
    }

    /**
     * 刷新item
     * @param itemGroup
     * @param itemChild
     */
    public void update(List<String> itemGroup, List<List<PicItemComplexEntity.ImageConfigList>> itemChild) {
        // Only the references are swapped. The current selection pair is kept and applies to the
        // new data.
        this.itemGroup = itemGroup;
        this.itemChild = itemChild;
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged makes the list redraw, so the highlight moves on screen right away.
     */
    public void setSelectPosition(int groupPosition,int childPosition){
        this.groupPosition=groupPosition;
        this.childPosition=childPosition;
        notifyDataSetChanged();
    }

    //获取 groupPosition组 所有 childPosition子 数据
    public Object getChild(int groupPosition, int childPosition) {
        return itemChild.get(groupPosition).get(childPosition);
    }

    //获取指定组位置、指定子列表项处的子列表项ID。
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the child's index within its group.
        return childPosition;
    }

    //获取指定分组的子选项个数。
    public int getChildrenCount(int groupPosition) {
        return itemChild.get(groupPosition).size();
    }

    //获取指定组位置处的组数据。
    public Object getGroup(int groupPosition) {
        return itemGroup.get(groupPosition);
    }

    //获取组的个数。
    public int getGroupCount() {
        return itemGroup.size();
    }

    //获取指定组位置的ID
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    //分组收缩时调用，取得 groupView 改变其中显示的内容
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. That costs an inflation
        // per row but means no leftover state from a recycled view.
        View groupView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
        GroupViewHolder holder = new GroupViewHolder(groupView);
        groupView.setTag(holder);
        holder.tvGroup.setText(itemGroup.get(groupPosition));
        // The list calls getGroupView again when a group expands or collapses, so the arrow icon
        // follows the current state.
        if (isExpanded) {
            holder.ivExpand.setImageResource(R.drawable.ex_expand);
        } else {
            holder.ivExpand.setImageResource(R.drawable.ex_unexpand);
        }

        return groupView;
    }

    //取得显示给定分组给定子位置的数据用的视图
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = LayoutInflater.from(context).inflate(R.layout.item_child, null);
        ChildViewHolder holder = new ChildViewHolder(childView);
        childView.setTag(holder);
        holder.tvChild.setText(itemChild.get(groupPosition).get(childPosition).imageName);
        // The qualified this reads the selection fields, which the parameters of the same name
        // shadow. Both indices must match, so a selection of (1, 0) highlights group 1 child 0 but
        // not group 0 child 0.
        if ((MyExtendableListViewAdapter.this.childPosition == childPosition)&& MyExtendableListViewAdapter.this.groupPosition==groupPosition) {
            holder.tvChild.setTextColor(context.getResources().getColor(R.color.color_yellow));
        } else
            holder.tvChild.setTextColor(context.getResources().getColor(R.color.white));
        return childView;
    }

    //当选中子节点的时候，调用该方法
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive clicks, so a child-click listener on the list can
        // fire.
        return true;
    }

    //指示在调用 notifyDataSetChanged()时，若 id 保持不变，是否重新给 ExpandableListView 绑定数据。
    public boolean hasStableIds() {
        return true;
    }

    static class ChildViewHolder {
        @BindView(R.id.tvChild)
        TextView tvChild;

        public ChildViewHolder(View view) {
            // Fills tvChild through ButterKnife's generated binding. The returned Unbinder is
            // discarded.
            ButterKnife.bind(this, view);
        }
    }

    static class GroupViewHolder {
        @BindView(R.id.tvGroup)
        TextView tvGroup;
        @BindView(R.id.ivExpand)
        ImageView ivExpand;

        public GroupViewHolder(View view) {
            // Fills tvGroup and ivExpand. Either view missing from item_group makes this throw.
            ButterKnife.bind(this, view);
        }
    }
}
