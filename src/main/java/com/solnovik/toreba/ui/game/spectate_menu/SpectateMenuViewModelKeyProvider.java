/*
 * Supplies the SpectateMenuViewModel class name as a Dagger Factory<String>; both get and the
 * static getViewModelKey return that same non-null string.
 */
package com.solnovik.toreba.ui.game.spectate_menu;

import dagger.internal.Preconditions;

public final class SpectateMenuViewModelKeyProvider implements dagger.internal.Factory<String> {
  /** Returns the binding key for {@link SpectateMenuViewModel}. */
  public static String getViewModelKey() {
    return Preconditions.checkNotNullFromProvides(SpectateMenuViewModelClassName.getViewModelClassName());
  }

  @Override
  public String get() {
    return getViewModelKey();
  }
}
