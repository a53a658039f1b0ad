/*
 * Attaches UploadImageActivity to its inflated layout. It finds the required imgShow view for the
 * field and puts debounced click listeners on ivConfirm and ivCancel, both of which call the
 * activity's Click method, which then switches on the view id. The one-argument constructor
 * searches from the window's decor view, so the content view must already be set. unbind clears
 * the field and both listeners and throws if it is called twice.
 */
package com.nortalor.dudu.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class UploadImageActivity_ViewBinding implements Unbinder {
  private UploadImageActivity target;

  private View ivConfirmView;
  private View ivCancelView;

  @UiThread
  public UploadImageActivity_ViewBinding(UploadImageActivity target) {
    // Uses the whole window as the search root, so the ids must be present in the activity's
    // current layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UploadImageActivity_ViewBinding(final UploadImageActivity target, View source) {
    this.target = target;

    View view;
    target.imgShow = Utils.findRequiredViewAsType(source, R.id.imgShow, "field 'imgShow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivConfirm, "method 'Click'");
    ivConfirmView = view;
    // The debouncing listener ignores a second tap that arrives before the first has been handled,
    // so one press of confirm starts one upload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCancel, "method 'Click'");
    ivCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag: null means unbind has already run, so a second call throws
    // instead of touching cleared views.
    UploadImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgShow = null;

    ivConfirmView.setOnClickListener(null);
    ivConfirmView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
  }
}
