/*
 * Provides the fully qualified PlayMenuViewModel class name as a String key; the static
 * viewModelKey and the instance get return the same null-checked value.
 */
package com.solnovik.toreba.ui.game.play_menu;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

/** Provides the map key of {@link com.solnovik.toreba.ui.game.play_menu.PlayMenuViewModel}. */
public final class PlayMenuViewModelKeyProvider implements Factory<String> {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides(PlayMenuViewModelClassName.viewModelClassName());
  }

  @Override
  public String get() {
    return viewModelKey();
  }
}
