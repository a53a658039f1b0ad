/*
 * Backs a grid with one cell per picture or video item, plus one trailing cell that adds new
 * pictures. Each item cell picks its thumbnail source from the imageId path and shows a status
 * label from lastVerifyFlag. Items that are not locked can be deleted, either by checkbox
 * multi-select into deleteList or by a tap-and-confirm single delete. Bulk deletes mark the
 * matching entries in the task's cached record with validStatus "0" (through the DAO session and
 * Gson), remove the items from the caller's list in place and post EventBus messages. Upload
 * results arrive as parallel id lists, and getView uses them to swap an item's label and
 * thumbnail.
 */
package com.nortalor.dudu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.nortalor.dudu.R;
import com.nortalor.dudu.activity.PlayVideoActivity;
import com.nortalor.dudu.activity.TakePictureFormerActivity;
import com.nortalor.dudu.common.BaseApplication;
import com.nortalor.dudu.common.Constants;
import com.nortalor.dudu.database.CacheDataDao;
import com.nortalor.dudu.entity.CacheData;
import com.nortalor.dudu.entity.CacheEntity;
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

public class GalleryGridAdapter extends BaseAdapter {
    /**
     * The caller's list reference is kept, not copied, and deletes remove entries from it
     * directly.
     */
    private List<PicItemEntity.ImageEntity> items;
    private Context context;
    /**
     * Receives only taps on item thumbnails, with a null parent, the cell position and id 0.
     */
    private AdapterView.OnItemClickListener listener;
    private String taskNo;
    private String photoAlbum;
    /**
     * Per-group upload cap as text; empty, "N" or "n" means no cap, and any other value is parsed
     * as an int when the album is opened.
     */
    private String uploadNum;
    /**
     * Items ticked for bulk delete. getView matches them by reference, while removeAll and remove
     * match them with equals.
     */
    private List<PicItemEntity.ImageEntity> deleteList = new ArrayList<>();
    private boolean isCanDelete = false;
    private boolean isSpecial = false;
    private boolean isFinish = false;

    /**
     * Parallel lists: entry i of the head list is a local imageId and entry i of the foot list is
     * the uploaded file id that replaces it.
     */
    public List<String> needRefreshHead = new ArrayList<>();
    public List<String> needRefreshFoot = new ArrayList<>();

