/*
 * Looks up the picture activity's views in the given root, stores them into the activity's fields,
 * and sends taps on ten of those views to the activity's single Click(View) method through
 * ButterKnife's DebouncingOnClickListener. The constructor needs the activity's layout to be in
 * place already, because each Utils lookup throws when an ID is missing or the view has the wrong
 * class. The ten clickable views are also kept in this object's own fields so that unbind can
 * detach their listeners. unbind then clears both sets of references and may run only once.
 */
package com.nortalor.dudu.activity.pic;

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

public class TakePictureNewOnlyActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. The constructor sets it and unbind nulls it, and unbind uses that
   * null to detect a second call.
   */
  private TakePictureNewOnlyActivity target;

  /**
   * Each View field below holds one clicked view whose listener the constructor installs, so that
   * unbind can remove it later. Which view each field holds is fixed by the assignments in the
   * constructor.
   */
  private View view2131231084;

  private View view2131231083;

  private View view2131231061;

  private View view2131231255;

  private View view2131296811;

  private View view2131231060;

  private View view2131230869;

  private View view2131230849;

  private View view2131230848;

  private View view2131230854;

  @UiThread
  public TakePictureNewOnlyActivity_ViewBinding(TakePictureNewOnlyActivity target) {
    // Binds against the window's decor view so that every ID in the activity's content can be
    // reached. Called before the content view is set, the required lookups would throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakePictureNewOnlyActivity_ViewBinding(final TakePictureNewOnlyActivity target,
      View source) {
    // Stored first so that unbind can later reach the activity whose fields it must clear.
    this.target = target;

    // Reused for each clickable view. The view is found untyped, cast into the activity field
    // where one exists, then kept in a field for unbind.
    View view;
    // findRequiredViewAsType throws if the ID is absent or the view is not of the given class. The
    // quoted text names the field in that error.
    target.tvReminder = Utils.findRequiredViewAsType(source, R.id.tv_reminder, "field 'tvReminder'", TextView.class);
    target.ivReminder = Utils.findRequiredViewAsType(source, R.id.ivReminder, "field 'ivReminder'", ImageView.class);
    target.chooseLi = Utils.findRequiredViewAsType(source, R.id.chooseLi, "field 'chooseLi'", LinearLayout.class);
    target.tvBottomReminder = Utils.findRequiredViewAsType(source, R.id.tvBottomReminder, "field 'tvBottomReminder'", TextView.class);
    target.itemList = Utils.findRequiredViewAsType(source, R.id.item_list, "field 'itemList'", ExpandableListView.class);
    // The description names both the field and the Click method, so an error about this view tells
    // which binding needed it.
    view = Utils.findRequiredView(source, R.id.ivLighting, "field 'ivLighting' and method 'Click'");
    target.ivLighting = Utils.castView(view, R.id.ivLighting, "field 'ivLighting'", AppCompatButton.class);
    view2131231061 = view;
    // DebouncingOnClickListener ignores further clicks until a post on the main thread enables
    // them again, so a fast double tap reaches Click once. Every clickable view here calls the
    // same Click(View), which has to tell them apart by the view it is given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.ivCameraRevert, "field 'ivCameraRevert' and method 'Click'");
    target.ivCameraRevert = Utils.castView(view, R.id.ivCameraRevert, "field 'ivCameraRevert'", ImageView.class);
    view2131231060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddContent, "field 'btnAddContent' and method 'Click'");
    target.btnAddContent = Utils.castView(view, R.id.btnAddContent, "field 'btnAddContent'", RelativeLayout.class);
    view2131231255 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnPhoto, "field 'btnPhoto' and method 'Click'");
    target.btnPhoto = Utils.castView(view, R.id.btnPhoto, "field 'btnPhoto'", LinearLayout.class);
    view2131231083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVideo, "field 'btnVideo' and method 'Click'");
    target.btnVideo = Utils.castView(view, R.id.btnVideo, "field 'btnVideo'", LinearLayout.class);
    view2131231084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    // No class is asked for, so these two stay plain View and are not checked by a cast.
    target.btnPhotoDot = Utils.findRequiredView(source, R.id.btnPhotoDot, "field 'btnPhotoDot'");
    target.btnVideoDot = Utils.findRequiredView(source, R.id.btnVideoDot, "field 'btnVideoDot'");
    view = Utils.findRequiredView(source, R.id.toCamera, "field 'toCamera' and method 'Click'");
    target.toCamera = Utils.castView(view, R.id.toCamera, "field 'toCamera'", ImageView.class);
    view2131296811 = view;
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
    view2131230854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDes, "field 'ivDes' and method 'Click'");
    target.ivDes = Utils.castView(view, R.id.ivDes, "field 'ivDes'", ImageView.class);
    view2131230869 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    // btn_finish and ivGallery get only the Click listener. The activity has no field for them, so
    // unbind clears only their listener fields.
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'Click'");
    view2131230849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivGallery, "method 'Click'");
    view2131230848 = view;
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
    TakePictureNewOnlyActivity target = this.target;
    // A second call throws here, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the other fields are cleared, so the binding counts as released even if a
    // later step throws.
    this.target = null;

    // Nulls every field the constructor set on the activity. btn_finish and ivGallery have no such
    // field, so they do not appear here.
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

    // Each listener is removed before its stored view is dropped, so a view that outlives the
    // binding no longer calls Click on the released activity.
    view2131231061.setOnClickListener(null);
    view2131231061 = null;
    view2131231060.setOnClickListener(null);
    view2131231060 = null;
    view2131231255.setOnClickListener(null);
    view2131231255 = null;
    view2131231083.setOnClickListener(null);
    view2131231083 = null;
    view2131231084.setOnClickListener(null);
    view2131231084 = null;
    view2131296811.setOnClickListener(null);
    view2131296811 = null;
    view2131230854.setOnClickListener(null);
    view2131230854 = null;
    view2131230869.setOnClickListener(null);
    view2131230869 = null;
    view2131230849.setOnClickListener(null);
    view2131230849 = null;
    view2131230848.setOnClickListener(null);
    view2131230848 = null;
  }
}
