package com.solnovik.toreba.ui.game.play_menu;

import provision.ProvisionChecks;

import providers.ProviderFactory;

/** Provides the map key of {@link com.solnovik.toreba.ui.game.play_menu.PlayMenuViewModel}. */
public final class PlayMenuViewModelKeyProvider implements ProviderFactory {
  /**
   * The key is the fully qualified class name given by PlayMenuViewModelClassName.
   */
  public static String viewModelKey() {
    return ProvisionChecks.checkNotNull(PlayMenuViewModelClassName.viewModelClassName());
  }
}