    public GalleryGridAdapter(Context context, List<PicItemEntity.ImageEntity> items, AdapterView.OnItemClickListener listener, String taskNo, String photoAlbum, String uploadNum ,Boolean isFinish) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.taskNo = taskNo;
        this.photoAlbum = photoAlbum;
        this.uploadNum = uploadNum;
        this.isFinish = isFinish ;
    }
    /**
     * Both lists are replaced by reference. getView reads foot at every index of head, so foot
     * must be at least as long as head.
     */
    public void upDateRefresh(List<String> needRefreshHead,List<String> needRefreshFoot){
        this.needRefreshHead = needRefreshHead;
        this.needRefreshFoot = needRefreshFoot;
    }

    /**
     * The map must hold non-null "localImageId" and "fileId" values, or toString() throws a
     * NullPointerException.
     */
    public void needRefresh(HashMap map){
        needRefreshHead.add(map.get("localImageId").toString());
        needRefreshFoot.add(map.get("fileId").toString());
        notifyDataSetChanged();
    }



    /** Shows another group: its pictures, its album option and its upload cap. */
    public void update(List<PicItemEntity.ImageEntity> items, String photoAlbum, String uploadNum) {
        this.items = items;
        this.photoAlbum = photoAlbum;
        this.uploadNum = uploadNum;
        notifyDataSetChanged();
    }

    public void setIsSpecial(boolean isSpecial) {
        this.isSpecial = isSpecial;
    }

    public void updateIsCanDelete(boolean isCanDelete) {
        this.isCanDelete = isCanDelete;

    }
    /**
     * Selecting all adds only deletable items, using the same rule as getView. For example, with 5
     * items where 2 have flag "Y", deleteList ends with 3 entries. When isFinish is true, it stays
     * empty.
     */
    public void updateChooseAll(boolean isChoose){
        Log.e("rowan","updateChooseAll     "+isChoose+"     ");
        if(isChoose){
            deleteList.clear();
            for (int i = 0; i <items.size() ; i++) {
                if ((!TextUtils.isEmpty(items.get(i).lastVerifyFlag)&&items.get(i).lastVerifyFlag.equalsIgnoreCase("Y"))|| TextUtils.equals(items.get(i).photoType,"1") || isFinish) {
                    continue;
                }
                deleteList.add(items.get(i));
            }
            Log.e("rowan","确定删除全选："+deleteList.size());
        }else{
            deleteList.clear();
        }
        notifyDataSetChanged();;
    }

    /**
     * Ids are collected and the cache is flagged before removeAll and clear, because toFlagCache
     * reads deleteList.
     */
    public void deleteItems() {
        List<String> delete_childPictureId = new ArrayList<>();
        for (int i=0;i<deleteList.size();i++) {
            delete_childPictureId.add(deleteList.get(i).imageId);
        }
        toFlagCache();
        EventBus.getDefault().post(new EventMessage(1002012,delete_childPictureId));
        items.removeAll(deleteList);
        EventBus.getDefault().post(new EventMessage(1002002,null));
        deleteList.clear();
        notifyDataSetChanged();
    }

    /**
     * Only the first CacheData row for taskNo is updated. If there is no row, or its imageList is
     * null or empty, nothing is written.
     */
    private void  toFlagCache(){
        Log.e("rowan","打印taskNo:"+taskNo);
        List<CacheData> datas= BaseApplication.getInstance().getDaoSession().queryBuilder(CacheData.class)
                .where(CacheDataDao.Properties.TaskNo.eq(taskNo)).build().list();
        if(datas!=null&&datas.size()>0){
            CacheData data = datas.get(0);
            CacheEntity entity = new Gson().fromJson(data.getCacheData(), CacheEntity.class);
            //更新flag缓存
            if(entity!=null&&entity.imageList!=null&&entity.imageList.size()>0){
                for (int i = 0; i <entity.imageList.size() ; i++) {
                    for (int j = 0; j <deleteList.size() ; j++) {
                        // A cache entry is matched when its localImageId equals a selected item's
                        // imageId. The inner loop stops at the first match.
                        if(TextUtils.equals(entity.imageList.get(i).localImageId,deleteList.get(j).imageId)){
                            entity.imageList.get(i).validStatus="0";
                            break;
                        }
                    }
                }
                data.setCacheData(new Gson().toJson(entity));
                BaseApplication.getInstance().getDaoSession().update(data);
            }
        }
    }

    @Override
    public int getCount() {
        // The extra cell is the add button, found at position items.size().
        return items.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call and any recycled view is ignored. Each cell
        // therefore starts from the layout's default visibility and has no old listeners.
        view = LayoutInflater.from(context).inflate(R.layout.item_grid_pic, null);
        final ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        if (position < items.size()) {
            if(items.get(position).imageId.contains(".mp4")){
                if(items.get(position).imageId.contains(Constants.RECORDPACK)){
                    Bitmap  bitmap = UiHelper.getNetVideoBitmap(items.get(position).imageId);
                    holder.ivPic.setImageBitmap(bitmap);
                }else {
                    ImageLoader.getInstance().displayImage(items.get(position).imageUrl + "?x-oss-process=video/snapshot,t_10000,m_fast", holder.ivPic, UiHelper.appOptions());
                }
            }else {

                if(items.get(position).imageId.contains(Constants.FILEPACK)){
                    ImageLoader.getInstance().displayImage("file://"+items.get(position).imageId, holder.ivPic, UiHelper.appOptions());
                }else{
                    if(items.get(position).imageId.contains(Constants.FROM_GALLERY)){
                        ImageLoader.getInstance().displayImage("file://"+items.get(position).imageId, holder.ivPic, UiHelper.appOptions());
                    }else {
                        ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.pic_url) + items.get(position).imageUrl, holder.ivPic, UiHelper.appOptions());
                    }
                }
            }
            // Playback uses the local imageId for RECORDPACK paths and imageUrl otherwise.
            holder.isShowVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("rowan","我点击了视频");
                    String path ="";
                    if(items.get(position).imageId.contains(Constants.RECORDPACK)){
                        path = items.get(position).imageId;
                    }else {
                        path = items.get(position).imageUrl;
                    }
                    Intent intent = new Intent(context, PlayVideoActivity.class).putExtra("videoUrl",path);
                    context.startActivity(intent);
                }
            });
            if (items.get(position).imageId.contains(".mp4")){
                holder.isShowVideo.setVisibility(View.VISIBLE);
            }else {
                holder.isShowVideo.setVisibility(View.GONE);
            }
            holder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(null, view, position, 0);
                }
            });
            holder.statusLi.setVisibility(View.VISIBLE);
            // Flags are compared ignoring case. An empty flag gets the uploaded label, and any
            // letter besides O, Y, N and W keeps the layout's default text.
            if (TextUtils.isEmpty(items.get(position).lastVerifyFlag)) {
                holder.tvStatue.setText("已上传");
            } else if (items.get(position).lastVerifyFlag.equalsIgnoreCase("O")) {
                holder.tvStatue.setText("待审核");
            } else if (items.get(position).lastVerifyFlag.equalsIgnoreCase("Y")) {
                holder.tvStatue.setText("审核通过");
            } else if (items.get(position).lastVerifyFlag.equalsIgnoreCase("N")) {
                holder.tvStatue.setText("审核失败");
            } else if (items.get(position).lastVerifyFlag.equalsIgnoreCase("W")) {
                holder.tvStatue.setText("待上传");
            }
            // This runs after the status label is set, so a match overrides it with the uploaded
            // label. It also writes the file id into the item's imageUrl, and that change remains
            // in the list after this call.
            if(needRefreshHead!=null&&needRefreshHead.size()>0&&needRefreshFoot!=null&&needRefreshFoot.size()>0){
                Log.e("rowan","拿到长度"+needRefreshHead.size());
                for (int i = 0; i <needRefreshHead.size() ; i++) {
                    if(items.get(position).imageId.equalsIgnoreCase(needRefreshHead.get(i))){
                        items.get(position).imageUrl = needRefreshFoot.get(i) ;
                        holder.tvStatue.setText("已上传");
                        // Images load from pic_url2 plus the file id. Videos add the same snapshot
                        // query used for server videos above.
                        if(!needRefreshHead.get(i).contains(".mp4")){
                            ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.pic_url2) + needRefreshFoot.get(i), holder.ivPic, UiHelper.appOptions());
                        }else{
                            String path =context.getResources().getString(R.string.pic_url2)+needRefreshFoot.get(i)+"?x-oss-process=video/snapshot,t_10000,m_fast";
                            Log.e("chenmo",path);
                            ImageLoader.getInstance().displayImage(path, holder.ivPic, UiHelper.appOptions());
                        }
                    }
                }
            }

            // Items approved with "Y", items with photoType "1", and every item once isFinish is
            // set are locked: they show no delete control and get no delete tap.
            if ((!TextUtils.isEmpty(items.get(position).lastVerifyFlag)&&items.get(position).lastVerifyFlag.equalsIgnoreCase("Y"))|| TextUtils.equals(items.get(position).photoType,"1") || isFinish) {
                holder.ivStatusDelete.setVisibility(View.GONE);
            }else{
                holder.ivStatusDelete.setVisibility(View.VISIBLE);
                if (isCanDelete) {
                    holder.cb_choose.setVisibility(View.VISIBLE);
                    // The checked state is restored before the listener is attached, so this
                    // restore never adds to or removes from deleteList.
                    holder.cb_choose.setChecked(false);
                    for (int i = 0; i < deleteList.size(); i++) {
                        if (deleteList.get(i) == items.get(position)){
                            holder.cb_choose.setChecked(true);
                            break;
                        }
                    }
                    holder.cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // Each toggle updates the selection and then reports whether
                            // everything is now selected.
                            if (b) {
                                deleteList.add(items.get(position));
                            } else {
                                deleteList.remove(items.get(position));
                            }
                            toVerifyIsChooseAll();
                        }
                    });
                }else{
                    holder.cb_choose.setVisibility(View.GONE);
                }


                // Tapping the status strip opens the confirm dialog for this single item.
                holder.statusLi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toConfirmDelete(position);
                    }
                });
            }
        } else {
            //添加图片

            holder.cb_choose.setVisibility(View.GONE);
            // The add cell hides the item-only controls and shows the add-picture image as its
            // background.
            holder.statusLi.setVisibility(View.GONE);
            holder.ivPic.setBackgroundResource(R.mipmap.img_add_pic);
            // photoAlbum "1" always opens the chooser. Otherwise, isSpecial opens the capture
            // screen, and the alternative finishes the host. Both paths cast context to Activity.
            holder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isSpecial) {
                        if(TextUtils.equals(photoAlbum,"1")) {
                            showSelectDialog();
                        } else{
                            context.startActivity(new Intent(context, TakePictureFormerActivity.class));
                        }
                    } else {
                        if(TextUtils.equals(photoAlbum,"1")){
                            showSelectDialog();
                        }else{
                            ((Activity) context).finish();
                        }
                    }
                }
            });
        }
        return view;
    }

    /**
     * The dialog is dismissed before any branch runs, including cancel.
     */
    private void showSelectDialog(){
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogAlterSelectUtil.dialogDismiss();
                switch (v.getId()) {
                    case R.id.tv_take_photo:
                        // Taking a photo follows the same isSpecial rule as the add cell.
                        if (isSpecial) {
                            context.startActivity(new Intent(context, TakePictureFormerActivity.class));
                        } else {
                            ((Activity) context).finish();
                        }
                        break;
                    case R.id.tv_select_from_photo:
                        // With uploadNum "20" and 8 items, the remaining 12 is capped to 9. With
                        // 15 items, 5 are allowed, and with 20 items a toast is shown instead. A
                        // value that is not numeric and not "N" throws NumberFormatException from
                        // parseInt.
                        if (!TextUtils.isEmpty(uploadNum) && !TextUtils.equals("N", uploadNum) && !TextUtils.equals("n", uploadNum)) {
                            int imgU = Integer.parseInt(uploadNum);
                            if(items.size() < imgU){
                                int imgC = imgU - items.size();
                                if(imgC > 9){
                                    imgC = 9;
                                }
                                toAlbum(imgC);
                            }else{
                                UiHelper.showToast(context,"您已超过最大拍照张数，请进入下一个目录进行拍照");
                            }
                        }else{
                            toAlbum(9);
                        }
                        break;
                    case R.id.tv_cancle:
                        break;
                }
            }
        };
        DialogAlterSelectUtil.showAlterSelect((Activity) context,clickListener);
    }

    /**
     * Opens multi-select image picking limited to imgC. The result goes back to the host Activity
     * under request code 10003.
     */
    private void toAlbum(int imgC){
        PictureSelector.create((Activity) context)
                .openGallery(PictureMimeType.ofImage())// 只要图片
                .imageEngine(GlideEngine.createGlideEngine()) //图片加载引擎
                .selectionMode(2) // 多选
                .maxSelectNum(imgC)
                .isZoomAnim(true)
                .forResult(10003);
    }

    /**
     * Compares the selection size with the full item count, which includes locked items, and posts
     * one of two events.
     */
    private void toVerifyIsChooseAll(){
        if(deleteList!=null&&items!=null){
            if(deleteList.size()==items.size()){
                //全选
                EventBus.getDefault().post(new EventMessage(1002006,null));
            }else{
                //非全选
                EventBus.getDefault().post(new EventMessage(1002007,null));
            }
        }
    }

    /**
     * Deletes only the item at itemPosition. Unlike deleteItems, it does not touch the cache
     * record.
     */
    private void toConfirmDelete(int itemPosition){
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("确定删除吗?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // For ids that contain "storage", imageUrl is posted instead of imageId.
                if(items.get(itemPosition).imageId.contains("storage")){
                    EventBus.getDefault().post(new EventMessage(1002010,items.get(itemPosition).imageUrl));
                }else{
                    EventBus.getDefault().post(new EventMessage(1002010,items.get(itemPosition).imageId));
                }

                items.remove(itemPosition);
                EventBus.getDefault().post(new EventMessage(1002002,null));


            }
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The buttons exist only after show(). Any failure while recoloring is ignored, and the
        // dialog stays open.
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.color_yellow));
        } catch (Exception e) {

        }
    }

    /**
     * Fields are filled by the generated binding class through ButterKnife.bind.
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
