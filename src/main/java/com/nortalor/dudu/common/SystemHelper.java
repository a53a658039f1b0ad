/*
 * Brings the app forward by moving the first entry of ActivityManager.getAppTasks to the front. If
 * there are no tasks, nothing happens.
 */
package com.nortalor.dudu.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemHelper {

    /**
     * Brings this app's task to the front.
     */
    public static void setTopApp(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        // An empty task list means there is nothing to move.
        if (!tasks.isEmpty()) {
            tasks.get(0).moveToFront();
        }
    }
}
