/*
 * Supplies one titled section of a photo/video grid. Each cell loads a thumbnail from a local path
 * or a remote address, shows an upload or review status, and lets the user open, play, move or
 * delete the item; one extra trailing cell opens the camera or the album picker. Batch-delete
 * selection lives in the static GridWithTitleAdapter.deleteList, one inner list per title index
 * (childPosition). setAllDelete, the cell checkboxes and toVerifyIsChooseAll read and write it,
 * and the last posts an EventBus message after each tick saying whether the whole section is
 * selected. One rule, repeated in several places, decides whether an item may be selected, moved
 * or deleted: lastVerifyFlag is not Y or O, photoType is not "1", and
 * PicGalleryOnlyActivity.isFinish is false.
 */
package com.nortalor.dudu.activity.pic;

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
import com.nortalor.dudu.activity.PlayVideoActivity;
import com.nortalor.dudu.common.Constants;
import com.nortalor.dudu.entity.PicItemEntity;
import com.nortalor.dudu.utils.DialogAlterSelectUtil;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.GlideEngine;
import com.nortalor.dudu.utils.UiHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 图库的图片展示
 */

public class GalleryGridAdapterComplex extends BaseAdapter {
    /**
     * Used for inflating and starting activities, and cast to Activity when the picker dialog or
     * album opens, so it must be an Activity for the add cell to work.
     */
    private Context context;
    /**
     * Held by reference, so the single-delete confirm removes entries from the caller's list as
     * well.
     */
    private List<PicItemEntity.ImageEntity> items;

    private boolean isCanDelete = false;//是否可以删除

    /**
     * Index of this section's slot in GridWithTitleAdapter.deleteList, also sent as the section
     * index to the camera, detail and album screens.
     */
    private int childPosition;//标题的位置
    private int allDeletePosition = -1;//未使用
    private String photoAlbum;//是否开启相册的标记  1  开启相册     0  不开启相册
    /**
     * Empty, "N" or "n" means no limit; any other value must parse as an int and caps the number
     * of photos in this section.
     */
    private String uploadNum;//拍照张数

    /**
     * Must be non-null: getView calls contains on it to decide whether the add cell is drawn.
     */
    private String subImageName;
    /**
     * Paired by index with needRefreshFoot: the i-th imageId here is matched with the i-th
     * uploaded path there, so both lists need the same length.
     */
    private List<String> needRefreshHead=new ArrayList<>();//记录需要刷新的照片的imageId
    private List<String> needRefreshFoot=new ArrayList<>();//记录上传完成后的网络地址

    /**
     * All lists are kept by reference, and the refresh lists replace the empty defaults, so they
     * may be null here; getView checks for that.
     */
    public GalleryGridAdapterComplex(Context context, List<PicItemEntity.ImageEntity> items, int childPosition, String photoAlbum, String uploadNum, String subImageName, List<String> needRefreshHead, List<String> needRefreshFoot) {
        this.context = context;
        this.items = items;
        this.childPosition = childPosition;
        this.photoAlbum = photoAlbum;
        this.uploadNum = uploadNum;
        this.subImageName = subImageName;
        this.needRefreshHead = needRefreshHead;
        this.needRefreshFoot = needRefreshFoot;
    }

