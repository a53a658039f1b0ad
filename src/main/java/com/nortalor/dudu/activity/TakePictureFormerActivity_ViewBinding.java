/*
 * Wires TakePictureFormerActivity's eighteen view fields and nine click handlers to views under a
 * given root using ButterKnife's lookup helpers, then reverses both in unbind. Construction
 * happens once, on the UI thread, and stops with an exception at the first id that is missing or
 * of the wrong type. Clickable views are remembered in private fields so their listeners can be
 * detached later. Unbind may run only once, because it nulls the activity reference it checks.
 */
package com.nortalor.dudu.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class TakePictureFormerActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; a non-null value marks the binding as live, and unbind clears it.
   */
  private TakePictureFormerActivity target;

  /**
   * One field per view that received a listener; these stay set after the activity's own view
   * fields change, until unbind detaches the listeners.
   */
  private View view2131230831;

  private View view2131231048;

  private View view2131230996;

  private View view2131230991;

  private View view2131231215;

  private View view2131230773;

  private View view2131230835;

  private View view2131230832;

  private View view2131230978;

  @UiThread
  public TakePictureFormerActivity_ViewBinding(TakePictureFormerActivity target) {
    // Searches the whole window through its decor view, which only contains these ids once the
    // activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The final modifier on target lets the anonymous listeners below capture it directly.
   */
  @UiThread
  public TakePictureFormerActivity_ViewBinding(final TakePictureFormerActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message thrown when tv_reminder is absent or
    // is not a TextView.
    target.tvReminder = Utils.findRequiredViewAsType(source, R.id.tv_reminder, "field 'tvReminder'", TextView.class);
    target.ivReminder = Utils.findRequiredViewAsType(source, R.id.ivReminder, "field 'ivReminder'", ImageView.class);
    target.chooseLi = Utils.findRequiredViewAsType(source, R.id.chooseLi, "field 'chooseLi'", LinearLayout.class);
    target.tvBottomReminder = Utils.findRequiredViewAsType(source, R.id.tvBottomReminder, "field 'tvBottomReminder'", TextView.class);
    // Here item_list must be a ListView; a layout supplying an unrelated view type makes this
    // lookup throw.
    target.itemList = Utils.findRequiredViewAsType(source, R.id.item_list, "field 'itemList'", ListView.class);
    // Found as a plain View first, so one instance can be cast into ivLighting and also stored for
    // later listener removal.
    view = Utils.findRequiredView(source, R.id.ivLighting, "field 'ivLighting' and method 'Click'");
    // castView checks that the found view is an AppCompatButton and throws otherwise.
    target.ivLighting = Utils.castView(view, R.id.ivLighting, "field 'ivLighting'", AppCompatButton.class);
    view2131230831 = view;
    // Debounced listener: a click that lands before the previous click's handling has let clicks
    // through again is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view funnels into the activity's single Click method, with itself as the
        // argument.
        target.Click(p0);
      }
    });
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.ivCameraRevert, "field 'ivCameraRevert' and method 'Click'");
    target.ivCameraRevert = Utils.castView(view, R.id.ivCameraRevert, "field 'ivCameraRevert'", ImageView.class);
    view2131231048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnPhoto, "field 'btnPhoto' and method 'Click'");
    target.btnPhoto = Utils.castView(view, R.id.btnPhoto, "field 'btnPhoto'", LinearLayout.class);
    view2131230996 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVideo, "field 'btnVideo' and method 'Click'");
    target.btnVideo = Utils.castView(view, R.id.btnVideo, "field 'btnVideo'", LinearLayout.class);
    view2131230991 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    // Untyped lookups: these two views reach the activity fields as plain View objects.
    target.btnPhotoDot = Utils.findRequiredView(source, R.id.btnPhotoDot, "field 'btnPhotoDot'");
    target.btnVideoDot = Utils.findRequiredView(source, R.id.btnVideoDot, "field 'btnVideoDot'");
    view = Utils.findRequiredView(source, R.id.toCamera, "field 'toCamera' and method 'Click'");
    target.toCamera = Utils.castView(view, R.id.toCamera, "field 'toCamera'", ImageView.class);
    view2131231215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    target.btnPhotoText = Utils.findRequiredViewAsType(source, R.id.btnPhotoText, "field 'btnPhotoText'", TextView.class);
    target.btnVideoText = Utils.findRequiredViewAsType(source, R.id.btnVideoText, "field 'btnVideoText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.aliChat, "field 'aliChat' and method 'Click'");
    target.aliChat = Utils.castView(view, R.id.aliChat, "field 'aliChat'", ImageView.class);
    view2131230773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDes, "field 'ivDes' and method 'Click'");
    target.ivDes = Utils.castView(view, R.id.ivDes, "field 'ivDes'", ImageView.class);
    view2131230835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    // The finish button and the gallery view below get only a listener and no activity field, so
    // the private fields are their only references here.
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'Click'");
    view2131230832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivGallery, "method 'Click'");
    view2131230978 = view;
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
    TakePictureFormerActivity target = this.target;
    // Guards against a double unbind, which would otherwise reach the listener fields after they
    // were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views, so reads after unbind yield
    // null.
    target.tvReminder = null;
    target.ivReminder = null;
    target.chooseLi = null;
    target.tvBottomReminder = null;
    target.itemList = null;
    target.ivLighting = null;
    target.surfaceView = null;
    target.ivCameraRevert = null;
    target.tvTime = null;
    target.btnPhoto = null;
    target.btnVideo = null;
    target.btnPhotoDot = null;
    target.btnVideoDot = null;
    target.toCamera = null;
    target.btnPhotoText = null;
    target.btnVideoText = null;
    target.aliChat = null;
    target.ivDes = null;

    // Removing each listener breaks the link from view to activity held by the captured target,
    // which nulling this.target alone does not.
    view2131230831.setOnClickListener(null);
    view2131230831 = null;
    view2131231048.setOnClickListener(null);
    view2131231048 = null;
    view2131230996.setOnClickListener(null);
    view2131230996 = null;
    view2131230991.setOnClickListener(null);
    view2131230991 = null;
    view2131231215.setOnClickListener(null);
    view2131231215 = null;
    view2131230773.setOnClickListener(null);
    view2131230773 = null;
    view2131230835.setOnClickListener(null);
    view2131230835 = null;
    view2131230832.setOnClickListener(null);
    view2131230832 = null;
    view2131230978.setOnClickListener(null);
    view2131230978 = null;
  }
}
