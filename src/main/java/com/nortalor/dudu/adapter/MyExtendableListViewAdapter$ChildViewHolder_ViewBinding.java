/*
 * Binds the tvChild text view of a MyExtendableListViewAdapter.ChildViewHolder from a row view,
 * and clears it on unbind. A missing or wrongly typed view fails the lookup.
 */
package com.nortalor.dudu.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class MyExtendableListViewAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  private MyExtendableListViewAdapter.ChildViewHolder target;

  @UiThread
  public MyExtendableListViewAdapter$ChildViewHolder_ViewBinding(
      MyExtendableListViewAdapter.ChildViewHolder target, View source) {
    this.target = target;

    target.tvChild = Utils.findRequiredViewAsType(source, R.id.tvChild, "field 'tvChild'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyExtendableListViewAdapter.ChildViewHolder target = this.target;
    // target is nulled before the field is cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChild = null;
  }
}
