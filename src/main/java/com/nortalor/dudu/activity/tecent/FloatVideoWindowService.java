/*
 * Shows a small overlay window above other apps that the user can drag around, and a tap on it
 * brings this app back to the front. onCreate first adds the overlay through the system
 * WindowManager in initWindow, then wires its touch target in initFloating; that order is needed
 * because initFloating looks up a view inside the layout initWindow inflated. The touch listener
 * moves the window by editing the shared wmParams. It returns true only for a release that ended a
 * drag, which keeps that release from also counting as a tap. onDestroy removes the overlay, and
 * clients that bind reach the running service through MyBinder.
 */
package com.nortalor.dudu.activity.tecent;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.nortalor.dudu.R;
import com.nortalor.dudu.common.BaseApplication;
import com.nortalor.dudu.common.SystemHelper;

public class FloatVideoWindowService extends Service {
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private View mFloatingLayout;

    /**
     * Set on release when the finger travelled at least the touch slop, and reset to false on
     * every press.
     */
    private boolean isMove;
    /**
     * Position at the press, kept so the total travel can be measured at release.
     */
    private int mStartX;
    private int mStartY;
    /**
     * Last raw position seen. It moves forward on every move event, so each move adds only its own
     * delta to the window position.
     */
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;
    private int mStopX;
    private int mStopY;
    private LayoutInflater inflater;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new MyBinder, but all of them hand back this same service.
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initWindow();
        initFloating();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void initWindow() {
        // 取得系统窗口服务
        mWindowManager = (WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // getWindowParams also assigns wmParams itself, so both names refer to the same object.
        wmParams = getWindowParams();
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;    //调整悬浮窗口位置,默认左上角
        wmParams.format = PixelFormat.RGBA_8888;   // 设置图片格式，效果为背景透明
        wmParams.x = 70;    // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.y = 210;

        inflater = LayoutInflater.from(getApplicationContext());
        // 选择悬浮框布局
        mFloatingLayout = inflater.inflate(R.layout.alert_float_video_layout, null);
        // The overlay permission must be granted before the service starts. Without it addView
        // throws and the service fails in onCreate.
        mWindowManager.addView(mFloatingLayout, wmParams);
    }

    private WindowManager.LayoutParams getWindowParams() {
        wmParams = new WindowManager.LayoutParams();
        // From Android O on, TYPE_APPLICATION_OVERLAY is the overlay type apps may use; older
        // versions fall back to TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so keys and the keyboard stay with the app underneath. Not touch modal,
        // so touches outside this small window pass to the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return wmParams;
    }

    private void initFloating() {
        // touchView carries both listeners, so taps and drags anywhere else in the layout do
        // nothing.
        View mFloatingView = mFloatingLayout.findViewById(R.id.touchView);
        mFloatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemHelper.setTopApp(BaseApplication.getInstance());
            }
        });
        // The touch listener sees each event first. Only when it returns false does the view's own
        // handling run, and that handling can then fire the click listener above.
        mFloatingView.setOnTouchListener(new FloatingListener());
    }

    private class FloatingListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                // Raw coordinates are screen-based and drive the dragging. The window follows the
                // finger, so a drag is told from a tap by the raw distance from the press too.
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    mStartX = (int) event.getRawX();
                    mStartY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 手指移动的时候更新小悬浮窗的位置
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    // Example: with the window at x=70 and the finger moving from raw 300 to 320,
                    // x becomes 90 and the start becomes 320, so the next move adds only what
                    // follows.
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    mWindowManager.updateViewLayout(mFloatingLayout, wmParams);
                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;

                case MotionEvent.ACTION_UP:
                    // 手指离开屏幕时，如果view移动了位置，就取消点击的动作
                    mStopX = (int) event.getRawX();
                    mStopY = (int) event.getRawY();
                    // A move past the touch slop counts as a drag, and the release is consumed; a
                    // finger's jitter below it still taps.
                    if (Math.abs(mStartX - mStopX) + Math.abs(mStartY - mStopY) >= ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {//移动过位置
                        isMove = true;
                    }
                    break;
            }

            // isMove  代表移动事件，
            return isMove;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFloatingLayout != null) {
            // Removes the overlay so it does not stay on screen after the service stops.
            mWindowManager.removeView(mFloatingLayout);//删除悬浮窗口
        }

    }

    public class MyBinder extends Binder {
        /**
         * Lets a client that bound through onBind call the service's methods directly. The cast to
         * MyBinder works only within the same process.
         */
        public FloatVideoWindowService getService() {
            return FloatVideoWindowService.this;
        }
    }

}
