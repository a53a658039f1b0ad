package com.nortalor.dudu.activity;

import android.content.Intent;
import android.os.Environment;

import com.nortalor.dudu.R;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.common.Constants;
import com.nortalor.dudu.utils.LocationService;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * The main screen: hosts the H5 front end, which hands the app its jobs through the bridge.
 */
public class MainActivity extends BaseAppCompatActivity {

    /** True while an audio recording runs; the camera screens refuse to film then. */
    public static boolean isRecording;
    /** Folder where the camera screens record their videos. */
    public static String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Constants.RECORDPACK;

    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_main;
    }

    @Override
    protected void afterViews() {
        LocationService.getInstance().start(this);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.loadUrl(getString(R.string.base_h5_url));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * What the H5 page calls, as window.android.&lt;method&gt;(json).
     */
    public class JsBridge {
    }
}
