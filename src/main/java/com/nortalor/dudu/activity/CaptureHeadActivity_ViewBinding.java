/*
 * Binds CaptureHeadActivity's surfaceView and wires the capture and back buttons to toClick
 * through ButterKnife. Both button views are kept so that unbind can detach their listeners.
 */
package com.nortalor.dudu.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;
import com.nortalor.dudu.common.view.CircleSurfaceView;

public class CaptureHeadActivity_ViewBinding implements Unbinder {
  private CaptureHeadActivity target;

  private View toCameraView;

  private View ivBackView;

  @UiThread
  public CaptureHeadActivity_ViewBinding(CaptureHeadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CaptureHeadActivity_ViewBinding(final CaptureHeadActivity target, View source) {
    this.target = target;

    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.circleSurface, "field 'surfaceView'", CircleSurfaceView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.toCamera, "method 'toClick'");
    toCameraView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap calls toClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'toClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CaptureHeadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;

    // Listeners are removed before the views are dropped, so the buttons no longer call into the
    // unbound activity. A second unbind throws at the check above.
    toCameraView.setOnClickListener(null);
    toCameraView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
