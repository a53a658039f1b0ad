/*
 * Wires PicGalleryOnlyActivity's view fields to views found under a root view and routes clicks on
 * six views to the activity's dealClick. Each listener is a ButterKnife DebouncingOnClickListener,
 * which ignores extra clicks that arrive before the first one has been handled. The clicked views
 * are also kept in fields here so unbind can detach their listeners. unbind nulls the activity's
 * fields and works only once.
 */
package com.nortalor.dudu.activity.pic;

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

public class PicGalleryOnlyActivity_ViewBinding implements Unbinder {
  private PicGalleryOnlyActivity target;

  private View btnChooseView;

  private View ivMoveView;

  private View ivBackView;

  private View ivDeleteView;

  private View ivCancelView;

  private View btnChooseAllView;

  @UiThread
  public PicGalleryOnlyActivity_ViewBinding(PicGalleryOnlyActivity target) {
    // With no root given, the whole window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicGalleryOnlyActivity_ViewBinding(final PicGalleryOnlyActivity target, View source) {
    this.target = target;

    View view;
    target.itemList = Utils.findRequiredViewAsType(source, R.id.item_list, "field 'itemList'", ExpandableListView.class);
    target.gridList = Utils.findRequiredViewAsType(source, R.id.gridList, "field 'gridList'", ListView.class);
    // The same view is used both for the btnChoose field and as the click source, and the
    // description string names both in any error.
    view = Utils.findRequiredView(source, R.id.btnChoose, "field 'btnChoose' and method 'dealClick'");
    target.btnChoose = Utils.castView(view, R.id.btnChoose, "field 'btnChoose'", AppCompatButton.class);
    btnChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same dealClick and pass the view that was clicked.
        target.dealClick(p0);
      }
    });
    target.liDelete = Utils.findRequiredViewAsType(source, R.id.liDelete, "field 'liDelete'", LinearLayout.class);
    target.cbChooseAll = Utils.findRequiredViewAsType(source, R.id.cbChooseAll, "field 'cbChooseAll'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ivMove, "field 'ivMove' and method 'dealClick'");
    target.ivMove = Utils.castView(view, R.id.ivMove, "field 'ivMove'", ImageView.class);
    ivMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dealClick(p0);
      }
    });
    // ivBack, ivDelete, ivCancel and btnChooseAll are not stored on the activity; they are held
    // here only so unbind can clear their listeners.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'dealClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dealClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDelete, "method 'dealClick'");
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dealClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCancel, "method 'dealClick'");
    ivCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dealClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChooseAll, "method 'dealClick'");
    btnChooseAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dealClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PicGalleryOnlyActivity target = this.target;
    // A second unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemList = null;
    target.gridList = null;
    target.btnChoose = null;
    target.liDelete = null;
    target.cbChooseAll = null;
    target.ivMove = null;

    // Removing each listener drops the anonymous listener's reference back to the activity before
    // the stored views are released.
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
