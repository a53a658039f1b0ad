/*
 * Shows a microphone dialog that starts speech recognition on the shared recognizer from
 * SpeechService as soon as it is built, and stops it when the dialog is dismissed. Recognizer
 * callbacks go to mRecognizerListener, which forwards them as messages to handler. The handler
 * changes the image and posts recognized text to EventBus with code 1005001. Tapping the image
 * starts or stops listening, depending on isError.
 */
package com.nortalor.dudu.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nortalor.dudu.R;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.greenrobot.eventbus.EventBus;

public class SpeechDialog extends Dialog{

	/**
	 * When true, a tap on the image starts listening again; when false, a tap stops it. Each tap
	 * flips the flag, and both handler messages set it back to true.
	 */
	private boolean isError = true;
	private Context context;
	private ImageView imgMiddle;
	
	public SpeechDialog(Context context) {
		super(context, R.style.loadingDialog);
		this.context = context;
		initDialog(context);
	}
	
	/**
	 * Called from the constructor, but handler and mRecognizerListener already exist here: field
	 * initializers run after super() and before the constructor body.
	 */
	private void initDialog(final Context context){
		setContentView(R.layout.dialog_speech);
		setCanceledOnTouchOutside(true);
		
		imgMiddle = (ImageView)findViewById(R.id.imgMiddle);
		SpeechService.getSpeechRecognizer(context).startListening(mRecognizerListener);
		imgMiddle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isError){
					imgMiddle.setImageResource(R.mipmap.voice_empty);
					SpeechService.getSpeechRecognizer(context).startListening(mRecognizerListener);
				}else{
					imgMiddle.setImageResource(R.mipmap.voice_empty);
					SpeechService.getSpeechRecognizer(context).stopListening();
				}
				isError = !isError;
			}
		});
		// A touch outside also dismisses, as set above, so this is what stops the shared
		// recognizer in both cases.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				SpeechService.getSpeechRecognizer(context).stopListening();
			}
		});
	}
	
	/**
	 * Created without a Looper, it handles messages on the thread that builds the dialog, so the
	 * image is changed on that thread. What 0 means: an error or the end of speech. What 1 means:
	 * a result, with its text under the key result.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) { 
			case 0:
				isError = true;
				imgMiddle.setImageResource(R.mipmap.warning);
				SpeechService.getSpeechRecognizer(context).stopListening();
				break;
			case 1:
				isError = true;
				imgMiddle.setImageResource(R.mipmap.voice_empty);
				EventBus.getDefault().post(new EventMessage(1005001, 
						msg.getData().getString("result")));
				break;
			default:
				break;
			}
		}
	};
	
	private RecognizerListener mRecognizerListener = new RecognizerListener() {
		
		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			
		}
		
		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			Log.e("applog", "识别结果：" + result.getResultString());
			// obtainMessage takes the message from the pool and sets this handler as its target
			// before sendMessage.
			Message message = handler.obtainMessage();
			message.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString("result", result.getResultString());
			message.setData(bundle);
			handler.sendMessage(message);
		}
		
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle extras) {
			
		}
		
		@Override
		public void onError(SpeechError error) {
			Log.e("applog", "发生错误"+error.getErrorDescription());
			handler.sendEmptyMessage(0);
		}
		
		@Override
		public void onEndOfSpeech() {
			handler.sendEmptyMessage(0);
		}
		
		@Override
		public void onBeginOfSpeech() {
			
		}
	};
	
}
