package com.solnovik.toreba;

/**
 * Injects dependencies into {@link TorebaApplication}.
 */
public interface ApplicationInjector {
  /**
   * Called from Hilt_TorebaApplication.onCreate, before super.onCreate runs.
   */
  void inject(TorebaApplication application);
}
