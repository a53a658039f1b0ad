package com.nortalor.dudu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nortalor.dudu.JpegCamera;
import com.nortalor.dudu.Mp4Recorder;
import com.nortalor.dudu.R;
import com.nortalor.dudu.Run;
import com.nortalor.dudu.activity.pic.PicGalleryOnlyActivity;
import com.nortalor.dudu.activity.pic.MoveItemDialogSingle;
import com.nortalor.dudu.activity.pic.PicShowDetailComplexActivity;
import com.nortalor.dudu.activity.pic.TakePictureNewOnlyActivity;
import com.nortalor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JpegCamera.class, Mp4Recorder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowDTest {

    // Runs after every test, including one that failed midway.
    @After
    public void close() {
        Run.close();
    }


    // Set by openGallery, or first by tests that seed data before the gallery loads; images and
    // survey read through it.
    private StandInServer server;

    // Opens the gallery for the second task through the bridge and returns the activity it
    // started.
    private PicGalleryOnlyActivity openGallery() {
        server = Run.server();
        MainActivity main = Run.main();
        Run.bridge(main).openPicGalleryOnly(Run.photoParams("T20261217002"));
        return Run.next(main);
    }

    private JsonArray images(int item) {
        // Images of one item of the second task in the server state.
        return Run.items(server, 1).get(item).getAsJsonObject().getAsJsonArray("images");
    }

    /** The gallery opened again on the server's current state. */
    private PicGalleryOnlyActivity openGallery2() {
        MainActivity main = Run.main();
        Run.bridge(main).openPicGalleryOnly(Run.photoParams("T20261217002"));
        return Run.next(main);
    }

    @Test
    public void theGalleryShowsTheTasksItemsAndPictures() {
        PicGalleryOnlyActivity gallery = openGallery();

        // The loss item's name heads group 0 and the survey group follows; three item configs in
        // all, the first holding photo-0001.png.
        assertEquals("李四", PicGalleryOnlyActivity.itemGroup.get(0));
        assertEquals("查勘信息", PicGalleryOnlyActivity.itemGroup.get(1));
        assertEquals(3, PicGalleryOnlyActivity.imageConfigDtoLists.size());
        assertEquals("photo-0001.png", PicGalleryOnlyActivity.imageConfigDtoLists.get(0).images.get(0).imageId);
        // one cell for the picture and the add tile of each item
        assertEquals(4, Run.views(gallery, R.id.ivPic).size());
    }

    @Test
    public void aViewedPictureZoomsRotatesAndIsDeleted() {
        PicGalleryOnlyActivity gallery = openGallery();
        // Cell 0 is the first item's only picture.
        Run.click(Run.views(gallery, R.id.ivPic).get(0));
        PicShowDetailComplexActivity viewer = Run.next(gallery);

        Run.click(viewer, R.id.ivBigger);
        ImageView picture = (ImageView) Run.views(viewer, R.id.ivPic).get(0);
        float[] matrix = new float[9];
        picture.getImageMatrix().getValues(matrix);
        // The zoom button must scale the image matrix past 1.4, and the rotate button turns the
        // picture's parent to minus 90 degrees.
        assertTrue(matrix[0] > 1.4f);
        Run.click(viewer, R.id.ivReverse);
        assertEquals(-90f, ((android.view.View) picture.getParent()).getRotation(), 0.01f);
        Run.click(viewer, R.id.ivDelete);
        Run.confirm();

        Run.waitFor(() -> images(0).size() == 0);
        // After the confirmed delete the viewer closes and the first item's static list is empty.
        assertTrue(viewer.isFinishing());
        assertTrue(PicGalleryOnlyActivity.imageConfigDtoLists.get(0).images.isEmpty());
    }

    @Test
    public void afterADeleteTheApprovedPictureShownCanNotBeDeleted() {
        // Seeds an approved picture into the first item before the gallery loads, then opens the
        // gallery by hand.
        server = Run.server();
        images(0).add(Run.approved());
        MainActivity main = Run.main();
        Run.bridge(main).openPicGalleryOnly(Run.photoParams("T20261217002"));
        PicGalleryOnlyActivity gallery = Run.next(main);
        Run.click(Run.views(gallery, R.id.ivPic).get(0));
        // The helper deletes the viewed picture and then tries the approved one; one picture left
        // means the approved one stayed.
        Run.deleteBeforeApproved(Run.next(gallery));

        Run.waitFor(() -> images(0).size() == 1);
    }

    @Test
    public void picturesChosenAroundChoosingAllAreDeletedAsChosen() {
        server = Run.server();
        // The picture given "O" is the one expected to survive; the second item and the survey
        // item get pictures to be deleted too.
        images(0).add(Run.picture("photo-0003.png", null));
        images(0).add(Run.picture("photo-0005.png", "O"));
        images(1).add(Run.picture("photo-0004.png", null));
        images(1).add(Run.picture("photo-0006.png", null));
        survey().add(Run.picture("photo-0007.png", null));
        MainActivity main = Run.main();
        Run.bridge(main).openPicGalleryOnly(Run.photoParams("T20261217002"));
        Run.chooseAroundChoosingAll(Run.next(main), () -> images(0).size() == 2);

        Run.waitFor(() -> images(1).size() == 0 && survey().size() == 0);
        // Only the "O" picture is left, and all other chosen pictures are gone from the server and
        // the three static lists.
        assertEquals("photo-0005.png", images(0).get(0).getAsJsonObject().get("imageId").getAsString());
        assertEquals(1, images(0).size());
        assertEquals(1, PicGalleryOnlyActivity.imageConfigDtoLists.get(0).images.size());
        assertTrue(PicGalleryOnlyActivity.imageConfigDtoLists.get(1).images.isEmpty());
        assertTrue(PicGalleryOnlyActivity.imageConfigDtoLists.get(2).images.isEmpty());
    }

    /** The pictures of the medical task's survey item, as the server keeps them. */
    private JsonArray survey() {
        // Server JSON path: second task, second loss entry, first image config, first
        // config-and-image entry.
        return server.state.getAsJsonArray("tasks").get(1).getAsJsonObject().getAsJsonObject("task").getAsJsonArray("lossDtoList").get(1)
                .getAsJsonObject().getAsJsonArray("imageConfigDtoList").get(0).getAsJsonObject().getAsJsonArray("taskConfigAndImageDtos")
                .get(0).getAsJsonObject().getAsJsonArray("images");
    }

    @Test
    public void selectedPicturesAreDeletedTogether() {
        PicGalleryOnlyActivity gallery = openGallery();
        // Choose mode, then checkbox 0 on the first item's picture, the delete button and
        // confirmation.
        Run.click(gallery, R.id.btnChoose);
        ((CheckBox) Run.views(gallery, R.id.cb_choose).get(0)).setChecked(true);
        Run.click(gallery, R.id.ivDelete);
        Run.confirm();

        Run.waitFor(() -> images(0).size() == 0);
        assertTrue(PicGalleryOnlyActivity.imageConfigDtoLists.get(0).images.isEmpty());
    }

    @Test
    public void anItemIsDeletedWithItsPictures() {
        PicGalleryOnlyActivity gallery = openGallery();
        // Cell 0's top button deletes the first item with its picture; the server keeps only item
        // 020102 and the loss item's child list shrinks to one.
        Run.click(Run.views(gallery, R.id.btnTop).get(0));

        Run.waitFor(() -> Run.items(server, 1).size() == 1);
        assertEquals("020102", Run.items(server, 1).get(0).getAsJsonObject().get("subImageCode").getAsString());
        Run.waitFor(() -> PicGalleryOnlyActivity.itemChildSpecial.get(0).size() == 1);
    }

    @Test
    public void theLastItemOfALossItemIsDeletedFromTheListAndTheGrid() {
        PicGalleryOnlyActivity gallery = openGallery();
        // Top button 1 deletes the loss item's second item; 020101 remains and the item configs
        // drop from three to two.
        Run.click(Run.views(gallery, R.id.btnTop).get(1));

        Run.waitFor(() -> PicGalleryOnlyActivity.itemChildSpecial.get(0).size() == 1);
        assertEquals("020101", Run.items(server, 1).get(0).getAsJsonObject().get("subImageCode").getAsString());
        assertEquals(2, PicGalleryOnlyActivity.imageConfigDtoLists.size());
    }

    @Test
    public void aPictureIsMovedToAnotherItem() {
        PicGalleryOnlyActivity gallery = openGallery();
        // A long press on the picture opens the single-picture move dialog.
        Run.views(gallery, R.id.ivPic).get(0).performLongClick();
        MoveItemDialogSingle dialog = (MoveItemDialogSingle) ShadowDialog.getLatestDialog();
        ExpandableListView items = dialog.findViewById(R.id.item_list);
        // the second item of the first loss item: header 0, its items 1 and 2
        items.performItemClick(null, 2, 0);
        Run.confirm();

        // The picture leaves the first item for the second, on the server and in both static
        // lists.
        Run.waitFor(() -> images(1).size() == 1);
        assertEquals(0, images(0).size());
        assertEquals("photo-0001.png", PicGalleryOnlyActivity.imageConfigDtoLists.get(1).images.get(0).imageId);
        assertTrue(PicGalleryOnlyActivity.imageConfigDtoLists.get(0).images.isEmpty());
    }

    @Test
    public void picturesFromTheAlbumAreUploadedToTheItem() throws Exception {
        PicGalleryOnlyActivity gallery = openGallery();
        // the add tile of the second item, which takes album pictures
        Run.click(Run.views(gallery, R.id.ivPic).get(2));
        // The dialog's album option, answered with a 320 by 240 JPEG.
        Run.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_from_photo));
        Run.pickFromAlbum(gallery, Run.jpeg(320, 240));

        Run.waitFor(() -> images(1).size() == 1);
        // The bound image id must name an object in storage.
        assertTrue(server.objects.containsKey(images(1).get(0).getAsJsonObject().get("imageId").getAsString()));

        // picked while that one is still uploading: each goes up once
        synchronized (server) {
            // a tap more than the double-tap guards' time after the last
            Thread.sleep(1000);
            // The block holds the server object's monitor while two more pictures are picked; the
            // sleep and Run.later space the taps apart.
            Run.later(1);
            // With one picture now in the second item the grid gains a cell, so that item's add
            // tile moves from cell 2 to cell 3.
            Run.click(Run.views(gallery, R.id.ivPic).get(3));
            Run.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_from_photo));
            Run.pickFromAlbum(gallery, Run.jpeg(320, 240));
            // The second pick must reach storage, making two PUTs in all.
            Run.waitFor(() -> Run.ossPuts(server) == 2);
            // a tap more than the double-tap guards' time after the last
            Thread.sleep(1000);
            Run.later(1);
            // The second picture shifts the add tile once more, to cell 4.
            Run.click(Run.views(gallery, R.id.ivPic).get(4));
            Run.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_from_photo));
            Run.pickFromAlbum(gallery, Run.jpeg(320, 240));
            Thread.sleep(500);
            // Half a second after the third pick, with the monitor still held, the PUT count is
            // still two.
            assertEquals(2, Run.ossPuts(server));
        }
        // After the block ends all three pictures end up bound to the second item.
        Run.waitFor(() -> images(1).size() == 3);
    }

    @Test
    public void theCameraOfAnItemTakesItsPhotoAndShowsItsExamples() {
        PicGalleryOnlyActivity gallery = openGallery();
        // Cell 1 is the first item's add tile, which opens that item's camera.
        Run.click(Run.views(gallery, R.id.ivPic).get(1));
        TakePictureNewOnlyActivity camera = Run.next(gallery);
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.surfaceView)).getHolder());

        Run.click(camera, R.id.toCamera);
        // The photo joins the first item's existing picture.
        Run.waitFor(() -> images(0).size() == 2);

        Run.click(camera, R.id.ivDes);
        PicDesActivity examples = Run.next(camera);
        assertEquals(1, ((GridView) examples.findViewById(R.id.gridView)).getAdapter().getCount());
        // The examples screen shows one example and a title holding the item's shooting
        // instruction.
        assertTrue(((TextView) examples.findViewById(R.id.tvTitle)).getText().toString().contains("平铺拍摄全页"));
    }

    // Opens the per-item camera from a grid tile and drives the surface callback by hand, since
    // Robolectric creates no real surface.
    private TakePictureNewOnlyActivity openCamera(PicGalleryOnlyActivity gallery, int tile) {
        Run.click(Run.views(gallery, R.id.ivPic).get(tile));
        TakePictureNewOnlyActivity camera = Run.next(gallery);
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.surfaceView)).getHolder());
        return camera;
    }

    @Test
    public void theCameraTurnsANewCamerasPreviewZoomsAfterTwoFlipsAndEndsARecordingItLeaves() {
        TakePictureNewOnlyActivity camera = openCamera(openGallery(), 1);
        // Two flips with time let pass between them, then a zoom out before the shared flip,
        // record and leave helper.
        for (int flip = 0; flip < 2; flip++) {
            Run.later(1);
            Run.click(camera, R.id.ivCameraRevert);
        }
        camera.zoomOut();
        Run.later(1);
        Run.flipReturnRecordAndLeave(camera);
    }

    @Test
    public void aVideoIsRecordedUploadedAndBound() {
        TakePictureNewOnlyActivity camera = openCamera(openGallery(), 1);
        // Video mode; the first shutter press starts recording and, after Run.later(3), the second
        // stops it.
        Run.click(camera, R.id.btnVideo);
        Run.click(camera, R.id.toCamera);
        Run.later(3);
        Run.click(camera, R.id.toCamera);

        Run.waitFor(() -> images(0).size() == 2);
        // The video is the first item's second image, after the seeded picture.
        String video = images(0).get(1).getAsJsonObject().get("imageId").getAsString();
        assertTrue(video.endsWith(".mp4"));

        // the gallery plays it from the server
        Run.close();
        // Reopening on the server's current state puts the video in cell 1, and tapping it starts
        // the player.
        PicGalleryOnlyActivity gallery = openGallery2();
        Run.click(Run.views(gallery, R.id.ivPic).get(1));
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/oss/dudu/" + video, play.getStringExtra("videoUrl"));
    }

    @Test
    public void noVideoIsRecordedWhileAudioRecords() {
        TakePictureNewOnlyActivity camera = openCamera(openGallery(), 1);
        // The flag is static, so finally resets it to keep it from leaking into later tests.
        MainActivity.isRecording = true;
        try {
            Run.click(camera, R.id.btnVideo);
            Run.click(camera, R.id.toCamera);
            // While audio records, the shutter shows the refusal toast and video mode stays off.
            assertEquals("当前正在进行录音，录音过程中不能使用视频功能", ShadowToast.getTextOfLatestToast());
            assertFalse(Run.<Boolean>field(camera, "isVideoNow"));
        } finally {
            MainActivity.isRecording = false;
        }
    }

    @Test
    public void theCameraSwitchesToTheTappedItem() {
        TakePictureNewOnlyActivity camera = openCamera(openGallery(), 1);
        ExpandableListView items = camera.findViewById(R.id.item_list);
        // Flat positions are header 0, then the first loss item's items at 1 and 2, so position 2
        // selects index 1.
        items.performItemClick(null, 2, 0);

        assertEquals(1, TakePictureNewOnlyActivity.selectPosition);
        // The camera's selectPosition indexes the gallery's static list, which both screens use.
        assertEquals("医疗发票", PicGalleryOnlyActivity.imageConfigDtoLists.get(TakePictureNewOnlyActivity.selectPosition).subImageName);
    }

    @Test
    public void aVideoCallIsAskedFromTheItemsCamera() throws Exception {
        server = Run.server();
        MainActivity main = Run.main();
        // Opens the gallery for the first task instead and the camera from cell 0.
        Run.bridge(main).openPicGalleryOnly(Run.photoParams("T20261217001"));
        TakePictureNewOnlyActivity camera = openCamera(Run.next(main), 0);
        Run.click(camera, R.id.aliChat);

        Intent call = Run.waitFor(() -> shadowOf(camera).getNextStartedActivity());
        // The call params carry the expected account, and the room from the intent must be waiting
        // on the server.
        assertEquals("zhangsan", new JSONObject(call.getStringExtra("params")).getString("account"));
        assertEquals("waiting", server.call(call.getIntExtra("roomId", 0)).get("state").getAsString());
    }

    @Test
    public void aSelectionLeftInAClosedGalleryIsNotDeleted() {
        PicGalleryOnlyActivity gallery = openGallery();
        Run.click(gallery, R.id.btnChoose);
        ((CheckBox) Run.views(gallery, R.id.cb_choose).get(0)).setChecked(true);
        Run.close();
        // a second picture, under the second item
        JsonObject second = images(0).get(0).getAsJsonObject().deepCopy();
        second.addProperty("imageId", "photo-0003.png");
        second.addProperty("imageUrl", "oss/dudu/photo-0003.png");
        server.objects.put("photo-0003.png", server.objects.get("photo-0001.png"));
        images(1).add(second);

        gallery = openGallery2();
        Run.click(gallery, R.id.btnChoose);
        ((CheckBox) Run.views(gallery, R.id.cb_choose).get(2)).setChecked(true);
        Run.click(gallery, R.id.ivDelete);
        Run.confirm();

        // Only the new picture is deleted; the first item keeps its picture on the server and in
        // the static list, so the old selection deleted nothing.
        Run.waitFor(() -> images(1).size() == 0);
        assertEquals(1, images(0).size());
        assertEquals(1, PicGalleryOnlyActivity.imageConfigDtoLists.get(0).images.size());
    }
}
