package com.solnovik.toreba.ui.game.settings;

import providers.ProviderFactory;

/** Provides the map key of {@link com.solnovik.toreba.ui.game.settings.SettingsViewModel}. */
public final class SettingsViewModelKeyProvider implements ProviderFactory {
  /**
   * The key is the fully qualified class name given by SettingsViewModelClassName.
   */
  public static String viewModelKey() {
    return provision.ProvisionChecks.checkNotNull(SettingsViewModelClassName.viewModelClassName());
  }
}
