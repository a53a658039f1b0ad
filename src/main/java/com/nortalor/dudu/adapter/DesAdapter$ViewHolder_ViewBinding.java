/*
 * Connects a DesAdapter.ViewHolder to its row view. The constructor finds the ivDes image view in
 * the source view and stores it in the holder, and unbind clears that field again.
 */
package com.nortalor.dudu.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class DesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DesAdapter.ViewHolder target;

  @UiThread
  public DesAdapter$ViewHolder_ViewBinding(DesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivDes = Utils.findRequiredViewAsType(source, R.id.ivDes, "field 'ivDes'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DesAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDes = null;
  }
}
