package com.nortalor.dudu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nortalor.dudu.R;
import com.nortalor.dudu.Run;
import com.nortalor.dudu.crash.CrashUtils;
import com.nortalor.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's update, crash log, launcher badge, white-list settings and re-upload state.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private StandInServer server;
    private MainActivity main;

    @After
    public void close() {
        Run.close();
    }

    /** The app starts while the server offers that version, forced or not. */
    private void startWithVersion(String version, String force) {
        // The update record must be changed before Run.main, because the check is requested as the
        // app starts. Seeing the request is not enough, so one more unit lets the answer arrive
        // and the dialog appear.
        server = Run.server();
        server.state.getAsJsonObject("update").addProperty("version", version);
        server.state.getAsJsonObject("update").addProperty("force_upgrade", force);
        main = Run.main();
        Run.waitFor(() -> server.requests.contains("update/version.json"));
        Run.later(1);
    }

    /** The view showing that text in the dialog, or null. */
    private static View text(View root, String text) {
        // Depth-first search that matches a TextView only on its exact whole text. Children are
        // searched in order and the first match is returned, so when two views share a text the
        // earlier one in the tree wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View inDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null while no alert dialog has been shown, letting waitFor keep polling.
        return dialog == null ? null : text(dialog.getWindow().getDecorView(), text);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() {
        startWithVersion("165", "0");
        assertNotNull(Run.waitFor(() -> inDialog("发现新版本")));
        assertNotNull(inDialog("取消"));
        // Starts the download; the confirm button is looked for only after it appears.
        Run.click(inDialog("开始下载"));

        View confirm = Run.waitFor(() -> inDialog("确认"));
        Run.click(confirm);
        // The install intent must view an APK package, with its data URI under the provider
        // authority asserted below.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.nortalor.medicalE.provider", install.getData().getAuthority());
    }

    @Test
    public void theSameVersionIsNotOffered() {
        // With the same version nothing is offered. There is no wait here, so null means no dialog
        // was shown within the unit startWithVersion already let pass.
        startWithVersion("164", "0");
        assertNull(inDialog("发现新版本"));
    }

    @Test
    public void aForcedUpdateCannotBeCancelled() {
        // With force flag "1" the download button appears but no cancel button.
        startWithVersion("170", "1");
        assertNotNull(Run.waitFor(() -> inDialog("开始下载")));
        assertNull(inDialog("取消"));
    }

    @Test
    public void anUpdateWithoutTheForceFlagCanBeCancelled() {
        // addProperty with a null String stores JsonNull, and the app treats that as not forced,
        // so cancel stays.
        startWithVersion("170", null);
        assertNotNull(Run.waitFor(() -> inDialog("开始下载")));
        assertNotNull(inDialog("取消"));
    }

    @Test
    public void aCrashLeavesItsLog() throws Exception {
        server = Run.server();
        main = Run.main();
        // The exception goes uncaught on a plain thread, so it reaches the default handler. join
        // waits for that handler before the crash directory is listed.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in the field");
        });
        crashing.start();
        crashing.join();

        // listFiles keeps only names ending in the error suffix. Exactly one such log must exist
        // and contain the exception's message.
        File[] logs = new File(CrashUtils.CRASH_DIRECTORY).listFiles((dir, name) -> name.endsWith(CrashUtils.ERROR_LOG_SUFFIX));
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("boom in the field"));
    }

    /** Huawei's launcher, as far as its badge provider. */
    public static class HuaweiLauncher extends ContentProvider {
        /**
         * Extras of the most recent change_badge call. The field is static so the test can read
         * what the app sent through the provider's authority; nothing here clears it between
         * tests.
         */
        static Bundle lastBadge;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if ("change_badge".equals(method)) {
                lastBadge = extras;
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as successfully created.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void theBadgeIsSetTheMakersWay() {
        server = Run.server();
        main = Run.main();
        // The manufacturer is set before the provider is registered under the launcher's authority
        // and before setBadge. The badge then goes through call with the count and the app's
        // launch activity class.
        ShadowBuild.setManufacturer("HUAWEI");
        Robolectric.buildContentProvider(HuaweiLauncher.class).create("com.huawei.android.launcher.settings");
        Run.bridge(main).setBadge(5);
        Run.later(1);
        assertEquals(5, HuaweiLauncher.lastBadge.getInt("badgenumber"));
        assertEquals(AppStart.class.getName(), HuaweiLauncher.lastBadge.getString("class"));

        // The second maker gets the badge as a broadcast carrying the count as a string. Index 0
        // is this broadcast, because the first step sent none.
        ShadowBuild.setManufacturer("Xiaomi");
        Run.bridge(main).setBadge(7);
        Run.later(1);
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.APPLICATION_MESSAGE_UPDATE", update.getAction());
        assertEquals("7", update.getStringExtra("android.intent.extra.update_application_message_text"));

        // For a maker the app has no case for, no broadcast is sent, so the list still holds only
        // the previous one.
        ShadowBuild.setManufacturer("Google");
        Run.bridge(main).setBadge(9);
        Run.later(1);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void theWhiteListSettingsAreReadAndSavedForThisMaker() {
        server = Run.server();
        main = Run.main();
        // The server stores settings under account and manufacturer joined by a slash, as the key
        // awaited below shows.
        ShadowBuild.setManufacturer("vivo");
        Run.bridge(main).getWhiteSetting("zhangsan");
        Run.waitFor(() -> Run.page(main).startsWith("javascript:appCallback('whiteSetting',"));
        // Before anything is saved, the page receives buttonCode1 as false.
        assertTrue(Run.page(main).contains("\"buttonCode1\":false"));

        Run.bridge(main).saveWhiteSetting("{account:'zhangsan',buttonCode1:true,buttonCode2:false,buttonCode3:true}");
        // The save is asynchronous, so the test waits for the key. The app adds its own package
        // name to what it saves.
        Run.waitFor(() -> server.state.getAsJsonObject("whiteSettings").has("zhangsan/vivo"));
        JsonObject saved = server.state.getAsJsonObject("whiteSettings").getAsJsonObject("zhangsan/vivo");
        assertTrue(saved.get("buttonCode3").getAsBoolean());
        assertEquals("com.nortalor.medicalE", saved.get("packageName").getAsString());

        // A second read must return the saved buttonCode1 true rather than the earlier false.
        Run.bridge(main).getWhiteSetting("zhangsan");
        Run.waitFor(() -> Run.page(main).contains("\"buttonCode1\":true"));
    }

    @Test
    public void theReuploadStateIsSetAndAClosedPhotoScreenReported() {
        server = Run.server();
        main = Run.main();
        // The flag lands on the second task in server state, the one whose number is passed.
        Run.bridge(main).setTaskGivePhone("T20261217002", "1");
        Run.waitFor(() -> server.state.getAsJsonArray("tasks").get(1).getAsJsonObject().has("vaildFlag"));
        assertEquals("1", server.state.getAsJsonArray("tasks").get(1).getAsJsonObject().get("vaildFlag").getAsString());

        Run.bridge(main).openPicGalleryOnly(Run.photoParams("T20261217002"));
        Activity gallery = Run.next(main);
        Run.later(1);
        // Driving the gallery screen through pause, stop and destroy closes it. The page is then
        // told the closed task's number through the taskClosed callback.
        Run.controller(gallery).pause().stop().destroy();
        Run.later(1);
        assertEquals("javascript:appCallback('taskClosed',\"T20261217002\")", Run.page(main));
    }
}
