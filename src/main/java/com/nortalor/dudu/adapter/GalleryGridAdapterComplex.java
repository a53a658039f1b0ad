/*
 * Fills a grid with one group of photos and videos, with one extra cell at the end for adding
 * more; getView chooses each thumbnail's source, status label, play marker, and click, long-press
 * and delete handlers. Delete selection lives in the shared static GridWithTitleAdapter.deleteList
 * at index childPosition: setAllDelete and the checkbox listener edit that slot, and
 * toVerifyIsChooseAll reports after each tick whether the whole group is selected. A single delete
 * goes through toConfirmDelete, which posts events, removes the entry and redraws. The add cell
 * either posts an event and finishes the activity, or goes through showSelectDialog to toAlbum,
 * which opens PictureSelector.
 */
package com.nortalor.dudu.adapter;

import static com.nortalor.dudu.common.Constants.FROM_GALLERY;
import static com.nortalor.dudu.common.Constants.RECORDPACK;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortalor.dudu.R;
import com.nortalor.dudu.activity.PicGalleryActivityComplex;
import com.nortalor.dudu.activity.PicShowDetailComplexActivity;
import com.nortalor.dudu.activity.PlayVideoActivity;
import com.nortalor.dudu.activity.TakePictureNewActivity;
import com.nortalor.dudu.common.Constants;
import com.nortalor.dudu.entity.PicItemEntity;
import com.nortalor.dudu.entity.PicItemEntity.ImageEntity;
import com.nortalor.dudu.utils.DialogAlterSelectUtil;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.GlideEngine;
import com.nortalor.dudu.utils.MoveItemDialogSingle;
import com.nortalor.dudu.utils.UiHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GalleryGridAdapterComplex extends BaseAdapter {

    /**
     * Must be an Activity: the add cell, showSelectDialog and toAlbum all cast it to one.
     */
    private Context context;
    /**
     * Held by reference, not copied: toConfirmDelete removes from this list and getView rewrites
     * imageUrl in its entries, so the caller's list sees both changes.
     */
    private List<PicItemEntity.ImageEntity> items;
    /**
     * Index of this group in GridWithTitleAdapter.deleteList; it is also passed to the detail
     * screen and stored in TakePictureNewActivity.selectPosition before a capture or gallery pick.
     */
    private int childPosition;
    /**
     * photoAlbum "1" offers the capture-or-gallery dialog; uploadNum empty, "N" or "n" means up to
     * 9 per pick, otherwise it must parse as an int cap on the group size.
     */
    private String photoAlbum,uploadNum;//是否可以调用相册,可以传的照片的张数
    /**
     * Read by getView only, so changing it needs a redraw to show or hide the checkboxes.
     */
    private boolean isCanDelete = false;
    private int allDeletePosition = -1;
    /**
     * Parallel lists: an entry whose imageId equals head[i], ignoring case, gets foot[i] as its
     * imageUrl. The constructor replaces both initial lists with its arguments, which may be null.
     */
    private List<String> needRefreshHead = new ArrayList<>();
    private List<String> needRefreshFoot = new ArrayList<>();

    public GalleryGridAdapterComplex(Context context, List<PicItemEntity.ImageEntity> items, int childPosition, String photoAlbum,String uploadNum,List<String> needreresh,List<String> needreshfoot) {
        this.context = context;
        this.items = items;
        this.childPosition = childPosition;
        this.photoAlbum = photoAlbum;
        this.uploadNum = uploadNum;
        this.needRefreshHead = needreresh;
        this.needRefreshFoot = needreshfoot;
    }

    /**
     * Swaps in a new list reference and redraws; nothing from the old list is kept.
     */
    public void update(List<PicItemEntity.ImageEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Turns checkbox mode on or off and redraws, since getView only reads the flag while it binds
     * a cell.
     */
    public void updateIsCanDelete(boolean isCanDelete) {
        this.isCanDelete = isCanDelete;
        notifyDataSetChanged();
    }

    /**
     * 设置子item是否全选
     * @param allDelete 是否全选
     */
    public void setAllDelete(boolean allDelete) {
        // Select all skips approved and pending entries (Y or O, ignoring case), photoType "1" and
        // a finished project: the same entries getView shows without a delete control.
        if(allDelete) {
            // Collects the entries that may be deleted; locked entries are never put in the
            // selection.
            List<ImageEntity> things = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if((!TextUtils.isEmpty(items.get(i).lastVerifyFlag) && (items.get(i).lastVerifyFlag.equalsIgnoreCase("Y") || items.get(i).lastVerifyFlag.equalsIgnoreCase("O")))
                        ||TextUtils.equals(items.get(i).photoType,"1") || TakePictureNewActivity.isFinish){
                    continue;
                }
                things.add(items.get(i));
            }
            if(toJudgeDelete(childPosition)) {
                // Entries ticked one by one are in the list already.
                GridWithTitleAdapter.deleteList.get(childPosition).removeAll(things);
                // Removing first keeps addAll from adding twice: with A already ticked and A, B
                // selectable, [A] becomes [] and then [A, B].
                GridWithTitleAdapter.deleteList.get(childPosition).addAll(things);
            }else if (childPosition < GridWithTitleAdapter.deleteList.size()) {
                // The group's slot is there but empty: it is filled, not shifted.
                GridWithTitleAdapter.deleteList.set(childPosition, things);
            }else {
                // List.add(index, …) only accepts an index up to size, so this works when the
                // group is the next missing slot and throws when it is further out.
                GridWithTitleAdapter.deleteList.add(childPosition,things);
            }
        }else {
            if(toJudgeDelete(childPosition)) {
                GridWithTitleAdapter.deleteList.get(childPosition).clear();
                // The slot is left holding one placeholder with an empty imageId rather than being
                // emptied, so toJudgeDelete still sees it as present; toVerifyIsChooseAll does not
                // count the placeholder.
                ImageEntity empty = new ImageEntity();
                empty.imageId = "";
                empty.lastVerifyFlag = "";
                GridWithTitleAdapter.deleteList.get(childPosition).add(empty);
            }
        }
        Log.e("bokey","删除列表总个数"+GridWithTitleAdapter.deleteList.get(childPosition).size());
        // The redraw lets each checkbox re-read its state from deleteList.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One more than items: the last position, items.size(), is the add cell.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they change when an entry is removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A new view is inflated on every call and the recycled view is ignored, so no listener or
        // visibility from an earlier cell carries over.
        view = LayoutInflater.from(context).inflate(R.layout.item_grid_pic, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);

        // Only an entry with a non-empty imageId gets a thumbnail and handlers; the extra last
        // cell, and any entry with an empty imageId, is drawn as the add cell.
        if (position < items.size() && !TextUtils.isEmpty(items.get(position).imageId)) {
            Log.e("bokey","拿到当前imageId:" + items.get(position).imageId);
            if(!items.get(position).imageId.contains(".mp4")) {
                if (items.get(position).imageId.contains(Constants.FILEPACK)) {//文件
                    ImageLoader.getInstance().displayImage("file://" + items.get(position).imageId, holder.ivPic, UiHelper.appOptions());
                } else {
                    if (items.get(position).imageId.contains(FROM_GALLERY)) {//相册
                        ImageLoader.getInstance().displayImage("file://" + items.get(position).imageId, holder.ivPic, UiHelper.appOptions());
                    } else {//其他
                        ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.pic_url) + items.get(position).imageUrl, holder.ivPic, UiHelper.appOptions());
                    }
                }
            }else{
                if(items.get(position).imageId.contains(RECORDPACK)){
                    holder.ivPic.setImageBitmap(UiHelper.getNetVideoBitmap(items.get(position).imageId));
                }else{
                    ImageLoader.getInstance().displayImage(items.get(position).imageUrl + "?x-oss-process=video/snapshot,t_10000,m_fast", holder.ivPic, UiHelper.appOptions());

                }
            }
            //视频显示播放标识
            if(items.get(position).imageId.contains(".mp4")){
                holder.isShowVideo.setVisibility(View.VISIBLE);
            }else{
                holder.isShowVideo.setVisibility(View.GONE);
            }

            holder.isShowVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("bokey","我点击了视频");
                    // A video under RECORDPACK plays from its imageId path; any other video plays
                    // from imageUrl.
                    String videoUrl = items.get(position).imageId;
                    if(!videoUrl.contains(RECORDPACK)){
                        videoUrl = items.get(position).imageUrl;
                    }
                    context.startActivity(new Intent(context, PlayVideoActivity.class)
                            .putExtra("videoUrl",videoUrl));
                }
            });
            //设置点击事件
            holder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Videos pick their source the same way as the play marker. Images open the
                    // detail screen, which gets the group index and the tapped position.
                    if(items.get(position).imageId.contains(".mp4")){
                        String videoUrl = items.get(position).imageId;
                        if(!videoUrl.contains(RECORDPACK)){
                            videoUrl = items.get(position).imageUrl;
                        }
                        context.startActivity(new Intent(context, PlayVideoActivity.class)
                                .putExtra("videoUrl",videoUrl));
                    }else{
                        context.startActivity(new Intent(context, PicShowDetailComplexActivity.class)
                                .putExtra("position", childPosition)
                                .putExtra("clickPosition", position));
                    }

            }
            });

            //设置可以长按修改位置信息
            holder.ivPic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    //判断状态,不是审核通过和待审核,photoType不为1且项目未结束时,可以修改位置
                    if ((TextUtils.isEmpty(items.get(position).lastVerifyFlag) || !items.get(position).lastVerifyFlag.equalsIgnoreCase("Y") && !items.get(position).lastVerifyFlag.equalsIgnoreCase("O")) && !TextUtils.equals(items.get(position).photoType, "1")) {
                        if(!TakePictureNewActivity.isFinish) {
                            new MoveItemDialogSingle(context, items.get(position).imageId).show();
                        }
                    }
                    return true;
                }
            });

            //显示状态
            holder.statusLi.setVisibility(View.VISIBLE);
            // Flags are matched ignoring case: none means uploaded, Y approved, N failed, W
            // waiting to upload, O pending review. Any other flag leaves the label as inflated.
            if (TextUtils.isEmpty(items.get(position).lastVerifyFlag)) {
                holder.tvStatue.setText("已上传");
            } else if (items.get(position).lastVerifyFlag.equalsIgnoreCase("Y")) {
                holder.tvStatue.setText("审核通过");
            } else if (items.get(position).lastVerifyFlag.equalsIgnoreCase("N")) {
                holder.tvStatue.setText("审核失败");
            }  else if (items.get(position).lastVerifyFlag.equalsIgnoreCase("W")) {
                holder.tvStatue.setText("待上传");
            }else if (items.get(position).lastVerifyFlag.equalsIgnoreCase("O")) {
                holder.tvStatue.setText("待审核");
            }
            //处理刷新返回地址
            Log.e("bokey",items.get(position).imageUrl+"进行对比:"+items.get(position).imageId);
            // Needs both lists non-empty, and foot at least as long as head. For example, head
            // ["/X/A.MP4"] and foot ["p/a.mp4"]: the entry with imageId "/x/a.mp4" gets imageUrl
            // "p/a.mp4", is labelled uploaded, and loads pic_url2 + "p/a.mp4" with the snapshot
            // query.
            if(needRefreshHead!=null && needRefreshHead.size()>0 && needRefreshFoot!=null && needRefreshFoot.size()>0){
                for(int i2=0;i2<needRefreshHead.size();i2++){
                   if(items.get(position).imageId.equalsIgnoreCase(needRefreshHead.get(i2))){
                        items.get(position).imageUrl = needRefreshFoot.get(i2);
                        Log.e("lyx",items.get(position).imageUrl+"="+items.get(position).imageId);
                        holder.tvStatue.setText("已上传");
                        if(!needRefreshHead.get(i2).contains(".mp4")) {
                            ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.pic_url2)+needRefreshFoot.get(i2), holder.ivPic, UiHelper.appOptions());
                            }else{
                            ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.pic_url2)+needRefreshFoot.get(i2) + "?x-oss-process=video/snapshot,t_10000,m_fast", holder.ivPic, UiHelper.appOptions());
                        }
                    }
                }
            }

            // Same locking test as setAllDelete and the long press. Locked cells get no delete
            // icon, no checkbox handling and no status click.
            if((!TextUtils.isEmpty(items.get(position).lastVerifyFlag) && (items.get(position).lastVerifyFlag.equalsIgnoreCase("Y") || items.get(position).lastVerifyFlag.equalsIgnoreCase("O"))) || TextUtils.equals(items.get(position).photoType, "1")
                    || TakePictureNewActivity.isFinish){
                //审核通过或待审核不予删除,isFinish为true时,项目结束不可操作
                holder.ivStatusDelete.setVisibility(View.GONE);

            }else{
                holder.ivStatusDelete.setVisibility(View.VISIBLE);
                // In checkbox mode the box must show the stored selection without writing to it
                // while it is being set.
                if (isCanDelete) {
                    holder.cb_choose.setVisibility(View.VISIBLE);
                    //设置选择框
                    holder.cb_choose.setOnCheckedChangeListener(null);
                    //重新遍历判断
                    holder.cb_choose.setChecked(false);
                    Log.e("bokey","删除选中个数"+GridWithTitleAdapter.deleteList.get(childPosition).size());
                    if(toJudgeDelete(childPosition)){
                           for(int i=0;i<GridWithTitleAdapter.deleteList.get(childPosition).size();i++){
                                // Compared with ==, so only the same entry object counts as
                                // selected, not an equal copy.
                                if(GridWithTitleAdapter.deleteList.get(childPosition).get(i)==items.get(position)){
                                    holder.cb_choose.setChecked(true);
                                    break;
                                }
                            }
                    }
                    holder.cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                // If the group already has a slot, the item is added to it;
                                // otherwise a new one-item slot is made.
                                if(toJudgeDelete(childPosition)) {
                                    if(position==0){
                                        // Slot 0 of a group may hold the empty placeholder left by
                                        // setAllDelete(false); a placeholder is never counted as
                                        // selected, and this item takes its place.
                                        if(TextUtils.isEmpty(GridWithTitleAdapter.deleteList.get(childPosition).get(0).imageId)) {
                                            GridWithTitleAdapter.deleteList.get(childPosition).set(0, items.get(position));
                                        }else{
                                            GridWithTitleAdapter.deleteList.get(childPosition).add(items.get(position));
                                        }
                                    }else{
                                        GridWithTitleAdapter.deleteList.get(childPosition).add(items.get(position));
                                    }
                                }else {
                                    List<ImageEntity> list = new ArrayList<>();
                                    list.add(items.get(position));
                                    // An empty slot of this group is filled; add(index, …) only
                                    // appends a slot past the end.
                                    if (childPosition < GridWithTitleAdapter.deleteList.size()) {
                                        GridWithTitleAdapter.deleteList.set(childPosition, list);
                                    } else {
                                        GridWithTitleAdapter.deleteList.add(childPosition, list);
                                    }
                                }
                            } else {
                                // List.remove(Object) matches by equals, unlike the == test that
                                // sets the box.
                                GridWithTitleAdapter.deleteList.get(childPosition).remove(items.get(position));
                            }
                            Log.e("bokey", "进行核对" + position);
                            // Each tick or untick is followed by a report of whether the group is
                            // now fully selected.
                            toVerifyIsChooseAll(childPosition);
                        }
                    });
                } else {
                    holder.cb_choose.setVisibility(View.GONE);
                }
                //点击状态栏删除
                holder.statusLi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //删除
                        toConfirmDelete(position);
                    }
                });
            }


        } else {
                holder.cb_choose.setVisibility(View.GONE);
                holder.statusLi.setVisibility(View.GONE);
                // The extra cell shows the add-picture image and has no status bar or checkbox.
                holder.ivPic.setBackgroundResource(R.mipmap.img_add_pic);
            holder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                // Only photoAlbum "1" offers the choice dialog; any other value, null included,
                // goes straight to capture.
                if(TextUtils.equals(photoAlbum,"1")){
                    showSelectDialog();
                }else {
                    // selectPosition is set before the event is posted and the activity closes, so
                    // the capture lands in this group. context must be an Activity for the cast.
                    TakePictureNewActivity.selectPosition = childPosition;
                    EventBus.getDefault().post(new EventMessage(1006008, null));
                    ((Activity) context).finish();
                }
                }
            });
        }

        return view;
    }






    /**
     * Fields are filled by the generated ViewBinding through ButterKnife.bind; each id must exist
     * in item_grid_pic or binding throws.
     */
    static class ViewHolder {
        @BindView(R.id.ivPic)
        ImageView ivPic;
        @BindView(R.id.cb_choose)
        CheckBox cb_choose;
        @BindView(R.id.statusLi)
        LinearLayout statusLi;
        @BindView(R.id.ivStatusDelete)
        ImageView ivStatusDelete;
        @BindView(R.id.tvStatue)
        TextView tvStatue;
        @BindView(R.id.isShowVideo)
        View isShowVideo;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 点击拍照弹出选择
     */
    private void showSelectDialog(){
            // The dialog is dismissed before any branch runs, so cancel needs no further action.
            View.OnClickListener clickListener  = new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    DialogAlterSelectUtil.dialogDismiss();
                    switch(v.getId()){
                        case R.id.tv_cancle:
                            break;
                        case R.id.tv_take_photo:
                            TakePictureNewActivity.selectPosition = childPosition;
                            EventBus.getDefault().post(new EventMessage(1006008, null));
                            ((Activity) context).finish();
                            break;
                        case R.id.tv_select_from_photo:
                            // With uploadNum "5" and 3 entries, up to 2 may be picked; with 5 or
                            // more, only the toast shows. A value that is not numeric makes
                            // parseInt throw.
                            if(TextUtils.isEmpty(uploadNum)||TextUtils.equals("N",uploadNum)||TextUtils.equals("n",uploadNum)){
                                toAlbum(9);
                            }else{
                                int uploadNums = Integer.parseInt(uploadNum);
                                if(items.size()<uploadNums){
                                    toAlbum(uploadNums-items.size());
                                }else{
                                    UiHelper.showToast(context,"您已超过最大拍照张数，请进入下一个目录进行拍照");
                                }
                            }
                            break;
                    }
                }
            };
            DialogAlterSelectUtil.showAlterSelect((Activity) context, clickListener);
    }

    /**
     * 相册
     */
    private void toAlbum(int num){
        // selectPosition marks this group as the one the pick belongs to; PictureSelector returns
        // the pick to the activity under the CHOOSE_PIC_COMPLEX request code.
        TakePictureNewActivity.selectPosition = childPosition;
        PictureSelector.create((Activity) context)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(num)
                .isZoomAnim(true)
                .forResult(PicGalleryActivityComplex.CHOOSE_PIC_COMPLEX);
    }

    /**
     * 核对当前子项目是否全选中
     */
    private void toVerifyIsChooseAll(int i){
        // Counts the selected entries with a non-empty imageId, so a placeholder is skipped. It
        // posts 1006001 if the count equals the group size, otherwise 1006002, each with the
        // position and the group's list.
        if(GridWithTitleAdapter.deleteList.get(i)!=null && items !=null) {
            int countSize = 0;
            for (int i2 = 0; i2 < GridWithTitleAdapter.deleteList.get(i).size(); i2++) {
                if (!TextUtils.isEmpty(GridWithTitleAdapter.deleteList.get(i).get(i2).imageId)) {
                    Log.e("bokey", i + "当前标题栏的位置" + GridWithTitleAdapter.deleteList.get(i).get(i2).imageId);
                    countSize++;
                }
            }
            Map<String, Object> maps = new HashMap<>();
            maps.put("position",i);
            maps.put("deleteList",GridWithTitleAdapter.deleteList.get(i));
            if (countSize == items.size()) {
                EventBus.getDefault().post(new EventMessage(1006001, maps));
            } else {
                EventBus.getDefault().post(new EventMessage(1006002, maps));
            }
        }

    }

    /**
     * 判断当前页面是否有选中的项目
     */
    private boolean toJudgeDelete(int i){
        // True only when deleteList exists, has index i, and that slot is non-null and non-empty;
        // a slot holding just the placeholder counts as present.
        return !(GridWithTitleAdapter.deleteList == null || GridWithTitleAdapter.deleteList.size() <= 0 || i >= GridWithTitleAdapter.deleteList.size() || GridWithTitleAdapter.deleteList.get(i) == null || GridWithTitleAdapter.deleteList.get(i).size() <= 0);
    }


    /**
     * 删除功能
     */
    private void toConfirmDelete(int position){
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("确定删除吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //删除
                        if(items.get(position).imageId.contains("storage")){
                            EventBus.getDefault().post(new EventMessage(1002010, items.get(position).imageUrl));
                        }else {
                            EventBus.getDefault().post(new EventMessage(1002010, items.get(position).imageId));
                        }
                            // The event reads the entry before it is removed; afterwards the same
                            // index points at the next entry.
                            items.remove(position);
                            notifyDataSetChanged();
                            EventBus.getDefault().post(new EventMessage(1006003, null));
                            //需要刷新已上传
                            EventBus.getDefault().post(new EventMessage(1002002, null));
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);//点击屏幕外关闭Dialog
        dialog.show();
        // Button colours are set after show(), because the dialog's buttons are only created when
        // it is shown. A failure here leaves the default colours.
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.color_yellow));
        } catch (Exception e) {

        }
    }
}
