package com.solnovik.toreba.ui;

import android.content.Context;

import androidx.lifecycle.g0_2;

public abstract class Hilt_TBWebActivity extends TBActivity
    implements t6.b_2 {

  /**
   * volatile is needed for the double-checked locking in getComponentManager to publish a fully
   * built manager.
   */
  private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  private final Object lock = new Object();

  private boolean injected = false;

  /**
   * Package-private, so only classes in this package can subclass it. The listener is registered
   * here, before any lifecycle callback runs.
   */
  Hilt_TBWebActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    o(new a.b_2() {
      @Override
      public void a(Context context) {
        // inject runs from this listener when it receives a Context.
        Hilt_TBWebActivity.this.inject();
      }
    });
  }

  public final dagger.hilt.android.internal.managers.a_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (lock) {
        if(componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }

  @Override
  public final Object e() {
    return getComponentManager().e();
  }

  protected void inject() {
    // The flag is set first, so later callbacks never inject a second time.
    if (!injected) {
      injected = true;
      ((TBWebActivityInjector) e()).inject((TBWebActivity) t6.d_2.a(this));
    }
  }

  @Override
  public g0_2.b_2 getDefaultViewModelProviderFactory() {
    return r6.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }
}
