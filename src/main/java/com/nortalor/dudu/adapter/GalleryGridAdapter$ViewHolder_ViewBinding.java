/*
 * ButterKnife-style binding for GalleryGridAdapter.ViewHolder: the constructor finds each required
 * view in an inflated item layout and stores it in the holder's fields, and unbind() clears those
 * fields once. Calling unbind() a second time throws.
 */
package com.nortalor.dudu.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class GalleryGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GalleryGridAdapter.ViewHolder target;

  @UiThread
  public GalleryGridAdapter$ViewHolder_ViewBinding(GalleryGridAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception that names the field if the id is missing from the
    // layout or the view has the wrong type.
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.ivPic, "field 'ivPic'", ImageView.class);
    target.cb_choose = Utils.findRequiredViewAsType(source, R.id.cb_choose, "field 'cb_choose'", CheckBox.class);
    target.statusLi = Utils.findRequiredViewAsType(source, R.id.statusLi, "field 'statusLi'", LinearLayout.class);
    target.ivStatusDelete = Utils.findRequiredViewAsType(source, R.id.ivStatusDelete, "field 'ivStatusDelete'", ImageView.class);
    target.tvStatue = Utils.findRequiredViewAsType(source, R.id.tvStatue, "field 'tvStatue'", TextView.class);
    // This view is used only for visibility and clicks, so it is bound as a plain View with no
    // cast.
    target.isShowVideo = Utils.findRequiredView(source, R.id.isShowVideo, "field 'isShowVideo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryGridAdapter.ViewHolder target = this.target;
    // A null target means unbind() already ran, so a second call fails rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic = null;
    target.cb_choose = null;
    target.statusLi = null;
    target.ivStatusDelete = null;
    target.tvStatue = null;
    target.isShowVideo = null;
  }
}
