/*
 * Binds the single text view of a MoveCategoryAdapter.ViewHolder on construction and clears it on
 * unbind.
 */
package com.nortalor.dudu.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class MoveCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MoveCategoryAdapter.ViewHolder target;

  @UiThread
  public MoveCategoryAdapter$ViewHolder_ViewBinding(MoveCategoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Construction fails if the layout lacks tvItem or holds another view type there.
    target.tvItem = Utils.findRequiredViewAsType(source, R.id.tvItem, "field 'tvItem'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoveCategoryAdapter.ViewHolder target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItem = null;
  }
}
