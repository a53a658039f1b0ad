/*
 * STAND-IN for the iFlytek speech SDK (com.iflytek.cloud), not to be had here. Only the members
 * the app calls; the listening is handed on to the platform's android.speech.SpeechRecognizer.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
