package com.solnovik.toreba.ui.settings;

import audio.MusicPlayer;
import storage.PreferenceStorage;

/**
 * Assigns the fields directly, with no null checks; each call replaces the earlier value.
 */
public final class SettingsActivityFieldInjector {
  /** Injects the given value into the field for {@link SettingsActivity#musicPlayer}. */
  public static void setSettingsDependencyB(SettingsActivity idField, MusicPlayer musicPlayer) {
    idField.musicPlayer = musicPlayer;
  }

  /** Injects the given value into the field for {@link SettingsActivity#pref}. */
  public static void setSettingsDependencyA(SettingsActivity idField, PreferenceStorage pref) {
    idField.pref = pref;
  }
}
