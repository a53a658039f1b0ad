/*
 * Shows the build's version name on the launch screen, then works out which of six run-time
 * permissions are not yet granted. If none are missing it goes straight to MainActivity; otherwise
 * it asks for only the missing ones. The permission callback moves on to MainActivity whatever the
 * answer was, and finish() takes this screen off the back stack.
 */
package com.nortalor.dudu.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nortalor.dudu.BuildConfig;
import com.nortalor.dudu.R;
import com.nortalor.dudu.common.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

/**
 * Launcher: shows the logo and version, asks for the run-time permissions that the screens use
 * without asking, then hands over to MainActivity.
 */
public class AppStart extends BaseAppCompatActivity {

    /**
     * onRequestPermissionsResult never checks this code, so any permission answer this screen
     * receives moves it on.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @BindView(R.id.iv_app_start_logo)
    ImageView iv_app_start_logo;
    @BindView(R.id.txt_app_version_name)
    TextView txt_app_version_name;

    @Override
    protected int getLayoutId() {
        return R.layout.act_app_start;
    }

    @Override
    protected void afterViews() {
        txt_app_version_name.setText(BuildConfig.VERSION_NAME);
        // Only ungranted permissions are asked for; if CAMERA and RECORD_AUDIO are already
        // granted, four are requested, and a later start with all six granted shows no dialog.
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            toMain();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    /**
     * A refused permission does not stop the start: the screen that needs it fails on its own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for every outcome, including denials and the empty result arrays Android gives when
        // the request is interrupted.
        toMain();
    }

    private void toMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Closing the launcher means Back from MainActivity leaves the app instead of returning
        // here.
        finish();
    }
}
