package com.nortalor.dudu.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: sets the layout from getLayoutId(), binds the views, receives
 * EventBus messages from onCreate to onDestroy, then calls afterViews(). Requests added through
 * addSubscriptions are dropped when the screen is destroyed.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId runs before setContentView, so a subclass may request window features in it.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        afterViews();
    }

    protected abstract int getLayoutId();

    protected abstract void afterViews();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
    }

    public void addSubscriptions(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showDialog();
    }

    public void cancelLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancelDialog();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Requests in flight for the closing screen are dropped; one a screen sends as it closes
        // (after this, such as the video call's hang-up report) still goes.
        subscriptions.clear();
        cancelLoadingDialog();
        unbinder.unbind();
        super.onDestroy();
    }
}
