/*
 * Binds a PicDesActivity's title text, image grid and back button to the views in its layout, and
 * undoes that binding. The one-argument constructor searches the window's decor view. The
 * two-argument constructor looks up each required view, fails if one is missing, and wires a
 * debounced click on the back button to toBack. unbind clears the fields and detaches that
 * listener; it may run only once.
 */
package com.nortalor.dudu.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class PicDesActivity_ViewBinding implements Unbinder {
  private PicDesActivity target;

  /**
   * Kept only so unbind can remove the back button's click listener.
   */
  private View view7f09011a;

  @UiThread
  public PicDesActivity_ViewBinding(PicDesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicDesActivity_ViewBinding(final PicDesActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'toBack'");
    view7f09011a = view;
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
    PicDesActivity target = this.target;
    // target is nulled before the views, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.gridView = null;

    view7f09011a.setOnClickListener(null);
    view7f09011a = null;
  }
}
