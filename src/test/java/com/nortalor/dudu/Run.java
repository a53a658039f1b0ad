package com.nortalor.dudu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.nortalor.dudu.activity.MainActivity;
import com.nortalor.standin.StandInServer;
import com.tencent.smtt.sdk.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Test helpers: the app started as the page finds it, on a fresh stand-in server.
 */
public class Run {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Closes every screen a test opened, last first, as the user leaving the app would. */
    public static void close() {
        later(1);
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = opened.get(i);
            for (Runnable step : new Runnable[]{controller::pause, controller::stop, controller::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException ignored) {
                    // a step the screen has passed already
                }
            }
            // a screen whose destroy failed still leaves the app's messages
            if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(controller.get())) {
                org.greenrobot.eventbus.EventBus.getDefault().unregister(controller.get());
            }
            later(1);
        }
        opened.clear();
        JpegCamera.scene = null;
        com.nortalor.dudu.utils.track.TrackService.mapTrackClientHashMap.clear();
        // The double-tap guards (the app's and PictureSelector's) remember the last tap on the
        // device clock, which each test starts anew.
        try {
            for (Class<?> guard : new Class<?>[]{com.nortalor.dudu.utils.UiHelper.class, com.luck.picture.lib.tools.DoubleUtils.class}) {
                java.lang.reflect.Field last = guard.getDeclaredField("lastClickTime");
                last.setAccessible(true);
                last.setLong(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The controller of a screen the test opened, to move it through its lifecycle. */
    public static ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalArgumentException("not opened by the test");
    }

    /** Opens a screen as the app starts it, to be closed with the test. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The stand-in server with its seed state. */
    public static StandInServer server() {
        StandInServer server = StandInServer.start();
        server.reset();
        return server;
    }

    /** MainActivity as AppStart hands over to it, with the permissions the user granted. */
    public static MainActivity main() {
        // The native graphics library is loaded here, on the test's thread, before any background
        // thread of the app decodes a picture.
        byte[] tiny = jpeg(2, 2);
        BitmapFactory.decodeByteArray(tiny, 0, tiny.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity.ossUploader = null;
        MainActivity main = open(MainActivity.class, null);
        // The screens upload through OSS once the server's STS values have come, when it gives them.
        if (StandInServer.start().state.has("oss")) {
            waitFor(() -> MainActivity.ossUploader);
        }
        return main;
    }

    /** The object the page calls as window.android. */
    public static MainActivity.JsBridge bridge(MainActivity main) {
        return (MainActivity.JsBridge) shadowOf((android.webkit.WebView) ((WebView) main.findViewById(R.id.webView)).getView()).getJavascriptInterface("android");
    }

    /** Runs the main looper until the value is there (non-null, or true), as the app would run meanwhile. */
    public static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
        return null;
    }

    /** The screen the activity opened, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return open(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The views under root of the given type whose id is id, in layout order. */
    public static <T extends View> List<T> views(View root, int id, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (root.getId() == id && type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id, type));
            }
        }
        return found;
    }

    /** The views with that id on the activity's screen, once it has laid them out. */
    public static List<View> views(Activity activity, int id) {
        return waitFor(() -> {
            List<View> found = views(activity.getWindow().getDecorView(), id, View.class);
            return found.isEmpty() ? null : found;
        });
    }

    /** Taps the view, then lets the main thread run what the tap posted (ButterKnife takes one tap per turn). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with that id on the activity. */
    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Lets time pass on the device, running what falls due meanwhile. */
    /** The image items of a task's first loss item and first image config, as the server keeps them. */
    public static com.google.gson.JsonArray items(StandInServer server, int task) {
        return server.state.getAsJsonArray("tasks").get(task).getAsJsonObject().getAsJsonObject("task")
                .getAsJsonArray("lossDtoList").get(0).getAsJsonObject().getAsJsonArray("imageConfigDtoList").get(0).getAsJsonObject()
                .getAsJsonArray("taskConfigAndImageDtos");
    }

    /** The last address the app's page was sent: a page or a callback to it. */
    public static String page(MainActivity main) {
        return shadowOf((android.webkit.WebView) ((WebView) main.findViewById(com.nortalor.dudu.R.id.webView)).getView()).getLastLoadedUrl();
    }

    /** The album that the screen opened answers with a picture of that content. */
    public static void pickFromAlbum(Activity screen, byte[] picture) throws java.io.IOException {
        java.io.File picked = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        java.nio.file.Files.write(picked.toPath(), picture);
        org.robolectric.shadows.ShadowActivity.IntentForResult album = waitFor(() -> shadowOf(screen).getNextStartedActivityForResult());
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setRealPath(picked.getAbsolutePath());
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK,
                com.luck.picture.lib.PictureSelector.putIntentResult(new ArrayList<>(java.util.Collections.singletonList(media))));
    }

    public static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    /** Taps entry i of the case popup that shows, as the user taps it. */
    public static void popupEntry(int i) {
        PopupWindow popup = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        GridView grid = (GridView) popup.getContentView();
        click(grid.getAdapter().getView(i, null, grid).findViewById(com.nortalor.dudu.R.id.chooseItem));
    }

    /** Taps key i of a grid in a dialog, as the grid shows it. */
    public static void tapCell(GridView grid, int i) {
        click(grid.getAdapter().getView(i, null, grid));
    }

    /** A JPEG whose comment carries text, as an ID card or licence photo read by the OCR stand-in. */
    public static byte[] jpegWithComment(String text) {
        byte[] jpeg = jpeg(320, 200);
        byte[] comment = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(jpeg, 0, 2);
        out.write(0xFF);
        out.write(0xFE);
        out.write((comment.length + 2) >> 8);
        out.write((comment.length + 2) & 0xFF);
        out.write(comment, 0, comment.length);
        out.write(jpeg, 2, jpeg.length - 2);
        return out.toByteArray();
    }

    /** Taps the positive button of the dialog that shows. */
    public static void confirm() {
        AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The objects PUT to the stand-in OSS endpoint so far. */
    public static long ossPuts(StandInServer server) {
        return server.requests.stream().filter(path -> path.startsWith("oss:PUT")).count();
    }

    /**
     * Takes two photos while the server binds nothing (so the first is still uploading): the
     * second waits its turn, and only the first has been sent to the storage meanwhile.
     */
    public static void twoPhotosDuringAnUpload(Activity camera, StandInServer server) throws InterruptedException {
        synchronized (server) {
            click(camera, com.nortalor.dudu.R.id.toCamera);
            waitFor(() -> ossPuts(server) == 1);
            later(1);
            click(camera, com.nortalor.dudu.R.id.toCamera);
            Thread.sleep(500);
            org.junit.Assert.assertEquals(1, ossPuts(server));
        }
    }

    /** A picture the server has approved, which no one may delete. */
    public static com.google.gson.JsonObject approved() {
        return picture("photo-0003.png", "Y");
    }

    /** A picture as the server lists it, with its review flag (null for none). */
    public static com.google.gson.JsonObject picture(String imageId, String flag) {
        com.google.gson.JsonObject picture = new com.google.gson.JsonObject();
        picture.addProperty("imageId", imageId);
        picture.addProperty("imageUrl", "oss/dudu/" + imageId);
        picture.addProperty("lastVerifyFlag", flag);
        return picture;
    }

    /** The check box of the picture at position in row's grid of a gallery choosing pictures. */
    private static android.widget.CheckBox tick(Activity gallery, int row, int position) {
        return ((GridView) views(gallery, com.nortalor.dudu.R.id.gridView).get(row)).getChildAt(position).findViewById(com.nortalor.dudu.R.id.cb_choose);
    }

    /**
     * In a gallery whose first rows hold [a, b, a pending picture], [c, d] and [e]: b ticked, its
     * row selected whole and b unticked deletes a alone (then firstDeleted holds). After choosing
     * all, b unticked and its row selected again, and c and d unticked and ticked again, d first,
     * delete all but the pending picture.
     */
    public static void chooseAroundChoosingAll(Activity gallery, Supplier<Boolean> firstDeleted) {
        click(gallery, com.nortalor.dudu.R.id.btnChoose);
        tick(gallery, 0, 1).setChecked(true);
        ((android.widget.CheckBox) views(gallery, com.nortalor.dudu.R.id.cbChooseAll).get(0)).setChecked(true);
        tick(gallery, 0, 1).setChecked(false);
        click(gallery, com.nortalor.dudu.R.id.ivDelete);
        confirm();
        waitFor(firstDeleted);

        click(gallery, com.nortalor.dudu.R.id.btnChoose);
        click(gallery, com.nortalor.dudu.R.id.btnChooseAll);
        tick(gallery, 0, 0).setChecked(false);
        ((android.widget.CheckBox) views(gallery, com.nortalor.dudu.R.id.cbChooseAll).get(0)).setChecked(true);
        tick(gallery, 1, 0).setChecked(false);
        tick(gallery, 1, 1).setChecked(false);
        tick(gallery, 1, 1).setChecked(true);
        tick(gallery, 1, 0).setChecked(true);
        click(gallery, com.nortalor.dudu.R.id.ivDelete);
        confirm();
    }

    /**
     * Deletes the first picture of a viewer whose next picture is approved: that one then shows
     * without its delete button, and a tap on it asks nothing.
     */
    public static void deleteBeforeApproved(Activity viewer) {
        click(viewer, com.nortalor.dudu.R.id.ivDelete);
        confirm();
        org.junit.Assert.assertEquals(View.GONE, viewer.findViewById(com.nortalor.dudu.R.id.ivDelete).getVisibility());
        click(Run.<List<View>>field(viewer, "mDataList").get(0));
        org.junit.Assert.assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Flips the lens and comes back to the screen: each new camera's preview is turned upright.
     * Then records, with audio at 44.1 kHz, and leaves: the recorder goes with the screen.
     */
    public static void flipReturnRecordAndLeave(Activity camera) {
        click(camera, com.nortalor.dudu.R.id.ivCameraRevert);
        org.junit.Assert.assertEquals(90, shadowOf(Run.<android.hardware.Camera>field(camera, "camera")).getDisplayOrientation());
        android.view.SurfaceHolder holder = ((android.view.SurfaceView) camera.findViewById(com.nortalor.dudu.R.id.surfaceView)).getHolder();
        ((android.view.SurfaceHolder.Callback) camera).surfaceDestroyed(holder);
        ((android.view.SurfaceHolder.Callback) camera).surfaceCreated(holder);
        org.junit.Assert.assertEquals(90, shadowOf(Run.<android.hardware.Camera>field(camera, "camera")).getDisplayOrientation());

        later(1);
        click(camera, com.nortalor.dudu.R.id.btnVideo);
        click(camera, com.nortalor.dudu.R.id.toCamera);
        android.media.MediaRecorder recorder = Run.field(camera, "mRecorder");
        org.junit.Assert.assertEquals(44100, shadowOf(recorder).getAudioSamplingRate());
        close();
        org.junit.Assert.assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    /** A field of an app object, read as the screen holds it. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The JSON the page passes to open a task's photos (TakePicParamEntity). */
    public static String photoParams(String taskNo) {
        return taskNo.equals("T20261217001")
                ? "{taskNo:'T20261217001',taskType:'01',account:'zhangsan',entrustCode:'E1001',nursingNo:'N01',lossItemNo:'L01',imageGroup:'01',imageCode:'0101'}"
                : "{taskNo:'T20261217002',taskType:'02',account:'zhangsan',entrustCode:'E1002',nursingNo:'N11',lossItemNo:'L11',imageGroup:'02',imageCode:'0201'}";
    }

    /** A JPEG as a camera sends it: one colour, w x h. */
    public static byte[] jpeg(int w, int h) {
        return jpeg(w, h, Color.rgb(40, 120, 200));
    }

    public static byte[] jpeg(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