    /**
     * Replaces the list wholesale; checkbox ticks are matched by object identity in getView, so
     * new entity objects show as unticked.
     */
    public void update(List<PicItemEntity.ImageEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void updateIsCanDelete(boolean canDelete) {
        isCanDelete = canDelete;
        notifyDataSetChanged();
    }

    /**
     * 带标题的列表里
     * 全选和全不选走这里
     */
    public void setAllDelete(boolean isChooseAll) {
        // Select-all builds a fresh list of only the deletable items; deselect-all keeps the slot
        // but leaves a single placeholder with an empty imageId in it.
        if (isChooseAll) {//全选
            List<PicItemEntity.ImageEntity> itemList = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                // Select-all skips the items getView shows without a delete control: flag Y or O
                // (ignoring case), photoType "1", or a finished gallery.
                if ((TextUtils.isEmpty(items.get(i).lastVerifyFlag) || (!items.get(i).lastVerifyFlag.equalsIgnoreCase("Y") && !items.get(i).lastVerifyFlag.equalsIgnoreCase("O")))
                        && !TextUtils.equals(items.get(i).photoType, "1") && !PicGalleryOnlyActivity.isFinish) {
                    itemList.add(items.get(i));
                }
            }
            // For a slot holding [placeholder], selecting all of three deletable items a, b, c
            // leaves [placeholder, a, b, c]; the placeholder is not counted by toVerifyIsChooseAll
            // because its imageId is empty.
            if (toJudgeDelete(childPosition)) {
                // Items ticked one by one are in the list already.
                GridWithTitleAdapter.deleteList.get(childPosition).removeAll(itemList);
                GridWithTitleAdapter.deleteList.get(childPosition).addAll(itemList);
            } else if (childPosition < GridWithTitleAdapter.deleteList.size()) {
                // The title's slot is there but empty: it is filled, not shifted.
                GridWithTitleAdapter.deleteList.set(childPosition, itemList);
            } else {
                // add with an index needs childPosition to equal the current size, so slots for
                // lower title indexes must already exist.
                GridWithTitleAdapter.deleteList.add(childPosition, itemList);
            }
        } else {//全不选
            // Nothing changes when this section has no slot or its slot is empty.
            if (toJudgeDelete(childPosition)) {
                GridWithTitleAdapter.deleteList.get(childPosition).clear();
                //清空后放一个空的占位项
                PicItemEntity.ImageEntity imageBean=new PicItemEntity.ImageEntity();
                imageBean.imageId="";
                imageBean.lastVerifyFlag="";
                GridWithTitleAdapter.deleteList.get(childPosition).add(imageBean);
            }
        }
        Log.e("picdbg", "删除列表总个数" + GridWithTitleAdapter.deleteList.get(childPosition).size());
        notifyDataSetChanged();


    }

    @Override
    public int getCount() {
        // One more than the item count for the trailing add cell; with 3 items there are 4 cells
        // and position 3 is the add cell.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Only valid below items.size(); the trailing add cell has no backing item.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // A new view is inflated on every call and convertView is ignored, so every visibility and
        // listener below starts from the layout's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_pic, null);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        // An item whose imageId is empty falls to the add-cell branch, the same as the trailing
        // position.
        if (position < items.size() && !TextUtils.isEmpty(items.get(position).imageId)) {
            // Thumbnail source: images whose imageId contains FILEPACK or FROM_GALLERY load from
            // that local file, and other images load from pic_url plus imageUrl. Remote videos
            // load a snapshot frame requested from imageUrl, and videos under RECORDPACK are
            // decoded from the local path.
            if (!items.get(position).imageId.contains(".mp4")) {
                if (!items.get(position).imageId.contains(Constants.FILEPACK)) {
                    if (items.get(position).imageId.contains(Constants.FROM_GALLERY)) {
                        ImageLoader.getInstance().displayImage("file://" + items.get(position).imageId, viewHolder.ivPic, UiHelper.appOptions());
                    } else {
                        ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.pic_url) + items.get(position).imageUrl, viewHolder.ivPic, UiHelper.appOptions());
                    }
                } else {
                    ImageLoader.getInstance().displayImage("file://" + items.get(position).imageId, viewHolder.ivPic, UiHelper.appOptions());
                }
            } else {
                if (!items.get(position).imageId.contains(Constants.RECORDPACK)) {
                    ImageLoader.getInstance().displayImage(items.get(position).imageUrl + "?x-oss-process=video/snapshot,t_10000,m_fast", viewHolder.ivPic, UiHelper.appOptions());
                } else {
                    viewHolder.ivPic.setImageBitmap(UiHelper.getNetVideoBitmap(items.get(position).imageId));
                }
            }

