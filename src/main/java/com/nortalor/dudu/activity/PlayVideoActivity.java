/*
 * Plays one video full screen from the URI passed in the videoUrl extra, with the platform's media
 * controls; the back button stops playback and closes the screen.
 */
package com.nortalor.dudu.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortalor.dudu.R;
import com.nortalor.dudu.common.BaseAppCompatActivity;

public class PlayVideoActivity extends BaseAppCompatActivity {


    @BindView(R.id.videoView)
    VideoView videoView;


    @Override
    protected int getLayoutId() {
        return R.layout.act_play_video;
    }



    @Override
    protected void afterViews() {
        // PicShowDetailFormerActivity passes either a recorded video's id or a remote imageUrl
        // here.
        String videoUrl = getIntent().getStringExtra("videoUrl");
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
        Uri uri = Uri.parse(videoUrl);
        videoView.setVideoURI(uri);
        videoView.start();
    }

    @OnClick({R.id.iv_back})
    void Click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                videoView.stopPlayback();
                finish();
                break;
        }
    }

    //播放完成回调
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.e("bokey", "播放完成");
        }
    }

}
