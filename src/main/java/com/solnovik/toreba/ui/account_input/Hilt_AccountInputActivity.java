/*
 * Base class for AccountInputActivity that performs Hilt field injection as soon as the activity's
 * context becomes available. The constructor registers a context-available listener whose callback
 * runs injectActivity. That method fetches the activity component lazily through
 * getComponentManager, casts it to AccountInputActivityInjector and injects this instance. The
 * injected flag confines injection to a single run per instance.
 */
package com.solnovik.toreba.ui.account_input;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.solnovik.toreba.ui.TBActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

/** Injector for {@code AccountInputActivity}. */
public abstract class Hilt_AccountInputActivity extends TBActivity
  implements GeneratedComponentManager<Object> {

  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_AccountInputActivity() {
    super();
    this.registerInjectionCallback();
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory()
    );
  }

  public final ActivityComponentManager getComponentManager() {
    // Double-checked locking: the volatile field lets this unlocked check see a fully built
    // manager, and the recheck inside the lock keeps two threads from each creating one.
    if(componentManager == null) {
      synchronized(componentManagerLock) {
        if(componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(
        new androidx.activity.contextaware.OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectActivity();
          }
        }
    );
  }

  protected void injectActivity() {
    if(!injected) {
      // Set before injecting so any later call returns at once.
      injected = true;
      ((AccountInputActivityInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
    }
  }
}
