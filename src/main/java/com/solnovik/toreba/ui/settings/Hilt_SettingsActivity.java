/*
 * Connects SettingsActivity to Hilt injection. A listener added in the constructor calls
 * injectIfNecessary once a context exists. That call casts the lazily created component to
 * SettingsActivityInjector and injects only on the first call. The component manager is guarded by
 * componentLock, and ViewModels go through Hilt's activity factory.
 */
package com.solnovik.toreba.ui.settings;

import android.content.Context;

import com.solnovik.toreba.ui.TBActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_SettingsActivity extends TBActivity implements GeneratedComponentManager<Object> {
  /**
   * volatile so that threads skipping the lock still read a fully constructed manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_SettingsActivity() {
    // Injection must wait until a context exists; this listener runs it at that point rather than
    // during construction.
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
      // The flag guards against a repeated callback injecting the activity twice.
      injected = true;
      ((SettingsActivityInjector) generatedComponent()).injectSettingsActivity((SettingsActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
