/*
 * Connects a PicGalleryFormerActivity to its layout: one constructor pass finds the list, grid,
 * title, choose button, delete row and select-all checkbox and stores them in the activity's
 * fields. The same pass sends clicks on five controls to the activity's dealClick method. The
 * clickable views are remembered here so that unbind can clear both the activity's fields and the
 * listeners, once only.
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

public class PicGalleryFormerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind; unbind relies on that to reject a repeat
   * call.
   */
  private PicGalleryFormerActivity target;

  private View btnChooseView;

  /**
   * Views wired only for clicks have no activity field, so unbind reaches them through these
   * references.
   */
  private View ivBackView;

  private View ivDeleteView;

  private View ivCancelView;

  private View btnChooseAllView;

  @UiThread
  public PicGalleryFormerActivity_ViewBinding(PicGalleryFormerActivity target) {
    // Looks up ids from the window's decor view, so setContentView must come first or every lookup
    // throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicGalleryFormerActivity_ViewBinding(final PicGalleryFormerActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException naming the quoted binding when the id is absent
    // or the class does not match, rather than returning null.
    target.itemList = Utils.findRequiredViewAsType(source, R.id.item_list, "field 'itemList'", ListView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // btnChoose serves as both a field and a click source, so it is fetched untyped once, cast for
    // the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.btnChoose, "field 'btnChoose' and method 'dealClick'");
    target.btnChoose = Utils.castView(view, R.id.btnChoose, "field 'btnChoose'", AppCompatButton.class);
    btnChooseView = view;
    // Clicks are debounced: a second click before the main thread re-enables clicks is ignored,
    // and dealClick receives the view that was tapped.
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
    PicGalleryFormerActivity target = this.target;
    // target is cleared on the first call, so a repeat unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemList = null;
    target.gridView = null;
    target.tvTitle = null;
    target.btnChoose = null;
    target.liDelete = null;
    target.cbChooseAll = null;

    // Each listener captures the activity, so detaching it drops the views' path back to the
    // activity.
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
