/*
 * Base for the web activity that wires in Hilt. It builds an activity component lazily and injects
 * fields once, when a context first becomes available. It also routes default view-model creation
 * through Hilt's activity factory, which falls back to the factory from the superclass.
 */
package com.solnovik.toreba.ui;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

public abstract class Hilt_TBWebActivity extends TBActivity
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {

  /**
   * volatile so that the double-checked lock in getComponentManager publishes a fully built
   * manager to every thread.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object lock = new Object();

  /**
   * Keeps injection to a single run for each activity instance.
   */
  private boolean injected = false;

  /**
   * Registering the listener in the constructor means injection runs during
   * ComponentActivity.onCreate, so a subclass can use injected fields as soon as its
   * super.onCreate call returns.
   */
  Hilt_TBWebActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_TBWebActivity.this.inject();
      }
    });
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (lock) {
        if(componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Subclasses may override this. getComponentManager calls it at most once per instance.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // Set first so that a second call returns without injecting again.
      injected = true;
      ((TBWebActivityInjector) generatedComponent()).inject((TBWebActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory creates the view models it knows and passes any other request to the default
    // factory from the superclass.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
