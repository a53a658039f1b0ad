/*
 * Binds the six view fields of a gallery grid cell's holder by id from the inflated cell view, and
 * clears them again. The constructor fills the fields and unbind nulls them. unbind clears target
 * first, so a second call throws instead of touching the holder again.
 */
package com.nortalor.dudu.activity.pic;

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

/**
 * Holds the holder between construction and unbind; a null target marks the bindings as already
 * cleared.
 */
public class GalleryGridAdapterComplex$ViewHolder_ViewBinding implements Unbinder {
  private GalleryGridAdapterComplex.ViewHolder target;

  @UiThread
  public GalleryGridAdapterComplex$ViewHolder_ViewBinding(GalleryGridAdapterComplex.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup names its field in the description string, which the library uses in the error
    // it raises when the id is not in the cell layout.
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.ivPic, "field 'ivPic'", ImageView.class);
    target.cb_choose = Utils.findRequiredViewAsType(source, R.id.cb_choose, "field 'cb_choose'", CheckBox.class);
    target.statusLi = Utils.findRequiredViewAsType(source, R.id.statusLi, "field 'statusLi'", LinearLayout.class);
    target.ivStatusDelete = Utils.findRequiredViewAsType(source, R.id.ivStatusDelete, "field 'ivStatusDelete'", ImageView.class);
    target.tvStatue = Utils.findRequiredViewAsType(source, R.id.tvStatue, "field 'tvStatue'", TextView.class);
    // This field is typed as a plain View, so no cast check is applied to it.
    target.isShowVideo = Utils.findRequiredView(source, R.id.isShowVideo, "field 'isShowVideo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryGridAdapterComplex.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call fails at the null check above.
    this.target = null;

    target.ivPic = null;
    target.cb_choose = null;
    target.statusLi = null;
    target.ivStatusDelete = null;
    target.tvStatue = null;
    target.isShowVideo = null;
  }
}
