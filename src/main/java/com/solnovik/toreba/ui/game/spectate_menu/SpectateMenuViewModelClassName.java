package com.solnovik.toreba.ui.game.spectate_menu;

/**
 * This literal must match the class's full name; a rename does not update it.
 */
public final class SpectateMenuViewModelClassName {
  /** Returns the fully qualified class name for {@link SpectateMenuViewModel}. */
  public static String getViewModelClassName() {
    return "com.solnovik.toreba.ui.game.spectate_menu.SpectateMenuViewModel";
  }
}
