/*
 * Returns the SettingsViewModel class name string from both the static viewModelKey and get, with
 * Dagger's provides null check applied before returning.
 */
package com.solnovik.toreba.ui.game.settings;

import dagger.internal.Factory;

/** Provides the map key of {@link com.solnovik.toreba.ui.game.settings.SettingsViewModel}. */
public final class SettingsViewModelKeyProvider implements Factory<String> {
  public static String viewModelKey() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(SettingsViewModelClassName.viewModelClassName());
  }

  @Override
  public String get() {
    return viewModelKey();
  }
}
