/*
 * Binds tvGroup and ivExpand of a MyExtendableListViewAdapter.GroupViewHolder by id and clears
 * them on unbind. MoveExtendableListViewAdapter also reads its group rows through this holder.
 */
package com.nortalor.dudu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class MyExtendableListViewAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private MyExtendableListViewAdapter.GroupViewHolder target;

  @UiThread
  public MyExtendableListViewAdapter$GroupViewHolder_ViewBinding(
      MyExtendableListViewAdapter.GroupViewHolder target, View source) {
    this.target = target;

    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.tvGroup, "field 'tvGroup'", TextView.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyExtendableListViewAdapter.GroupViewHolder target = this.target;
    // Because the stored target is nulled before the holder fields are cleared, a second unbind
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroup = null;
    target.ivExpand = null;
  }
}
