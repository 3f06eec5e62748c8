package com.solnovik.toreba.ui.tutorial;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.solnovik.toreba.ui.TBActivity;

/** Base class that injects the dependencies of TBTutorialActivity once its context is available. */
public abstract class Hilt_TBTutorialActivity extends TBActivity implements t6.b_2 {
  private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_TBTutorialActivity() {
    registerOnContextAvailableListener();
  }

  private void registerOnContextAvailableListener() {
    o(new a.b_2() {
      @Override
      public void a(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object e() {
    return getComponentManager().e();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return r6.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  public final dagger.hilt.android.internal.managers.a_2 getComponentManager() {
    // Double-checked locking: the unlocked read of the volatile field skips the lock once a
    // manager exists, and the locked recheck keeps two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. This method can be overridden.
   */
  protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }

  /**
   * Injects the activity once, when its context becomes available.
   */
  protected void inject() {
    // Setting the flag before injecting makes repeat context-available callbacks do nothing, so
    // injection happens at most once.
    if (!injected) {
      injected = true;
      ((TBTutorialActivityInjector) e()).inject((TBTutorialActivity) t6.d_2.a(this));
    }
  }
}
