/*
 * STAND-IN for the iFlytek speech SDK's recognizer (com.iflytek.cloud), not to be had here. It
 * hands the listening on to the platform's android.speech.SpeechRecognizer and gives its results
 * to the listener in iFlytek's JSON shape: {"ws":[{"cw":[{"w":"text"}]}]}. Only the members the
 * app calls.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechRecognizer {

    private final Context context;
    private final Map<String, String> parameters = new HashMap<>();
    private android.speech.SpeechRecognizer platform;

    private SpeechRecognizer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * initListener is ignored and never called here, whereas iFlytek's createRecognizer reports
     * the outcome of initialisation to its InitListener.
     */
    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        return new SpeechRecognizer(context);
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void startListening(final RecognizerListener listener) {
        if (platform != null) {
            platform.destroy();
        }
        platform = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
        platform.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
                listener.onBeginOfSpeech();
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                listener.onVolumeChanged((int) Math.max(0, rmsdB), null);
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
                listener.onEndOfSpeech();
            }

            @Override
            public void onError(int error) {
                listener.onError(new SpeechError(error, "识别失败(" + error + ")"));
            }

            @Override
            public void onResults(Bundle results) {
                // Partial results are dropped, so each recognition arrives as one call with isLast
                // true. iFlytek's recognizer can call onResult several times, with isLast true
                // only on the last.
                listener.onResult(new RecognizerResult(toJson(results)), true);
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
                listener.onEvent(eventType, 0, 0, params);
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh_cn".equals(parameters.get("language")) ? "zh-CN" : "en-US");
        platform.startListening(intent);
    }

    public void stopListening() {
        if (platform != null) {
            platform.stopListening();
        }
    }

    /** The best platform result as iFlytek's JSON: one segment holding the recognised text. */
    static String toJson(Bundle results) {
        List<String> texts = results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
        try {
            JSONArray ws = new JSONArray();
            if (texts != null && !texts.isEmpty() && !texts.get(0).isEmpty()) {
                ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", texts.get(0)))));
            }
            return new JSONObject().put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
