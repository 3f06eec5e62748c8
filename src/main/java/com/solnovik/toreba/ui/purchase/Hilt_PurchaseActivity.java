/*
 * Connects PurchaseActivity to Hilt injection. The constructor registers a listener so that
 * injection waits until the activity has a context; the injection casts the lazily built component
 * to PurchaseActivityInjector. The component manager is created once under a lock and backs
 * generatedComponent. ViewModels come from Hilt's activity factory, which wraps the default
 * factory.
 */
package com.solnovik.toreba.ui.purchase;

import android.content.Context;

import com.solnovik.toreba.ui.TBActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_PurchaseActivity extends TBActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * volatile so that the double-checked read in getComponentManager is safe without locking after
   * the first call.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_PurchaseActivity() {
    // Registered in the constructor because injection needs a context, which the activity does not
    // have yet at construction time.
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
      // Marked first, so a repeated context-available callback never injects a second time.
      injected = true;
      ((PurchaseActivityInjector) generatedComponent()).injectPurchaseActivity((PurchaseActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
