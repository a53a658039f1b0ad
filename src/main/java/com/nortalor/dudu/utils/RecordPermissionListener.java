package com.nortalor.dudu.utils;

/**
 * Told by RecorderManager.start() whether recording could start.
 */
public interface RecordPermissionListener {

    void hasRecordRight();

    void noRecordRight();
}
