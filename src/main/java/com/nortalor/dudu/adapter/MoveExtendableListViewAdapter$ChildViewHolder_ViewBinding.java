/*
 * Binds the views of one child row to a MoveExtendableListViewAdapter.ChildViewHolder and releases
 * them again. The constructor looks up four views in the source view by id and stores them in the
 * holder's fields. unbind clears those same fields, and each binding can be unbound only once.
 */
package com.nortalor.dudu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class MoveExtendableListViewAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  private MoveExtendableListViewAdapter.ChildViewHolder target;

  @UiThread
  public MoveExtendableListViewAdapter$ChildViewHolder_ViewBinding(
      MoveExtendableListViewAdapter.ChildViewHolder target, View source) {
    this.target = target;

    // Each lookup raises an error that names the given field text if the id is missing or, for
    // typed lookups, if the view has another type.
    target.tvChild = Utils.findRequiredViewAsType(source, R.id.tvChild, "field 'tvChild'", TextView.class);
    target.imgDivider = Utils.findRequiredViewAsType(source, R.id.img_divider, "field 'imgDivider'", ImageView.class);
    target.liLayout = Utils.findRequiredViewAsType(source, R.id.li_layout, "field 'liLayout'", RelativeLayout.class);
    // ivRedDot is read as a plain View with no type check, which matches the holder's View field.
    target.ivRedDot = Utils.findRequiredView(source, R.id.ivRedDot, "field 'ivRedDot'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MoveExtendableListViewAdapter.ChildViewHolder target = this.target;
    // The first unbind nulls target, so a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChild = null;
    target.imgDivider = null;
    target.liLayout = null;
    target.ivRedDot = null;
  }
}
