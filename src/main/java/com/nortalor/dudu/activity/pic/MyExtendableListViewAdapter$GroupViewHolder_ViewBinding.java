/*
 * Connects a GroupViewHolder's tvGroup and ivExpand fields to the matching views in a group row.
 * unbind clears both fields and can run only once.
 */
package com.nortalor.dudu.activity.pic;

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

    // Each lookup throws, naming the field in its message, if the id is absent or the view has a
    // different type.
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.tvGroup, "field 'tvGroup'", TextView.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyExtendableListViewAdapter.GroupViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroup = null;
    target.ivExpand = null;
  }
}
