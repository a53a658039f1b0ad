/*
 * Full-screen dialog that records audio against a countdown of maxTime seconds and posts the
 * result over EventBus. The first tap on ivCancel asks RecorderManager to start. Once the
 * permission callback reports access, the handler loop ticks each second, decrementing showTime
 * and redrawing it as mm:ss. A second tap, or the countdown reaching zero, stops the recorder,
 * posts event 1004001 with the file path and the elapsed seconds, and closes through cancelDialog.
 * The back key is swallowed, so closing goes through ivBack, the record flow or a caller of
 * cancelDialog.
 */
package com.nortalor.dudu.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalor.dudu.R;
import com.nortalor.dudu.entity.AudioEntity;

import org.greenrobot.eventbus.EventBus;

public class AudioDialog extends Dialog {

    private TextView tvRecordTime, tvReminder;

    private ImageView ivCancel;
    // 是否第一次点击按钮
    private boolean isStartRecord = true;
    /**
     * Created anew on each start tap and cleared by cancelDialog; the tick handler dereferences it
     * when showTime reaches zero.
     */
    private RecorderManager recorderManager;
    private int maxTime;
    /**
     * Seconds left; starts at maxTime and drops by one per tick, so maxTime - showTime is the
     * recorded length, e.g. 120 - 75 = 45.
     */
    private int showTime;
    private Context context;
    private boolean hasRecordRight;

    public AudioDialog(Context context, int maxTime) {
        super(context, R.style.audioDialog);
        this.context = context;
        this.maxTime = maxTime;
        this.showTime = maxTime;
        // initDialog must run before calculateTime, which writes to the tvRecordTime view found
        // there.
        initDialog(context);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
        calculateTime();
    }

    private void initDialog(Context context) {
        setContentView(R.layout.dialog_audio);
        tvRecordTime = findViewById(R.id.tvRecordTime);
        ivCancel = findViewById(R.id.ivCancel);
        tvReminder = findViewById(R.id.tvReminder);
        // Integer division: a maxTime of 90 shows 1 minute.
        tvReminder.setText("提示:最多可录入" + (maxTime / 60) + "分钟");
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first back press so the dialog is not cancelled directly, which
                // would bypass cancelDialog and leave the recorder and tick loop running.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap that starts recording turns the button to stop. The second tap
                // stops it and posts the file.
                if (isStartRecord) {
                    startRecord();
                    // Flips to stop mode only if the permission callback has already set
                    // hasRecordRight; otherwise the next tap tries to start again.
                    if (hasRecordRight) {
                        isStartRecord = false;
                        ivCancel.setImageResource(R.mipmap.img_record_stop_new);
                    }
                } else {
                    recorderManager.stop();
                    ivCancel.setImageResource(R.mipmap.img_record_start_new);
                    AudioEntity audioEntity = new AudioEntity();
                    audioEntity.fileId = recorderManager.getAbsolutePath();
                    audioEntity.fileLength = (maxTime - showTime) + "";
                    EventBus.getDefault().post(new EventMessage(1004001, audioEntity));
                    cancelDialog();
                }
            }
        });
    }

    private void startRecord() {
        // Millisecond timestamp used as the name handed to RecorderManager.
        String savePath = System.currentTimeMillis() + "";
        recorderManager = RecorderManager.getInstance(savePath, new RecordPermissionListener() {
            @Override
            public void hasRecordRight() {
                //开始录音
                hasRecordRight = true;
                // Starts the tick loop; runnable sends its first tick at once, so the display
                // drops one second right away.
                mHandler.post(runnable);
            }

            @Override
            public void noRecordRight() {
                hasRecordRight = false;
                UiHelper.showToast(context, "您无录音权限");
            }
        });
        try {
            recorderManager.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("bokey", "录音失败" + e.getMessage());
            UiHelper.showToast(context, "录音失败");
        }
    }

    private void calculateTime() {
        int minute = showTime / 60;
        int second = showTime % 60;
        String minuteStr;
        // Example: showTime 605 gives minute 10 and second 5, shown as 10:05.
        if (minute < 1) {
            minuteStr = "00";
        } else if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = "" + minute;
        }
        String secondStr;
        if (second < 1) {
            secondStr = "00";
        } else if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = "" + second;
        }
        tvRecordTime.setText(minuteStr + ":" + secondStr);
    }

    public void showDialog() {
        setCanceledOnTouchOutside(false);
        show();
    }


    public void cancelDialog() {
        if (recorderManager != null) {
            recorderManager.stop();
            recorderManager = null;
        }
        // A null token removes every pending tick and runnable post, so none runs after the
        // recorder is released.
        mHandler.removeCallbacksAndMessages(null);
        cancel();
    }

    private Runnable runnable = new Runnable() {
        public void run() {
            // Drops any pending copy before reposting, so only one loop runs even if the runnable
            // is posted twice.
            mHandler.removeCallbacks(runnable);
            mHandler.sendEmptyMessage(1);
            mHandler.postDelayed(runnable, 1000);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                --showTime;
                calculateTime();

                // At zero this repeats the stop-and-post of the second tap, with fileLength equal
                // to maxTime.
                if (showTime == 0) {
                    //结束录音
                    recorderManager.stop();
                    ivCancel.setImageResource(R.mipmap.img_record_start_new);
                    AudioEntity audioEntity = new AudioEntity();
                    audioEntity.fileId = recorderManager.getAbsolutePath();
                    audioEntity.fileLength = (maxTime - showTime) + "";
                    EventBus.getDefault().post(new EventMessage(1004001, audioEntity));
                    cancelDialog();
                }
            }
        }
    };

}
