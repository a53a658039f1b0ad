package com.nortalor.dudu.activity.tecent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.nortalor.dudu.JpegCamera;
import com.nortalor.dudu.R;
import com.nortalor.dudu.Run;
import com.nortalor.dudu.activity.MainActivity;
import com.nortalor.dudu.activity.TakePictureNewActivity;
import com.nortalor.standin.StandInServer;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The video call, opened from a camera screen as the app does, on the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallTest {

    private StandInServer server;
    private MainActivity main;
    /**
     * Room number taken from the call intent by openCall. connect and the server's call lookups
     * use it, so openCall must run first.
     */
    private int roomId;

    @After
    public void close() {
        Run.close();
    }

    /** The call asked for from the flow C camera, waiting for the assessor. */
    private TencentRTCActivity openCall() {
        server = Run.server();
        main = Run.main();
        Run.bridge(main).openTakePictureNew(Run.photoParams("T20261217001"));
        TakePictureNewActivity camera = Run.next(main);
        Run.click(camera, R.id.aliChat);
        TencentRTCActivity call = Run.next(camera);
        // Gives 0 when the intent carries no roomId.
        roomId = call.getIntent().getIntExtra("roomId", 0);
        // The preview surface is handed over directly, and the call screen opens its camera on it.
        call.surfaceCreated(((SurfaceView) call.findViewById(R.id.surfaceView)).getHolder());
        // waitFor returns once the private trtcParams field is non-null.
        Run.waitFor(() -> Run.field(call, "trtcParams"));
        return call;
    }

    /** The assessor connects; the page hands the server's notice to the app. */
    private TencentRTCActivity connect(TencentRTCActivity call) {
        // The server records the connection and queues a notice. Nothing reaches the app until
        // passNotices forwards it.
        server.connect(roomId, "定损员周九");
        passNotices();
        Run.waitFor(() -> call.findViewById(R.id.rtcRl).getVisibility() == View.VISIBLE);
        return call;
    }

    private void passNotices() {
        // Each queued notice's data member is sent through the bridge as a JSON string, in order,
        // and then one unit lets the screen react.
        for (JsonElement notice : server.notices()) {
            Run.bridge(main).receiveVideoNotice(notice.getAsJsonObject().get("data").toString());
        }
        Run.later(1);
    }

    @Test
    public void theCallWaitsThenConnectsOnTheNotice() {
        TencentRTCActivity call = openCall();
        assertEquals(View.VISIBLE, call.findViewById(R.id.waitingRl).getVisibility());
        // No room is entered before the connect notice, so getRoom is null while the screen waits.
        assertNull(TRTCCloud.sharedInstance(call).getRoom());

        connect(call);
        assertEquals(roomId, TRTCCloud.sharedInstance(call).getRoom().roomId);
        assertEquals("定损员周九", ((TextView) call.findViewById(R.id.tvName)).getText().toString());
        assertEquals("车险查勘", ((TextView) call.findViewById(R.id.tvType)).getText().toString());
        assertEquals("connected", server.call(roomId).get("state").getAsString());

        // The timer starts when the remote user enters. Three units later it reads 00:03, minutes
        // then seconds.
        TRTCCloud.remoteUserEnter(roomId, "assessor");
        Run.later(3);
        assertEquals("00:03", ((TextView) call.findViewById(R.id.tvTime)).getText().toString());
    }

    @Test
    public void theCameraSwitchesAndTheLightToggles() {
        TencentRTCActivity call = connect(openCall());
        boolean front = TRTCCloud.sharedInstance(call).isFrontCamera();
        // The reverse button flips the camera relative to whichever side it started on.
        Run.click(call, R.id.btnReverseCamera);
        assertEquals(!front, TRTCCloud.sharedInstance(call).isFrontCamera());

        // The light toggles, so two clicks bring isLighting back to false.
        Run.click(call, R.id.btnLight);
        assertTrue(Run.<Boolean>field(call, "isLighting"));
        Run.click(call, R.id.btnLight);
        assertFalse(Run.<Boolean>field(call, "isLighting"));
    }

    @Test
    public void aSnapshotIsMarkedUploadedAndBoundToTheTask() {
        TencentRTCActivity call = connect(openCall());
        Run.click(call, R.id.btn_camera);
        Camera camera = Run.field(call, "camera");
        // The snapshot is taken only once the autofocus callback reports success. The image is
        // then uploaded and its id is added to the first task's otherImages, where it must point
        // to non-empty stored bytes.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);

        Run.waitFor(() -> server.state.getAsJsonArray("tasks").get(0).getAsJsonObject().getAsJsonObject("task").has("otherImages"));
        String fileId = server.state.getAsJsonArray("tasks").get(0).getAsJsonObject().getAsJsonObject("task")
                .getAsJsonArray("otherImages").get(0).getAsJsonObject().get("imageId").getAsString();
        assertTrue(server.objects.get(fileId).length > 0);
        Run.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void hangingUpEndsTheCallOnTheServer() {
        TencentRTCActivity call = connect(openCall());
        Run.click(call, R.id.btnClose);
        Run.waitFor(call::isFinishing);
        // The ended state is awaited after Run.close, so it is checked once the finished screen
        // has been torn down.
        Run.close();

        Run.waitFor(() -> "ended".equals(server.call(roomId).get("state").getAsString()));
    }

    @Test
    public void aServerMessageIsShownAndTheCallLeft() {
        TencentRTCActivity call = connect(openCall());
        // A server message, passed on as a notice, shows a dialog. Confirming it must finish the
        // call.
        server.message("定损员已结束本次视频");
        passNotices();

        Run.confirm();
        assertTrue(call.isFinishing());
    }

    @Test
    public void theCallFloatsAndComesBack() {
        // Overlay permission is granted before the call opens.
        ShadowSettings.setCanDrawOverlays(true);
        TencentRTCActivity call = connect(openCall());
        // the system creates the floating window's service for the binding
        FloatVideoWindowService service = Robolectric.setupService(FloatVideoWindowService.class);
        // Binding to FloatVideoWindowService returns this service's binder, so the activity
        // connects to a real instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(call, FloatVideoWindowService.class), service.onBind(new Intent()));
        Run.click(call, R.id.btnFloat);

        // Floating starts MainActivity while the call stays open, with mService set once the
        // binding connects.
        Intent main = shadowOf(call).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Run.waitFor(() -> Run.field(call, "mService"));
        assertFalse(call.isFinishing());

        // back on the call screen, the floating window ends
        Run.controller(call).pause().stop().restart().resume();
        assertNull(Run.field(call, "mService"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size() > 0);
    }

    @Test
    public void theFloatingWindowDragsWithoutOpeningTheAppAndATapThatJittersOpensIt() {
        ShadowSettings.setCanDrawOverlays(true);
        FloatVideoWindowService service = Robolectric.setupService(FloatVideoWindowService.class);
        // The single app task records moveToFront, which is how a tap on the floating window is
        // detected.
        ActivityManager.AppTask app = ShadowAppTask.newInstance();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(app));
        View window = Run.<View>field(service, "mFloatingLayout").findViewById(R.id.touchView);

        // the window follows the finger, so the point under the finger stays where it was
        touch(window, MotionEvent.ACTION_DOWN, 100);
        touch(window, MotionEvent.ACTION_MOVE, 300);
        touch(window, MotionEvent.ACTION_UP, 300);
        assertFalse(shadowOf(app).hasMovedToFront());

        touch(window, MotionEvent.ACTION_DOWN, 100);
        touch(window, MotionEvent.ACTION_UP, 101);
        assertTrue(shadowOf(app).hasMovedToFront());
    }

    /** A touch at that screen point, which is (10, 10) in the window. */
    private static void touch(View window, int action, float screen) {
        // The event starts at (screen, screen). The offset moves its view position to (10, 10);
        // for example, 300 is offset by -290. Its raw screen position stays as given.
        MotionEvent event = MotionEvent.obtain(0, 0, action, screen, screen, 0);
        event.offsetLocation(10 - screen, 10 - screen);
        window.dispatchTouchEvent(event);
        // Idling the main looper runs any work the touch posted before the next event is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCameraGoesWithItsSurfaceAndTheOrientationSensorWithTheCall() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // An accelerometer is added before the call opens so the screen has an orientation sensor
        // to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        TencentRTCActivity call = openCall();
        Camera first = Run.field(call, "camera");
        SurfaceHolder holder = ((SurfaceView) call.findViewById(R.id.surfaceView)).getHolder();
        // Destroying and recreating the surface must release the first camera, while the
        // orientation listener stays registered as long as the call lives.
        call.surfaceDestroyed(holder);
        call.surfaceCreated(holder);
        assertTrue(shadowOf(first).isReleased());
        assertFalse(shadowOf(sensors).getListeners().isEmpty());

        Run.close();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void aCallBeforeItsSignatureResumesAndOneWithoutClosesWithTheReason() {
        server = Run.server();
        main = Run.main();
        Intent ask = new Intent().putExtra("params", "{taskNo:'T20261217001',taskType:'01',account:'zhangsan'}").putExtra("roomId", 1);
        // the server answers nothing meanwhile
        synchronized (server) {
            TencentRTCActivity call = Run.open(TencentRTCActivity.class, ask);
            call.surfaceCreated(((SurfaceView) call.findViewById(R.id.surfaceView)).getHolder());
            // Pausing and resuming while the server is held must not finish the activity.
            Run.controller(call).pause().resume();
            assertFalse(call.isFinishing());
        }
        Run.close();

        // With the server stopped, the call opened directly cannot fetch its details. It finishes
        // with the network-failure toast, and finally restarts the server.
        StandInServer.stop();
        try {
            TencentRTCActivity call = Run.open(TencentRTCActivity.class, ask);
            Run.waitFor(call::isFinishing);
            assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void aCallWithoutAnAccountClosesWithItsMessage() {
        Run.server();
        Run.main();
        // An empty account makes the screen finish during creation, so no wait is needed before
        // the toast check.
        TencentRTCActivity call = Run.open(TencentRTCActivity.class,
                new Intent().putExtra("params", "{taskNo:'T20261217001',taskType:'01',account:''}").putExtra("roomId", 1));

        assertTrue(call.isFinishing());
        assertTrue(ShadowToast.showedToast("初始化视频参数出错，请重试"));
    }
}
