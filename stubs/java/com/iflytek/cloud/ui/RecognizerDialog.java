/*
 * STAND-IN for the iFlytek speech SDK's listening dialog (com.iflytek.cloud.ui), not to be had
 * here: a plain dialog that listens while it shows, through the stand-in SpeechRecognizer, and
 * hands the results to its listener. Only the members the app calls.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {

    private final SpeechRecognizer recognizer;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context) {
        this(context, null);
    }

    public RecognizerDialog(Context context, Object initListener) {
        super(context);
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        // Only a fixed prompt is shown and volume is ignored, whereas iFlytek's dialog draws its
        // own listening view that follows the speaker's volume.
        TextView text = new TextView(context);
        text.setText("请说话…");
        text.setPadding(48, 48, 48, 48);
        setContentView(text);
    }

    public void setParameter(String key, String value) {
        recognizer.setParameter(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                listener.onResult(result, isLast);
                if (isLast) {
                    dismiss();
                }
            }

            @Override
            public void onError(SpeechError error) {
                listener.onError(error);
                dismiss();
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle extras) {
            }
        });
    }

    @Override
    protected void onStop() {
        recognizer.stopListening();
        super.onStop();
    }
}
