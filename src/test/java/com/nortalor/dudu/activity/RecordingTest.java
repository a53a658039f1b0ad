package com.nortalor.dudu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.SurfaceView;

import com.google.gson.JsonObject;
import com.nortalor.dudu.JpegCamera;
import com.nortalor.dudu.Mp4Recorder;
import com.nortalor.dudu.R;
import com.nortalor.dudu.Run;
import com.nortalor.dudu.common.view.CircleBarView;
import com.nortalor.dudu.utils.AudioDialog;
import com.nortalor.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Audio recording, speech input and the video recorder, from the bridge the page calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JpegCamera.class, Mp4Recorder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingTest {

    // Task parameters in the relaxed JSON the bridge accepts: unquoted keys and single-quoted
    // values. The task number is the first task's, which is the one Tasks.recordings reads.
    private static final String TASK = "{taskNo:'T20261217001',taskType:'01'}";

    private StandInServer server;
    private MainActivity main;

    @After
    public void close() {
        Run.close();
    }

    // Must run before any bridge call, because it sets server and main. It then gives the location
    // manager's shadow a GPS fix and lets one unit of time pass so the app can pick the fix up. In
    // these tests 39.90, 116.40 counts as at the site and 31.2, 121.5 does not.
    private void openAt(double latitude, double longitude) {
        server = Run.server();
        main = Run.main();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(here);
        Run.later(1);
    }

    /** What the app last handed the page. */
    private AudioDialog startRecording() {
        Run.bridge(main).startAudioRecord(TASK);
        // Returns null until the newest dialog is an AudioDialog, so waitFor keeps polling. In
        // these tests the first ivCancel click starts the recording and a second click stops it.
        AudioDialog dialog = Run.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AudioDialog ? (AudioDialog) ShadowDialog.getLatestDialog() : null);
        Run.click(dialog.findViewById(R.id.ivCancel));
        return dialog;
    }

    @Test
    public void aRecordingAtTheSiteIsStoredWithTheTask() {
        openAt(39.9001, 116.4001);
        AudioDialog dialog = startRecording();
        assertTrue(MainActivity.isRecording);
        // Five units pass before the stop click, so the stored fileLength must be at least 5.
        Run.later(5);
        Run.click(dialog.findViewById(R.id.ivCancel));

        // recordings gives null until the server has stored an upload for the first task.
        Run.waitFor(() -> Tasks.recordings(server) != null);
        JsonObject stored = Tasks.recordings(server).get(0).getAsJsonObject();
        assertTrue(Integer.parseInt(stored.get("fileLength").getAsString()) >= 5);
        // The fileId must name bytes the server actually holds, not only a record in the task.
        assertTrue(server.objects.containsKey(stored.get("fileId").getAsString()));
        Run.waitFor(() -> Run.page(main).startsWith("javascript:appCallback('audio',"));
        assertFalse(MainActivity.isRecording);
        // a release build logs no request, cookie or body
        assertTrue(ShadowLog.getLogsForTag("lyx").isEmpty());
    }

    @Test
    public void withoutTheMicrophoneTheDialogWaitsForARecording() {
        openAt(39.9001, 116.4001);
        // RECORD_AUDIO is denied before the dialog opens, so the start click shows the expected
        // toast instead of recording.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        AudioDialog dialog = startRecording();
        assertEquals("您无录音权限", ShadowToast.getTextOfLatestToast());
        Run.click(dialog.findViewById(R.id.ivCancel));
        Run.later(1);

        // With the microphone denied, the dialog stays open and the flag stays set after the
        // second click. Only ivBack clears isRecording.
        assertTrue(dialog.isShowing());
        assertTrue(MainActivity.isRecording);
        Run.click(dialog.findViewById(R.id.ivBack));
        assertFalse(MainActivity.isRecording);
    }

    @Test
    public void aLostServerIsToldAsANetworkFailure() {
        openAt(39.9001, 116.4001);
        StandInServer.stop();
        try {
            Run.bridge(main).startAudioRecord(TASK);
            Run.waitFor(() -> ShadowToast.getTextOfLatestToast());
            assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void aCameraVideoEndsTheAudioRecordingFirst() {
        openAt(39.9001, 116.4001);
        AudioDialog dialog = startRecording();
        // The photo screen opens while the audio dialog is still up. surfaceCreated is called
        // directly to hand that screen its preview surface.
        Run.bridge(main).openTakePictureNew(Run.photoParams("T20261217001"));
        TakePictureNewActivity camera = Run.next(main);
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.surfaceView)).getHolder());
        // Switching to video and pressing the shutter must close the audio dialog and clear
        // isRecording, while the camera screen sets isVideoNow.
        Run.click(camera, R.id.btnVideo);
        Run.click(camera, R.id.toCamera);

        assertFalse(dialog.isShowing());
        assertFalse(MainActivity.isRecording);
        assertTrue(Run.<Boolean>field(camera, "isVideoNow"));
    }

    @Test
    public void noRecordingStartsAwayFromTheSite() {
        // Coordinates far from the site fix used elsewhere. The app refuses to record and shows a
        // toast that starts with the expected prefix.
        openAt(31.2, 121.5);
        Run.bridge(main).startAudioRecord(TASK);

        Run.waitFor(() -> ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未到达查勘现场"));
        assertFalse(MainActivity.isRecording);
    }

    // Answers the most recently created speech recognizer with a results bundle holding the given
    // texts. With no texts the list is empty, which the page receives as an empty string. One unit
    // then lets the callback reach the page.
    private void hear(String... texts) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(texts)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        Run.later(1);
    }

    @Test
    public void recognisedSpeechReachesThePage() {
        openAt(39.9, 116.4);
        Run.bridge(main).startSpeech();
        Run.later(1);
        hear("现场有两辆车");
        assertEquals("javascript:appCallback('speech',\"现场有两辆车\")", Run.page(main));

        // nothing heard: the page gets empty text
        hear();
        assertEquals("javascript:appCallback('speech',\"\")", Run.page(main));

        // ERROR_NO_MATCH reaches the page as a speechError callback whose JSON carries an error
        // field.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        Run.later(1);
        assertTrue(Run.page(main).startsWith("javascript:appCallback('speechError',{\"error\":"));
        Run.bridge(main).stopSpeech();
    }

    @Test
    public void theSpeechDialogHandsItsResultToThePage() {
        openAt(39.9, 116.4);
        // The dialog route uses a recognizer the shadow tracks, just like startSpeech, so hear can
        // answer it.
        Run.bridge(main).showSpeechDialog();
        Run.later(1);
        hear("左前门凹陷");

        assertEquals("javascript:appCallback('speech',\"左前门凹陷\")", Run.page(main));
    }

    @Test
    public void theVideoRecorderStopsWhenItsTimeIsUp() {
        openAt(39.9, 116.4);
        // maxTime 3 is checked against five units of waiting. The recorder must finish on its own
        // and report fileLength 3, not the elapsed 5.
        Run.bridge(main).openVideoRecord("{maxTime:3,isTake:false}");
        VideoRecordActivity recorder = Run.next(main);
        recorder.surfaceCreated(((SurfaceView) recorder.findViewById(R.id.preView)).getHolder());
        Run.click(recorder, R.id.ivCancel);
        Run.later(5);

        assertTrue(recorder.isFinishing());
        assertTrue(Run.page(main).startsWith("javascript:appCallback('video',"));
        assertTrue(Run.page(main).contains("\"fileLength\":\"3\""));
    }

    @Test
    public void theVideoRecorderRecordsWithThePreviewsCameraOnTheChosenSideForItsWholeTime() {
        openAt(39.9, 116.4);
        Run.bridge(main).openVideoRecord("{maxTime:45,isTake:false}");
        VideoRecordActivity recorder = Run.next(main);
        recorder.surfaceCreated(((SurfaceView) recorder.findViewById(R.id.preView)).getHolder());
        // Switches the preview to the other camera before the start click. The Camera read here
        // must be the very instance the MediaRecorder records with.
        Run.click(recorder, R.id.ivReverse);
        Camera front = Run.field(recorder, "camera");
        Run.click(recorder, R.id.ivCancel);
        Run.later(1);

        MediaRecorder recording = Run.field(recorder, "mRecorder");
        assertSame(front, shadowOf(recording).getCamera());
        // maxTime is given in seconds and MediaRecorder's max duration in milliseconds, so 45 must
        // become at least 45000.
        assertTrue(shadowOf(recording).getMaxDuration() >= 45000);
        Run.click(recorder, R.id.ivBack);
    }

    @Test
    public void theProgressRingAndTheRecordScreenOpen() {
        openAt(39.9, 116.4);
        // After four units the ring's private progress field must read 100, within 0.01.
        Run.bridge(main).openAudioHelper();
        AudioHelperActivity helper = Run.next(main);
        CircleBarView ring = helper.findViewById(R.id.circleBar);
        Run.later(4);
        assertEquals(100f, (float) Run.field(ring, "progress"), 0.01f);

        // openRecord only starts RecordActivity; the check reads the class of the next started
        // intent.
        Run.bridge(main).openRecord();
        assertEquals(RecordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The server's recordings of the first task. */
    static class Tasks {
        static com.google.gson.JsonArray recordings(StandInServer server) {
            // Gson's getAsJsonArray returns null when "recordings" is absent from the first task,
            // which is what the waitFor in the first test polls on.
            return server.state.getAsJsonArray("tasks").get(0).getAsJsonObject().getAsJsonArray("recordings");
        }
    }
}
