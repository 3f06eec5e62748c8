/*
 * Connects ServiceListActivity to Hilt injection. When the context-available listener fires, the
 * activity casts its component to ServiceListActivityInjector and injects itself once. The
 * component comes from an ActivityComponentManager that is created lazily with double-checked
 * locking. getDefaultViewModelProviderFactory hands back Hilt's activity factory, layered over the
 * default factory.
 */
package com.solnovik.toreba.ui.service_list;

import android.content.Context;

import com.solnovik.toreba.ui.TBActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_ServiceListActivity extends TBActivity implements GeneratedComponentManager<Object> {
  /**
   * volatile makes the manager written inside the lock visible to the unlocked first check.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_ServiceListActivity() {
    // Defers injection to the context-available callback, since no component can be reached while
    // the constructor runs.
    registerInjectionListener();
  }

  // Injects once a context becomes available.
  private void registerInjectionListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectIfNecessary();
      }
    });
  }

  // Returns the generated component.
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if(componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void injectIfNecessary() {
    if (!injected) {
      // Set before injecting, so that a repeated callback skips this branch.
      injected = true;
      ((ServiceListActivityInjector) generatedComponent()).injectServiceListActivity((ServiceListActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
