/*
 * Connects a PicGalleryActivityComplex to its layout: the constructor finds each required view by
 * id, stores the typed ones in the activity's fields and sends clicks on six controls to the
 * activity's dealClick method. The views that carry listeners are also kept in this object's own
 * fields so that unbind can detach them later. unbind runs once; afterwards the activity's view
 * fields are null and none of the six controls holds a listener that points back at the activity.
 */
package com.nortalor.dudu.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class PicGalleryActivityComplex_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private PicGalleryActivityComplex target;

  private View btnChooseView;

  private View ivMoveView;

  /**
   * Views bound only for clicks have no field on the activity, so these references are the only
   * way unbind can reach them.
   */
  private View ivBackView;

  private View ivDeleteView;

  private View ivCancelView;

  private View btnChooseAllView;

  @UiThread
  public PicGalleryActivityComplex_ViewBinding(PicGalleryActivityComplex target) {
    // Searches from the window's decor view, so every id below must already be in the activity's
    // inflated content, or the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicGalleryActivityComplex_ViewBinding(final PicGalleryActivityComplex target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException, naming the quoted field or method, when the id is
    // missing or the view has the wrong type, instead of leaving a null field.
    target.itemList = Utils.findRequiredViewAsType(source, R.id.item_list, "field 'itemList'", ExpandableListView.class);
    target.gridList = Utils.findRequiredViewAsType(source, R.id.gridList, "field 'gridList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btnChoose, "field 'btnChoose' and method 'dealClick'");
    // btnChoose is both a field and a click source, so it is found once as a plain View and then
    // cast; the cast fails if it is not an AppCompatButton.
    target.btnChoose = Utils.castView(view, R.id.btnChoose, "field 'btnChoose'", AppCompatButton.class);
    btnChooseView = view;
    // Debounced listener: a repeat click that arrives before clicks are re-enabled on the main
    // thread is dropped. The same dealClick handler receives the clicked view from every control.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.dealClick(clickedView);
      }
    });
    target.liDelete = Utils.findRequiredViewAsType(source, R.id.liDelete, "field 'liDelete'", LinearLayout.class);
    target.cbChooseAll = Utils.findRequiredViewAsType(source, R.id.cbChooseAll, "field 'cbChooseAll'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ivMove, "field 'ivMove' and method 'dealClick'");
    target.ivMove = Utils.castView(view, R.id.ivMove, "field 'ivMove'", ImageView.class);
    ivMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.dealClick(clickedView);
      }
    });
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
    PicGalleryActivityComplex target = this.target;
    // Because target was cleared on the first call, a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemList = null;
    target.gridList = null;
    target.btnChoose = null;
    target.liDelete = null;
    target.cbChooseAll = null;
    target.ivMove = null;

    // Each listener captures target, so removing it breaks the link from views that may outlive
    // the activity back to the activity.
    btnChooseView.setOnClickListener(null);
    btnChooseView = null;
    ivMoveView.setOnClickListener(null);
    ivMoveView = null;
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
