/*
 * Starts and stops AMap track sessions, one per TraceEntity, and builds the notification shown
 * while they run. toStartTrack creates a client per entity, starts its track and then its location
 * gathering from inside the lifecycle callbacks. It stores each client and its TrackParam in two
 * static maps under the entity's taskNoForTrack. toStopTrack and toStopAllTrack look up those
 * entries and stop gathering first, and stop the track only after the gather stop reports success.
 * All state is static and shared across callers, and the SDK results arrive asynchronously through
 * OnTrackLifecycleListener callbacks.
 */
package com.nortalor.dudu.utils.track;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.nortalor.dudu.R;
import com.nortalor.dudu.activity.MainActivity;
import com.nortalor.dudu.common.BaseApplication;
import com.nortalor.dudu.entity.TraceEntity;

import java.util.HashMap;
import java.util.List;

public class TrackService {
    /**
     * Started clients keyed by each entity's taskNoForTrack; a repeated key replaces the earlier
     * client, which the stop methods can then no longer reach.
     */
    public static HashMap<String, AMapTrackClient> mapTrackClientHashMap = new HashMap<>();
    /** The ids each stored client's track started with, by the same key, for stopping it. */
    public static HashMap<String, TrackParam> trackParamHashMap = new HashMap<>();

    /**
     * Starts one track per list entry in list order; an empty list does nothing, and the result of
     * each start is only logged from the callbacks.
     */
    public static void toStartTrack(List<TraceEntity> traceEntityList) {
        for (int i = 0; i < traceEntityList.size(); i++) {
            // Each entity gets its own client on the application context, so every task has a
            // separate client and listener.
            final AMapTrackClient finalAMapTrackClient = new AMapTrackClient(BaseApplication.getInstance());
            finalAMapTrackClient.setInterval(2, 20);
            finalAMapTrackClient.setCacheSize(30);
            // Long.parseLong throws NumberFormatException on a null or non-numeric sid, tid or
            // trid; the loop then ends there, and entries handled before it stay started and
            // stored.
            trackParam = new TrackParam
                    (Long.parseLong(traceEntityList.get(i).sid), Long.parseLong(traceEntityList.get(i).tid));
            // Only on Android 8.0 and later does the track get the notification from
            // createNotification; older versions start without one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                trackParam.setNotification(createNotification());
            }
            //设置轨迹ID
            trackParam.setTrackId(Long.parseLong(traceEntityList.get(i).trid));
            // Start is two steps: startTrack reports in onStartTrackCallback, and only a success
            // there calls startGather, whose result comes back in onStartGatherCallback.
            finalAMapTrackClient.startTrack(trackParam, new OnTrackLifecycleListener() {
                @Override
                public void onBindServiceCallback(int p0, String p1) {
                    Log.e("bokey", "startTrack onBindServiceCallback :" + p1);
                }
                @Override
                public void onStartGatherCallback(int p0, String p1) {
                    if (p0 == 2010) {//定位采集开启成功
                        Log.e("bokey", "定位采集开启成功" + p1);
                    } else if (p0 == 2009) {//定位采集已经开启
                        Log.e("bokey", "定位采集已经开启" + p1);
                    } else {//开启采集失败。
                        Log.e("bokey", "发生错误：error onStartGatherCallback, status: " + p0 + ", msg: " + p1);
                    }
                }
                @Override
                public void onStartTrackCallback(int p0, String p1) {
                    if (p0 == 2005 ||
                            p0 == 2006) {
                        // 成功启动
                        // 启动服务成功
                        Log.e("bokey", "启动服务成功" + p1);
                        // Reusing this same listener sends the gather result to
                        // onStartGatherCallback above.
                        finalAMapTrackClient.startGather(this);
                    } else if (p0 == 2007) {
                        // 已经启动过
                        // 服务已经启动
                        Log.e("bokey", "服务已经启动" + p1);
                    } else {
                        // 服务启动失败
                        Log.e("bokey", "发生错误：error onStartTrackCallback, status: " + p0 + ", msg: " + p1);
                    }
                }
                @Override
                public void onStopGatherCallback(int p0, String p1) {
                    if (p0 == 2013) {//定位采集停止成功
                        Log.e("bokey", "定位采集停止成功");
                        // After gathering stops, the track is stopped with the same listener, so
                        // onStopTrackCallback below reports the final result.
                        finalAMapTrackClient.stopTrack(trackParam, this);
                    } else {
                        // 错误处理
                        Log.e("bokey", "发生错误：error onStopGatherCallback, status: " + p0 + ", msg: " + p1);
                    }
                }
                @Override
                public void onStopTrackCallback(int p0, String p1) {
                    if (p0 == 2014) {
                        // 成功停止
                        Log.e("bokey", "停止服务成功");
                    } else {
                        // 错误处理
                        Log.e("bokey", "发生错误：error onStopTrackCallback, status: " + p0 + ", msg: " + p1);
                    }
                }
            });
            // Both maps are filled under the same key so the stop methods can pair a client with
            // its own TrackParam.
            mapTrackClientHashMap.put(traceEntityList.get(i).taskNoForTrack, finalAMapTrackClient);
            trackParamHashMap.put(traceEntityList.get(i).taskNoForTrack, trackParam);
        }
    }
    /**
     * Holds the TrackParam built most recently by toStartTrack; each loop pass overwrites it.
     */
    public static TrackParam trackParam;

    /**
     * Asks every stored client to stop gathering; the track stop for each one follows later from
     * its own callback. Entries stay in both maps afterwards, and any exception thrown while
     * looping is swallowed.
     */
    public static void toStopAllTrack() {
        try {
            // Each listener captures its own key, so its callbacks look up the client and
            // TrackParam of that one task.
            for (final String key : mapTrackClientHashMap.keySet()) {
                mapTrackClientHashMap.get(key).stopGather(new OnTrackLifecycleListener() {
                    @Override
                    public void onBindServiceCallback(int p0, String p1) {
                    }
                    @Override
                    public void onStartGatherCallback(int p0, String p1) {
                        if (p0 == 2010) {//定位采集开启成功
                            Log.e("bokey", "定位采集开启成功");
                        } else if (p0 == 2009) {//定位采集已经开启
                            Log.e("bokey", "定位采集已经开启");
                        } else {//开启采集失败。
                            Log.e("bokey", "发生错误：error onStartGatherCallback, status: " + p0 + ", msg: " + p1);
                        }
                    }
                    @Override
                    public void onStartTrackCallback(int p0, String p1) {
                        if (p0 == 2005 ||
                                p0 == 2006) {
                            // 成功启动
                            Log.e("bokey", "启动服务成功");//启动服务成功
                            // If the SDK reports a track start to this listener, gathering is
                            // resumed on the client of the same key.
                            mapTrackClientHashMap.get(key).startGather(this);
                        } else if (p0 == 2007) {
                            // 已经启动过-服务已经启动
                            Log.e("bokey", "服务已经启动");
                        } else {
                            // 错误处理-服务启动失败
                            Log.e("bokey", "发生错误：error onStartTrackCallback, status: " + p0 + ", msg: " + p1);
                        }
                    }
                    @Override
                    public void onStopGatherCallback(int p0, String p1) {
                        if (p0 == 2013) {//定位采集停止成功
                            Log.e("bokey", "定位采集停止成功");
                            // The track is stopped with the TrackParam stored for this key when it
                            // was started.
                            mapTrackClientHashMap.get(key).stopTrack(trackParamHashMap.get(key), this);
                        } else {
                            // 错误处理
                            Log.e("bokey", "发生错误：error onStopGatherCallback, status: " + p0 + ", msg: " + p1);
                        }
                    }
                    @Override
                    public void onStopTrackCallback(int p0, String p1) {
                        if (p0 == 2014) {
                            // 成功停止
                            Log.e("bokey", "停止服务成功");
                        } else {
                            // 错误处理
                            Log.e("bokey", "发生错误：error onStopTrackCallback, status: " + p0 + ", msg: " + p1);
                        }
                    }
                });
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Stops one task's track by the same two-step path as toStopAllTrack: stop gathering, then
     * stop the track on success. A task number with no stored client returns without doing
     * anything.
     */
    public static void toStopTrack(String taskNumber) {
        if (mapTrackClientHashMap == null){
            return;
        }
        if (mapTrackClientHashMap.get(taskNumber) == null){
            return;
        }
        mapTrackClientHashMap.get(taskNumber).stopGather(new OnTrackLifecycleListener() {
            @Override
            public void onBindServiceCallback(int p0, String p1) {
            }
            @Override
            public void onStartGatherCallback(int p0, String p1) {
                if (p0 == 2010) {//定位采集开启成功
                    Log.e("bokey", "定位采集开启成功");
                } else if (p0 == 2009) {//定位采集已经开启
                    Log.e("bokey", "定位采集已经开启");
                } else {//开启采集失败。
                    Log.e("bokey", "发生错误：error onStartGatherCallback, status: " + p0 + ", msg: " + p1);
                }
            }
            @Override
            public void onStartTrackCallback(int p0, String p1) {
                if (p0 == 2005 ||
                        p0 == 2006) {
                    // 成功启动
                    Log.e("bokey", "启动服务成功");//启动服务成功
                    mapTrackClientHashMap.get(taskNumber).startGather(this);
                } else if (p0 == 2007) {
                    // 已经启动过-服务已经启动
                    Log.e("bokey", "服务已经启动");
                } else {
                    // 错误处理-服务启动失败
                    Log.e("bokey", "发生错误：error onStartTrackCallback, status: " + p0 + ", msg: " + p1);
                }
            }
            @Override
            public void onStopGatherCallback(int p0, String p1) {
                if (p0 == 2013) {//定位采集停止成功
                    Log.e("bokey", "定位采集停止成功");
                    // The client and TrackParam are read from the maps again when the callback
                    // runs, using the captured task number.
                    mapTrackClientHashMap.get(taskNumber).stopTrack(trackParamHashMap.get(taskNumber), this);
                } else {
                    // 错误处理
                    Log.e("bokey", "发生错误：error onStopGatherCallback, status: " + p0 + ", msg: " + p1);
                }
            }
            @Override
            public void onStopTrackCallback(int p0, String p1) {
                if (p0 == 2014) {
                    // 成功停止
                    Log.e("bokey", "停止服务成功");
                } else {
                    // 错误处理
                    Log.e("bokey", "发生错误：error onStopTrackCallback, status: " + p0 + ", msg: " + p1);
                }
            }
        });
    }

    private static final String CHANNEL_ID_SERVICE_RUNNING = "CHANNEL_ID_SERVICE_RUNNING";

    /**
     * Notification.Builder.build needs API 16, hence the target annotation.
     */
    @TargetApi(16)
    public static Notification createNotification() {
        Notification.Builder builder = null;
        // From Android 8.0 a notification must belong to a channel, so a low-importance channel is
        // registered before the builder is made with its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) BaseApplication.getInstance().getSystemService
                            (Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ID_SERVICE_RUNNING,
                            "app service", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(BaseApplication.getInstance(), CHANNEL_ID_SERVICE_RUNNING);
        } else {
            builder = new Notification.Builder(BaseApplication.getInstance());
        }
        Intent nfIntent = new Intent(BaseApplication.getInstance(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP makes a tap bring an existing MainActivity to the front
        // instead of stacking a new one.
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.setContentIntent(PendingIntent.getActivity(BaseApplication.getInstance(), 0, nfIntent, 0))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("猎鹰sdk运行中")
                .setContentText("猎鹰sdk运行中");
        // Title and text are the same string; tapping opens MainActivity through the content
        // intent.
        return builder.build();
    }
}
