package com.solnovik.toreba.ui.game.spectate_menu;

/**
 * The object returned by generatedComponent() is cast to this type before injecting.
 */
public interface SpectateMenuFragmentInjector {
  /** Injects dependencies into the given {@link SpectateMenuFragment}. */
  void injectSpectateMenuFragment(SpectateMenuFragment fragment);
}
