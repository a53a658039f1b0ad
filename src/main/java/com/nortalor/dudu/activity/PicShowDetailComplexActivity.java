/*
 * Shows the images of one group full screen in a ViewPager, with one inflated page per entry of
 * TakePictureNewActivity.imageConfigDtoLists.get(selectPosition).images. initViewPager builds
 * every page and dot once and keeps the pages in mDataList at the same indices as that list.
 * Videos get a snapshot and a play button that opens PlayVideoActivity, and images load from a
 * file path or from the pic_url prefix plus imageUrl. Each selected page refreshes its dot, status
 * text, status marker and delete button through toModifyStatus and toJudgeCanDelete. Deleting
 * removes the entry at one index from the shared list, mDataList and the dot row, and posts
 * EventBus messages; it then either rebuilds the pager or finishes.
 */
package com.nortalor.dudu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortalor.dudu.R;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.common.Constants;
import com.nortalor.dudu.common.view.TouchImageView;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Full-screen pager over the images of one group,
 * TakePictureNewActivity.imageConfigDtoLists.get(selectPosition), read and changed in place through
 * that static list. The deprecation suppression covers setOnPageChangeListener and the no-argument
 * Handler constructor.
 */
@SuppressWarnings("deprecation")
public class PicShowDetailComplexActivity extends BaseAppCompatActivity {

