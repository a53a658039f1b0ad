/*
 * STAND-IN for AMap's track SDK client (com.amap.api.track), which is not served and whose service
 * is AMap's servers. It gathers positions from the platform's LocationManager between startGather
 * and stopGather, shows the track's notification while the track service runs, and reports each
 * lifecycle step to the listener on the main thread: 2005 track started, 2007 already started,
 * 2010 gathering started, 2009 already gathering, 2013 gathering stopped, 2014 track stopped; a
 * step out of order, without the location permission or with another track's ids reports its own
 * error code. Only the members the app calls.
 */
package com.amap.api.track;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapTrackClient {

    public static final int START_TRACK_SUCCESS = 2005;
    public static final int START_TRACK_ALREADY_STARTED = 2007;
    public static final int GATHER_WITHOUT_TRACK = 2008;
    public static final int START_GATHER_ALREADY_STARTED = 2009;
    public static final int START_GATHER_SUCCESS = 2010;
    public static final int NO_LOCATION_PERMISSION = 2011;
    public static final int NOT_GATHERING = 2012;
    public static final int STOP_GATHER_SUCCESS = 2013;
    public static final int STOP_TRACK_SUCCESS = 2014;
    public static final int TRACK_NOT_STARTED = 2015;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Location> points = new ArrayList<>();
    private int gatherSeconds = 2;
    private TrackParam track;
    private LocationListener gathering;

    public AMapTrackClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setInterval(int gatherSeconds, int packSeconds) {
        this.gatherSeconds = gatherSeconds;
    }

    public void setCacheSize(int megabytes) {
    }

    /** The positions gathered so far, as the track service would send them. */
    public List<Location> getPoints() {
        return points;
    }

    public void startTrack(TrackParam param, OnTrackLifecycleListener listener) {
        if (track != null) {
            report(() -> listener.onStartTrackCallback(START_TRACK_ALREADY_STARTED, "track already started"));
            return;
        }
        track = param;
        if (param.notification != null) {
            notifications().notify((int) param.trackId, param.notification);
        }
        report(() -> {
            listener.onBindServiceCallback(0, "bound");
            listener.onStartTrackCallback(START_TRACK_SUCCESS, "track started");
        });
    }

    public void startGather(OnTrackLifecycleListener listener) {
        if (track == null) {
            report(() -> listener.onStartGatherCallback(GATHER_WITHOUT_TRACK, "track not started"));
        } else if (gathering != null) {
            report(() -> listener.onStartGatherCallback(START_GATHER_ALREADY_STARTED, "already gathering"));
        } else if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            report(() -> listener.onStartGatherCallback(NO_LOCATION_PERMISSION, "no location permission"));
        } else {
            gathering = points::add;
            locations().requestLocationUpdates(LocationManager.GPS_PROVIDER, gatherSeconds * 1000L, 0, gathering, Looper.getMainLooper());
            report(() -> listener.onStartGatherCallback(START_GATHER_SUCCESS, "gathering"));
        }
    }

    public void stopGather(OnTrackLifecycleListener listener) {
        if (gathering == null) {
            report(() -> listener.onStopGatherCallback(NOT_GATHERING, "not gathering"));
            return;
        }
        locations().removeUpdates(gathering);
        gathering = null;
        report(() -> listener.onStopGatherCallback(STOP_GATHER_SUCCESS, "gathering stopped"));
    }

    public void stopTrack(TrackParam param, OnTrackLifecycleListener listener) {
        if (track == null || param.serviceId != track.serviceId || param.terminalId != track.terminalId || param.trackId != track.trackId) {
            report(() -> listener.onStopTrackCallback(TRACK_NOT_STARTED, "track not started"));
            return;
        }
        notifications().cancel((int) track.trackId);
        track = null;
        report(() -> listener.onStopTrackCallback(STOP_TRACK_SUCCESS, "track stopped"));
    }

    private void report(Runnable step) {
        main.post(step);
    }

    private LocationManager locations() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
