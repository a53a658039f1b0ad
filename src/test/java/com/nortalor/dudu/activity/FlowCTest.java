package com.nortalor.dudu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.nortalor.dudu.JpegCamera;
import com.nortalor.dudu.Mp4Recorder;
import com.nortalor.dudu.R;
import com.nortalor.dudu.Run;
import com.nortalor.dudu.activity.tecent.TencentRTCActivity;
import com.nortalor.dudu.common.BaseApplication;
import com.nortalor.dudu.common.PreferenceUtil;
import com.nortalor.dudu.database.CacheDataDao;
import com.nortalor.dudu.entity.CacheData;
import com.nortalor.dudu.entity.CacheEntity;
import com.nortalor.dudu.utils.MoveItemDialog;
import com.nortalor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The two shadows replace the platform classes they shadow for camera capture and recording, and
 * native graphics mode lets bitmaps such as the watermark really be drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JpegCamera.class, Mp4Recorder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowCTest {

    // Set by openCamera, or first by tests that seed data before the camera loads; items, images
    // and survey all read through it, so they must not run before one of those assignments.
    private StandInServer server;

    @Before
    public void reset() {
        // Runs before every test; the returned server is not kept here, and openCamera stores the
        // instance StandInServer.start returns.
        Run.server();
    }

    @After
    public void close() {
        // Runs after every test, including one that failed midway.
        Run.close();
    }

    // Opens the camera for the first task the way the page would, through the main screen's
    // bridge, and returns the activity that bridge call started.
    private TakePictureNewActivity openCamera() {
        // the server as the test has set it up since @Before reset it
        server = StandInServer.start();
        MainActivity main = Run.main();
        Run.bridge(main).openTakePictureNew(Run.photoParams("T20261217001"));
        TakePictureNewActivity camera = Run.next(main);
        SurfaceView surface = camera.findViewById(R.id.surfaceView);
        // Robolectric creates no real surface, so the surface callback is invoked by hand to let
        // the camera carry on as it would on a device.
        camera.surfaceCreated(surface.getHolder());
        return camera;
    }

    // Reaches the gallery through the camera's gallery button, so every gallery test also runs the
    // camera's setup and shares its static lists.
    private PicGalleryActivityComplex openGallery() {
        TakePictureNewActivity camera = openCamera();
        Run.click(camera, R.id.ivGallery);
        return Run.next(camera);
    }

    // Items of the first task in the server state, the task openCamera opens.
    private JsonArray items() {
        return Run.items(server, 0);
    }

    // The server-side images array of one item, read fresh on each call so polling sees each
    // change.
    private JsonArray images(int item) {
        return items().get(item).getAsJsonObject().getAsJsonArray("images");
    }

    @Test
    public void withoutStsValuesAPhotoIsWatermarkedUploadedAsMultipartAndBound() {
        // Without the oss entry the server hands out no storage credentials, so no uploader is
        // built and the photo must go through the multipart endpoint checked at the end.
        Run.server().state.remove("oss");
        TakePictureNewActivity camera = openCamera();
        assertNull(MainActivity.ossUploader);
        // The shutter is only pressed once the watermark bitmap exists, so the photo is taken with
        // it.
        Run.waitFor(() -> Run.field(camera, "waterBitmap"));

        Run.click(camera, R.id.toCamera);

        Run.waitFor(() -> images(0).size() == 1);
        String fileId = images(0).get(0).getAsJsonObject().get("imageId").getAsString();
        // The bound image id must name non-empty stored bytes, tying the upload to the binding.
        assertTrue(server.objects.get(fileId).length > 0);
        assertTrue(server.requests.contains("api/file/upload"));
    }

    @Test
    public void aVideoIsRecordedUploadedAndBound() {
        TakePictureNewActivity camera = openCamera();
        // Switches to video; the first shutter press starts recording and, after Run.later(3), the
        // second stops it.
        Run.click(camera, R.id.btnVideo);
        Run.click(camera, R.id.toCamera);
        Run.later(3);
        Run.click(camera, R.id.toCamera);

        Run.waitFor(() -> images(0).size() == 1);
        // The bound id of a recording ends in .mp4, and the gallery's first status label reads as
        // uploaded.
        assertTrue(images(0).get(0).getAsJsonObject().get("imageId").getAsString().endsWith(".mp4"));
        Run.click(camera, R.id.ivGallery);
        PicGalleryActivityComplex gallery = Run.next(camera);
        assertEquals("已上传", ((TextView) Run.views(gallery, R.id.tvStatue).get(0)).getText().toString());
    }

    @Test
    public void aPhotoTakenHereIsDeletedFromTheServerThroughTheGrid() {
        TakePictureNewActivity camera = openCamera();
        Run.click(camera, R.id.toCamera);
        Run.waitFor(() -> images(0).size() == 1);
        Run.click(camera, R.id.ivGallery);
        PicGalleryActivityComplex gallery = Run.next(camera);
        // Tapping the first cell's status area and confirming deletes that photo on the server.
        Run.click(Run.views(gallery, R.id.statusLi).get(0));
        Run.confirm();

        Run.waitFor(() -> images(0).size() == 0);
    }

    @Test
    public void theAddTilesPhotoIsBoundToItsItem() {
        TakePictureNewActivity camera = openCamera();
        Run.click(camera, R.id.ivGallery);
        PicGalleryActivityComplex gallery = Run.next(camera);
        Run.later(1);
        // the add tile of the licence item, whose dialog offers the camera
        Run.click(Run.views(gallery, R.id.ivPic).get(2));
        Run.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo));
        // Choosing the camera closes the gallery; its lifecycle is then ended by hand before the
        // camera's shutter is pressed.
        assertTrue(gallery.isFinishing());
        Run.controller(gallery).pause().stop().destroy();
        Run.click(camera, R.id.toCamera);

        // The licence item goes from one picture to two and the first item stays empty, so the
        // photo went to the tapped item.
        Run.waitFor(() -> images(1).size() == 2);
        assertEquals(0, images(0).size());
    }

    @Test
    public void aTappedItemIsTheOneShotAndItsExamplesShow() {
        TakePictureNewActivity camera = openCamera();
        ((ExpandableListView) camera.findViewById(R.id.item_list)).performItemClick(null, 2, 0);
        assertEquals(1, TakePictureNewActivity.selectPosition);
        ((ExpandableListView) camera.findViewById(R.id.item_list)).performItemClick(null, 1, 0);

        Run.click(camera, R.id.ivDes);
        PicDesActivity examples = Run.next(camera);
        assertEquals(1, ((GridView) examples.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void aVideoCallIsAskedForTheTask() throws Exception {
        TakePictureNewActivity camera = openCamera();
        Run.click(camera, R.id.aliChat);

        // Polls until the chat button has started an activity, which must be the call screen
        // carrying the task number in its params.
        Intent call = Run.waitFor(() -> shadowOf(camera).getNextStartedActivity());
        assertEquals(TencentRTCActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("T20261217001", new JSONObject(call.getStringExtra("params")).getString("taskNo"));
        // The room id passed in the intent must name a call the server holds as waiting.
        assertEquals("waiting", server.call(call.getIntExtra("roomId", 0)).get("state").getAsString());
    }

    @Test
    public void aViewedPictureIsDeletedFromTheGallery() {
        PicGalleryActivityComplex gallery = openGallery();
        // Cell 0 is the first item's add tile, so cell 1 is the licence item's picture.
        Run.click(Run.views(gallery, R.id.ivPic).get(1));
        PicShowDetailComplexActivity viewer = Run.next(gallery);
        Run.click(viewer, R.id.ivDelete);
        Run.confirm();

        Run.waitFor(() -> images(1).size() == 0);
        // The picture is gone from the camera's static list as well as from the server.
        assertTrue(TakePictureNewActivity.imageConfigDtoLists.get(1).images.isEmpty());
    }

    @Test
    public void afterADeleteTheApprovedPictureShownCanNotBeDeleted() {
        // Starting the server here lets the approved picture be seeded before the camera fetches
        // the task.
        server = StandInServer.start();
        images(1).add(Run.approved());
        PicGalleryActivityComplex gallery = openGallery();
        Run.click(Run.views(gallery, R.id.ivPic).get(1));
        // The helper deletes the viewed picture and then tries the approved one shown next; one
        // picture left means the approved one stayed.
        Run.deleteBeforeApproved(Run.next(gallery));

        Run.waitFor(() -> images(1).size() == 1);
    }

    @Test
    public void picturesChosenAroundChoosingAllAreDeletedAsChosen() {
        server = StandInServer.start();
        // Seeds pictures across both items and the survey item; the one given "O" as its second
        // argument is the one expected to survive.
        images(0).add(Run.picture("photo-0011.png", null));
        images(0).add(Run.picture("photo-0013.png", null));
        images(0).add(Run.picture("photo-0015.png", "O"));
        images(1).add(Run.picture("photo-0016.png", null));
        survey().add(Run.picture("photo-0017.png", null));
        Run.chooseAroundChoosingAll(openGallery(), () -> images(0).size() == 2);

        Run.waitFor(() -> images(1).size() == 0 && survey().size() == 0);
        // Only the "O" picture is left, and every other chosen picture is gone from the server and
        // from all three static item lists.
        assertEquals("photo-0015.png", images(0).get(0).getAsJsonObject().get("imageId").getAsString());
        assertEquals(1, images(0).size());
        assertEquals(1, TakePictureNewActivity.imageConfigDtoLists.get(0).images.size());
        assertTrue(TakePictureNewActivity.imageConfigDtoLists.get(1).images.isEmpty());
        assertTrue(TakePictureNewActivity.imageConfigDtoLists.get(2).images.isEmpty());
    }

    @Test
    public void theCamerasItemsLeaveADeletedLossItemWithItsPictures() {
        server = StandInServer.start();
        // Appends the deleted marker to the first loss item's name before the camera loads the
        // task.
        server.state.getAsJsonArray("tasks").get(0).getAsJsonObject().getAsJsonObject("task").getAsJsonArray("lossDtoList").get(0)
                .getAsJsonObject().addProperty("lossItemName", "京A12345(已删除)");
        openCamera();

        // The marked loss item is left out: only the survey group remains, and its first child is
        // the survey picture item.
        assertEquals(java.util.Collections.singletonList("查勘信息"), TakePictureNewActivity.itemGroup);
        assertEquals("事故现场", TakePictureNewActivity.itemChildSpecial.get(0).get(0).subImageName);
    }

    /** The pictures of the car task's survey item, as the server keeps them. */
    private JsonArray survey() {
        // Server JSON path: first task, second loss entry, first image config, first
        // config-and-image entry.
        return server.state.getAsJsonArray("tasks").get(0).getAsJsonObject().getAsJsonObject("task").getAsJsonArray("lossDtoList").get(1)
                .getAsJsonObject().getAsJsonArray("imageConfigDtoList").get(0).getAsJsonObject().getAsJsonArray("taskConfigAndImageDtos")
                .get(0).getAsJsonObject().getAsJsonArray("images");
    }

    @Test
    public void selectedPicturesAreMovedTogether() {
        PicGalleryActivityComplex gallery = openGallery();
        // Choose mode shows a checkbox per cell; checkbox 1 belongs to the licence item's picture.
        Run.click(gallery, R.id.btnChoose);
        ((CheckBox) Run.views(gallery, R.id.cb_choose).get(1)).setChecked(true);
        Run.click(gallery, R.id.ivMove);
        MoveItemDialog dialog = (MoveItemDialog) ShadowDialog.getLatestDialog();
        ((ExpandableListView) dialog.findViewById(R.id.item_list)).performItemClick(null, 1, 0);
        Run.confirm();

        Run.waitFor(() -> images(0).size() == 1);
        assertEquals(0, images(1).size());
        // The moved picture, photo-0002.png, now heads the first item's static list.
        assertEquals("photo-0002.png", TakePictureNewActivity.imageConfigDtoLists.get(0).images.get(0).imageId);
    }

    @Test
    public void aMoveAndADeleteTheServerMissesAreToldToTheUser() {
        PicGalleryActivityComplex gallery = openGallery();
        // Stopping the server after the gallery has loaded makes the move and the delete below
        // both fail their requests.
        StandInServer.stop();
        try {
            Run.click(gallery, R.id.btnChoose);
            ((CheckBox) Run.views(gallery, R.id.cb_choose).get(1)).setChecked(true);
            Run.click(gallery, R.id.ivMove);
            ((ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.item_list)).performItemClick(null, 1, 0);
            Run.confirm();
            // Each failed request must surface the network error toast.
            Run.waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));

            // Clearing toasts makes the second wait need a new toast instead of matching the one
            // from the move.
            ShadowToast.reset();
            Run.click(Run.views(gallery, R.id.ivPic).get(0));
            PicShowDetailComplexActivity viewer = Run.next(gallery);
            Run.click(viewer, R.id.ivDelete);
            Run.confirm();
            Run.waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarting in finally keeps the server up for teardown even when an assertion
            // failed.
            StandInServer.start();
        }
    }

    @Test
    public void picturesFromTheAlbumAreUploadedThroughTheCamera() throws Exception {
        PicGalleryActivityComplex gallery = openGallery();
        // the add tile of the licence item, which takes album pictures
        Run.click(Run.views(gallery, R.id.ivPic).get(2));
        // The dialog's album option, answered with a 320 by 240 JPEG as the album pick.
        Run.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_from_photo));
        Run.pickFromAlbum(gallery, Run.jpeg(320, 240));

        // The licence item's existing picture plus the album one.
        Run.waitFor(() -> images(1).size() == 2);
    }

    @Test
    public void anItemIsDeletedFromTheGallery() {
        PicGalleryActivityComplex gallery = openGallery();
        // The first item's top button deletes that item on the server, leaving only item 010102.
        Run.click(Run.views(gallery, R.id.btnTop).get(0));

        Run.waitFor(() -> items().size() == 1);
        assertEquals("010102", items().get(0).getAsJsonObject().get("subImageCode").getAsString());
    }

    @Test
    public void photosTakenDuringAnUploadAreEachUploadedOnce() throws Exception {
        // The helper takes two photos while an upload is in flight; the wait ends when the first
        // item holds both.
        Run.twoPhotosDuringAnUpload(openCamera(), server);
        Run.waitFor(() -> images(0).size() == 2);
    }

    @Test
    public void anUploadTheStorageRefusesIsTold() {
        TakePictureNewActivity camera = openCamera();
        // The server's access key id changes after the camera has opened, so the next upload is
        // refused and must end in the failure toast.
        server.state.getAsJsonObject("oss").addProperty("accessKeyId", "STS.renewed");
        Run.click(camera, R.id.toCamera);

        Run.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theCameraTurnsANewCamerasPreviewAndEndsARecordingItLeaves() {
        // One helper flips the camera, returns to it and leaves while a recording is running.
        Run.flipReturnRecordAndLeave(openCamera());
    }

    @Test
    public void aCameraOpenedWithoutTaskDataCloses() {
        Run.main();
        // An empty params preference and an intent without extras give the camera no task; the
        // test passes if opening and destroying it throw nothing.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication(), "photo").setPrefString("params", "");
        TakePictureNewActivity camera = Run.open(TakePictureNewActivity.class, new Intent());
        Run.controller(camera).pause().stop().destroy();
    }

    @Test
    public void aPhotoIsUploadedBeforeItIsBoundUnderTheUploadsFileId() {
        TakePictureNewActivity camera = openCamera();
        Run.click(camera, R.id.toCamera);

        Run.waitFor(() -> images(0).size() == 1);
        String fileId = images(0).get(0).getAsJsonObject().get("imageId").getAsString();
        // The storage PUT for the file id must be logged before the save-image-info call, and the
        // object must exist in storage.
        int upload = server.requests.indexOf("oss:PUT dudu/" + fileId);
        assertTrue(upload >= 0 && upload < server.requests.indexOf("api/task/saveImageInfo"));
        assertTrue(server.objects.containsKey(fileId));
    }

    @Test
    public void aPhotoTakenOfflineStaysInTheTasksCache() {
        // multipart, whose failure is final (the OSS SDK would retry into the next test)
        Run.server().state.remove("oss");
        TakePictureNewActivity camera = openCamera();
        StandInServer.stop();
        try {
            Run.click(camera, R.id.toCamera);
            // Lets the failed upload finish before the database is read.
            Run.later(2);

            // The local database must hold exactly one cache row for the task.
            List<CacheData> rows = BaseApplication.getInstance().getDaoSession().getCacheDataDao().queryBuilder()
                    .where(CacheDataDao.Properties.TaskNo.eq("T20261217001")).list();
            assertEquals(1, rows.size());
            // The row's JSON parses to one cached image of item 010101 whose local file still
            // holds bytes.
            CacheEntity cache = new Gson().fromJson(rows.get(0).getCacheData(), CacheEntity.class);
            assertEquals(1, cache.imageList.size());
            assertEquals("010101", cache.imageList.get(0).subImageCode);
            assertTrue(new File(cache.imageList.get(0).localImageId).length() > 0);
        } finally {
            StandInServer.start();
        }
    }
}
