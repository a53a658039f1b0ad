/*
 * Drives the app's whole start in one Robolectric test by following activity handovers from the
 * launch intent until an activity starts no other. Every permission the manifest requests is
 * granted first, so the run takes the path without a permission prompt. launch loads the class
 * each intent's component names and sets it up. printTexts then walks the last screen's views
 * depth-first, and that screen's decor view is drawn into a bitmap saved as PNG.
 */
package com.nortalor.dudu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.nortalor.standin.StandInServer;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here (README): starts the stand-in server, opens
 * the launcher activity as Android's launcher would, follows it to the screen it hands over to,
 * prints that screen and writes target/screen.png. Run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is running before any activity is built, so requests made during the start
        // find it up.
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The user accepts the permissions that the launcher asks for.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Without these grants AppStart first starts the system permission request instead of
        // handing over, as AppStartTest's second test shows.
        shadowOf(app).grantPermissions(info.requestedPermissions);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent);
        // getNextStartedActivity consumes the intent it returns, so each pass asks only the newest
        // activity. The loop ends once that activity has started nothing.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            activity = launch(next);
        }
        // Running the main looper's pending work lets the final screen finish what it posted
        // before its views are read and drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        System.out.println("Showing: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the laid-out decor view's size, so the PNG matches the emulated window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // An intent without a component makes getComponent return null and this throws; a class
        // that is not an Activity fails in asSubclass with ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and becoming visible, so any
        // handover it makes on start is already recorded.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        // This WebView is the Tencent SDK class; the view it wraps is cast to the platform WebView
        // so Robolectric's shadow can report the last loaded URL.
        if (view instanceof WebView) {
            System.out.println("  page: " + shadowOf((android.webkit.WebView) ((WebView) view).getView()).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so output follows the view tree depth-first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
