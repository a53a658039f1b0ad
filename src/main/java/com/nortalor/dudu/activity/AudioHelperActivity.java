/*
 * An activity that shows the act_audio layout and, once views are bound, calls setProgressNum(100,
 * 3000) on its CircleBarView.
 */
package com.nortalor.dudu.activity;

import butterknife.BindView;

import com.nortalor.dudu.R;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.common.view.CircleBarView;

public class AudioHelperActivity extends BaseAppCompatActivity {
    @BindView(R.id.circleBar)
    CircleBarView circleBar;

    @Override
    protected void afterViews() {
        circleBar.setProgressNum(100, 3000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_audio;
    }
}
