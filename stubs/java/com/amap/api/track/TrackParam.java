/*
 * STAND-IN for AMap's track SDK (com.amap.api.track), which is not served. Only the members the
 * app calls.
 */
package com.amap.api.track;

import android.app.Notification;

public class TrackParam {
    final long serviceId;
    final long terminalId;
    long trackId;
    Notification notification;

    public TrackParam(long serviceId, long terminalId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
