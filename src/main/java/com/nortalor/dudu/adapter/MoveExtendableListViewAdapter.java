/*
 * Feeds an expandable list with group titles and, for each group, a list of image configuration
 * entries. It can drop groups whose title or whose first child's subImageName contains a marker
 * text. Groups and child lists are paired by index, and every filtering pass removes the same
 * index from both lists to keep them aligned. The picture-count and red-dot setters only change
 * how the next redraw looks, while update and setSelectPosition replace data or selection and call
 * notifyDataSetChanged. getChildView builds each child row from scratch, highlights the selected
 * position and, in delete mode, reports taps as EventBus messages.
 */
package com.nortalor.dudu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortalor.dudu.R;
import com.nortalor.dudu.entity.PicItemComplexEntity;
import com.nortalor.dudu.utils.EventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoveExtendableListViewAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> itemGroup;
    /**
     * itemChildSpecial.get(g) holds the children of group g, so both lists must stay the same
     * length for getChildrenCount and getChild to work.
     */
    private List<List<PicItemComplexEntity.ImageConfigDtoList>> itemChildSpecial;
    private boolean isShowPicNum=false;
    private boolean isShowRedDot=false;
    private boolean isShowDelete=false;
    /**
     * Both start at 0, so child 0 of group 0 is drawn as selected until setSelectPosition changes
     * them.
     */
    private int groupPosition,childPosition;
    /**
     * Filter mode. The int constructor filters in place for any value except 2 and filters copies
     * for 2. update filters in place only for 1, filters copies for 2, and leaves lists untouched
     * for 0 or any other value.
     */
    private int isShowSpecialItem=0;

    /**
     * Stores both lists as given, with no filtering. isShowSpecialItem stays 0, so a later update
     * also leaves lists unfiltered.
     */
    public MoveExtendableListViewAdapter(Context context, List<String> itemGroup, List<List<PicItemComplexEntity.ImageConfigDtoList>> itemChildSpecial) {
        this.context = context;
        this.itemGroup = itemGroup;
        this.itemChildSpecial=itemChildSpecial;
    }

    /**
     * Drops groups whose name contains the marker text and child lists whose first entry's
     * subImageName contains it, each with its pair, so groups and child lists stay paired.
     */
    public MoveExtendableListViewAdapter(Context context, List<String> itemGroup, List<List<PicItemComplexEntity.ImageConfigDtoList>> itemChildSpecial,int isShowSpecialItem) {
        this.context = context;
        this.isShowSpecialItem=isShowSpecialItem;
        // For every mode except 2, the caller's own lists are edited, so the caller sees the
        // removals. Mode 2 works on copies and leaves them unchanged.
        if(isShowSpecialItem!=2){
            for(int i=0;i<itemGroup.size();i++){
                // Stepping i back after a removal rechecks the slot the next entry slid into. With
                // groups [a, b, c] and only b marked, i=1 removes b from both lists, i drops to 0,
                // and the loop's increment returns to 1, which now holds c.
                if(itemGroup.get(i).contains("已删除")){
                    itemGroup.remove(i);
                    itemChildSpecial.remove(i);
                    i--;
                }
            }
            // This pass reads the first entry of each remaining child list, so every child list
            // must be non-empty or get(0) throws IndexOutOfBoundsException.
            for(int i=0;i<itemChildSpecial.size();i++){
                if(itemChildSpecial.get(i).get(0).subImageName.contains("已删除")){
                    itemChildSpecial.remove(i);
                    itemGroup.remove(i);
                    i--;
                }
            }
            this.itemGroup = itemGroup;
            this.itemChildSpecial=itemChildSpecial;
        }else{
            // These are shallow copies: only the outer lists are new, and the inner child lists
            // and their entries are still shared with the caller.
            List<String> mItem=new ArrayList<>();
            mItem.addAll(itemGroup);
            List<List<PicItemComplexEntity.ImageConfigDtoList>> cItem=new ArrayList<>();
            cItem.addAll(itemChildSpecial);
            for(int i=0;i<mItem.size();i++){
                if(mItem.get(i).contains("已删除")){
                    mItem.remove(i);
                    cItem.remove(i);
                    i--;
                }
            }
            for(int i=0;i<cItem.size();i++) {
                if (cItem.get(i).get(0).subImageName.contains("已删除")) {
                    cItem.remove(i);
                    mItem.remove(i);
                    i--;
                }
            }
            this.itemGroup = mItem;
            this.itemChildSpecial=cItem;
        }
    }

    /**
     * Turns on the delete layout, the btnTop button and the click events in getChildView, without
     * any filtering. A null Boolean throws NullPointerException when unboxed.
     */
    public MoveExtendableListViewAdapter(Context context, List<String> itemGroup, List<List<PicItemComplexEntity.ImageConfigDtoList>> itemChildSpecial,Boolean isShowDelete) {
        this.context = context;
        this.itemGroup = itemGroup;
        this.itemChildSpecial=itemChildSpecial;
        this.isShowDelete=isShowDelete;
    }

    /**
     * The new value shows only on the next redraw, because no notifyDataSetChanged is issued here.
     * The same holds for setIsShowRedDot.
     */
    public void setIsShowPicNum(boolean isShowPicNum){
        this.isShowPicNum=isShowPicNum;
    }

    public void setIsShowRedDot(boolean isShowRedDot){
        this.isShowRedDot=isShowRedDot;
    }


    /**
     * New data is filtered according to the mode saved by the constructor, stored, and then
     * redrawn.
     */
    public void update(List<String> itemGroup, List<List<PicItemComplexEntity.ImageConfigDtoList>> itemChildSpecial) {
        if(isShowSpecialItem!=2){
            // Only mode 1 filters in place here. Mode 0 stores the lists unchanged, even though
            // the int constructor filtered them for that mode.
            if(isShowSpecialItem==1) {
                for (int i = 0; i < itemGroup.size(); i++) {
                    if (itemGroup.get(i).contains("已删除")) {
                        itemGroup.remove(i);
                        itemChildSpecial.remove(i);
                        i--;
                    }
                }
                for (int i = 0; i < itemChildSpecial.size(); i++) {
                    if (itemChildSpecial.get(i).get(0).subImageName.contains("已删除")) {
                        itemChildSpecial.remove(i);
                        itemGroup.remove(i);
                        i--;
                    }
                }
            }
            this.itemGroup = itemGroup;
            this.itemChildSpecial=itemChildSpecial;
        }else{
            List<String> mItem=new ArrayList<>();
            mItem.addAll(itemGroup);
            List<List<PicItemComplexEntity.ImageConfigDtoList>> cItem=new ArrayList<>();
            cItem.addAll(itemChildSpecial);
            for(int i=0;i<mItem.size();i++){
                if(mItem.get(i).contains("已删除")){
                    mItem.remove(i);
                    cItem.remove(i);
                    i--;
                }
            }
            for(int i=0;i<cItem.size();i++) {
                if (cItem.get(i).get(0).subImageName.contains("已删除")) {
                    cItem.remove(i);
                    mItem.remove(i);
                    i--;
                }
            }
            this.itemGroup = mItem;
            this.itemChildSpecial=cItem;
        }
        notifyDataSetChanged();
    }



    /**
     * The redraw lets getChildView restyle both the previously selected row and the new one.
     */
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
        return itemChildSpecial.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return itemGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return itemChildSpecial.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are group positions. Child ids are child positions alone, so children at the
        // same index in different groups share an id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and the recycled convertView is not reused. The row
        // is read through MyExtendableListViewAdapter.GroupViewHolder, which binds tvGroup and
        // ivExpand from this same item_group layout.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
        MyExtendableListViewAdapter.GroupViewHolder vh = new MyExtendableListViewAdapter.GroupViewHolder(convertView);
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
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Only the delete layout is used with the btnTop and contentRl lookups below, since those
        // run only when isShowDelete is set.
        if(isShowDelete){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child_include_number_show_delete, null);
        }else{
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child_include_number, null);
        }
        ChildViewHolder vh = new ChildViewHolder(convertView);
        convertView.setTag(vh);
        if(isShowPicNum){
            int picNum;
            // A null image list counts as 0 pictures.
            if(itemChildSpecial.get(groupPosition).get(childPosition).images!=null){
                picNum=itemChildSpecial.get(groupPosition).get(childPosition).images.size();
            }else{
                picNum=0;
            }
            String leastPicNum;
            // The label becomes name[count/target]. For example, 3 images with uploadNum "5" give
            // name[3/5]. A null, empty, "N" or "n" uploadNum gives name[3/N].
            if(TextUtils.isEmpty(itemChildSpecial.get(groupPosition).get(childPosition).uploadNum)
                    ||TextUtils.equals("N",itemChildSpecial.get(groupPosition).get(childPosition).uploadNum)
                    ||TextUtils.equals("n",itemChildSpecial.get(groupPosition).get(childPosition).uploadNum)){
                leastPicNum="N";
            }else{
                leastPicNum=itemChildSpecial.get(groupPosition).get(childPosition).uploadNum;
            }
            vh.tvChild.setText(itemChildSpecial.get(groupPosition).get(childPosition).subImageName+"["+picNum+"/"+leastPicNum+"]");
        }else {
            vh.tvChild.setText(itemChildSpecial.get(groupPosition).get(childPosition).subImageName);
        }
        // A row counts as selected only when both its group and child positions match the stored
        // pair. The else branch sets the white text and the plain item_nothing backgrounds
        // explicitly.
        if(this.childPosition==childPosition&&this.groupPosition==groupPosition){
            vh.tvChild.setTextColor(context.getResources().getColor(R.color.color_yellow));
            vh.imgDivider.setBackgroundResource(R.mipmap.img_divider_yellow);
            vh.liLayout.setBackgroundResource(R.mipmap.item_choose_yellow);
        }else{
            vh.tvChild.setTextColor(context.getResources().getColor(R.color.white));
            vh.imgDivider.setBackgroundResource(R.drawable.item_nothing);
            vh.liLayout.setBackgroundResource(R.drawable.item_nothing);
        }
        // The dot appears when any image has lastVerifyFlag "N" or needUploadFlag is "1". Like
        // the count above, a child without images has none to check.
        if(isShowRedDot){
            // This local shadows the field of the same name and only records whether an image has
            // lastVerifyFlag "N". The loop stops at the first such image.
            boolean isShowRedDot=false;
            for(int index =0;itemChildSpecial.get(groupPosition).get(childPosition).images != null && index< itemChildSpecial.get(groupPosition).get(childPosition).images.size(); index++){
                if(TextUtils.equals("N",itemChildSpecial.get(groupPosition).get(childPosition).images.get(index).lastVerifyFlag)){
                    isShowRedDot=true;
                    break;
                }
            }
            // needUploadFlag "1" shows the dot on its own, even when no image is flagged.
            if(isShowRedDot||TextUtils.equals(itemChildSpecial.get(groupPosition).get(childPosition).needUploadFlag, "1")){
                vh.ivRedDot.setVisibility(View.VISIBLE);
            }else{
                vh.ivRedDot.setVisibility(View.GONE);
            }
        }else{
            vh.ivRedDot.setVisibility(View.GONE);
        }
        if(isShowDelete){
            // Only canDeleteFlag "0" hides the button. A null or any other value shows it.
            if(TextUtils.equals(itemChildSpecial.get(groupPosition).get(childPosition).canDeleteFlag, "0")){
                convertView.findViewById(R.id.btnTop).setVisibility(View.GONE);
            }else{
                convertView.findViewById(R.id.btnTop).setVisibility(View.VISIBLE);
            }
            // Posts event code 1002019 on the default EventBus with the row's positions and its
            // subImageCode. subImageCode is read from the current lists when the tap happens, not
            // when the row is built.
            convertView.findViewById(R.id.btnTop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String,Object> map=new HashMap<>();
                    map.put("groupPosition",groupPosition);
                    map.put("childPosition",childPosition);
                    map.put("subImageCode", itemChildSpecial.get(groupPosition).get(childPosition).subImageCode);
                    EventBus.getDefault().post(new EventMessage(1002019,map));
                }
            });

            // A tap on the row body posts event code 1002015 with only the two positions. Outside
            // delete mode, this method attaches no click listeners.
            convertView.findViewById(R.id.contentRl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String,Object> map=new HashMap<>();
                    map.put("groupPosition",groupPosition);
                    map.put("childPosition",childPosition);
                    EventBus.getDefault().post(new EventMessage(1002015,map));
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Holder for group rows. getGroupView in this class uses the MyExtendableListViewAdapter
     * holder instead.
     */
    static class GroupViewHolder {
        @BindView(R.id.tvGroup)
        TextView tvGroup;
        @BindView(R.id.ivExpand)
        ImageView ivExpand;

        public GroupViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Every binding is required, so both item_child_include_number and its delete variant must
     * contain tvChild, img_divider, ivRedDot and li_layout.
     */
    static class ChildViewHolder {
        @BindView(R.id.tvChild)
        TextView tvChild;
        @BindView(R.id.img_divider)
        ImageView imgDivider;
        @BindView(R.id.ivRedDot)
        View ivRedDot;
        @BindView(R.id.li_layout)
        RelativeLayout liLayout;

        public ChildViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
