/*
 * Binds the three views of one title-and-grid row (title text, select-all checkbox, nested grid)
 * onto a GridWithTitleAdapter.ViewHolder when constructed, and nulls those fields again on unbind.
 */
package com.nortalor.dudu.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;
import com.nortalor.dudu.common.view.GridViewForScrollView;

public class GridWithTitleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GridWithTitleAdapter.ViewHolder target;

  @UiThread
  public GridWithTitleAdapter$ViewHolder_ViewBinding(GridWithTitleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a layout that lacks one of these ids, or holds a different view
    // type there, makes construction throw instead of leaving a null field.
    target.blank = Utils.findRequiredViewAsType(source, R.id.blank, "field 'blank'", TextView.class);
    target.cbChooseAll = Utils.findRequiredViewAsType(source, R.id.cbChooseAll, "field 'cbChooseAll'", CheckBox.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridViewForScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridWithTitleAdapter.ViewHolder target = this.target;
    // Clearing target first makes unbind one-shot, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blank = null;
    target.cbChooseAll = null;
    target.gridView = null;
  }
}
