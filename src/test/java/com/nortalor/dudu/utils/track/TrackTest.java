/*
 * Drives route tracking end to end through the page bridge of a live MainActivity, against a
 * StandInServer whose JSON state the checks read. Each test calls open first for the server and
 * main screen, and the After hook closes the run so the next test starts afresh. The start helper
 * asks the bridge for a track, takes that task's AMapTrackClient from TrackService's static map
 * and calls Run.later(1). The number of notifications shown tells how many tracks are still
 * running.
 */
package com.nortalor.dudu.utils.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.track.AMapTrackClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortalor.dudu.Run;
import com.nortalor.dudu.activity.MainActivity;
import com.nortalor.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Route tracks and on-duty status, from the bridge the page calls.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    /**
     * Both are set by open. The checks read the server's state JSON directly.
     */
    private StandInServer server;
    private MainActivity main;

    @After
    public void close() {
        Run.close();
    }

    private void open() {
        server = Run.server();
        main = Run.main();
    }

    /**
     * Bridge argument for a type 01 task; its survey X and Y equal the longitude and latitude of
     * the fixes simulated below.
     */
    private String track(String taskNo) {
        return "{taskNo:'" + taskNo + "',taskType:'01',surveyAddress:'查勘地点',surveyAddressX:'116.4',surveyAddressY:'39.9'}";
    }

    /**
     * The track record of the task at this index in the server's tasks array.
     */
    private JsonObject serverTrack(int task) {
        return server.state.getAsJsonArray("tasks").get(task).getAsJsonObject().getAsJsonObject("track");
    }

    private NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    private AMapTrackClient start(String taskNo) {
        Run.bridge(main).startTrack(track(taskNo));
        AMapTrackClient client = Run.waitFor(() -> TrackService.mapTrackClientHashMap.get(taskNo));
        Run.later(1);
        return client;
    }

    @Test
    public void aTaskTrackStartsWithTheServersIdsGathersAndItsNotificationReopensTheMainScreen() {
        open();
        AMapTrackClient client = start("T20261217001");

        Run.waitFor(() -> serverTrack(0).get("running").getAsBoolean());
        // The track id the app handed to the client equals the server's trid. Run.field reads it,
        // as TrackParam keeps trackId package-private.
        assertEquals(Long.parseLong(serverTrack(0).get("trid").getAsString()), Run.<Long>field(TrackService.trackParam, "trackId").longValue());
        Notification shown = shadowOf(notifications()).getNotification((int) Long.parseLong(serverTrack(0).get("trid").getAsString()));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
        Run.later(1);
        assertEquals(1, client.getPoints().size());

        Intent reopen = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
        // SINGLE_TOP lets the notification bring the running MainActivity forward with a new
        // intent rather than stacking another copy.
        assertTrue((reopen.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        Run.controller(main).newIntent(reopen);
        // getIntent returns the delivered intent only if the activity calls setIntent in
        // onNewIntent, which this check relies on.
        assertEquals(reopen, main.getIntent());
    }

    @Test
    public void oneTrackAndThenAllAreStopped() {
        open();
        start("T20261217001");
        start("T20261217002");
        // Each track shows its own notification keyed by its trid, so two tracks give two.
        assertEquals(2, shadowOf(notifications()).size());

        Run.bridge(main).stopTrack("T20261217001");
        Run.later(1);
        assertEquals(1, shadowOf(notifications()).size());
        Run.bridge(main).stopAllTrack();
        Run.later(1);
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void theServersEndingMessageStopsItsTrackAndIsAcknowledged() {
        open();
        start("T20261217001");
        server.endTrack("T20261217001");
        // The server's end message is passed to the bridge by hand, as the page would do; every
        // queued notice must be a receiveTrackNotice call.
        for (JsonElement notice : server.notices()) {
            assertEquals("receiveTrackNotice", notice.getAsJsonObject().get("method").getAsString());
            Run.bridge(main).receiveTrackNotice(notice.getAsJsonObject().get("data").toString());
        }
        Run.later(1);

        assertEquals(0, shadowOf(notifications()).size());
        // Handling the end message also reports back to the server, which marks the track
        // acknowledged.
        Run.waitFor(() -> serverTrack(0).has("acknowledged"));
    }

    @Test
    public void onDutyIsReportedAndTheRunningTracksResumeAtStart() {
        open();
        Run.bridge(main).reportWorking("{working:true,account:'zhangsan'}");
        Run.waitFor(() -> server.state.getAsJsonObject("user").has("track"));
        start("T20261217001");
        Run.waitFor(() -> serverTrack(0).get("running").getAsBoolean());
        // Closing and relaunching the main screen checks that tracks still running on the server
        // are started again at launch.
        Run.close();

        main = Run.main();
        // Besides the task's track, a client is resumed under the null key, the on-duty track that
        // carries no task number.
        Run.waitFor(() -> TrackService.mapTrackClientHashMap.containsKey("T20261217001") && TrackService.mapTrackClientHashMap.containsKey(null));

        Run.bridge(main).reportWorking("{working:false,account:'zhangsan'}");
        Run.waitFor(() -> !server.state.getAsJsonObject("user").get("working").getAsBoolean());
        // Going off duty removes the user's track record on the server as well as setting working
        // false.
        assertFalse(server.state.getAsJsonObject("user").has("track"));
    }

    @Test
    public void aRefusedOnDutyReportShowsTheServersMessage() {
        open();
        Run.bridge(main).reportWorking("{working:true,account:'nobody'}");

        // The server refuses the unknown account and its message reaches the user as a toast, with
        // no track recorded.
        Run.waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.state.getAsJsonObject("user").has("track"));
    }

    @Test
    public void withoutLocationATrackGathersNothingAndItsStopLeavesTheServiceRunning() {
        open();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start("T20261217001");
        Run.bridge(main).stopTrack("T20261217001");
        Run.later(1);

        // gathering never started, so stopping it fails and the service is not stopped
        assertEquals(1, shadowOf(notifications()).size());
    }
}
