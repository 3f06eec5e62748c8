package com.solnovik.toreba.ui.game.settings;

/** Defines the class name for {@link com.solnovik.toreba.ui.game.settings.SettingsViewModel}. */
public final class SettingsViewModelClassName {
  /** Returns the class name of {@link com.solnovik.toreba.ui.game.settings.SettingsViewModel}. */
  public static String viewModelClassName() { return "com.solnovik.toreba.ui.game.settings.SettingsViewModel"; }
}
