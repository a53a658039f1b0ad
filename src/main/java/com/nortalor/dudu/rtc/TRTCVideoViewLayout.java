/*
 * Keeps two parallel lists, the video views and an audio-on flag for each, and changes them
 * together. Views are only appended by addVideoView and removed by onMemberLeave, and each change
 * re-runs layoutTiles to restack the tiles. Each view holds a volume bar as child 0 and a quality
 * label as child 1, which the update methods fetch by index. Taps and long presses report to the
 * optional listener.
 */
package com.nortalor.dudu.rtc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The call's video views: the first is the local user's and fills the layout; each remote user
 * whose video is on gets a tile at the top right. A tile shows its user's voice volume and network
 * quality; tapping it switches fit and fill, a long press mutes or unmutes its audio.
 */
public class TRTCVideoViewLayout extends RelativeLayout {

    /**
     * Index 0 is always the local view, added in the constructor; remote views follow in arrival
     * order.
     */
    private final List<TXCloudVideoView> videoViews = new ArrayList<>();
    /**
     * Entry i tells whether view i's audio is on; it starts true, so the first long press reports
     * false.
     */
    private final List<Boolean> audioOn = new ArrayList<>();
    /**
     * May be null; every callback checks it first.
     */
    private ITRTCVideoViewLayoutListener listener;

    public interface ITRTCVideoViewLayoutListener {
        void onEnableRemoteVideo(String userId, boolean enable);

        void onEnableRemoteAudio(String userId, boolean enable);

        void onChangeVideoFillMode(String userId, boolean isChecked);
    }

    public TRTCVideoViewLayout(Context context) {
        this(context, null);
    }

    public TRTCVideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The local view starts with a null user id and gets no tap handlers; setUserId names it
        // later.
        addVideoView(null);
    }

    public void setUserId(String userId) {
        videoViews.get(0).setUserId(userId);
    }

    public void setListener(ITRTCVideoViewLayoutListener listener) {
        this.listener = listener;
    }

    public TXCloudVideoView getCloudVideoViewByIndex(int index) {
        return videoViews.get(index);
    }

    public TXCloudVideoView getCloudVideoViewByUserId(String userId) {
        for (TXCloudVideoView view : videoViews) {
            // A null userId matches nothing, so the unnamed local view is never returned.
            if (userId != null && userId.equals(view.getUserId())) {
                return view;
            }
        }
        return null;
    }

    /** Entering the room shows the local view. */
    public void onRoomEnter() {
        videoViews.get(0).setVisibility(VISIBLE);
    }

    public void updateVideoStatus(String userId, boolean available) {
        // A tile is added only for a user not yet shown, so a repeated true does not add a second
        // one.
        if (available && getCloudVideoViewByUserId(userId) == null) {
            addVideoView(userId);
        } else if (!available) {
            onMemberLeave(userId);
        }
    }

    public void onMemberLeave(String userId) {
        TXCloudVideoView view = getCloudVideoViewByUserId(userId);
        // Index 0 is refused, so the local view is never removed.
        if (view != null && videoViews.indexOf(view) > 0) {
            // The index is read from videoViews before the view leaves it; removing the view first
            // would make indexOf return -1.
            audioOn.remove(videoViews.indexOf(view));
            videoViews.remove(view);
            removeView(view);
            layoutTiles();
        }
    }

    public void updateAudioVolume(String userId, int volume) {
        TXCloudVideoView view = getCloudVideoViewByUserId(userId);
        if (view != null) {
            // Child 0 is the volume bar, whose range is 0 to 100; it stays shown until
            // hideAudioVolumeProgressBar.
            ProgressBar bar = (ProgressBar) view.getChildAt(0);
            bar.setVisibility(VISIBLE);
            bar.setProgress(volume);
        }
    }

    /**
     * The quality number is shown as given, after the label text.
     */
    public void updateNetworkQuality(String userId, int quality) {
        TXCloudVideoView view = getCloudVideoViewByUserId(userId);
        if (view != null) {
            ((TextView) view.getChildAt(1)).setText("信号 " + quality);
        }
    }

    public void hideAudioVolumeProgressBar() {
        for (TXCloudVideoView view : videoViews) {
            // Hides every bar, the local one included; the next volume update shows a bar again.
            view.getChildAt(0).setVisibility(GONE);
        }
    }

    private void addVideoView(final String userId) {
        final TXCloudVideoView view = new TXCloudVideoView(getContext());
        view.setUserId(userId);
        view.setBackgroundColor(Color.DKGRAY);
        // The bar must be added before the label so their child indexes are 0 and 1.
        ProgressBar volume = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        volume.setMax(100);
        volume.setVisibility(GONE);
        view.addView(volume, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        TextView quality = new TextView(getContext());
        quality.setTextColor(Color.WHITE);
        view.addView(quality, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (userId != null) {
            view.setOnClickListener(new OnClickListener() {
                // Per-tile state starting false, so the first tap reports true.
                boolean fit;

                @Override
                public void onClick(View v) {
                    fit = !fit;
                    if (listener != null) {
                        listener.onChangeVideoFillMode(userId, fit);
                    }
                }
            });
            view.setOnLongClickListener(v -> {
                // The index is looked up at press time because removals of earlier tiles shift it.
                int index = videoViews.indexOf(view);
                audioOn.set(index, !audioOn.get(index));
                if (listener != null) {
                    listener.onEnableRemoteAudio(userId, audioOn.get(index));
                }
                // Returning true consumes the press, so no tap follows it.
                return true;
            });
        }
        videoViews.add(view);
        audioOn.add(true);
        addView(view);
        layoutTiles();
    }

    private void layoutTiles() {
        // A tile is 120dp wide and 4/3 as tall; at density 2 that is 240 by 320 px, so the view at
        // index 2 gets topMargin 320, just under the first tile.
        int tile = (int) (120 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < videoViews.size(); i++) {
            LayoutParams params = i == 0
                    ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                    : new LayoutParams(tile, tile * 4 / 3);
            if (i > 0) {
                params.addRule(ALIGN_PARENT_RIGHT);
                params.topMargin = (i - 1) * tile * 4 / 3;
            }
            // New params are set on every view, so a removal closes the gap it leaves.
            videoViews.get(i).setLayoutParams(params);
        }
    }
}
