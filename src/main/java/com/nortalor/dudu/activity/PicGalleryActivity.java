/*
 * Shows the images of one group from TakePictureActivity's static list, with a left list to switch
 * groups, a right grid for the chosen group and a title giving image count against upload cap.
 * State is shared through TakePictureActivity's statics (selectPosition, imageConfigDtoList,
 * isFinish, taskNo, refresh flags) and through EventBus: picked pictures are posted out, and
 * incoming messages refresh the title and both lists or set the select-all box. Deleting is a
 * mode: btnChoose opens the delete bar and lets the adapter mark images, confirming calls
 * deleteItems, and toOriginal restores the normal view. Closing posts a message and resets
 * clickPosition.
 */
package com.nortalor.dudu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortalor.dudu.R;
import com.nortalor.dudu.adapter.GalleryGridAdapter;
import com.nortalor.dudu.adapter.PicItemAdapter;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.entity.PicItemEntity;
import com.nortalor.dudu.utils.EventMessage;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Gallery for one image group, taken from TakePictureActivity's static list at index selectPosition.
 * Both must be set before launch, or get() throws. The left list switches groups and the right
 * grid shows the group's images.
 */
public class PicGalleryActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.liDelete)
    LinearLayout liDelete;
    @BindView(R.id.btnChoose)
    AppCompatButton btnChoose;
    @BindView(R.id.cbChooseAll)
    CheckBox cbChooseAll;
    @BindView(R.id.item_list)
    ListView itemList;
    private GalleryGridAdapter galleryGridAdapter;
    private PicItemAdapter picItemLeftAdapter;

    /**
     * Grid index of the last tapped image, set before PicShowDetailActivity starts and reset to 0
     * in onDestroy. Being static, it is shared by every instance rather than passed in the intent.
     */
    public static int clickPosition;
    /**
     * While true, the select-all listener ignores changes, so the checkbox can be set to match the
     * adapter without calling back into it. It is raised only around the setChecked calls in
     * onMessageEvent.
     */
    private boolean isInterruptChooseAll=false;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pic_gallery;
    }

    @Override
    protected void afterViews() {

        // On first run initItemList creates the grid adapter through initGridView, so the call
        // below takes the update path: it resets delete mode through toOriginal and rebinds the
        // same group.
        initItemList();
        initCheckedListener();
        reTitle();

        initGridView(TakePictureActivity.imageConfigDtoList.get(TakePictureActivity.selectPosition).images,
                TakePictureActivity.imageConfigDtoList.get(TakePictureActivity.selectPosition).photoAlbum,
                TakePictureActivity.imageConfigDtoList.get(TakePictureActivity.selectPosition).uploadNum);

        // A finished task hides the button that enters delete mode; toOriginal repeats this check
        // because it shows the button first.
        if (TakePictureActivity.isFinish){
            //已完工状态下隐藏删除功能
            btnChoose.setVisibility(View.GONE);
        }else {
            btnChoose.setVisibility(View.VISIBLE);
        }
    }

    private void reTitle() {

        PicItemEntity.ImageConfigDtoList imageConfigDtoList = TakePictureActivity.imageConfigDtoList.get(TakePictureActivity.selectPosition);

        String uploadNum;
        // A missing cap, "N" and "n" all show as N. Any other text is shown as is, so "5" with
        // three images gives a title like name 【3/5】.
        if (!TextUtils.isEmpty(imageConfigDtoList.uploadNum) && !TextUtils.equals("N", imageConfigDtoList.uploadNum)  && !TextUtils.equals("n", imageConfigDtoList.uploadNum) ){
            uploadNum = imageConfigDtoList.uploadNum;
        }else {
            uploadNum = "N";
        }

        String title = imageConfigDtoList.subImageName;
        // The count is the live size of the images list, so after adding or deleting, reTitle must
        // run again, as onMessageEvent does.
        String pictureNum =  TakePictureActivity.imageConfigDtoList.get(TakePictureActivity.selectPosition).images.size() + "";

        tvTitle.setText(title + " 【" + pictureNum + "/" + uploadNum + "】");
    }

    private void initItemList() {
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Tapping the group already shown does nothing, so its marks and delete mode
                // survive.
                if (i == TakePictureActivity.selectPosition){
                    return;
                }
                // The static index is written first, because initGridView and reTitle both read
                // the group through it.
                TakePictureActivity.selectPosition = i;
                picItemLeftAdapter.setSelectPosition(i);
                itemList.setSelection(i);
                picItemLeftAdapter.notifyDataSetChanged();
                initGridView(TakePictureActivity.imageConfigDtoList.get(TakePictureActivity.selectPosition).images,
                        TakePictureActivity.imageConfigDtoList.get(TakePictureActivity.selectPosition).photoAlbum,
                        TakePictureActivity.imageConfigDtoList.get(TakePictureActivity.selectPosition).uploadNum);
                //刷新右边
                galleryGridAdapter.notifyDataSetChanged();
                //刷新头
                reTitle();
            }
        });

        // The left adapter is made once over the static list; later calls only hand the list in
        // again through update.
        if (picItemLeftAdapter == null){
            picItemLeftAdapter = new PicItemAdapter(this,TakePictureActivity.imageConfigDtoList);
            itemList.setAdapter(picItemLeftAdapter);
            // Both scroll the list so the current group, for example index 7 of a long list, is in
            // view on open.
            itemList.setSelection(TakePictureActivity.selectPosition);
            itemList.smoothScrollToPosition(TakePictureActivity.selectPosition);
            picItemLeftAdapter.setSelectPosition(TakePictureActivity.selectPosition);
            picItemLeftAdapter.notifyDataSetChanged();
            initGridView(TakePictureActivity.imageConfigDtoList.get(TakePictureActivity.selectPosition).images,
                    TakePictureActivity.imageConfigDtoList.get(TakePictureActivity.selectPosition).photoAlbum,
                    TakePictureActivity.imageConfigDtoList.get(TakePictureActivity.selectPosition).uploadNum);
        }else {
            picItemLeftAdapter.update(TakePictureActivity.imageConfigDtoList);
            picItemLeftAdapter.notifyDataSetChanged();
        }
    }

    private void initGridView(List<PicItemEntity.ImageEntity> images,String photoAlbum,String uploadNum) {
        if (galleryGridAdapter == null) {
            // Created once with taskNo and isFinish; later group switches hand it the group's
            // pictures, album option and upload cap through update().
            galleryGridAdapter = new GalleryGridAdapter(this, images,this,TakePictureActivity.taskNo,photoAlbum,uploadNum,TakePictureActivity.isFinish);
            // The refresh flags are passed only at creation; group switches do not send them
            // again.
            galleryGridAdapter.upDateRefresh(TakePictureActivity.needRefreshHead,TakePictureActivity.needRefreshFoot);
            gridView.setAdapter(galleryGridAdapter);
        } else {
            //先让分组归位
            toOriginal();
            // Marks and delete mode from the previous group are cleared before the new group's
            // images, album option and cap replace them.
            galleryGridAdapter.update(images, photoAlbum, uploadNum);
            galleryGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index goes through the static field, not the intent, and is set before the detail
        // screen starts.
        clickPosition = position;

        Log.e("gallery","点击了看大图");
        startActivity(new Intent(this, PicShowDetailActivity.class));
    }


    private void initCheckedListener() {
        cbChooseAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips changes made while the flag is raised, so a box set from an adapter
                // message does not push select-all back into the adapter.
                if (isInterruptChooseAll){
                    return;
                }
                // Passes the new checked state to the adapter's select-all, then redraws the grid.
                galleryGridAdapter.updateChooseAll(isChecked);
                galleryGridAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.btnChoose, R.id.btnChooseAll, R.id.ivCancel, R.id.ivDelete, R.id.ivBack})
    void dealClick(View view) {
        switch (view.getId()) {
            //业务 管理区域
            case R.id.btnChoose:
                // Enters delete mode: the button gives way to the delete bar, and the adapter is
                // told images may now be marked.
                btnChoose.setVisibility(View.GONE);
                liDelete.setVisibility(View.VISIBLE);
                //更新是否可以操作
                galleryGridAdapter.updateIsCanDelete(true);
                galleryGridAdapter.notifyDataSetChanged();
                break;
            case R.id.btnChooseAll:
                // Toggling the box runs its listener, so this row button acts like tapping the
                // box; the flag is lowered first so the change is not ignored.
                isInterruptChooseAll = false;
                cbChooseAll.setChecked(!cbChooseAll.isChecked());
                break;
            case R.id.cbChooseAll:
                isInterruptChooseAll = false;
                break;
            case R.id.ivCancel:
                toOriginal();
                break;
            case R.id.ivDelete:
                //删除 先要提示
                toConfirmDelete();

                break;
            //基础 管理区域
            case R.id.ivBack:
                finish();
                break;
            default:

        }
    }


    private void toOriginal() {
        //还原管理区域
        liDelete.setVisibility(View.GONE);
        btnChoose.setVisibility(View.VISIBLE);
        //取消全选
        cbChooseAll.setChecked(false);
        // The flag is lowered after setChecked, so the listener has already passed false to the
        // adapter. The direct updateChooseAll call below covers the case where the box was already
        // unchecked and no listener fired.
        isInterruptChooseAll = false;
        //取消操作
        galleryGridAdapter.updateChooseAll(false);
        galleryGridAdapter.updateIsCanDelete(false);
        galleryGridAdapter.notifyDataSetChanged();

        if (TakePictureActivity.isFinish){
            //已完工状态下隐藏删除功能
            btnChoose.setVisibility(View.GONE);
        }else {
            btnChoose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // Results under request code 10003 are read as a PictureSelector pick. Each picked
                // file's real path goes out in its own 1002021 message, then one 1002024 message
                // follows. An empty pick sends only the 1002024 message.
                case 10003:
                    // 图片选择
                    List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < mediaList.size(); i++) {
                        EventBus.getDefault().post(new EventMessage(1002021, mediaList.get(i).getRealPath()));
                    }

                    EventBus.getDefault().post(new EventMessage(1002024,null));
                    break;
            }
        }
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        // These two set the checkbox with the flag raised, so the listener leaves the adapter
        // untouched; the user's next tap on it reaches the adapter again.
        if (event.getMessageType() == 1002006){
            isInterruptChooseAll = true;
            cbChooseAll.setChecked(true);
            isInterruptChooseAll = false;
        }else if (event.getMessageType() == 1002007){
            isInterruptChooseAll = true;
            cbChooseAll.setChecked(false);
            isInterruptChooseAll = false;
        }else if (event.getMessageType() == 1002002){
            //有数量变化 统一需要刷新 图片大小 图片进度
            reTitle();
            picItemLeftAdapter.notifyDataSetChanged();
            galleryGridAdapter.notifyDataSetChanged();
        }else if (event.getMessageType() == 1002022){
            // Refreshes the same three views as 1002002, in a different order.
            galleryGridAdapter.notifyDataSetChanged();
            picItemLeftAdapter.notifyDataSetChanged();
            reTitle();
        }

    }

    @Override
    protected void onDestroy() {
        // Announces the close over EventBus before teardown, and clears the static index so the
        // next open starts from 0.
        EventBus.getDefault().post(new EventMessage(1002008,null));
        clickPosition = 0;
        super.onDestroy();
    }

    private void toConfirmDelete(){
        // Cancel and confirm both end in toOriginal, and confirm deletes the marked images first.
        // A tap outside dismisses the dialog without either, so delete mode stays on.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("确定删除吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击取消删除
                        toOriginal();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        galleryGridAdapter.deleteItems();
                        toOriginal();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Colours are set after show(), once the buttons exist. Any exception is swallowed and the
        // default colours stay.
        try {
            Button negativeButton=dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(Color.BLACK);
            Button positiveButton =dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(getResources().getColor(R.color.color_yellow));

        }catch (Exception e){}
    }

}
