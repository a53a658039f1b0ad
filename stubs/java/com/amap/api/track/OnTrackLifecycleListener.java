/*
 * STAND-IN for AMap's track SDK (com.amap.api.track), which is not served and whose service is
 * AMap's servers. Only the members the app calls.
 */
package com.amap.api.track;

public interface OnTrackLifecycleListener {
    void onBindServiceCallback(int status, String msg);

    void onStartGatherCallback(int status, String msg);

    void onStartTrackCallback(int status, String msg);

    void onStopGatherCallback(int status, String msg);

    void onStopTrackCallback(int status, String msg);
}
