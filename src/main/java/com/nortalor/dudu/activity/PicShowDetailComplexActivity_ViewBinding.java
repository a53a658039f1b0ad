/*
 * Connects the activity's views and click handlers. The constructor finds each required view by id
 * under source, sets the four view fields on the target, and sends clicks on rlLayout, ivDelete,
 * ivPre, ivNext, ivSmaller, ivBigger and ivReverse to toClick through debouncing listeners. The
 * clickable views are kept in fields so that unbind can clear their listeners. unbind can run
 * once: it nulls the target and every field, and a second call throws.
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

/**
 * Holds the target only between construction and unbind. A null target afterwards is how unbind
 * detects a repeat call.
 */
public class PicShowDetailComplexActivity_ViewBinding implements Unbinder {
  private PicShowDetailComplexActivity target;

  private View rlLayoutView;
  private View ivDeleteView;
  private View ivPreView;
  private View ivNextView;
  private View ivSmallerView;
  private View ivBiggerView;
  private View ivReverseView;

  @UiThread
  public PicShowDetailComplexActivity_ViewBinding(PicShowDetailComplexActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicShowDetailComplexActivity_ViewBinding(final PicShowDetailComplexActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.rlLayout, "field 'rlLayout' and method 'toClick'");
    target.rlLayout = Utils.castView(view, R.id.rlLayout, "field 'rlLayout'", RelativeLayout.class);
    rlLayoutView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a double
    // tap reaches toClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    // Views with no click handler are found and cast in one step.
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
    PicShowDetailComplexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlLayout = null;
    target.mViewPager = null;
    target.ivDelete = null;
    target.mLinearLayout = null;

    // Clears the listeners before dropping the views, so a later click cannot call toClick on the
    // released target.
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
