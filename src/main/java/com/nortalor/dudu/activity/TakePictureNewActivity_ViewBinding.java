/*
 * Connects TakePictureNewActivity to its layout: nineteen activity fields receive views looked up
 * by id, and ten views get debounced click listeners that all call the activity's Click method.
 * The view under item_list must be an ExpandableListView, and btnAddContent, a RelativeLayout, is
 * one of the clickable views. The constructor does all the wiring in one pass on the UI thread and
 * throws at the first missing or mistyped view. Unbind, allowed once, clears the fields and
 * removes the ten listeners it recorded.
 */
package com.nortalor.dudu.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class TakePictureNewActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity; unbind sets this to null and treats an already-null value as a repeated call.
   */
  private TakePictureNewActivity target;

  /**
   * Private copies of the ten clickable views, kept only so unbind can clear their listeners.
   */
  private View view2131230831;

  private View view2131231048;

  /**
   * Holds btnAddContent for listener removal, alongside the other nine listener-holding fields.
   */
  private View view2131230787;

  private View view2131230996;

  private View view2131230991;

  private View view2131231215;

  private View view2131230773;

  private View view2131230835;

  private View view2131230832;

  private View view2131230978;

  @UiThread
  public TakePictureNewActivity_ViewBinding(TakePictureNewActivity target) {
    // Searching from the decor view covers the whole window, but it only finds these ids after the
    // activity has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so each anonymous listener below can capture it and call Click on it.
   */
  @UiThread
  public TakePictureNewActivity_ViewBinding(final TakePictureNewActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an IllegalStateException naming tvReminder if tv_reminder is missing or is not a
    // TextView.
    target.tvReminder = Utils.findRequiredViewAsType(source, R.id.tv_reminder, "field 'tvReminder'", TextView.class);
    target.ivReminder = Utils.findRequiredViewAsType(source, R.id.ivReminder, "field 'ivReminder'", ImageView.class);
    target.chooseLi = Utils.findRequiredViewAsType(source, R.id.chooseLi, "field 'chooseLi'", LinearLayout.class);
    target.tvBottomReminder = Utils.findRequiredViewAsType(source, R.id.tvBottomReminder, "field 'tvBottomReminder'", TextView.class);
    // The list must be an ExpandableListView; a plain ListView under item_list fails this type
    // check.
    target.itemList = Utils.findRequiredViewAsType(source, R.id.item_list, "field 'itemList'", ExpandableListView.class);
    // One untyped lookup serves two uses: cast into the activity's ivLighting field, and stored as
    // a View for unbinding.
    view = Utils.findRequiredView(source, R.id.ivLighting, "field 'ivLighting' and method 'Click'");
    target.ivLighting = Utils.castView(view, R.id.ivLighting, "field 'ivLighting'", AppCompatButton.class);
    view2131230831 = view;
    // The debouncing listener ignores a click that comes before clicks are re-enabled after the
    // previous one, so quick repeated taps call Click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is handed to Click, the only way that shared handler can tell the ten
        // views apart.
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
    // castView throws if btnAddContent is not a RelativeLayout; a tap anywhere on that layout
    // reaches Click.
    view = Utils.findRequiredView(source, R.id.btnAddContent, "field 'btnAddContent' and method 'Click'");
    target.btnAddContent = Utils.castView(view, R.id.btnAddContent, "field 'btnAddContent'", RelativeLayout.class);
    view2131230787 = view;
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
    // These two dot views are looked up with no type check and stored as plain View objects.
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
    // The finish button is bound for clicks only, with no activity field, so this private field is
    // the only reference used to unbind it.
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'Click'");
    view2131230832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    // The gallery view is likewise click-only and is tracked solely through its private field.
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
    TakePictureNewActivity target = this.target;
    // Without this check, a second unbind would call setOnClickListener on listener fields that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields become null, so it no longer holds the views, and any later read
    // gets null.
    target.tvReminder = null;
    target.ivReminder = null;
    target.chooseLi = null;
    target.tvBottomReminder = null;
    target.itemList = null;
    target.ivLighting = null;
    target.surfaceView = null;
    target.ivCameraRevert = null;
    target.btnAddContent = null;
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

    // Each listener holds the captured target and keeps calling Click on the activity until it is
    // cleared here; nulling this.target does not stop it.
    view2131230831.setOnClickListener(null);
    view2131230831 = null;
    view2131231048.setOnClickListener(null);
    view2131231048 = null;
    view2131230787.setOnClickListener(null);
    view2131230787 = null;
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
