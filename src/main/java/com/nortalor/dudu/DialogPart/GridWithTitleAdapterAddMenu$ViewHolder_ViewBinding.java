/*
 * Binds the title text and nested grid of a GridWithTitleAdapterAddMenu.ViewHolder from a row
 * view, and releases them on unbind, following the ButterKnife Unbinder pattern.
 */
package com.nortalor.dudu.DialogPart;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;
import com.nortalor.dudu.common.view.GridViewForScrollView;

public class GridWithTitleAdapterAddMenu$ViewHolder_ViewBinding implements Unbinder {
  private GridWithTitleAdapterAddMenu.ViewHolder target;

  @UiThread
  public GridWithTitleAdapterAddMenu$ViewHolder_ViewBinding(
      GridWithTitleAdapterAddMenu.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or is not the expected type; the quoted
    // field text appears in that error.
    target.blank = Utils.findRequiredViewAsType(source, R.id.blank, "field 'blank'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridViewForScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridWithTitleAdapterAddMenu.ViewHolder target = this.target;
    // Bindings can be cleared once; a repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blank = null;
    target.gridView = null;
  }
}