            //判断视频中间按键是否显示
            if (items.get(position).imageId.contains(".mp4")) {//视频
                viewHolder.isShowVideo.setVisibility(View.VISIBLE);
            } else {//图片
                viewHolder.isShowVideo.setVisibility(View.GONE);
            }
            // Same address choice as a tap on the picture: a video under RECORDPACK plays from its
            // local imageId, any other from imageUrl.
            viewHolder.isShowVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("picdbg", "我点击了视频");
                    String videoUrl;
                    String imageHref = items.get(position).imageId;
                    if (!imageHref.contains(Constants.RECORDPACK)) {
                        videoUrl = items.get(position).imageUrl;
                    } else {
                        videoUrl = imageHref;
                    }
                    context.startActivity(new Intent(context, PlayVideoActivity.class).putExtra("videoUrl", videoUrl));
                }
            });
            // 点击播放视频或查看大图
            viewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items.get(position).imageId.contains(".mp4")) {//视频
                        String videoUrl;
                        String imageHref = items.get(position).imageId;
                        if (!imageHref.contains(Constants.RECORDPACK)) {
                            videoUrl = items.get(position).imageUrl;

                        } else {
                            videoUrl = imageHref;
                        }
                        context.startActivity(new Intent(context, PlayVideoActivity.class).putExtra("videoUrl", videoUrl));
                    } else {
                        //点击去图片放大
                        context.startActivity(new Intent(context, PicShowDetailComplexActivity.class).putExtra("position", childPosition).putExtra("clickPosition", position));
                    }
                }
            });
            // Uses the same deletability rule as the delete control, and returns true even when
            // nothing opens, so the long press is always consumed and no click follows it.
            viewHolder.ivPic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 等于 Y 和 O 的不给动
                    if ((TextUtils.isEmpty(items.get(position).lastVerifyFlag) || (!items.get(position).lastVerifyFlag.equalsIgnoreCase("Y") && !items.get(position).lastVerifyFlag.equalsIgnoreCase("O"))) && !TextUtils.equals(items.get(position).photoType, "1") && !PicGalleryOnlyActivity.isFinish) {
                                new MoveItemDialogSingle(context, items.get(position).imageId).show();
                    }
                    return true;
                }
            });
            // An empty flag reads as uploaded. Y, N, W and O map to their labels, and any other
            // flag keeps the layout's default text.
            viewHolder.statusLi.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(items.get(position).lastVerifyFlag)) {
                viewHolder.tvStatue.setText("已上传");
            } else {
                if (items.get(position).lastVerifyFlag.equalsIgnoreCase("Y")) {
                    viewHolder.tvStatue.setText("审核通过");
                } else if (items.get(position).lastVerifyFlag.equalsIgnoreCase("N")) {
                    viewHolder.tvStatue.setText("审核失败");
                } else if (items.get(position).lastVerifyFlag.equalsIgnoreCase("W")) {
                    viewHolder.tvStatue.setText("待上传");
                } else if (items.get(position).lastVerifyFlag.equalsIgnoreCase("O")) {
                    viewHolder.tvStatue.setText("待审核");
                }
            }


            //在此步进行标题中已上传的变更状态和图片地址的变更
            if (needRefreshHead != null && needRefreshHead.size() > 0 && needRefreshFoot != null && needRefreshFoot.size() > 0) {
                for (int i=0;i<needRefreshHead.size();i++){
                    if (items.get(position).imageId.equalsIgnoreCase(needRefreshHead.get(i))){
                        //刷新文字描述
                        viewHolder.tvStatue.setText("已上传");
                        //刷新图片地址
                        if (!needRefreshHead.get(i).contains(".mp4")){
                            ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.pic_url2)+needRefreshFoot.get(i), viewHolder.ivPic, UiHelper.appOptions());
                        }else {
                            ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.pic_url2)+needRefreshFoot.get(i)+"?x-oss-process=video/snapshot,t_10000,m_fast", viewHolder.ivPic, UiHelper.appOptions());
                        }
                    }
                }
            }

            // Non-deletable items get no delete control, no checkbox and no click on the status
            // row.
            if ((!TextUtils.isEmpty(items.get(position).lastVerifyFlag) && (items.get(position).lastVerifyFlag.equalsIgnoreCase("Y") || items.get(position).lastVerifyFlag.equalsIgnoreCase("O"))) || TextUtils.equals(items.get(position).photoType, "1") || PicGalleryOnlyActivity.isFinish) {
                viewHolder.ivStatusDelete.setVisibility(View.GONE);
            } else {
                viewHolder.ivStatusDelete.setVisibility(View.VISIBLE);
                /***  带标题的列表使用*/
                if (isCanDelete) {

                    viewHolder.cb_choose.setVisibility(View.VISIBLE);
                    viewHolder.cb_choose.setOnCheckedChangeListener(null);
                    // Reset before the echo below, and the new listener is attached only after it,
                    // so restoring the tick state does not write to the delete list.
                    viewHolder.cb_choose.setChecked(false);
                    Log.e("picdbg", "删除选中个数" + GridWithTitleAdapter.deleteList.get(childPosition).size());
                    //做回显处理
                    if (toJudgeDelete(childPosition)) {
                        for (int h = 0; h < GridWithTitleAdapter.deleteList.get(childPosition).size(); h++) {
                            // Compared by identity, so only the very entity objects in items count
                            // as ticked.
                            if (GridWithTitleAdapter.deleteList.get(childPosition).get(h) == items.get(position)) {
                                viewHolder.cb_choose.setChecked(true);
                                break;
                            }
                        }
                    }
                    viewHolder.cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Each change either writes this section's slot or removes from it,
                            // then recounts the selection.
                            if (isChecked) {
                                //普通的添加
                                if (toJudgeDelete(childPosition)) {
                                    Log.e("picdbg", "当前标题索引" + childPosition + "添加的位置" + position);
                                    Log.e("picdbg", "当前标题索引对应的删除列表长度" + GridWithTitleAdapter.deleteList.get(childPosition).size());
                                    // When the first entry is the empty placeholder, checking
                                    // position 0 takes its place. When it is a real selection,
                                    // the item is appended after it.
                                    if (position == 0) {
                                        if (TextUtils.isEmpty(GridWithTitleAdapter.deleteList.get(childPosition).get(0).imageId)) {//点击第一个位置
                                            Log.e("picdbg", "进行覆盖");
                                            //覆盖
                                            GridWithTitleAdapter.deleteList.get(childPosition).set(0, items.get(position));
                                        } else {
                                            GridWithTitleAdapter.deleteList.get(childPosition).add(items.get(position));
                                        }
                                    } else {
                                        // After a deselect-all the slot is [placeholder]; ticking
                                        // position 2 gives [placeholder, item2], and the
                                        // placeholder stays until position 0 is ticked.
                                        GridWithTitleAdapter.deleteList.get(childPosition).add(items.get(position));
                                    }
                                } else {//初次添加
                                    //这里主要是创建了   然后添加了信息
                                    List<PicItemEntity.ImageEntity> itemList = new ArrayList<>();
                                    itemList.add(items.get(position));
                                    //具体位置: an empty slot of this title is filled, not shifted
                                    if (childPosition < GridWithTitleAdapter.deleteList.size()) {
                                        // Reached when the slot exists but is empty, for example
                                        // after every tick was removed; the slot is replaced with
                                        // a fresh one-item list.
                                        GridWithTitleAdapter.deleteList.set(childPosition, itemList);
                                    } else {
                                        GridWithTitleAdapter.deleteList.add(childPosition, itemList);
                                    }
                                }
                            } else {
                                //取消选中  移除
                                GridWithTitleAdapter.deleteList.get(childPosition).remove(items.get(position));
                            }
                            Log.e("picdbg", "进行核对" + position);
                            //在这里验证是否全选中
                            toVerifyIsChooseAll(childPosition);

                        }
                    });
                } else {
                    viewHolder.cb_choose.setVisibility(View.GONE);
                }
                // Single deletion through the status row works whether or not checkbox mode is on.
                viewHolder.statusLi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击确认  确认后删除此张图片
                        toConfirmDelete(position);
                    }
                });
            }
        } else {//显示add
            // In a deleted section the add cell stays the bare inflated layout with no image and
            // no click handler.
            if (!subImageName.contains("已删除")) {//已删除的目录不显示添加照片

                viewHolder.cb_choose.setVisibility(View.GONE);
                viewHolder.statusLi.setVisibility(View.GONE);
                // Set as the background, so the add cell's ImageView has no image content of its
                // own.
                viewHolder.ivPic.setBackgroundResource(R.mipmap.img_add_pic);
                viewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "1" offers camera or album; any other value goes straight to the camera.
                        if (TextUtils.equals(photoAlbum, "1")) {
                            showSelectDialog();
                        } else {
                            //进入拍照页面，进行拍摄   通知下一个界面进行拍照
                            context.startActivity(new Intent(context, TakePictureNewOnlyActivity.class).putExtra("selectPosition", childPosition));
                        }
                    }
                });
            }
        }

        return view;
    }


    //这个弹窗是目录拍摄和访问图库的弹框
    private void showSelectDialog() {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before handling any button, including cancel, which does
                // nothing else.
                DialogAlterSelectUtil.dialogDismiss();
                int vId = v.getId();
                if (vId == R.id.tv_cancle) {
                } else if (vId == R.id.tv_take_photo) {
                    //进入拍照页面，进行拍摄   通知下一个界面进行拍照
                    context.startActivity(new Intent(context, TakePictureNewOnlyActivity.class).putExtra("selectPosition", childPosition));
                } else if (vId == R.id.tv_select_from_photo) {

                    // The album limit is what remains of the cap: with uploadNum "5" and 3 items
                    // the picker allows 2; with 5 or more items a toast is shown and the picker
                    // does not open.
                    if (!TextUtils.isEmpty(uploadNum) && !TextUtils.equals("N", uploadNum) && !TextUtils.equals("n", uploadNum)) {
                        int selectedPhotoNum = Integer.parseInt(uploadNum);
                        if (items.size() < selectedPhotoNum) {
                            toAlbum(selectedPhotoNum - items.size());
                        } else {
                            UiHelper.showToast(context, "您已超过最大拍照张数，请进入下一个目录进行拍照");
                        }
                    } else {//不限制张数时最多选9张
                        toAlbum(9);
                    }


                }
            }
        };

        // The dialog needs an Activity, so context must be one here.
        DialogAlterSelectUtil.showAlterSelect((Activity) context, clickListener);
    }

    private void toAlbum(int selectNum) {
        // The section index goes into a static field of PicGalleryOnlyActivity before the picker
        // opens, and the picker result returns to that Activity under request code
        // CHOOSE_PIC_COMPLEX.
        PicGalleryOnlyActivity.selectionAlbum = childPosition;
        PictureSelector.create((Activity) context)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(2)// 多选
                .maxSelectNum(selectNum)// 最大图片选择数量 int

                .isZoomAnim(true)
                .forResult(PicGalleryOnlyActivity.CHOOSE_PIC_COMPLEX);
    }


    /**
     * 校验是否全选中，并发送全选或取消全选的通知
     *
     * @param childPosition
     */
    private void toVerifyIsChooseAll(int childPosition) {
        if (GridWithTitleAdapter.deleteList.get(childPosition) == null || items == null) {
            return;
        }
        // Counts only entries with a non-empty imageId, so the placeholder is never counted.
        int chooseLength = 0;
        for (int j = 0; j < GridWithTitleAdapter.deleteList.get(childPosition).size(); j++) {
            if (!TextUtils.isEmpty(GridWithTitleAdapter.deleteList.get(childPosition).get(j).imageId)) {
                Log.e("picdbg", childPosition + "当前标题栏的位置" + GridWithTitleAdapter.deleteList.get(childPosition).get(j).imageId);
                chooseLength++;
            }
        }

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("position", childPosition);
        // The map carries the live slot list itself, so receivers see later changes to it.
        hashMap.put("deleteList", GridWithTitleAdapter.deleteList.get(childPosition));
        // The count is compared with all items, deletable or not. With 4 items and a slot
        // [placeholder, a, b, c, d] the count is 4 and 1006001 is posted; any other count posts
        // 1006002.
        if (chooseLength == items.size()) {
            //全选
            Log.e("picdbg", "发送全选信号" + childPosition + "   " + GridWithTitleAdapter.deleteList.get(childPosition).size());
            EventBus.getDefault().post(new EventMessage(1006001, hashMap));
        } else {
            //取消全选
            Log.e("picdbg", "发送取消选信号" + childPosition + "    " + GridWithTitleAdapter.deleteList.get(childPosition).size());
            EventBus.getDefault().post(new EventMessage(1006002, hashMap));
        }

    }

    //判断该标题对应的删除列表是否存在且非空
    private boolean toJudgeDelete(int childPosition) {
        // True only when the slot exists and holds at least one entry, a placeholder included.
        return GridWithTitleAdapter.deleteList != null && GridWithTitleAdapter.deleteList.size() > 0 && childPosition < GridWithTitleAdapter.deleteList.size() && GridWithTitleAdapter.deleteList.get(childPosition) != null && GridWithTitleAdapter.deleteList.get(childPosition).size() > 0;
    }

    //确定删除
    private void toConfirmDelete(int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("温馨提示").setMessage("确定删除吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The imageId is posted before the removal, because afterwards position
                        // would refer to a different item or to none.
                        EventBus.getDefault().post(new EventMessage(1002010, items.get(position).imageId));
                        // position is the one captured when the cell was drawn, and the confirm
                        // mutates the caller's list directly.
                        items.remove(position);
                        notifyDataSetChanged();
                        // Posted with no payload once the grid has been redrawn.
                        EventBus.getDefault().post(new EventMessage(1002002, null));
                    }
                }).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // Buttons exist only after show, so the recolouring comes after it; any failure here
        // leaves the dialog shown with default colours.
        try {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.color_yellow));
        } catch (Exception e) {
            //Ignore
        }
    }

    /**
     * Holds one cell's views; a new holder is built for every inflated view, and the constructor
     * fills its fields through ButterKnife.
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
}
