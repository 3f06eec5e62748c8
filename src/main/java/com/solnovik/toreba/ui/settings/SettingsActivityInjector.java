package com.solnovik.toreba.ui.settings;

/**
 * injectIfNecessary casts the object returned by generatedComponent() to this interface.
 */
public interface SettingsActivityInjector {
  /** Injects dependencies into the given {@link SettingsActivity}. */
  void injectSettingsActivity(SettingsActivity activity);
}
