/*
 * Binds PicShowDetailComplexActivity to its layout: it finds each required view, stores four of
 * them in the activity's fields and gives seven of them debounced click listeners that all call
 * toClick. unbind reverses this by nulling the fields and detaching every listener, and it may run
 * only once.
 */
package com.nortalor.dudu.activity.pic;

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

public class PicShowDetailComplexActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind sees null and throws.
   */
  private PicShowDetailComplexActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener; ivPre, ivNext, ivSmaller,
   * ivBigger and ivReverse have no field in the activity.
   */
  private View viewRlLayout;

  private View viewIvDelete;

  private View viewIvPre;

  private View viewIvNext;

  private View viewIvSmaller;

  private View viewIvBigger;

  private View viewIvReverse;

  @UiThread
  public PicShowDetailComplexActivity_ViewBinding(PicShowDetailComplexActivity target) {
    // Looks views up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicShowDetailComplexActivity_ViewBinding(final PicShowDetailComplexActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.rlLayout, "field 'rlLayout' and method 'toClick'");
    target.rlLayout = Utils.castView(view, R.id.rlLayout, "field 'rlLayout'", RelativeLayout.class);
    viewRlLayout = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs its posted
    // re-enable, so a quick double tap reaches toClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    // mViewPager and mLinearLayout are only looked up and type-checked; they get no click
    // listener.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'toClick'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    viewIvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.mLinearLayout, "field 'mLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivPre, "method 'toClick'");
    viewIvPre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivNext, "method 'toClick'");
    viewIvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSmaller, "method 'toClick'");
    viewIvSmaller = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBigger, "method 'toClick'");
    viewIvBigger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivReverse, "method 'toClick'");
    viewIvReverse = view;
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

    // Clears the activity's references to the bound views.
    target.rlLayout = null;
    target.mViewPager = null;
    target.ivDelete = null;
    target.mLinearLayout = null;

    // Each listener is set to null before its reference is dropped.
    viewRlLayout.setOnClickListener(null);
    viewRlLayout = null;
    viewIvDelete.setOnClickListener(null);
    viewIvDelete = null;
    viewIvPre.setOnClickListener(null);
    viewIvPre = null;
    viewIvNext.setOnClickListener(null);
    viewIvNext = null;
    viewIvSmaller.setOnClickListener(null);
    viewIvSmaller = null;
    viewIvBigger.setOnClickListener(null);
    viewIvBigger = null;
    viewIvReverse.setOnClickListener(null);
    viewIvReverse = null;
  }
}
