/*
 * Connects PicShowDetailFormerActivity to its layout: it looks up the views the activity needs,
 * stores them in its fields, and sends clicks on the backdrop, delete, previous, next, zoom and
 * rotate controls to toClick. The one-argument constructor searches from the window's decor view.
 * References to the clickable views are kept only so unbind can take their listeners off. unbind
 * then clears the activity's fields and may run only once.
 */
package com.nortalor.dudu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class PicShowDetailFormerActivity_ViewBinding implements Unbinder {
  private PicShowDetailFormerActivity target;

  private View rlLayoutView;
  private View ivDeleteView;
  private View ivPreView;
  private View ivNextView;
  private View ivSmallerView;
  private View ivBiggerView;
  private View ivReverseView;

  @UiThread
  public PicShowDetailFormerActivity_ViewBinding(PicShowDetailFormerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicShowDetailFormerActivity_ViewBinding(final PicShowDetailFormerActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming the field or method when the layout
    // lacks the id, so a missing view fails here at binding rather than on first use.
    view = Utils.findRequiredView(source, R.id.rlLayout, "field 'rlLayout' and method 'toClick'");
    target.rlLayout = Utils.castView(view, R.id.rlLayout, "field 'rlLayout'", RelativeLayout.class);
    rlLayoutView = view;
    // DebouncingOnClickListener drops a click that arrives while the previous one is still being
    // handled, so a quick double tap calls toClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    // The pager and the dot container only fill fields; they take no clicks here.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'toClick'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.mLinearLayout, "field 'mLinearLayout'", LinearLayout.class);
    // These four controls have no activity field; the reference kept here exists only for unbind.
    view = Utils.findRequiredView(source, R.id.ivPre, "method 'toClick'");
    ivPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivNext, "method 'toClick'");
    ivNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSmaller, "method 'toClick'");
    ivSmallerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBigger, "method 'toClick'");
    ivBiggerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivReverse, "method 'toClick'");
    ivReverseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PicShowDetailFormerActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlLayout = null;
    target.mViewPager = null;
    target.ivDelete = null;
    target.mLinearLayout = null;

    // Removing the listeners stops the views from holding the activity through the click
    // callbacks, which capture target.
    rlLayoutView.setOnClickListener(null);
    rlLayoutView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    ivPreView.setOnClickListener(null);
    ivPreView = null;
    ivNextView.setOnClickListener(null);
    ivNextView = null;
    ivSmallerView.setOnClickListener(null);
    ivSmallerView = null;
    ivBiggerView.setOnClickListener(null);
    ivBiggerView = null;
    ivReverseView.setOnClickListener(null);
    ivReverseView = null;
  }
}
