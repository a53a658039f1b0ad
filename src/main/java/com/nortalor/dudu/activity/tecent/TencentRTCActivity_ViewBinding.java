/*
 * Binds the RTC activity's views. It looks up fifteen views in the given root, stores them in the
 * activity's fields, and sends taps on eight views to the activity's single toClick(View) method
 * through ButterKnife's debouncing listener. Three of those eight, btnFloat, waitingBack and
 * btnConnect, get only the listener and have no activity field. The clickable views are also held
 * here so unbind can remove their listeners; unbind clears every reference and throws if it runs a
 * second time.
 */
package com.nortalor.dudu.activity.tecent;

import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;
import com.nortalor.dudu.rtc.TRTCVideoViewLayout;
import com.tencent.smtt.sdk.WebView;

public class TencentRTCActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind nulls it and treats that null as the sign that the bindings were
   * already cleared.
   */
  private TencentRTCActivity target;

  /**
   * Each View field holds one clicked view, so that unbind can detach its listener. The
   * constructor's assignments decide which view goes into which field.
   */
  private View view2131230910;

  private View view2131230915;

  private View view2131230911;

  private View view2131231057;

  private View view2131230902;

  private View view2131230826;

  private View view2131231235;

  private View view2131230792;

  @UiThread
  public TencentRTCActivity_ViewBinding(TencentRTCActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must be set before
    // this runs or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TencentRTCActivity_ViewBinding(final TencentRTCActivity target, View source) {
    this.target = target;

    View view;
    // ll_mainview must be a TRTCVideoViewLayout in the layout, or the typed lookup throws and
    // names mVideoViewLayout in the error.
    target.mVideoViewLayout = Utils.findRequiredViewAsType(source, R.id.ll_mainview, "field 'mVideoViewLayout'", TRTCVideoViewLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.waitingRl = Utils.findRequiredViewAsType(source, R.id.waitingRl, "field 'waitingRl'", RelativeLayout.class);
    target.rtcRl = Utils.findRequiredViewAsType(source, R.id.rtcRl, "field 'rtcRl'", RelativeLayout.class);
    // The class checked here is the WebView from the smtt SDK package, not android.webkit.WebView,
    // so the layout has to declare that class.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    // Found untyped first so the same view can be both cast into the activity field and kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.btnLight, "field 'btnLight' and method 'toClick'");
    target.btnLight = Utils.castView(view, R.id.btnLight, "field 'btnLight'", AppCompatButton.class);
    view2131230910 = view;
    // Every clickable view calls the same toClick(View), which has to tell them apart by the view
    // it receives. The debouncing listener holds back further clicks until a main-thread post
    // enables them again, so a quick double tap arrives once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReverseCamera, "field 'btnReverseCamera' and method 'toClick'");
    target.btnReverseCamera = Utils.castView(view, R.id.btnReverseCamera, "field 'btnReverseCamera'", AppCompatButton.class);
    view2131230915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dialog, "field 'btnDialog' and method 'toClick'");
    target.btnDialog = Utils.castView(view, R.id.btn_dialog, "field 'btnDialog'", AppCompatButton.class);
    view2131230911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_camera, "field 'btnCamera' and method 'toClick'");
    target.btnCamera = Utils.castView(view, R.id.btn_camera, "field 'btnCamera'", AppCompatButton.class);
    view2131230902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'toClick'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", AppCompatButton.class);
    view2131230826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    target.tvLayout = Utils.findRequiredViewAsType(source, R.id.tvLayout, "field 'tvLayout'", LinearLayout.class);
    target.tvWaitting = Utils.findRequiredViewAsType(source, R.id.tvWaitting, "field 'tvWaitting'", TextView.class);
    // The activity has no fields for btnFloat, waitingBack and btnConnect; only their listeners
    // are installed and kept for unbind.
    view = Utils.findRequiredView(source, R.id.btnFloat, "method 'toClick'");
    view2131230792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.waitingBack, "method 'toClick'");
    view2131231235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConnect, "method 'toClick'");
    view2131231057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TencentRTCActivity target = this.target;
    // A second call throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before anything else is cleared, so the binding counts as released even if a later
    // line throws.
    this.target = null;

    // Nulls the fifteen activity fields the constructor set. The three listener-only views have no
    // field here.
    target.mVideoViewLayout = null;
    target.tvName = null;
    target.tvType = null;
    target.tvTime = null;
    target.waitingRl = null;
    target.rtcRl = null;
    target.webView = null;
    target.surfaceView = null;
    target.btnLight = null;
    target.btnReverseCamera = null;
    target.btnDialog = null;
    target.btnCamera = null;
    target.btnClose = null;
    target.tvLayout = null;
    target.tvWaitting = null;

    // Removes each listener before its stored view is dropped, so a view that outlives the binding
    // no longer calls toClick on the released activity.
    view2131230910.setOnClickListener(null);
    view2131230910 = null;
    view2131230915.setOnClickListener(null);
    view2131230915 = null;
    view2131230911.setOnClickListener(null);
    view2131230911 = null;
    view2131230902.setOnClickListener(null);
    view2131230902 = null;
    view2131230826.setOnClickListener(null);
    view2131230826 = null;
    view2131230792.setOnClickListener(null);
    view2131230792 = null;
    view2131231235.setOnClickListener(null);
    view2131231235 = null;
    view2131231057.setOnClickListener(null);
    view2131231057 = null;
  }
}
