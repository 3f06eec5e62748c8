/*
 * The constructor registers a listener whose context callback runs inject(), which casts the
 * component from a lazily created ActivityComponentManager to TBTutorialActivityInjector and
 * passes this activity to it. ViewModel creation also goes through Hilt's activity factory.
 */
package com.solnovik.toreba.ui.tutorial;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.solnovik.toreba.ui.TBActivity;

/** Base class that injects the dependencies of TBTutorialActivity once its context is available. */
public abstract class Hilt_TBTutorialActivity extends TBActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile, so the unlocked null check in getComponentManager never sees a partly built manager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before the component call in inject(), so later context callbacks skip injection.
   */
  private boolean injected = false;

  Hilt_TBTutorialActivity() {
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
    // Hilt's activity factory is given the superclass factory to wrap.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // The second check stops two threads that both passed the first check from creating two
        // managers.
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
      ((TBTutorialActivityInjector) generatedComponent()).inject((TBTutorialActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
