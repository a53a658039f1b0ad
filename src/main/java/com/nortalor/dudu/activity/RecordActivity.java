/*
 * Activity whose layout comes from act_record through getLayoutId; its afterViews hook does
 * nothing.
 */
package com.nortalor.dudu.activity;

import com.nortalor.dudu.R;
import com.nortalor.dudu.common.BaseAppCompatActivity;

public class RecordActivity extends BaseAppCompatActivity {

    @Override
    protected void afterViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_record;
    }
}
