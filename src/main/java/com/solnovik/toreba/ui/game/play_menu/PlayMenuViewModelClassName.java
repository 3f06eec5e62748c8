package com.solnovik.toreba.ui.game.play_menu;

/** Defines the class name for {@link com.solnovik.toreba.ui.game.play_menu.PlayMenuViewModel}. */
public final class PlayMenuViewModelClassName {
  /** Returns the class name of {@link com.solnovik.toreba.ui.game.play_menu.PlayMenuViewModel}. */
  public static String viewModelClassName() { return "com.solnovik.toreba.ui.game.play_menu.PlayMenuViewModel"; }
}
