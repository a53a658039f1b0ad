/*
 * Holds one lazily built iFlytek SpeechRecognizer and one RecognizerDialog in static fields. Both
 * are created under a lock on the class and set to Mandarin Chinese. startSpeechService and
 * stopSpeechService run the recognizer with the static mRecognizerListener. That listener turns
 * results, the end of speech and errors into EventBus messages. parseVoice joins the words from a
 * JSON result string, and the dialog's own listener uses it for logging.
 */
package com.nortalor.dudu.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 讯飞语音识别
 */

public class SpeechService {

	/**
	 * Volatile so that the unlocked null check in getSpeechRecognizer sees a recognizer fully
	 * published by another thread.
	 */
	private static volatile SpeechRecognizer mIat;

	private static volatile RecognizerDialog mDialog;

	/**
	 * Dialog模式
	 */
	public static RecognizerDialog getRecognizerDialog(Context context) {

		// A dialog built for another screen is built anew for this one, whose window it needs.
		if (mDialog == null || ((ContextWrapper) mDialog.getContext()).getBaseContext() != context) {
			synchronized (SpeechService.class) {

				// Checked again inside the lock, so two threads that both passed the outer test
				// build only one dialog. The test compares the base context of the dialog's
				// context with the given context by identity.
				if (mDialog == null || ((ContextWrapper) mDialog.getContext()).getBaseContext() != context) {
					mDialog = new RecognizerDialog(context, null);
					mDialog.setParameter("language", "zh_cn");
					mDialog.setParameter("accent", "mandarin");
					mDialog.setParameter("vad_bos", "3000");
					mDialog.setParameter("vad_eos", "3000");
					mDialog.setParameter("asr_ptt", "1");
					mDialog.setListener(new RecognizerDialogListener() {
						@Override
						public void onResult(RecognizerResult result, boolean isLast) {
							// Only partial results are parsed and logged; the last one is ignored.
							if (!isLast)
								Log.e("applog", "语音识别的问题:" + parseVoice(result.getResultString()));
						}

						@Override
						public void onError(SpeechError error) {

						}
					});
				}
			}
		}

		return mDialog;
	}

	/**
	 * SpeechRecognizer模式
	 */
	public static SpeechRecognizer getSpeechRecognizer(Context context) {

		// The context is used only on the first call; later calls return the same recognizer with
		// whatever context it was created with.
		if (mIat == null) {
			synchronized (SpeechService.class) {
				// 语音听写对象
				if (mIat == null) {
					mIat = SpeechRecognizer.createRecognizer(context, null);
					mIat.setParameter("cloud_grammar", null);
					mIat.setParameter("subject", null);
					mIat.setParameter("result_type", "plain");
					mIat.setParameter("engine_type", "cloud");
					mIat.setParameter("language", "zh_cn");
					mIat.setParameter("accent", "mandarin");
					mIat.setParameter("vad_bos", "3000");
					mIat.setParameter("vad_eos", "3000");
					mIat.setParameter("asr_ptt", "1");
				}
			}
		}

		return mIat;
	}

	public static void startSpeechService(Context context) {
		getSpeechRecognizer(context).startListening(mRecognizerListener);
	}

	public static void stopSpeechService(Context context) {
		getSpeechRecognizer(context).stopListening();
	}

	/**
	 * Shared by every startSpeechService call. A result posts code 1005001 with the raw result
	 * string, the end of speech posts 1005002 with an empty string, and an error posts 1005003
	 * with a map holding the description under the key error.
	 */
	private static RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume, byte[] data) {

		}

		@Override
		public void onResult(RecognizerResult paramRecognizerResult, boolean paramBoolean) {
			Log.e("applog", "成功"+paramRecognizerResult.getResultString());
			EventBus.getDefault().post(new EventMessage(1005001, 
					paramRecognizerResult.getResultString()));
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle extras) {

		}

		@Override
		public void onError(SpeechError error) {
			HashMap<String,String> map = new HashMap<>();
			map.put("error", error.getErrorDescription());
			Log.e("applog", "失败"+error.getErrorDescription());
			EventBus.getDefault().post(new EventMessage(1005003, map));
		}

		@Override
		public void onEndOfSpeech() {
			EventBus.getDefault().post(new EventMessage(1005002, ""));
		}

		@Override
		public void onBeginOfSpeech() {

		}
	};

	/**
	 * Takes the first candidate w of each ws entry. For example,
	 * {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives 你好, and an empty ws list gives an empty
	 * string.
	 */
	public static String parseVoice(String json){
		Gson gson = new Gson();
		Voice voice = gson.fromJson(json, Voice.class);

		StringBuffer sb = new StringBuffer();
		ArrayList<Voice.WSBean> ws = voice.ws;
		for(Voice.WSBean wsBean : ws){
			String word = wsBean.cw.get(0).w;
			sb.append(word);
		}
		return sb.toString();
	}
	public class Voice {

		public ArrayList<WSBean> ws;

		public class WSBean {
			public ArrayList<CWBean> cw;
		}

		public class CWBean {
			public String w;
		}
	}
}