    @BindView(R.id.rlLayout)
    RelativeLayout rlLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.ivDelete)
    ImageView ivDelete;

    @BindView(R.id.mLinearLayout)
    LinearLayout mLinearLayout;

    /**
     * Kept as a field so that the delete path can call notifyDataSetChanged on it.
     */
    private PicPagerAdapter adapter;
    /**
     * Page views in the same order as the group's images. Index i in mDataList, dot child i in
     * mLinearLayout and images index i must stay aligned, so every removal touches all three at
     * one index.
     */
    private List<View> mDataList = new ArrayList<>();
    /**
     * Index of the selected page, set as the viewer opens, in onPageSelected and after a delete.
     */
    private int current = 0;
    /**
     * Zoom level for the ivBigger and ivSmaller buttons, stepped by 0.5 and held between 1 and 3,
     * and reset to 1 on each page selection. Example: from 2.5, ivBigger gives 3.0, and a second
     * ivBigger leaves it at 3.0.
     */
    private float zoom = 1f;

    /**
     * selectPosition picks the group (extra "position"); clickPosition is the page shown first (extra
     * "clickPosition"). Both default to 0.
     */
    private int selectPosition ;
    private int clickPosition ;

    @Override
    protected void afterViews() {
        // Fills the screen and centres the window, so the pager covers the whole display.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.getWindow().setGravity(Gravity.CENTER);
        selectPosition = getIntent().getIntExtra("position", 0);
        clickPosition = getIntent().getIntExtra("clickPosition", 0);
        initViewPager();
        // The listener is attached after initViewPager, so the first setCurrentItem does not reach
        // onPageSelected. That is why the starting page, its status and delete button are set
        // directly at the end of initViewPager.
        initEvent();
    }

    /**
     * Builds every page and its dot before the adapter exists; the adapter then serves these
     * prebuilt views instead of creating its own. Precondition: selectPosition is a valid index of
     * imageConfigDtoLists, and clickPosition lies within that group's images.
     */
    private void initViewPager() {
        for (int i = 0; i < TakePictureNewActivity.imageConfigDtoLists.get(selectPosition).images.size(); i++) {
            // Inflated without a parent; instantiateItem attaches it to the pager later.
            View view = LayoutInflater.from(this).inflate(R.layout.item_grid_pic_can_touch, null);
            View  btnPlay = view.findViewById(R.id.btnPlay);
            TouchImageView imageView = view.findViewById(R.id.ivPic);
            String imageId =TakePictureNewActivity.imageConfigDtoLists.get(selectPosition).images.get(i).imageId;
            // The imageId, not the URL, decides the media kind: any id containing ".mp4" is
            // handled as a video.
            if (imageId.contains(".mp4")) {
                if (imageId.contains(Constants.RECORDPACK)) {//录制的小视频
                    // For a recorded video, the frame comes from UiHelper.getNetVideoBitmap,
                    // called directly while the pages are built.
                    Bitmap bitmap = UiHelper.getNetVideoBitmap(imageId);
                    imageView.setImageBitmap(bitmap);
                } else {
                    // Other videos show a server-side snapshot, requested by appending an
                    // x-oss-process query to imageUrl.
                    ImageLoader.getInstance().displayImage(TakePictureNewActivity.imageConfigDtoLists.get(selectPosition).images.get(i).imageUrl + "?x-oss-process=video/snapshot,t_10000,m_fast", imageView
                            , UiHelper.appOptions());
                }
                btnPlay.setVisibility(View.VISIBLE);
                // Copied to a final local so that the anonymous listener can capture the index.
                final int finalI = i;
                btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = "";
                        String imageId = TakePictureNewActivity.imageConfigDtoLists.get(selectPosition).images.get(finalI).imageId;
                        // A recorded video plays from its imageId, and any other video from
                        // imageUrl; either value is passed as the videoUrl extra.
                        if(imageId.contains(Constants.RECORDPACK)){
                            url = imageId;
                        }else{
                            url = TakePictureNewActivity.imageConfigDtoLists.get(selectPosition).images.get(finalI).imageUrl;
                        }
                        startActivity(new Intent(PicShowDetailComplexActivity.this, PlayVideoActivity.class)
                                .putExtra("videoUrl", url));
                    }
                });
            } else {//图片
                if (imageId.contains(Constants.FILEPACK)) {//本地图片
                    ImageLoader.getInstance().displayImage("file://" + imageId, imageView);
                } else {
                    if (imageId.contains(Constants.FROM_GALLERY)) {
                        ImageLoader.getInstance().displayImage( "file://"+imageId, imageView);//从相册选择的图片
                    } else {
                        //网络图片
                        ImageLoader.getInstance().displayImage(getString(R.string.pic_url) +  TakePictureNewActivity.imageConfigDtoLists.get(selectPosition).images.get(i).imageUrl, imageView);
                    }
                }
                btnPlay.setVisibility(View.GONE);
            }

            //------------------------------------------------------添加状态----------------------
            ImageView ivStatusDelete = view.findViewById(R.id.ivStatusDelete);
            // last_verify_flag  O(审核中) Y(通过) N(失败）
            String status =  TakePictureNewActivity.imageConfigDtoLists.get(selectPosition).images.get(i).lastVerifyFlag;

            // && binds tighter than ||, so the marker is hidden when the status is "Y", or
            // photoType is "1", or TakePictureNewActivity.isFinish is set. toJudgeCanDelete and
            // toModifyStatus use the same rule; keep all three in step.
            if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("Y")
                    || TextUtils.equals( TakePictureNewActivity.imageConfigDtoLists.get(selectPosition).images.get(i).photoType,"1")  ||TakePictureNewActivity.isFinish){
                ivStatusDelete.setVisibility(View.GONE);
            }else{
                ivStatusDelete.setVisibility(View.VISIBLE);
            }

            //添加状态
            TextView tvStatue = view.findViewById(R.id.tvStatue);
            // This mapping has no "W" branch. toModifyStatus, which runs again for each selected
            // page, adds one.
            if (TextUtils.isEmpty(status)) {//没状态
                tvStatue.setText("已上传");
            } else if (status.equalsIgnoreCase("O")) {//审核中
                tvStatue.setText("待审核");
            } else if (status.equalsIgnoreCase("Y")) {//审核通过
                tvStatue.setText("审核成功");
            } else {//审核失败
                tvStatue.setText("审核失败");
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("bokey", "图片上点击 删除。。。。。");
                    // Tapping anywhere on the page goes through toClick's ivDelete branch and its
                    // confirm dialog, while the button shows.
                    ivDelete.performClick();
                }
            });
