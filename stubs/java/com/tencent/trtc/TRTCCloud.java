/*
 * STAND-IN for the TRTC SDK's engine (com.tencent.trtc), a native video engine that is not to be
 * had here. It sends no media: it keeps the room state and reports to the listener, on the main
 * thread, what the engine would: entering a room reports onEnterRoom, leaving onExitRoom, and a
 * remote user joining the same room (remoteUserEnter, the other side of the call) onUserEnter and
 * onUserVideoAvailable. Only the members the app calls.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.LinkedHashSet;
import java.util.Set;

public class TRTCCloud {

    private static TRTCCloud instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams room;
    private final Set<String> remoteUsers = new LinkedHashSet<>();
    private boolean frontCamera;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    /** The other side of the call joins the room this engine is in; nothing happens outside it. */
    public static synchronized void remoteUserEnter(int roomId, String userId) {
        TRTCCloud cloud = instance;
        if (cloud != null && cloud.room != null && cloud.room.roomId == roomId && cloud.remoteUsers.add(userId)) {
            cloud.report(listener -> {
                listener.onUserEnter(userId);
                listener.onUserVideoAvailable(userId, true);
                listener.onUserAudioAvailable(userId, true);
            });
        }
    }

    /** The other side leaves the room. */
    public static synchronized void remoteUserExit(int roomId, String userId) {
        TRTCCloud cloud = instance;
        if (cloud != null && cloud.room != null && cloud.room.roomId == roomId && cloud.remoteUsers.remove(userId)) {
            cloud.report(listener -> {
                listener.onUserVideoAvailable(userId, false);
                listener.onUserExit(userId, 0);
            });
        }
    }

    /** The room this engine is in, or null. */
    public TRTCCloudDef.TRTCParams getRoom() {
        return room;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    private interface Report {
        void to(TRTCCloudListener listener);
    }

    private void report(Report report) {
        final TRTCCloudListener target = listener;
        if (target != null) {
            main.post(() -> report.to(target));
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        if (params.userSig == null || params.userSig.isEmpty()) {
            report(listener -> listener.onError(-3301, "empty userSig", null));
            return;
        }
        room = params;
        report(listener -> listener.onEnterRoom(SystemClock.elapsedRealtime() - start));
    }

    public void exitRoom() {
        if (room == null) {
            return;
        }
        room = null;
        remoteUsers.clear();
        report(listener -> listener.onExitRoom(0));
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
    }

    public void stopLocalPreview() {
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startLocalAudio() {
    }

    public void stopRemoteView(String userId) {
    }

    public void stopRemoteSubStreamView(String userId) {
    }

    public void muteRemoteAudio(String userId, boolean mute) {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void setLocalViewRotation(int rotation) {
    }

    public void setLocalViewMirror(int mirrorType) {
    }

    public void setVideoEncoderMirror(boolean mirror) {
    }

    public void setAudioRoute(int route) {
    }

    public void setGSensorMode(int mode) {
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void setBeautyStyle(int style, int beauty, int white, int ruddiness) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public void enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setPriorRemoteVideoStreamType(int streamType) {
    }

    public void enableCustomVideoCapture(boolean enable) {
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
    }
}
