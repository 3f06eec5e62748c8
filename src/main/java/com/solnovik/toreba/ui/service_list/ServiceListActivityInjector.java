package com.solnovik.toreba.ui.service_list;

/**
 * The object returned by generatedComponent() must implement this, or the cast in injectIfNecessary fails.
 */
public interface ServiceListActivityInjector {
  /** Injects dependencies into the given {@link ServiceListActivity}. */
  void injectServiceListActivity(ServiceListActivity activity);
}
