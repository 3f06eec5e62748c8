package com.solnovik.toreba.nortifications;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.g_2;

import t6.d_2;

public abstract class Hilt_PushNotificationService extends FirebaseMessagingService
    implements t6.b_2 {

  /**
   * volatile lets the double-checked creation in getComponentManager publish a fully built manager
   * to other threads.
   */
  private volatile g_2 componentManager;

  private final Object lock = new Object();

  private boolean injected = false;

  /**
   * Package-private, so only classes in this package can subclass it.
   */
  Hilt_PushNotificationService() {}

  protected g_2 createComponentManager(){
    return new g_2(this);
  }

  @Override
  public final Object e() {
    return getComponentManager().e();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so fields are set before the base service's onCreate
    // runs.
    inject();
    super.onCreate();
  }

  public final g_2 getComponentManager() {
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
      // The flag is set before injecting, so a repeated call never injects a second time.
      injected = true;
      ((PushNotificationServiceInjector) e()).inject((PushNotificationService) d_2.a(this));
    }
  }
}
