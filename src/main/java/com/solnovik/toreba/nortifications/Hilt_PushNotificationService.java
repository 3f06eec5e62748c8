/*
 * Base for the push notification service. It builds the Hilt service component lazily and injects
 * dependencies once in onCreate, before the Firebase messaging base runs its own setup.
 */
package com.solnovik.toreba.nortifications;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PushNotificationService extends FirebaseMessagingService
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {

  /**
   * volatile so that the double-checked lock in getComponentManager hands other threads a fully
   * built manager and never a partly constructed one.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object lock = new Object();

  private boolean injected = false;

  Hilt_PushNotificationService() {}

  /**
   * Subclasses may override this to supply a different manager. getComponentManager calls it at
   * most once per instance.
   */
  protected ServiceComponentManager createComponentManager(){
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection comes before super.onCreate so that fields are already set when the base class
    // starts its work.
    inject();
    super.onCreate();
  }

  public final ServiceComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (lock) {
        if(componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a repeated call, including one from a subclass,
      // returns at once.
      injected = true;
      ((PushNotificationServiceInjector) generatedComponent()).inject((PushNotificationService) UnsafeCasts.unsafeCast(this));
    }
  }
}
