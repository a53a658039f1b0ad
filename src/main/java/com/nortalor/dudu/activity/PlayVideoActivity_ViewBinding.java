/*
 * Binds PlayVideoActivity's VideoView field and sends taps on the back button to its Click method,
 * through a listener that ignores a repeat tap arriving before the first one is handled. unbind
 * clears the field and the listener, and throws if it is called twice.
 */
package com.nortalor.dudu.activity;

import android.view.View;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortalor.dudu.R;

public class PlayVideoActivity_ViewBinding implements Unbinder {
  private PlayVideoActivity target;

  private View ivBackView;

  @UiThread
  public PlayVideoActivity_ViewBinding(PlayVideoActivity target) {
    // Searches the whole window, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayVideoActivity_ViewBinding(final PlayVideoActivity target, View source) {
    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    // Throws an IllegalStateException naming Click if the layout has no iv_back.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'Click'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;

    // Removing the listener stops the back button from holding the activity through the callback.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
