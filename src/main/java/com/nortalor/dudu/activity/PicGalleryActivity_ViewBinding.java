/*
 * Connects a PicGalleryActivity to its layout: the constructor finds the list, grid, title,
 * button, delete row and select-all checkbox and stores them in the activity's fields. It also
 * sends clicks on five controls to the activity's single dealClick method. The clickable views are
 * kept here so that unbind can remove their listeners, and unbind must not be called twice.
 */
package com.nortalor.dudu.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class PicGalleryActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private PicGalleryActivity target;

  private View btnChooseView;

  /**
   * ivBack, ivDelete, ivCancel and btnChooseAll exist here only as click sources, so these fields
   * are the only references unbind has to them.
   */
  private View ivBackView;

  private View ivDeleteView;

  private View ivCancelView;

  private View btnChooseAllView;

  @UiThread
  public PicGalleryActivity_ViewBinding(PicGalleryActivity target) {
    // Uses the decor view as the search root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicGalleryActivity_ViewBinding(final PicGalleryActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class throws IllegalStateException that names the quoted
    // binding, so a layout change shows up at startup.
    target.itemList = Utils.findRequiredViewAsType(source, R.id.item_list, "field 'itemList'", ListView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnChoose, "field 'btnChoose' and method 'dealClick'");
    // Found as a plain View first because the same view also gets a listener; castView then checks
    // that it is an AppCompatButton.
    target.btnChoose = Utils.castView(view, R.id.btnChoose, "field 'btnChoose'", AppCompatButton.class);
    btnChooseView = view;
    // Suppresses a rapid repeat click until the main thread re-enables clicks, then hands the
    // clicked view to dealClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.dealClick(clickedView);
      }
    });
    target.liDelete = Utils.findRequiredViewAsType(source, R.id.liDelete, "field 'liDelete'", LinearLayout.class);
    target.cbChooseAll = Utils.findRequiredViewAsType(source, R.id.cbChooseAll, "field 'cbChooseAll'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'dealClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.dealClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDelete, "method 'dealClick'");
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.dealClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCancel, "method 'dealClick'");
    ivCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.dealClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChooseAll, "method 'dealClick'");
    btnChooseAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.dealClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PicGalleryActivity target = this.target;
    // The first call nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemList = null;
    target.gridView = null;
    target.tvTitle = null;
    target.btnChoose = null;
    target.liDelete = null;
    target.cbChooseAll = null;

    // The listeners hold the final target, so they are removed to stop the views from keeping the
    // activity reachable.
    btnChooseView.setOnClickListener(null);
    btnChooseView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
    btnChooseAllView.setOnClickListener(null);
    btnChooseAllView = null;
  }
}
