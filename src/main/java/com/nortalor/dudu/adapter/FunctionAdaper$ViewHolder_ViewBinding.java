/*
 * Connects a FunctionAdaper.ViewHolder to its row view. The constructor finds the icon, the label
 * and the clickable container by id and stores each in the holder, and unbind sets all three back
 * to null.
 */
package com.nortalor.dudu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class FunctionAdaper$ViewHolder_ViewBinding implements Unbinder {
  private FunctionAdaper.ViewHolder target;

  @UiThread
  public FunctionAdaper$ViewHolder_ViewBinding(FunctionAdaper.ViewHolder target, View source) {
    this.target = target;

    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.itemIcon, "field 'itemIcon'", ImageView.class);
    target.itemText = Utils.findRequiredViewAsType(source, R.id.itemText, "field 'itemText'", TextView.class);
    target.chooseItem = Utils.findRequiredViewAsType(source, R.id.chooseItem, "field 'chooseItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FunctionAdaper.ViewHolder target = this.target;
    // Clearing target first makes any second unbind call throw, so the holder's fields are
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIcon = null;
    target.itemText = null;
    target.chooseItem = null;
  }
}
