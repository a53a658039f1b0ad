/*
 * Binds AudioHelperActivity's circleBar through ButterKnife, from the decor view or from a given
 * source view, and nulls the field on unbind.
 */
package com.nortalor.dudu.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;
import com.nortalor.dudu.common.view.CircleBarView;

public class AudioHelperActivity_ViewBinding implements Unbinder {
  private AudioHelperActivity target;

  @UiThread
  public AudioHelperActivity_ViewBinding(AudioHelperActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioHelperActivity_ViewBinding(AudioHelperActivity target, View source) {
    this.target = target;

    target.circleBar = Utils.findRequiredViewAsType(source, R.id.circleBar, "field 'circleBar'", CircleBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioHelperActivity target = this.target;
    // target is cleared on the first unbind, so any later call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleBar = null;
  }
}