//添加状态----------------------------------------------------------------------------------------------------------

            mDataList.add(view);
            // One 6dp dot per page, selected at clickPosition. The 15 left margin is raw pixels and
            // is skipped for the first dot.
            View dots = new View(getApplicationContext());
            if (i == clickPosition) {
                dots.setBackgroundResource(R.drawable.dot_selected);
            } else {
                dots.setBackgroundResource(R.drawable.dot_unselected);
            }
            LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(UiHelper.dp2px(this, 6), UiHelper.dp2px(this, 6));
            if (i != 0)
                paramss.leftMargin = 15;
            dots.setLayoutParams(paramss);
            mLinearLayout.addView(dots);
        }
        // Attached only after every page exists, because getCount reads the size of mDataList.
        adapter = new PicPagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(clickPosition);
        // Read back from the pager instead of copied from clickPosition, because setCurrentItem
        // clamps its index to the page range.
        current = mViewPager.getCurrentItem();
        // Both refreshers read the shared image list at the given index, so they need an index
        // inside the group.
        toModifyStatus(clickPosition);
        toJudgeCanDelete(mViewPager.getCurrentItem());
        // Handled below; after 200 ms it sets the zoom of the page at clickPosition back to 1.
        handler.sendEmptyMessageDelayed(0, 200);

    }

    /**
     * One handler for every bound view, switching on the view id. Pre and next move by one page;
     * reverse, bigger and smaller act on the current page's view; delete asks for confirmation.
     */
    @OnClick({R.id.rlLayout, R.id.ivPre, R.id.ivNext,
            R.id.ivDelete, R.id.ivSmaller, R.id.ivBigger,
            R.id.ivReverse})
    void toClick(View view) {
        switch (view.getId()) {
            case R.id.rlLayout:
                // A tap on the backdrop layout closes the viewer.
                finish();
                break;
            case R.id.ivPre:
                // On the first and last page the pager clamps the index, so these taps change
                // nothing there.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                break;
            case R.id.ivNext:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                break;
            case R.id.ivReverse:
                // Turns the whole page view, not only the image, 90 degrees counter-clockwise on
                // top of any earlier rotation. The view is reused, so the turn stays when the user
                // comes back to the page. Example: three taps give -270.
                mDataList.get(current % TakePictureNewActivity.
                        imageConfigDtoLists.get(selectPosition).images.size()).setRotation(mDataList.get(current % TakePictureNewActivity.
                        imageConfigDtoLists.get(selectPosition).images.size()).getRotation() - 90);
                break;
            case R.id.ivBigger:
                // Steps from the shared zoom field. After a swipe it starts again from 1, because
                // onPageSelected resets it.
                zoom += 0.5f;
                if (zoom > 3f)
                    zoom = 3f;
                TouchImageView img = mDataList.get(current % TakePictureNewActivity.
                        imageConfigDtoLists.get(selectPosition).images.size()).findViewById(R.id.ivPic);
                img.setZoom(zoom);
                break;
            case R.id.ivSmaller:
                zoom -= 0.5f;
                if (zoom < 1f)
                    zoom = 1f;
                TouchImageView img1 = mDataList.get(current % TakePictureNewActivity.
                        imageConfigDtoLists.get(selectPosition).images.size()).findViewById(R.id.ivPic);
                img1.setZoom(zoom);
                break;
            case R.id.ivDelete:
                // A tap on the page or its status reaches here too: only while the button shows.
                if (ivDelete.getVisibility() != View.VISIBLE) {
                    break;
                }
                // Type 1 when at least two pages exist, so one is left after the delete; type 2
                // for the only page. Example: 2 pages give 2 - 1 = 1 > 0, so type 1; 1 page gives
                // 0, so type 2.
                if (mDataList != null && mDataList.size() - 1 > 0) {
                    toConfirmDelete(1);//为1 删除后还有其他图片，留在本页
                } else {
                    toConfirmDelete(2);//为2 删除的是最后一张，删除后关闭本页
                }
                break;
        }

    }

    /**
     * Shows a confirm dialog that a tap outside can cancel; nothing changes until the positive
     * button is pressed. type 1 deletes and stays, and any other value deletes and closes the
     * viewer.
     */
    private void toConfirmDelete(final int type) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("确定删除吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichBtn) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichBtn) {
                        if (type == 1) {
                            // Posts the image id as event 1002010 first, because the entry is
                            // looked up by the same index that the removal then clears.
                            int index = current % TakePictureNewActivity.
                                    imageConfigDtoLists.get(selectPosition).images.size();
                            EventBus.getDefault().post(new EventMessage(1002010,
                                    TakePictureNewActivity.imageConfigDtoLists.get(selectPosition).images.get(index).imageId));
                            // Removes at one index from the shared list, the page list and the dot
                            // row, so the three stay aligned.
                            TakePictureNewActivity.imageConfigDtoLists.get(selectPosition).images.remove(index);

                            mDataList.remove(index);
                            mLinearLayout.removeViewAt(index);
                            // With getItemPosition returning POSITION_NONE, this rebuilds every
                            // page, so the shifted indices take effect. The pager keeps its index
                            // unless it was the last, so no page is selected: the page now shown
                            // gets its dot, status and delete button here.
                            adapter.notifyDataSetChanged();
                            // Example: on page 1 of pages 0, 1 and 2, deleting shows the old page
                            // 2 at index 1; on page 2, the pager falls back to index 1.
                            current = mViewPager.getCurrentItem();
                            // The removed dot was the only selected one, so only this child needs
                            // a new drawable.
                            mLinearLayout.getChildAt(current).setBackgroundResource(R.drawable.dot_selected);
                            toJudgeCanDelete(current);
                            toModifyStatus(current);
                            // Event 1006003 carries no payload and is posted after each deletion,
                            // in both branches.
                            EventBus.getDefault().post(new EventMessage(1006003, null));

                        } else {
                            // Only page: removes the entry from the shared list and closes, so the
                            // pager is not rebuilt.
                            int index = current % TakePictureNewActivity.imageConfigDtoLists.get(selectPosition).images.size();
                            EventBus.getDefault().post(new EventMessage(1002010,
                                    TakePictureNewActivity.imageConfigDtoLists.get(selectPosition).images.get(index).imageId));
                            TakePictureNewActivity.imageConfigDtoLists.get(selectPosition).images.remove(index);
                            EventBus.getDefault().post(new EventMessage(1006003, null));
                            finish();
                        }
                    }
                })
                .create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Colours the buttons after show(), since getButton returns them only once the dialog is
        // shown. Any exception is ignored, so the dialog still works without the colours.
        try {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_yellow));
        } catch (Exception e) {
        }
    }


    /**
     * Keeps current, zoom, the dots, the delete button and the page status in step with the page
     * the pager shows.
     */
    private void initEvent() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Called over and over during a drag with the index of the leftmost visible page.
                // It sets that page's zoom back to 1 each time, so a zoomed page snaps back as
                // soon as it moves.
                TouchImageView img = mDataList.get(i).findViewById(R.id.ivPic);
                img.setZoom(1f);
            }

            @Override
            public void onPageSelected(int i) {
                current = i;
                zoom = 1f;
                //切换指示点
                for (int j = 0; j < mLinearLayout.getChildCount(); j++) {
                    if (j == i) {
                        mLinearLayout.getChildAt(i).setBackgroundResource(R.drawable.dot_selected);
                    } else {
                        mLinearLayout.getChildAt(j).setBackgroundResource(R.drawable.dot_unselected);
                    }
                }
                TouchImageView img = mDataList.get(i).findViewById(R.id.ivPic);
                img.setZoom(1f);
                toJudgeCanDelete(i);
                toModifyStatus(i);

                Log.e("bokey", "2-----------------");
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Precondition: i indexes the group's images. Hiding the button also blocks the taps that page
     * views and statusLi forward through performClick, because toClick checks visibility first.
     */
    private void toJudgeCanDelete(int i) {
        String status = TakePictureNewActivity.
                imageConfigDtoLists.get(selectPosition).images.get(i).lastVerifyFlag;
        if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("Y")
                || TextUtils.equals( TakePictureNewActivity.imageConfigDtoLists.get(selectPosition).images.get(i).photoType,"1")  || TakePictureNewActivity.isFinish){
            ivDelete.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes page i's marker, status text and statusLi tap handler from the entry now at i. It
     * runs for each selected page and after a delete, since the entry at an index can change.
     */
    private void toModifyStatus(int i) {
        View view = mDataList.get(i);
        ImageView ivStatusDelete = view.findViewById(R.id.ivStatusDelete);
        // last_verify_flag  O(审核中) Y(通过) N(失败）
        String status = TakePictureNewActivity.
                imageConfigDtoLists.get(selectPosition).images.get(i).lastVerifyFlag;

        if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("Y")
                || TextUtils.equals( TakePictureNewActivity.imageConfigDtoLists.get(selectPosition).images.get(i).photoType,"1")  || TakePictureNewActivity.isFinish){
            ivStatusDelete.setVisibility(View.GONE);
        } else {
            ivStatusDelete.setVisibility(View.VISIBLE);
        }
        // The status area forwards taps to ivDelete, so the delete dialog opens only while
        // toJudgeCanDelete shows that button. Each call replaces the listener set before.
        view.findViewById(R.id.statusLi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivDelete.performClick();
            }
        });
        //添加状态
        TextView tvStatue = view.findViewById(R.id.tvStatue);
        if (TextUtils.isEmpty(status)) {//没状态
            tvStatue.setText("已上传");
        } else if (status.equalsIgnoreCase("O")) {//审核中
            tvStatue.setText("待审核");
        } else if (status.equalsIgnoreCase("Y")) {//审核通过
            tvStatue.setText("审核成功");
        } else if (status.equalsIgnoreCase("W")) {
            tvStatue.setText("待上传");
        }else {//审核失败
            tvStatue.setText("审核失败");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_pic_show;
    }


    /**
     * Hands out the prebuilt views from mDataList instead of creating pages, so each view keeps
     * its state, such as rotation, across page changes.
     */
    public class PicPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the position into mDataList; because getCount equals mDataList.size, the modulo
            // leaves a valid position unchanged.
            int index = position % mDataList.size();
            View view = mDataList.get(index);

            try {
                // After a rebuild, a view can still sit in a container, so it is detached from its
                // old parent first; addView throws if the child already has a parent.
                if (view.getParent() == null) {
                    container.addView(view);
                } else {
                    ((ViewGroup) view.getParent()).removeView(view);
                    container.addView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("bokey", "view pager 发生错误" + e.getMessage());
            }

            TouchImageView img = view.findViewById(R.id.ivPic);
            img.setZoom(1f);
            return view;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, which the
            // delete path relies on once indices shift.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key that instantiateItem returns is the page view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mDataList so it can be added again.
            container.removeView((View) object);
        }
    }



    //-------------------------------------------------------------------------------------------------------------

    // handler-------------
    Handler handler = new Handler() {
        // Runs on the main thread, where the activity's fields are set up, for the message that
        // initViewPager sends with a 200 ms delay. It resets the page at clickPosition, which may
        // no longer be the current page.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                TouchImageView img = mDataList.get(clickPosition).findViewById(R.id.ivPic);
                img.setZoom(1f);
            }
        }
    };


}
