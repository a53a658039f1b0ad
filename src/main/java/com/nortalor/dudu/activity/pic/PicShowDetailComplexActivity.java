/*
 * Displays every image of one gallery entry as a swipeable page, with a dot row, a status label
 * and a delete button kept in step with the selected page. afterViews reads the extras.
 * initViewPager inflates one reusable page and one dot per image, sets the adapter and selects the
 * first page. Only then does initEvent register the page listener, so that first selection is
 * synced by hand. The page listener, toClick and the delete dialog all work on the field current
 * and the static list PicGalleryOnlyActivity.imageConfigDtoLists; deleting posts EventBus messages
 * and either rebuilds the pages or, for the last image, closes the screen.
 */
package com.nortalor.dudu.activity.pic;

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
import com.nortalor.dudu.activity.PlayVideoActivity;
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
 * Full-screen pager over the images of one entry in PicGalleryOnlyActivity.imageConfigDtoLists,
 * chosen by selectPosition. Page view i, dot child i and image i must stay at the same index in
 * mDataList, mLinearLayout and the shared list; deletion removes all three at one index.
 */
public class PicShowDetailComplexActivity extends BaseAppCompatActivity {
    @BindView(R.id.rlLayout)
    RelativeLayout rlLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.ivDelete)
    ImageView ivDelete;
    /**
     * Created once at the end of initViewPager; the delete dialog calls notifyDataSetChanged on
     * it, so the pager must already be using it.
     */
    private PicPagerAdapter adapter;
    /**
     * Inflated page views, one per image, built once; the adapter attaches and detaches these same
     * objects instead of inflating new ones.
     */
    private List<View> mDataList = new ArrayList<>();
    @BindView(R.id.mLinearLayout)
    LinearLayout mLinearLayout;
    /**
     * selectPosition indexes the entry in imageConfigDtoLists for the whole life of the screen;
     * clickPosition is the starting page and also the page the delayed handler resets.
     */
    private int selectPosition, clickPosition;

    /**
     * Mirrors the pager's selected index; toClick and the delete dialog read it rather than asking
     * the pager.
     */
    private int current = 0;
    /**
     * One zoom level for the page in view, reset to 1.0 on each page change; toClick moves it in
     * steps of 0.5 within 1.0 to 3.0, so four bigger taps from 1.0 reach 3.0.
     */
    private float zoom = 1.0F;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pic_show;
    }

    @Override
    protected void afterViews() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        // Both extras default to 0. The "position" extra picks the list entry. "clickPosition"
        // picks the first page and its dot, so it must be a valid image index.
        selectPosition = getIntent().getIntExtra("position", 0);
        clickPosition = getIntent().getIntExtra("clickPosition", 0);
        initViewPager();
        initEvent();
        Log.e("bokey", "1-----------------");
    }

    private void initViewPager() {
        // Each pass builds the page and the dot for image i, so both lists end with images.size()
        // children in image order.
        for (int i = 0; i < PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.size(); i++) {
            final View view = LayoutInflater.from(this).inflate(R.layout.item_grid_pic_can_touch, null);
            final View btnPlay = view.findViewById(R.id.btnPlay);
            final TouchImageView ivPic = view.findViewById(R.id.ivPic);
            final String imageId = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.get(i).imageId;
            Log.e("bokey", "啦啦啦啦 : " + PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.get(i).imageUrl);
            Log.e("bokey", "啦啦啦啦 : " + PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.get(i).imageId);
            // The .mp4 test comes first, so a video whose imageId also contains FILEPACK or
            // FROM_GALLERY is still shown as a video with a play button.
            if (imageId.contains(".mp4")) {//视频显示
                if (imageId.contains(Constants.RECORDPACK)) {
                    // RECORDPACK videos get their frame from UiHelper.getNetVideoBitmap on this
                    // thread before the page is built; other videos load a frame asynchronously
                    // from imageUrl plus a processing query.
                    Bitmap bitmap = UiHelper.getNetVideoBitmap(imageId);
                    ivPic.setImageBitmap(bitmap);
                } else
                    ImageLoader.getInstance().displayImage(PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.get(i).imageUrl + "?x-oss-process=video/snapshot,t_10000,m_fast",
                            ivPic, UiHelper.appOptions());
                btnPlay.setVisibility(View.VISIBLE);
                // Copied into a final local for the listener; the tap reads the shared list again
                // at this index rather than using the values read here.
                final int finalI = i;
                btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String imageId = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.get(finalI).imageId;
                        // RECORDPACK videos play from imageId itself; any other video plays from
                        // imageUrl.
                        String videoUrl = imageId.contains(Constants.RECORDPACK) ? imageId : PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.get(finalI).imageUrl;
                        startActivity(new Intent(PicShowDetailComplexActivity.this, PlayVideoActivity.class)
                                .putExtra("videoUrl", videoUrl));
                    }
                });
            } else if (imageId.contains(Constants.FILEPACK)) {
                ImageLoader.getInstance().displayImage("file://" + imageId, ivPic);
                btnPlay.setVisibility(View.GONE);
            } else if (imageId.contains(Constants.FROM_GALLERY)) {
                ImageLoader.getInstance().displayImage("file://" + imageId, ivPic);
                btnPlay.setVisibility(View.GONE);
            } else {
                // Anything else is remote: the pic_url string resource is prefixed to imageUrl,
                // and no display options are passed, unlike the video branch.
                ImageLoader.getInstance().displayImage(getString(R.string.pic_url) + PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.get(i).imageUrl, ivPic);
                btnPlay.setVisibility(View.GONE);
            }

            final ImageView ivStatusDelete = view.findViewById(R.id.ivStatusDelete);
            String status = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.get(i).lastVerifyFlag;
            // Deletion is blocked when status is "Y" (any case), when photoType is "1", or when
            // the gallery isFinish. toJudgeCanDelete and toModifyStatus repeat this test, so
            // change all three together.
            if ((!TextUtils.isEmpty(status) && status.equalsIgnoreCase("Y"))
                    || (TextUtils.equals(PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.get(i).photoType, "1"))
                    || PicGalleryOnlyActivity.isFinish) {
                ivStatusDelete.setVisibility(View.GONE);

            } else
                ivStatusDelete.setVisibility(View.VISIBLE);

            final TextView tvStatue = view.findViewById(R.id.tvStatue);
            // There is no "W" branch here, so "W" shows the failed label until toModifyStatus
            // relabels the page once it becomes current.
            if (TextUtils.isEmpty(status))
                tvStatue.setText("已上传");
            else if (status.equalsIgnoreCase("O"))
                tvStatue.setText("待审核");
            else if (status.equalsIgnoreCase("Y"))
                tvStatue.setText("审核成功");
            else
                tvStatue.setText("审核失败");
            // A tap anywhere on the page goes through ivDelete's click handler, which opens the
            // delete confirmation while the button shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("bokey","图片上点击 删除。。。。。");
						ivDelete.performClick();

                }
            });


            // Page and dot are appended in the same pass so index i in mDataList matches child i
            // of mLinearLayout.
            mDataList.add(view);
            View v = new View(getApplicationContext());
            if (i == clickPosition) {
                v.setBackgroundResource(R.drawable.dot_selected);
            } else {
                v.setBackgroundResource(R.drawable.dot_unselected);
            }
            // Dots are 6 dp squares; the 15 spacing is raw pixels, not dp, and the first dot gets
            // none.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    UiHelper.dp2px(this, 6.0F), UiHelper.dp2px(this, 6.0F));
            //点与点之间的间距
            if (i != 0) {
                params.leftMargin = 15;
            }
            v.setLayoutParams(params);
            mLinearLayout.addView(v);

        }

         adapter = new PicPagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(clickPosition);
        //页面监听尚未注册，手动同步当前页
        current = mViewPager.getCurrentItem();
        // Status uses clickPosition and the delete button uses the pager's index; both name the
        // same page when clickPosition is a valid index.
        toModifyStatus(clickPosition);
        toJudgeCanDelete(mViewPager.getCurrentItem());
		// Message 0 is handled 200 ms later by handler, which sets the zoom of page clickPosition
		// back to 1.0.
		handler.sendEmptyMessageDelayed(0,200);
    }

    /**
     * One handler for every bound click; a tap on rlLayout closes the screen.
     */
    @OnClick({R.id.rlLayout, R.id.ivPre, R.id.ivNext, R.id.ivSmaller, R.id.ivBigger, R.id.ivReverse,R.id.ivDelete})
    void toClick(View v) {
        switch (v.getId()) {
            case R.id.rlLayout:
                finish();
                break;
            case R.id.ivPre:
                // ViewPager clamps the requested index, so Pre on the first page and Next on the
                // last one leave the page unchanged.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                break;
            case R.id.ivNext:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                break;
            case R.id.ivSmaller:
                // Example: 1.5 becomes 1.0; at 1.0 the step gives 0.5, which is clamped back to
                // 1.0.
                zoom -= 0.5F;
                if (zoom < 1f) {
                    zoom = 1.0f;
                }
                // current is always a pager index below images.size(), so the modulo leaves it
                // unchanged.
                TouchImageView samllerImageView = mDataList.get(current % PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.size()).findViewById(R.id.ivPic);
                samllerImageView.setZoom(zoom);
                break;
            case R.id.ivBigger:
                zoom += 0.5F;
                if (zoom > 3f) {
                    zoom = 3.0f;
                }
                TouchImageView bigImageView = mDataList.get(current % PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.size()).findViewById(R.id.ivPic);
                bigImageView.setZoom(zoom);
                break;
            case R.id.ivReverse:
                // Turns the whole page view, not only the image, 90 degrees counter-clockwise per
                // tap, adding to its rotation: 0, -90, -180. Page changes do not reset it.
                mDataList.get(current % PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.size())
                        .setRotation(mDataList.get(current % PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.size()).getRotation() - 90.0f);
                break;
            case R.id.ivDelete:
                // A tap on the page or its status reaches here too: only while the button shows.
                if (ivDelete.getVisibility() != View.VISIBLE) {
                    break;
                }
                // More than one page leads to type 1, which deletes and stays; a single page leads
                // to type 2, which deletes and closes. With 2 pages, 2 - 1 = 1 > 0, so type 1.
                if (mDataList != null && mDataList.size() - 1 > 0){
					Log.e("bokey","图片上点击 删除。。。。。"+"111111111111111");
                    toConfirmDelete(1);

				}else {
					Log.e("bokey","图片上点击 删除。。。。。"+"222222222222222222");
                    toConfirmDelete(2);
				}

                break;
        }
    }

    /**
     * Must run after initViewPager, because the callbacks index mDataList and mLinearLayout
     * directly.
     */
    private void initEvent() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.e("bokey", "拉拉拉 onPageScrolled" + i);
                // Called repeatedly during a drag, with i as the leftmost visible page; that
                // page's zoom is forced back to 1.0 on every call.
                TouchImageView ivPic = mDataList.get(i).findViewById(R.id.ivPic);
                ivPic.setZoom(1.0f);
            }

            @Override
            public void onPageSelected(int i) {
                Log.e("bokey", "拉拉拉 onPageSelected" + i);
                // Selection updates current, resets the shared zoom, moves the selected dot, then
                // refreshes the delete button and this page's status.
                current = i;
                zoom = 1.0F;
                int childCount = mLinearLayout.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    if (j == i) {
                        mLinearLayout.getChildAt(i).setBackgroundResource(R.drawable.dot_selected);
                    } else {
                        mLinearLayout.getChildAt(j).setBackgroundResource(R.drawable.dot_unselected);
                    }
                }
                TouchImageView ivPic = mDataList.get(i).findViewById(R.id.ivPic);
                ivPic.setZoom(1.0f);
                toJudgeCanDelete(i);
                toModifyStatus(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Shows the screen-level delete button only when image i may be deleted, using the same three
     * tests as initViewPager.
     */
    private void toJudgeCanDelete(int i) {
        String status = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.get(i).lastVerifyFlag;
        if ((!TextUtils.isEmpty(status) && status.equalsIgnoreCase("Y"))
                || (TextUtils.equals(PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.get(i).photoType, "1"))
                || PicGalleryOnlyActivity.isFinish) {
            ivDelete.setVisibility(View.GONE);

        } else
            ivDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Re-applies page i's status icon and label, with a "W" label that initViewPager lacks, and
     * routes taps on its statusLi area to ivDelete.
     */
    private void toModifyStatus(int i) {
        View view = mDataList.get(i);
        final ImageView ivStatusDelete = view.findViewById(R.id.ivStatusDelete);
        String status = PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.get(i).lastVerifyFlag;
        if ((!TextUtils.isEmpty(status) && status.equalsIgnoreCase("Y"))
                || (TextUtils.equals(PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.get(i).photoType, "1"))
                || PicGalleryOnlyActivity.isFinish) {
            ivStatusDelete.setVisibility(View.GONE);

        } else
            ivStatusDelete.setVisibility(View.VISIBLE);
			// Runs whatever the test above decides, because the else covers only the statement
			// before it; taps still do nothing while ivDelete is hidden. Each call replaces the
			// earlier listener.
			view.findViewById(R.id.statusLi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivDelete.performClick();

                }
            });

			final TextView tvStatue = view.findViewById(R.id.tvStatue);
        if (TextUtils.isEmpty(status))
            tvStatue.setText("已上传");
        else if (status.equalsIgnoreCase("O"))
            tvStatue.setText("待审核");
        else if (status.equalsIgnoreCase("Y"))
            tvStatue.setText("审核成功");
        else if (status.equalsIgnoreCase("W"))
            tvStatue.setText("待上传");
        else
            tvStatue.setText("审核失败");
    }

    /**
     * type 1 removes the current image and stays on the pager; type 2 removes it and closes the
     * screen. Nothing changes until the positive button is pressed.
     */
    private void toConfirmDelete(final int type) {
        AlertDialog ad = new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("确定删除吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1){
                            int currentPosition = current % PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.size();
                            // Posted before the removal so the imageId can still be read at
                            // currentPosition.
                            EventBus.getDefault().post(new EventMessage(1002010, PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.get(currentPosition).imageId));
                            // The same index is removed from the shared list, the pages and the
                            // dots, keeping the three aligned.
                            PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.remove(currentPosition);
                            mDataList.remove(currentPosition);
                            mLinearLayout.removeViewAt(currentPosition);
                            // Runs only after all three lists have shrunk. getItemPosition returns
                            // POSITION_NONE, so every page is rebuilt. The pager keeps its index
                            // unless it was the last, so no page is selected: the page now shown
                            // gets its dot, status and delete button here.
                            adapter.notifyDataSetChanged();
                            // Example: three pages with page 2 deleted leave two, the pager falls
                            // back to 1, and dot 1 is marked selected below.
                            current = mViewPager.getCurrentItem();
                            mLinearLayout.getChildAt(current).setBackgroundResource(R.drawable.dot_selected);
                            toJudgeCanDelete(current);
                            toModifyStatus(current);
                            EventBus.getDefault().post(new EventMessage(1006003, null));
                        }else {
                            // Only the shared list and the events are touched; pages and dots are
                            // left as they are, since the screen closes.
                            int currentPosition = current % PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.size();
                            EventBus.getDefault().post(new EventMessage(1002010, PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.get(currentPosition).imageId));
                            PicGalleryOnlyActivity.imageConfigDtoLists.get(selectPosition).images.remove(currentPosition);
                            EventBus.getDefault().post(new EventMessage(1006003, null));
                            finish();
                        }

                    }
                })
                .create();
        // A tap outside dismisses the dialog without deleting.
        ad.setCanceledOnTouchOutside(true);
        ad.show();
        // Button colors are set after show(), once the buttons exist; an exception here only
        // leaves the default colors.
        try {
            ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_yellow));
        } catch (Exception e) {

        }

    }

    /**
     * Created as a field, so it is tied to the thread that builds the activity, the main thread;
     * only message 0 is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Resets page clickPosition, not the current page.
                TouchImageView ivPic = mDataList.get(clickPosition).findViewById(R.id.ivPic);
                ivPic.setZoom(1.0f);
            }
        }
    };

    /**
     * Serves the prebuilt views in mDataList instead of creating them, so a page keeps its loaded
     * image, rotation and listeners across detach and reattach.
     */
    public class PicPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return (mDataList == null ? 0 : mDataList.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mDataList for a later instantiateItem.
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            i = i % mDataList.size();
            View view = mDataList.get(i);
            try {
                // A View may have only one parent, so a page still held elsewhere is detached
                // first; failures are logged and the view is returned anyway.
                if (view.getParent() == null) {
                    viewGroup.addView(view);
                } else {
                    ((ViewGroup) view.getParent()).removeView(view);
                    viewGroup.addView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("bokey", "view pager 发生错误" + e.getMessage());
            }

                TouchImageView ivPic = view.findViewById(R.id.ivPic);
                // Every attach resets the image zoom to 1.0.
                ivPic.setZoom(1.0f);
            Log.e("bokey", "拉拉拉 111" + i);
            return view;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

    }
}
