/*
 * STAND-IN for the iFlytek speech SDK (com.iflytek.cloud), not to be had here. Only the members
 * the app calls; the listening is handed on to the platform's android.speech.SpeechRecognizer.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
