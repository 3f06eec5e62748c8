/*
 * Base class for GameActivity that triggers Hilt injection when the activity's context first
 * becomes available. The listener added in the constructor calls injectActivity. Guarded by the
 * injected flag, that method asks the lazily created activity component, cast to
 * GameActivityInjector, to inject this instance. generatedComponent and getComponentManager hand
 * back that same component manager for the life of the object.
 */
package com.solnovik.toreba.ui.game;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.solnovik.toreba.ui.TBActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

/** Injector for {@code GameActivity}. */
public abstract class Hilt_GameActivity extends TBActivity implements GeneratedComponentManager<Object> {

  /**
   * Null until first requested; written once under componentManagerLock and read without locking
   * because the field is volatile.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_GameActivity() {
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
    // Registered in the constructor so injection is hooked up before any lifecycle callback can
    // deliver a context.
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
      injected = true;
      ((GameActivityInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
    }
  }
}
