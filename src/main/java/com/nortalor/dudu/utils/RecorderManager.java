package com.nortalor.dudu.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;

import androidx.core.content.ContextCompat;

import com.nortalor.dudu.activity.MainActivity;
import com.nortalor.dudu.common.BaseApplication;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to an AAC file named by the caller, in MainActivity.mPath.
 */
public class RecorderManager {

    private static RecorderManager instance;

    private final File file;
    private final RecordPermissionListener listener;
    private MediaRecorder recorder;

    private RecorderManager(String name, RecordPermissionListener listener) {
        File folder = new File(MainActivity.mPath);
        folder.mkdirs();
        this.file = new File(folder, name + ".m4a");
        this.listener = listener;
    }

    /** The manager of a new recording, which replaces the previous one. */
    public static synchronized RecorderManager getInstance(String name, RecordPermissionListener listener) {
        instance = new RecorderManager(name, listener);
        return instance;
    }

    /** Starts recording, or tells the listener that it may not. */
    public void start() throws IOException {
        if (ContextCompat.checkSelfPermission(BaseApplication.getInstance(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            listener.noRecordRight();
            return;
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        listener.hasRecordRight();
    }

    /** Ends the recording; a second call does nothing. */
    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // stopped before any sound was taken: the file stays empty
            }
            recorder.release();
            recorder = null;
        }
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }
}
