package com.solnovik.toreba.ui.game.play_menu;

/** Interface for generated component. */
public interface PlayMenuFragmentInjector {
  /**
   * Implemented by the component that generatedComponent() returns for this fragment.
   */
  void inject(PlayMenuFragment fragment);
}
