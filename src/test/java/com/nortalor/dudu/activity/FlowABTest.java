package com.nortalor.dudu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nortalor.dudu.JpegCamera;
import com.nortalor.dudu.Mp4Recorder;
import com.nortalor.dudu.R;
import com.nortalor.dudu.Run;
import com.nortalor.dudu.activity.tecent.TencentRTCActivity;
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

import java.util.List;


/**
 * The older photo flows: A (TakePictureActivity first) and B (PicGalleryFormerActivity first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JpegCamera.class, Mp4Recorder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowABTest {

    // Set by open or by a test directly; its state is what images and the upload counts read.
    private StandInServer server;

    @After
    public void close() {
        Run.close();
    }

    // T is taken from the assignment target, so opening a screen of another class fails with
    // ClassCastException where the result is stored.
    private <T extends Activity> T open(boolean cameraFirst) {
        server = Run.server();
        MainActivity main = Run.main();
        if (cameraFirst) {
            Run.bridge(main).openTakePicture(server.formerTask("T20261217001"));
        } else {
            Run.bridge(main).openPicGalleryFormer(server.formerTask("T20261217001"));
        }
        T screen = Run.next(main);
        SurfaceView surface = screen.findViewById(R.id.surfaceView);
        // The former gallery has no surfaceView, so only camera screens get surfaceCreated called
        // by hand, which requires them to implement SurfaceHolder.Callback.
        if (surface != null) {
            ((android.view.SurfaceHolder.Callback) screen).surfaceCreated(surface.getHolder());
        }
        return screen;
    }

    // Gson's getAsJsonArray gives null when the item has no "images" member, which the no-pictures
    // test relies on.
    private JsonArray images(int item) {
        return Run.items(server, 0).get(item).getAsJsonObject().getAsJsonArray("images");
    }

    @Test
    public void flowAPhotoAndVideoAreUploadedAndBound() {
        TakePictureActivity camera = open(true);
        // The shutter is pressed only once the camera's waterBitmap field holds a value.
        Run.waitFor(() -> Run.field(camera, "waterBitmap"));
        Run.click(camera, R.id.toCamera);
        Run.waitFor(() -> images(0).size() == 1);

        Run.later(1);
        // After switching to video, the first shutter press starts recording, and the second,
        // after Run.later(3), stops it; the clip becomes the item's second image.
        Run.click(camera, R.id.btnVideo);
        Run.click(camera, R.id.toCamera);
        Run.later(3);
        Run.click(camera, R.id.toCamera);
        Run.waitFor(() -> images(0).size() == 2);
        String video = images(0).get(1).getAsJsonObject().get("imageId").getAsString();
        assertTrue(video.endsWith(".mp4"));
        // the camera's gallery shows both as uploaded
        Run.click(camera, R.id.ivGallery);
        PicGalleryActivity cameraGallery = Run.next(camera);
        for (int i = 0; i < 2; i++) {
            assertEquals("已上传", ((TextView) Run.views(cameraGallery, R.id.tvStatue).get(i)).getText().toString());
        }

        // flow B's gallery plays it from the server
        Run.close();
        MainActivity main = Run.main();
        Run.bridge(main).openPicGalleryFormer(server.formerTask("T20261217001"));
        PicGalleryFormerActivity gallery = Run.next(main);
        // The second tile is the video uploaded above, so its play control opens
        // PlayVideoActivity.
        Run.click(Run.views(gallery, R.id.isShowVideo).get(1));
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/oss/dudu/" + video, play.getStringExtra("videoUrl"));
    }

    @Test
    public void flowAPhotosTakenDuringAnUploadAreEachUploadedOnce() throws Exception {
        TakePictureActivity camera = open(true);
        Run.waitFor(() -> Run.field(camera, "waterBitmap"));
        Run.twoPhotosDuringAnUpload(camera, server);
        // Two photos taken during one upload must end as exactly two images, not duplicates.
        Run.waitFor(() -> images(0).size() == 2);
    }

    @Test
    public void bothCamerasTurnANewCamerasPreviewAndEndARecordingTheyLeave() {
        // The same flip, return, record-and-leave check runs on the flow A camera and then the
        // flow B camera.
        Run.flipReturnRecordAndLeave(open(true));
        PicGalleryFormerActivity gallery = open(false);
        Run.click(Run.views(gallery, R.id.ivPic).get(0));
        TakePictureFormerActivity camera = Run.next(gallery);
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.surfaceView)).getHolder());
        Run.flipReturnRecordAndLeave(camera);
    }

    @Test
    public void flowAItemWithoutPicturesOrALimitTakesAPhoto() {
        server = Run.server();
        // Item 0 loses its images and gets uploadNum "N" before the task is opened, so the camera
        // loads an item with no picture list.
        JsonObject item = Run.items(server, 0).get(0).getAsJsonObject();
        item.remove("images");
        item.addProperty("uploadNum", "N");
        MainActivity main = Run.main();
        Run.bridge(main).openTakePicture(server.formerTask("T20261217001"));
        TakePictureActivity camera = Run.next(main);
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.surfaceView)).getHolder());
        Run.click(camera, R.id.toCamera);

        // images(0) stays null until the upload creates the array, hence the null check.
        Run.waitFor(() -> images(0) != null && images(0).size() == 1);
    }

    @Test
    public void flowASwitchesItemsAndShowsTheirExamples() {
        TakePictureActivity camera = open(true);
        ListView items = camera.findViewById(R.id.item_list);
        // Selecting the second item sets the static selectPosition to 1. Switching back to item 0
        // makes ivDes show item 0's examples, of which there is one.
        items.performItemClick(null, 1, 1);
        assertEquals(1, TakePictureActivity.selectPosition);
        items.performItemClick(null, 0, 0);

        Run.click(camera, R.id.ivDes);
        PicDesActivity examples = Run.next(camera);
        assertEquals(1, ((GridView) examples.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void flowAGalleryViewsZoomsRotatesAndDeletesAPicture() {
        TakePictureActivity camera = open(true);
        ((ListView) camera.findViewById(R.id.item_list)).performItemClick(null, 1, 1);
        Run.click(camera, R.id.ivGallery);
        PicGalleryActivity gallery = Run.next(camera);
        Run.click(Run.views(gallery, R.id.ivPic).get(0));
        PicShowDetailActivity viewer = Run.next(gallery);

        Run.click(viewer, R.id.ivBigger);
        float[] matrix = new float[9];
        ((ImageView) Run.views(viewer, R.id.ivPic).get(0)).getImageMatrix().getValues(matrix);
        // matrix[0] is the horizontal scale, so one zoom-in must take it past 1.4.
        assertTrue(matrix[0] > 1.4f);
        Run.click(viewer, R.id.ivReverse);
        // Rotation is applied to the image's parent, and one tap turns it by -90 degrees.
        assertEquals(-90f, ((View) Run.views(viewer, R.id.ivPic).get(0).getParent()).getRotation(), 0.01f);
        Run.click(viewer, R.id.ivDelete);
        Run.confirm();

        Run.waitFor(() -> images(1).size() == 0);
        // The delete must empty the server copy of item 1 and also the static list the camera
        // keeps.
        assertTrue(TakePictureActivity.imageConfigDtoList.get(1).images.isEmpty());
    }

    @Test
    public void flowAAlbumPicturesAreUploadedThroughTheCamera() throws Exception {
        TakePictureActivity camera = open(true);
        ((ListView) camera.findViewById(R.id.item_list)).performItemClick(null, 1, 1);
        Run.click(camera, R.id.ivGallery);
        PicGalleryActivity gallery = Run.next(camera);
        pickFromAlbum(gallery, 1);

        Run.waitFor(() -> images(1).size() == 2);
    }

    // addTile is the add tile's index, which follows the item's existing pictures. Item 1 starts
    // with one picture, so the tile is at 1; after one pick it moves to 2.
    private void pickFromAlbum(Activity gallery, int addTile) throws Exception {
        Run.click(Run.views(gallery, R.id.ivPic).get(addTile));
        Run.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_from_photo));
        Run.pickFromAlbum(gallery, Run.jpeg(320, 240));
    }

    @Test
    public void flowAAsksForAVideoCall() throws Exception {
        TakePictureActivity camera = open(true);
        Run.click(camera, R.id.aliChat);

        // The intent started for the call is waited for rather than read at once.
        Intent call = Run.waitFor(() -> shadowOf(camera).getNextStartedActivity());
        assertEquals(TencentRTCActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("zhangsan", new JSONObject(call.getStringExtra("params")).getString("account"));
    }

    @Test
    public void flowBGalleryOpensTheCameraOfAnItemWhichBindsItsPhoto() {
        PicGalleryFormerActivity gallery = open(false);
        Run.click(Run.views(gallery, R.id.ivPic).get(0));
        TakePictureFormerActivity camera = Run.next(gallery);
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.surfaceView)).getHolder());
        Run.click(camera, R.id.toCamera);

        Run.waitFor(() -> images(0).size() == 1);
        Run.click(camera, R.id.ivDes);
        PicDesActivity examples = Run.next(camera);
        assertEquals(1, ((GridView) examples.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void flowBViewsAndDeletesAPicture() {
        PicGalleryFormerActivity gallery = open(false);
        ((ListView) gallery.findViewById(R.id.item_list)).performItemClick(null, 1, 1);
        Run.click(Run.views(gallery, R.id.ivPic).get(0));
        PicShowDetailFormerActivity viewer = Run.next(gallery);
        Run.click(viewer, R.id.ivReverse);
        assertEquals(-90f, ((View) Run.views(viewer, R.id.ivPic).get(0).getParent()).getRotation(), 0.01f);
        Run.click(viewer, R.id.ivDelete);
        Run.confirm();

        Run.waitFor(() -> images(1).size() == 0);
    }

    @Test
    public void flowBViewerDeletesTheTappedPictureThoughItCameInThisSession() throws Exception {
        PicGalleryFormerActivity gallery = open(false);
        ((ListView) gallery.findViewById(R.id.item_list)).performItemClick(null, 1, 1);
        pickFromAlbum(gallery, 1);
        Run.waitFor(() -> images(1).size() == 2);
        Run.click(Run.views(gallery, R.id.ivPic).get(1));
        PicShowDetailFormerActivity viewer = Run.next(gallery);
        Run.click(viewer, R.id.ivDelete);
        Run.confirm();

        Run.waitFor(() -> images(1).size() == 1);
        // Tile 1 is the picture picked in this session, so deleting it must leave the item's
        // original, photo-0002.png.
        assertEquals("photo-0002.png", images(1).get(0).getAsJsonObject().get("imageId").getAsString());
    }

    @Test
    public void theChooseAllBoxUntickedAfterItFollowedAPictureClearsTheSelection() {
        TakePictureActivity camera = open(true);
        ((ListView) camera.findViewById(R.id.item_list)).performItemClick(null, 1, 1);
        Run.click(camera, R.id.ivGallery);
        untickAllAfterThePicture(Run.next(camera));
        Run.close();

        PicGalleryFormerActivity gallery = open(false);
        ((ListView) gallery.findViewById(R.id.item_list)).performItemClick(null, 1, 1);
        untickAllAfterThePicture(gallery);
    }

    /** Ticking the only picture ticks the choose-all box; unticking that box unselects it. */
    private void untickAllAfterThePicture(Activity gallery) {
        // btnChoose turns on selection mode, which shows a cb_choose box on each tile.
        Run.click(gallery, R.id.btnChoose);
        ((CheckBox) Run.views(gallery, R.id.cb_choose).get(0)).setChecked(true);
        CheckBox all = gallery.findViewById(R.id.cbChooseAll);
        assertTrue(all.isChecked());
        Run.click(all);
        // The adapter's deleteList is read by reflection and must be empty once choose-all is
        // unticked.
        assertTrue(Run.<List<?>>field(Run.field(gallery, "galleryGridAdapter"), "deleteList").isEmpty());
    }

    @Test
    public void flowBAlbumPicturesPickedDuringAnUploadAreEachUploadedOnce() throws Exception {
        PicGalleryFormerActivity gallery = open(false);
        ((ListView) gallery.findViewById(R.id.item_list)).performItemClick(null, 1, 1);
        pickFromAlbum(gallery, 1);
        // the server takes no bind meanwhile, so the first picture is still uploading
        synchronized (server) {
            Run.waitFor(() -> Run.ossPuts(server) == 1);
            // a tap more than the double-tap guards' time after the last
            Thread.sleep(1000);
            Run.later(1);
            pickFromAlbum(gallery, 2);
            Thread.sleep(500);
            assertEquals(1, Run.ossPuts(server));
        }
        // One original plus two picks gives three images once the server is released.
        Run.waitFor(() -> images(1).size() == 3);
    }

    @Test
    public void flowBAnUploadTheStorageRefusesIsToldAndGoesWithTheNextPick() throws Exception {
        PicGalleryFormerActivity gallery = open(false);
        ((ListView) gallery.findViewById(R.id.item_list)).performItemClick(null, 1, 1);
        JsonObject sts = server.state.getAsJsonObject("oss");
        String key = sts.get("accessKeyId").getAsString();
        // A changed accessKeyId makes the storage refuse the first upload, which must produce the
        // failure toast.
        sts.addProperty("accessKeyId", "STS.renewed");
        pickFromAlbum(gallery, 1);
        Run.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));

        sts.addProperty("accessKeyId", key);
        // a tap more than the double-tap guards' time after the last
        Thread.sleep(1000);
        Run.later(1);
        pickFromAlbum(gallery, 2);
        // After restoring the key, the failed picture goes up with the next pick: original, failed
        // pick and new pick make three.
        Run.waitFor(() -> images(1).size() == 3);
    }

    @Test
    public void flowBAlbumPicturesAreUploaded() throws Exception {
        PicGalleryFormerActivity gallery = open(false);
        ((ListView) gallery.findViewById(R.id.item_list)).performItemClick(null, 1, 1);
        pickFromAlbum(gallery, 1);

        // The item's one original plus the picked picture makes two.
        Run.waitFor(() -> images(1).size() == 2);
    }
}
