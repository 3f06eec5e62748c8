/*
 * Static setters that write a GameViewModel assisted factory and a MusicPlayer into GameActivity
 * fields; each call overwrites whatever was stored before.
 */
package com.solnovik.toreba.ui.game;

import audio.MusicPlayer;

public final class GameActivityFieldInjector {
  public static void setViewModelFactory(GameActivity activity, GameViewModel.AssistedFactory factory) {
    activity.gameViewModelAssistedFactory = factory;
  }

  public static void setActivityDependency(GameActivity activity, MusicPlayer musicPlayer) {
    activity.musicPlayer = musicPlayer;
  }
}
