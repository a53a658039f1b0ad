/*
 * Binds AppStart's launch logo image and version text fields from the activity's decor view
 * through ButterKnife, and clears them again on unbind.
 */
package com.nortalor.dudu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class AppStart_ViewBinding implements Unbinder {
  private AppStart target;

  @UiThread
  public AppStart_ViewBinding(AppStart target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppStart_ViewBinding(AppStart target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // field name appears in that error.
    target.iv_app_start_logo = Utils.findRequiredViewAsType(source, R.id.iv_app_start_logo, "field 'iv_app_start_logo'", ImageView.class);
    target.txt_app_version_name = Utils.findRequiredViewAsType(source, R.id.txt_app_version_name, "field 'txt_app_version_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppStart target = this.target;
    // unbind works only once. target is cleared here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_app_start_logo = null;
    target.txt_app_version_name = null;
  }
}
