package com.nortalor.dudu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.SurfaceView;

import com.google.gson.JsonObject;
import com.nortalor.dudu.JpegCamera;
import com.nortalor.dudu.R;
import com.nortalor.dudu.Run;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Picture upload, face check and ID card reading, from the bridge the page calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureJobsTest {

    /**
     * Set by open, which every test calls first.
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

    /** The page asks for a picture to upload; the album answers, the main screen resumes, the upload screen opens. */
    private UploadImageActivity chooseToUpload() throws Exception {
        // The main screen is paused before the album result and resumed after it, then paused
        // again once the upload screen sits on top.
        Run.bridge(main).uploadPicture(2);
        Run.controller(main).pause();
        Run.pickFromAlbum(main, Run.jpeg(200, 200));
        Run.controller(main).resume();
        UploadImageActivity upload = Run.next(main);
        Run.controller(main).pause();
        return upload;
    }

    @Test
    public void aChosenPictureIsUploadedAndThePageTold() throws Exception {
        open();
        // Stored objects are counted first so exactly one more can be asserted.
        int stored = server.objects.size();
        UploadImageActivity upload = chooseToUpload();
        Run.click(upload, R.id.ivConfirm);

        // The page's upload callback carries 2, the value passed to uploadPicture.
        Run.waitFor(() -> "javascript:appCallback('upload',2)".equals(Run.page(main)));
        assertEquals(stored + 1, server.objects.size());
    }

    @Test
    public void aCancelledUploadTellsThePageNothing() throws Exception {
        open();
        UploadImageActivity upload = chooseToUpload();
        // The page's last script before the cancel, compared at the end.
        String before = Run.page(main);
        Run.click(upload, R.id.ivCancel);
        Run.controller(main).resume();
        // a camera screen's own 1002001 later is no upload
        EventBus.getDefault().post(new EventMessage(1002001, 0));
        Run.later(1);

        // Cancel closes the upload screen, and the page's last script stays unchanged.
        assertTrue(upload.isFinishing());
        assertEquals(before, Run.page(main));
    }

    private CaptureFace checkFace() {
        // The check screen must receive the reference picture id; the surface callback is then
        // driven by hand and the shutter pressed.
        Run.bridge(main).faceCheck("zhangsan");
        CaptureHeadActivity check = Run.next(main);
        assertEquals("face-0001.png", check.getIntent().getStringExtra("file_id_1"));
        check.surfaceCreated(((SurfaceView) check.findViewById(R.id.circleSurface)).getHolder());
        Run.click(check, R.id.toCamera);
        return new CaptureFace(check);
    }

    /**
     * Wraps the check screen so tests can assert on it later.
     */
    static class CaptureFace {
        final CaptureHeadActivity screen;

        CaptureFace(CaptureHeadActivity screen) {
            this.screen = screen;
        }
    }

    /**
     * Polls until the server's user state has authResults, then returns the first result.
     */
    private JsonObject lastAuth() {
        return Run.waitFor(() -> server.state.getAsJsonObject("user").has("authResults")
                ? server.state.getAsJsonObject("user").getAsJsonArray("authResults").get(0).getAsJsonObject() : null);
    }

    @Test
    public void aMatchingFacePassesAndIsReported() {
        open();
        CaptureFace check = checkFace();

        JsonObject auth = lastAuth();
        assertEquals("zhangsan", auth.get("account").getAsString());
        // A match reports result 1 with confidence above 20, closes the screen and calls back the
        // page; after closing only one result exists.
        assertEquals("1", auth.get("authResult").getAsString());
        assertTrue(Float.parseFloat(auth.get("confidence").getAsString()) > 20);
        assertTrue(check.screen.isFinishing());
        Run.waitFor(() -> Run.page(main).startsWith("javascript:appCallback('face',"));
        Run.close();
        assertEquals(1, server.state.getAsJsonObject("user").getAsJsonArray("authResults").size());
    }

    @Test
    public void aFaceUnlikeTheReferenceIsRefusedAndLeavingReportsZero() {
        open();
        // Swaps the reference for a plain black 64 by 64 JPEG so the captured face cannot match
        // it.
        server.objects.put("face-0001.png", Run.jpeg(64, 64, Color.BLACK));
        CaptureFace check = checkFace();

        Run.waitFor(() -> "人脸对比度太低，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after the refusal toast; going back then reports result 0 with
        // zero confidence.
        assertTrue(!check.screen.isFinishing());
        Run.click(check.screen, R.id.ivBack);

        JsonObject auth = lastAuth();
        assertEquals("0", auth.get("authResult").getAsString());
        assertEquals(0f, Float.parseFloat(auth.get("confidence").getAsString()), 0.001f);
    }

    @Test
    public void anIdCardPhotographedOnItsScreenReachesThePage() {
        open();
        // Asks for the face side; the dialog's photo option opens the card camera with that side
        // in its extras.
        Run.bridge(main).readIdCard("face");
        Run.click(Run.waitFor(ShadowDialog::getLatestDialog).findViewById(R.id.tv_take_photo));
        OcrCameraActivity card = Run.next(main);
        assertEquals("face", card.getIntent().getStringExtra("side"));
        card.surfaceCreated(((SurfaceView) card.findViewById(R.id.surfaceView)).getHolder());
        // The camera shadow serves this JPEG, whose comment carries the card fields; the page's
        // callback must contain the card number from it.
        JpegCamera.scene = Run.jpegWithComment("name=李四;cardNo=110101199001011234;side=face");
        Run.click(card, R.id.toCamera);

        Run.waitFor(() -> Run.page(main).startsWith("javascript:appCallback('ocr',"));
        assertTrue(Run.page(main).contains("110101199001011234"));
        assertTrue(card.isFinishing());
    }

    @Test
    public void anIdCardFromTheAlbumReachesThePage() throws Exception {
        open();
        Run.bridge(main).readIdCard("back");
        Run.click(Run.waitFor(ShadowDialog::getLatestDialog).findViewById(R.id.tv_select_from_photo));
        // The album option answers with a back-side JPEG; the issuing authority from its comment
        // must reach the page.
        Run.pickFromAlbum(main, Run.jpegWithComment("side=back;authority=北京市公安局;cardNo=-;validEnd=2036-01-01"));

        Run.waitFor(() -> Run.page(main).startsWith("javascript:appCallback('ocr',"));
        assertTrue(Run.page(main).contains("北京市公安局"));
    }
}
