/*
 * Connects a ChildViewHolder's tvChild field to the TextView with id tvChild inside a child row,
 * and clears that field on unbind.
 */
package com.nortalor.dudu.activity.pic;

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

    // ButterKnife fails with an exception naming 'tvChild' if the view is missing or is not a
    // TextView.
    target.tvChild = Utils.findRequiredViewAsType(source, R.id.tvChild, "field 'tvChild'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyExtendableListViewAdapter.ChildViewHolder target = this.target;
    // target is nulled before the field is cleared, so each binding can be unbound only once and a
    // second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChild = null;
  }
}
