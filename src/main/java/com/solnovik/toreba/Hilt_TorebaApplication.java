/*
 * Builds the application's dependency component on demand and injects the application during
 * onCreate. The component comes from DaggerAppComponent, with this application as its context
 * module, and is held by an ApplicationComponentManager.
 */
package com.solnovik.toreba;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

public abstract class Hilt_TorebaApplication extends Application
    implements GeneratedComponentManager<Object> {
  private final ApplicationComponentManager componentManager =
          new ApplicationComponentManager(new ComponentSupplier() {
            @Override
            public Object get(){
              return DaggerAppComponent.builder()
                      .applicationContextModule(new ApplicationContextModule(Hilt_TorebaApplication.this))
                      .build();
            }
          });

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * Injection runs before super.onCreate, so injected fields are set by the time the superclass's
   * onCreate work runs; the cast to TorebaApplication throws unless this instance is one.
   */
  @Override
  public void onCreate() {
    ((ApplicationInjector) generatedComponent()).inject(((TorebaApplication) UnsafeCasts.unsafeCast(this)));
    super.onCreate();
  }
}
