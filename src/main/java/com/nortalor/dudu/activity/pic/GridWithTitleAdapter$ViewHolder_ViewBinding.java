/*
 * Binds a GridWithTitleAdapter.ViewHolder to its row view and releases it again. The constructor
 * looks up the title, the select-all checkbox and the grid by id. unbind clears those fields and
 * this binding's target.
 */
package com.nortalor.dudu.activity.pic;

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

    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // contain all three views.
    target.blank = Utils.findRequiredViewAsType(source, R.id.blank, "field 'blank'", TextView.class);
    target.cbChooseAll = Utils.findRequiredViewAsType(source, R.id.cbChooseAll, "field 'cbChooseAll'", CheckBox.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridViewForScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridWithTitleAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blank = null;
    target.cbChooseAll = null;
    target.gridView = null;
  }
}
