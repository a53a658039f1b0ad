/*
 * Attaches VideoRecordActivity to its layout. It fills the preview surface, timer label, reminder
 * label and start/stop button fields, and routes debounced clicks on ivCancel, ivReverse and
 * ivBack to toCancel, toReverse and toBack. ivCancel is both a field and a click target, so it is
 * looked up once and then cast to ImageView. Every view is required, so a layout missing any of
 * these ids fails at bind time instead of leaving a null field for later. unbind clears the four
 * fields and three listeners once and throws on a second call.
 */
package com.nortalor.dudu.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class VideoRecordActivity_ViewBinding implements Unbinder {
  private VideoRecordActivity target;

  private View ivCancelView;
  private View ivReverseView;
  private View ivBackView;

  @UiThread
  public VideoRecordActivity_ViewBinding(VideoRecordActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoRecordActivity_ViewBinding(final VideoRecordActivity target, View source) {
    this.target = target;

    View view;
    target.preView = Utils.findRequiredViewAsType(source, R.id.preView, "field 'preView'", SurfaceView.class);
    target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tvRecordTime, "field 'tvRecordTime'", TextView.class);
    // Looked up as a plain View first, because the listener and ivCancelView need one; castView
    // then checks that it is an ImageView before storing it in the field.
    view = Utils.findRequiredView(source, R.id.ivCancel, "field 'ivCancel' and method 'toCancel'");
    target.ivCancel = Utils.castView(view, R.id.ivCancel, "field 'ivCancel'", ImageView.class);
    ivCancelView = view;
    // The debouncing listener ignores a second tap that arrives before the first has been handled,
    // so a quick double press on start does not run toCancel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCancel();
      }
    });
    target.tvReminder = Utils.findRequiredViewAsType(source, R.id.tvReminder, "field 'tvReminder'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivReverse, "method 'toReverse'");
    ivReverseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toReverse();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'toBack'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoRecordActivity target = this.target;
    // target being null marks an earlier unbind, so a repeat call throws before touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preView = null;
    target.tvRecordTime = null;
    target.ivCancel = null;
    target.tvReminder = null;

    // The listeners are removed so the views no longer hold references back to the activity
    // through the click callbacks.
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
    ivReverseView.setOnClickListener(null);
    ivReverseView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
