/*
 * Fills and clears the five view fields of PicItemAdapter.ViewHolder from one inflated row.
 * ButterKnife.bind in the holder's constructor finds this class by the holder's class name and
 * runs the constructor, and unbind releases the same fields.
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

public class PicItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PicItemAdapter.ViewHolder target;

  @UiThread
  public PicItemAdapter$ViewHolder_ViewBinding(PicItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row has no view with that id or if the view is not the named type.
    // The quoted field name labels that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.liLayout = Utils.findRequiredViewAsType(source, R.id.li_layout, "field 'liLayout'", LinearLayout.class);
    target.imgDivider = Utils.findRequiredViewAsType(source, R.id.img_divider, "field 'imgDivider'", ImageView.class);
    // ivRedDot is declared as a plain View, so it is looked up without a type check.
    target.ivRedDot = Utils.findRequiredView(source, R.id.ivRedDot, "field 'ivRedDot'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PicItemAdapter.ViewHolder target = this.target;
    // Clearing target first makes unbind work once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.liLayout = null;
    target.imgDivider = null;
    target.ivRedDot = null;
  }
}
