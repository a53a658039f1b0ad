/*
 * Binds the menuLi and tvMenu views of a GridAdapterMenu.ViewHolder from an item view, and clears
 * them again on unbind, following the ButterKnife Unbinder pattern.
 */
package com.nortalor.dudu.DialogPart;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class GridAdapterMenu$ViewHolder_ViewBinding implements Unbinder {
  private GridAdapterMenu.ViewHolder target;

  @UiThread
  public GridAdapterMenu$ViewHolder_ViewBinding(GridAdapterMenu.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is of another type; the quoted
    // field text is used in that error.
    target.menuLi = Utils.findRequiredViewAsType(source, R.id.menuLi, "field 'menuLi'", LinearLayout.class);
    target.tvMenu = Utils.findRequiredViewAsType(source, R.id.tvMenu, "field 'tvMenu'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridAdapterMenu.ViewHolder target = this.target;
    // unbind may run only once. A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuLi = null;
    target.tvMenu = null;
  }
}
