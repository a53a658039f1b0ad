/*
 * Fills and clears the four view fields of PicItemLeftAdapter.ViewHolder from an inflated
 * item_pic_type_left row. ButterKnife.bind in the holder's constructor finds this class by the
 * holder's class name, and unbind nulls the same fields.
 */
package com.nortalor.dudu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class PicItemLeftAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PicItemLeftAdapter.ViewHolder target;

  @UiThread
  public PicItemLeftAdapter$ViewHolder_ViewBinding(PicItemLeftAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row has no view with that id or the view has another type; the
    // quoted field name labels that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.liLayout = Utils.findRequiredViewAsType(source, R.id.li_layout, "field 'liLayout'", LinearLayout.class);
    target.imgDivider = Utils.findRequiredViewAsType(source, R.id.img_divider, "field 'imgDivider'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicItemLeftAdapter.ViewHolder target = this.target;
    // Unbinding is allowed once; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.liLayout = null;
    target.imgDivider = null;
  }
}
