/*
 * A context listener added in the constructor calls inject(), which gets the component from a
 * lazily built ActivityComponentManager and hands this activity to it as a TitleActivityInjector.
 * The default ViewModel factory is likewise routed through Hilt's activity factory.
 */
package com.solnovik.toreba.ui.title;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.solnovik.toreba.ui.TBActivity;

/** Base class that injects the dependencies of TitleActivity once its context is available. */
public abstract class Hilt_TitleActivity extends TBActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile so that a thread seeing it non-null also sees a fully built manager, which the
   * unlocked first check in getComponentManager relies on.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject(), so a repeated context callback does not inject the fields a second time.
   */
  private boolean injected = false;

  Hilt_TitleActivity() {
    registerOnContextAvailableListener();
  }

  private void registerOnContextAvailableListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed in as the one Hilt's activity factory wraps.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Checked again under the lock, because another thread may have created the manager
        // between the first check and taking the lock.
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
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  /**
   * Injects the activity once, when its context becomes available.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((TitleActivityInjector) generatedComponent()).inject((TitleActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
