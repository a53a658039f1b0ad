/*
 * Shows one group of pictures and videos full screen in a swipeable pager, opened on the tapped
 * item, with dots, zoom, rotate and delete controls. The group list, group index, tapped index and
 * finished flag are taken from PicGalleryFormerActivity's static fields when the activity object
 * is created, and the list is the same object, so deletions here also remove items from it.
 * initViewPager builds one page view and one dot per image up front, and the adapter only attaches
 * and detaches those views. Page changes, button taps and deletes all keep current, the dots, the
 * delete button and the page's status text in step, and deletes are announced over EventBus.
 */
package com.nortalor.dudu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.nortalor.dudu.entity.PicItemEntity;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：图片查看详情
 */
public class PicShowDetailFormerActivity extends BaseAppCompatActivity {

    @BindView(R.id.rlLayout)
    RelativeLayout rlLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.ivDelete)
    ImageView ivDelete;
    @BindView(R.id.mLinearLayout)
    LinearLayout mLinearLayout;

    /** The gallery's items, chosen item, tapped picture and finished state (PicShowDetailActivity reads flow A's). */
    protected List<PicItemEntity.ImageConfigDtoList> imageConfigDtoList = PicGalleryFormerActivity.imageConfigDtoList;
    /**
     * These primitives are copied when the activity object is constructed, so later changes to the
     * gallery's static values are not seen; neither index is reassigned in this class.
     */
    protected int selectPosition = PicGalleryFormerActivity.selectPosition;
    protected int clickPosition = PicGalleryFormerActivity.clickPosition;
    protected boolean isFinish = PicGalleryFormerActivity.isFinish;

    /**
     * One inflated page per image, in list order: index k here matches image k and dot k in
     * mLinearLayout, and a delete removes the same index from all three.
     */
    private List<View> mDataList = new ArrayList<>();

    /**
     * Index of the page on screen, kept by onPageSelected and after a delete; zoom, rotate and
     * delete act on this page.
     */
    private int current = 0;
    /**
     * Zoom level for the Smaller and Bigger buttons, kept between 1 and 3 and reset to 1 whenever
     * a page is selected.
     */
    private float zoom = 1.0f;
    private PicPagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pic_show;
    }

    @Override
    protected void afterViews() {


        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        getWindow().setGravity(Gravity.CENTER);
        // Any exception while building the pages or the page listener is caught and dropped, and
        // the activity stays open with whatever was built before it.
        try {
            initViewPager();
            initEvent();
        } catch (Exception e) {

        }
    }

    private void initViewPager() {

        // Every image of the chosen group gets a page and a dot, so one index into images,
        // mDataList and the dots always refers to the same item.
        for (int i = 0; i < imageConfigDtoList.get(selectPosition).images.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_grid_pic_can_touch, null);
            View btnPlay = view.findViewById(R.id.btnPlay);
            TouchImageView touchImageView = view.findViewById(R.id.ivPic);
            final String imageId = imageConfigDtoList.get(selectPosition).images.get(i).imageId;
            final String imageUrl = imageConfigDtoList.get(selectPosition).images.get(i).imageUrl;
            // An imageId containing .mp4 is a video: a recorded one (its id holds
            // Constants.RECORDPACK) shows a frame from UiHelper.getNetVideoBitmap, any other loads
            // a snapshot by appending a processing query to imageUrl, and both show the play
            // button.
            if (imageId.contains(".mp4")) {
                if (imageId.contains(Constants.RECORDPACK)) {
                    touchImageView.setImageBitmap(UiHelper.getNetVideoBitmap(imageId));
                } else {
                    ImageLoader.getInstance().displayImage(imageUrl + "?x-oss-process=video/snapshot,t_10000,m_fast", touchImageView, UiHelper.appOptions());
                }
                btnPlay.setVisibility(View.VISIBLE);
                btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A recorded video plays from its imageId, any other video from imageUrl.
                        String playVideoUrl = imageId;
                        if (!playVideoUrl.contains(Constants.RECORDPACK)) {
                            playVideoUrl = imageUrl;
                        }
                        startActivity(new Intent(PicShowDetailFormerActivity.this, PlayVideoActivity.class).putExtra("videoUrl", playVideoUrl));
                    }
                });
            } else {
                if (imageId.contains(Constants.FILEPACK)) {
                    ImageLoader.getInstance().displayImage("file://" + imageId, touchImageView);
                } else {
                    if (imageId.contains(Constants.FROM_GALLERY)) {
                        ImageLoader.getInstance().displayImage("file://" + imageId, touchImageView);
                    } else {
                        // A server picture's imageUrl is relative to pic_url, as the galleries load it.
                        ImageLoader.getInstance().displayImage(getString(R.string.pic_url) + imageUrl, touchImageView);
                    }
                }
                btnPlay.setVisibility(View.GONE);
            }


            ImageView ivStatusDelete = view.findViewById(R.id.ivStatusDelete);
            // This reads the flag of the clicked image, not image i, so every page built here gets
            // the same badge and status text. toModifyStatus later rewrites them per position.
            String verifyFlag = imageConfigDtoList.get(selectPosition).images.get(clickPosition).lastVerifyFlag;
            if (!TextUtils.isEmpty(verifyFlag) && verifyFlag.equalsIgnoreCase("Y") || TextUtils.equals(imageConfigDtoList.get(selectPosition).images.get(clickPosition).photoType, "1") || isFinish) {
                ivStatusDelete.setVisibility(View.GONE);
            } else {
                ivStatusDelete.setVisibility(View.VISIBLE);
            }
            TextView tvStatue = view.findViewById(R.id.tvStatue);
            // Here a W flag falls through to the last branch; toModifyStatus gives W its own text
            // once the page is shown.
            if (TextUtils.isEmpty(verifyFlag)) {
                tvStatue.setText("已上传");
            } else if (verifyFlag.equalsIgnoreCase("O")) {
                tvStatue.setText("待审核");
            } else if (verifyFlag.equalsIgnoreCase("Y")) {
                tvStatue.setText("审核成功");
            } else {
                tvStatue.setText("审核失败");
            }
            // Tapping anywhere on the page goes through the same confirmation path as the delete
            // button, while it shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("bokey", "图片上点击 删除。。。。。");
                    ivDelete.performClick();
                }
            });

            mDataList.add(view);

            // One dot per page; only the dot at clickPosition starts selected.
            View linear_view = new View(getApplicationContext());
            if (i == clickPosition) {
                linear_view.setBackgroundResource(R.drawable.dot_selected);
            } else {
                linear_view.setBackgroundResource(R.drawable.dot_unselected);
            }
            // Dots are 6dp squares, and every dot after the first has a 15 px left gap, in raw
            // pixels rather than dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiHelper.dp2px(this, 6), UiHelper.dp2px(this, 6));
            if (i != 0)
                params.leftMargin = 15;
            linear_view.setLayoutParams(params);
            mLinearLayout.addView(linear_view);
        }


        adapter = new PicPagerAdapter();
        mViewPager.setAdapter(adapter);
        // Opens on the tapped image. The current page, status and delete visibility are set by hand
        // here, because setCurrentItem on the starting page may not fire onPageSelected.
        mViewPager.setCurrentItem(clickPosition);
        current = mViewPager.getCurrentItem();
        toModifyStatus(clickPosition);
        toJudgeCanDelete(mViewPager.getCurrentItem());

        // After 200 ms the handler sets the opening page back to zoom 1 a second time.
        handler.sendEmptyMessageDelayed(0, 200);

    }

    /**
     * 首次进入时重置当前图片的缩放
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    // The handler was created without a Looper, so this runs on the main thread
                    // that built the activity; if clickPosition has no page, the exception is
                    // dropped.
                    TouchImageView touchImageView = mDataList.get(clickPosition).findViewById(R.id.ivPic);
                    touchImageView.setZoom(1.0f);
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Handles every control bound to this method: tapping the backdrop closes, the arrows move one
     * page, the magnifiers step the zoom, rotate turns the page, and delete asks for confirmation.
     */
    @OnClick({R.id.rlLayout, R.id.ivPre, R.id.ivNext, R.id.ivSmaller, R.id.ivBigger, R.id.ivReverse, R.id.ivDelete})
    void toClick(View v) {
        switch (v.getId()) {
            case R.id.rlLayout:
                finish();
                break;
            case R.id.ivPre:
                // ViewPager clamps the index to 0..count-1, so Previous on the first page and Next
                // on the last do nothing visible.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                break;
            case R.id.ivNext:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                break;
            case R.id.ivSmaller:
                // Steps of 0.5 between 1 and 3: from 1, two Bigger taps give 2 and one Smaller tap
                // then gives 1.5, while values past either end are pinned to it.
                zoom -= 0.5f;
                if (zoom < 1)
                    zoom = 1;
                // current stays below the page count, so current % size is current itself and
                // picks the shown page from mDataList.
                TouchImageView touchImageView = mDataList.get(current % imageConfigDtoList.get(selectPosition).images.size()).findViewById(R.id.ivPic);
                touchImageView.setZoom(zoom);
                break;
            case R.id.ivBigger:
                zoom += 0.5f;
                if (zoom > 3)
                    zoom = 3;
                TouchImageView touchImageViewNext = mDataList.get(current % imageConfigDtoList.get(selectPosition).images.size()).findViewById(R.id.ivPic);
                touchImageViewNext.setZoom(zoom);
                break;
            case R.id.ivReverse:
                // Turns the whole page view a further 90 degrees counterclockwise per tap, so the
                // angle accumulates as -90, -180, -270; changing page does not reset it.
                mDataList.get(current % imageConfigDtoList.get(selectPosition).images.size()).setRotation(mDataList.get(current % imageConfigDtoList.get(selectPosition).images.size()).getRotation() - 90f);
                break;
            case R.id.ivDelete:
                // A tap on the page or its status reaches here too: only while the button shows.
                if (ivDelete.getVisibility() != View.VISIBLE) {
                    break;
                }
                // With two or more pages the viewer stays open after the delete (type 1); with a
                // single page the delete also closes it (type 2).
                if (mDataList != null && mDataList.size() - 1 > 0) {
                    toConfirmDelete(1);
                } else {
                    toConfirmDelete(2);
                }
                break;
        }
    }

    /**
     * Shows a confirm dialog, and on confirm deletes the image at current from the shared list and
     * tells listeners. deleteType 1 keeps the viewer open and refreshes it; deleteType 2 removes
     * the last remaining image and finishes.
     */
    private void toConfirmDelete(final int deleteType) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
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
                        if (deleteType == 1) {

                            int current_position = current % imageConfigDtoList.get(selectPosition).images.size();
                            // Event 1002010 carries the id of the image being removed, so it is
                            // read and posted before the removal.
                            EventBus.getDefault().post(new EventMessage(1002010, imageConfigDtoList.get(selectPosition).images.get(current_position).imageId));
                            // The list is the gallery's own, so this also removes the item there;
                            // the page and the dot at the same index go next, keeping all three
                            // aligned.
                            imageConfigDtoList.get(selectPosition).images.remove(current_position);
                            mDataList.remove(current_position);
                            mLinearLayout.removeViewAt(current_position);
                            // This only repaints because getItemPosition returns POSITION_NONE.
                            // The pager keeps its index unless it was the last, so no page is
                            // selected: the page now shown gets its dot, status and delete button
                            // here.
                            adapter.notifyDataSetChanged();
                            // Example: with three images and current 1, the pager stays on index
                            // 1, now the former third image; deleting at index 2 leaves the pager
                            // on the new last page, index 1.
                            current = mViewPager.getCurrentItem();
                            mLinearLayout.getChildAt(current).setBackgroundResource(R.drawable.dot_selected);
                            toJudgeCanDelete(current);
                            toModifyStatus(current);
                            // Event 1002002 with no payload follows every delete, in both
                            // branches.
                            EventBus.getDefault().post(new EventMessage(1002002, null));
                        } else {
                            int current_position = current % imageConfigDtoList.get(selectPosition).images.size();
                            EventBus.getDefault().post(new EventMessage(1002010, imageConfigDtoList.get(selectPosition).images.get(current_position).imageId));
                            imageConfigDtoList.get(selectPosition).images.remove(current_position);
                            EventBus.getDefault().post(new EventMessage(1002002, null));
                            // No page remains to show, so the viewer closes without updating
                            // mDataList or the dots.
                            finish();
                        }
                    }
                }).create();
        // A tap outside the dialog dismisses it without deleting, like the negative button.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // getButton returns the buttons only after show(), so the colours are set here; a failure
        // just leaves the default colours.
        try {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_yellow));
        } catch (Exception e) {
        }
    }


    private void initEvent() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Called repeatedly during a drag, with i the left page of the pair on screen,
                // which keeps that page at zoom 1 while swiping.
                TouchImageView touchImageView = mDataList.get(i).findViewById(R.id.ivPic);
                touchImageView.setZoom(1.0f);
            }

            @Override
            public void onPageSelected(int i) {
                // The new page becomes the target of zoom, rotate and delete, with zoom restarting
                // from 1.
                current = i;
                zoom = 1.0f;
                //内层遍历 改变当前点的选中状态
                for (int k = 0; k < mLinearLayout.getChildCount(); k++) {
                    if (k == i) {
                        mLinearLayout.getChildAt(i).setBackgroundResource(R.drawable.dot_selected);
                    } else {
                        mLinearLayout.getChildAt(k).setBackgroundResource(R.drawable.dot_unselected);

                    }
                }
                TouchImageView touchImageView = mDataList.get(i).findViewById(R.id.ivPic);
                touchImageView.setZoom(1.0f);

                toJudgeCanDelete(i);
                toModifyStatus(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Hides the delete button when the image's flag is Y in any case, its photoType is "1", or the
     * screen is finished. && binds before ||, so an empty flag hides nothing by itself; for
     * example flag "O" with photoType "2" and isFinish false shows the button.
     */
    private void toJudgeCanDelete(int position) {
        String verifyFlag = imageConfigDtoList.get(selectPosition).images.get(position).lastVerifyFlag;
        if (!TextUtils.isEmpty(verifyFlag) && verifyFlag.equalsIgnoreCase("Y") || TextUtils.equals(imageConfigDtoList.get(selectPosition).images.get(position).photoType, "1") || isFinish) {
            ivDelete.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the badge and status text of page position from its own image and routes taps on
     * its status row to the delete button. Flags map empty to uploaded, O to pending review, Y to
     * approved, W to waiting for upload and anything else to review failed; the badge uses the
     * same hiding rule as toJudgeCanDelete.
     */
    private void toModifyStatus(int position) {
        View view = mDataList.get(position);
        ImageView ivStatusDelete = view.findViewById(R.id.ivStatusDelete);
        String verifyFlag = imageConfigDtoList.get(selectPosition).images.get(position).lastVerifyFlag;
        if (!TextUtils.isEmpty(verifyFlag) && verifyFlag.equalsIgnoreCase("Y") || TextUtils.equals(imageConfigDtoList.get(selectPosition).images.get(position).photoType, "1") || isFinish) {
            ivStatusDelete.setVisibility(View.GONE);
        } else {
            ivStatusDelete.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.statusLi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivDelete.performClick();
            }
        });
        TextView tvStatue = view.findViewById(R.id.tvStatue);
        if (TextUtils.isEmpty(verifyFlag)) {
            tvStatue.setText("已上传");
        } else if (verifyFlag.equalsIgnoreCase("O")) {
            tvStatue.setText("待审核");
        } else if (verifyFlag.equalsIgnoreCase("Y")) {
            tvStatue.setText("审核成功");
        } else if (verifyFlag.equalsIgnoreCase("W")) {
            tvStatue.setText("待上传");
        } else {
            tvStatue.setText("审核失败");
        }
    }


    /**
     * Pages are the views prebuilt in mDataList; the adapter only attaches, detaches and reports
     * them.
     */
    public class PicPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // position is already below the list size, so the modulo leaves it unchanged.
            int newPosition = position % mDataList.size();
            View view = mDataList.get(newPosition);
            try {


                // A View can have only one parent and addView throws if it already has one, so a
                // page still held by a container is detached before it is added.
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
            // A page coming back on screen starts unzoomed.
            TouchImageView touchImageView = view.findViewById(R.id.ivPic);
            touchImageView.setZoom(1.0f);


            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, which is what
            // makes a delete appear on screen.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }
    }
}
