package com.solnovik.toreba.ui.settings;

import android.content.Context;

import com.solnovik.toreba.ui.TBActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import t6.b_2;

/**
 * Activity base that keeps one component manager and injects the subclass exactly once.
 */
public abstract class Hilt_SettingsActivity extends TBActivity implements b_2 {
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_SettingsActivity() {
    // Injection is deferred to the callback, so injected fields are unset while the constructor
    // runs.
    registerInjectionListener();
  }

  // Injects once a context becomes available.
  private void registerInjectionListener() {
    o(new a.b_2() {
      @Override
      public void a(Context context) {
        injectIfNecessary();
      }
    });
  }

  // Returns the generated component.
  @Override
  public final Object e() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return r6.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Double-checked locking on a volatile field keeps this to one manager per activity.
   */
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
      // Marked before injecting so repeated callbacks do nothing; a failed injection is not
      // retried.
      injected = true;
      ((SettingsActivityInjector) e()).injectSettingsActivity((SettingsActivity) t6.d_2.a(this));
    }
  }
}
