/*
 * STAND-IN for the iFlytek speech SDK (com.iflytek.cloud), not to be had here. Only the members
 * the app calls; the listening is handed on to the platform's android.speech.SpeechRecognizer.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
