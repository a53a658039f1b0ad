/*
 * Checks the launcher activity AppStart in two cases. With its permissions granted, it shows the
 * build's version name, finishes and starts MainActivity, whose web view loads the base H5 URL and
 * exposes a JavaScript interface named "android". With nothing granted, it first starts the system
 * permission request and hands over only after the result comes back.
 */
package com.nortalor.dudu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.nortalor.dudu.BuildConfig;
import com.nortalor.dudu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsVersionAndHandsOverToTheH5Page() {
        // These six grants must cover everything AppStart checks; if it asked for one more, it
        // would take the permission-request path and the assertions below would fail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();

        assertEquals(BuildConfig.VERSION_NAME, start.txt_app_version_name.getText().toString());
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building MainActivity from the captured intent passes it whatever extras AppStart put
        // in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The Tencent WebView is cast to the platform view it wraps so its Robolectric shadow can
        // be read.
        ShadowWebView web = shadowOf((android.webkit.WebView) main.webView.getView());
        assertEquals(main.getString(R.string.base_h5_url), web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("android"));
    }

    @Test
    public void missingPermissionsAreAskedBeforeTheHandOver() {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();

        // With no grants, the request shows up as a started activity carrying the platform's
        // REQUEST_PERMISSIONS action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(start).getNextStartedActivity().getAction());
        String[] asked = shadowOf(start).getLastRequestedPermission().requestedPermissions;
        assertTrue(asked.length > 0);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED. Passing the recorded
        // request code therefore reports every asked permission as granted.
        start.onRequestPermissionsResult(shadowOf(start).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
