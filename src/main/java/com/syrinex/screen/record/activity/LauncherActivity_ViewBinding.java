/*
 * ButterKnife binder for LauncherActivity that sets mSplashContainer from the layout when
 * constructed and clears it on unbind.
 */
package com.syrinex.screen.record.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrinex.screen.record.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    // findRequiredViewAsType throws when the view is missing or is not a FrameLayout; the string
    // names the field in that message.
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    this.target = target;
  }

  @Override
  public void unbind() {
    target.mSplashContainer = null;
  }
}
