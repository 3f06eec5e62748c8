package com.solnovik.toreba.ui.game.spectate_menu;

import u6.b_2;

/**
 * The key comes from the class name string, so both must change together.
 */
public final class SpectateMenuViewModelKeyProvider implements v6.a_2 {
  /** Returns the binding key for {@link SpectateMenuViewModel}. */
  public static String getViewModelKey() {
    return b_2.c(SpectateMenuViewModelClassName.getViewModelClassName());
  }
}
