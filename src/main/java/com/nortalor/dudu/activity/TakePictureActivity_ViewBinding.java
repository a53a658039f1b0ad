/*
 * Binds TakePictureActivity's view fields to views found by id and sends clicks on nine of those
 * views to the activity's Click method, following ButterKnife's Unbinder contract. The constructor
 * does every lookup and listener setup in one pass on the UI thread, and stops at the first
 * required view that is absent or of the wrong type. Each clickable view is also held in a private
 * field, so that unbind can clear the activity's fields and detach every listener. Unbind may be
 * called only once.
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

public class TakePictureActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bindings; set in the constructor and nulled by unbind, which uses that
   * null to reject a second call.
   */
  private TakePictureActivity target;

  /**
   * Each of these private View fields keeps one view that got a click listener, so unbind can
   * remove that listener even for views the activity holds no field for.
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
  public TakePictureActivity_ViewBinding(TakePictureActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // window; the content view must already be set or the required-view lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakePictureActivity_ViewBinding(final TakePictureActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife throws IllegalStateException, quoting the given description, if the id is absent
    // from source or the view is not a TextView.
    target.tvReminder = Utils.findRequiredViewAsType(source, R.id.tv_reminder, "field 'tvReminder'", TextView.class);
    target.ivReminder = Utils.findRequiredViewAsType(source, R.id.ivReminder, "field 'ivReminder'", ImageView.class);
    target.chooseLi = Utils.findRequiredViewAsType(source, R.id.chooseLi, "field 'chooseLi'", LinearLayout.class);
    target.tvBottomReminder = Utils.findRequiredViewAsType(source, R.id.tvBottomReminder, "field 'tvBottomReminder'", TextView.class);
    target.itemList = Utils.findRequiredViewAsType(source, R.id.item_list, "field 'itemList'", ListView.class);
    // Looked up untyped first because the same instance is both cast into the activity's field and
    // kept here as a plain View for later listener removal.
    view = Utils.findRequiredView(source, R.id.ivLighting, "field 'ivLighting' and method 'Click'");
    target.ivLighting = Utils.castView(view, R.id.ivLighting, "field 'ivLighting'", AppCompatButton.class);
    view2131230831 = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread re-enables
    // clicks after the previous one, so a rapid double tap reaches Click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view on, since every clickable view in this binding goes to the same
        // Click method and only this argument tells them apart.
        target.Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCameraRevert, "field 'ivCameraRevert' and method 'Click'");
    target.ivCameraRevert = Utils.castView(view, R.id.ivCameraRevert, "field 'ivCameraRevert'", ImageView.class);
    view2131231048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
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
    // No type is requested here, so the view is returned as a plain View with no cast check.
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
    // Bound only for its click: the activity gets no field for this view, so the private field
    // below is the only reference kept for unbinding, as with ivGallery further down.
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
    TakePictureActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields lets the views be released; code in the activity that
    // reads them after unbind sees null.
    target.tvReminder = null;
    target.ivReminder = null;
    target.chooseLi = null;
    target.tvBottomReminder = null;
    target.itemList = null;
    target.ivLighting = null;
    target.ivCameraRevert = null;
    target.surfaceView = null;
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

    // The listeners captured the constructor's final target parameter rather than this.target, so
    // they would keep calling Click on the activity until they are removed here.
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
