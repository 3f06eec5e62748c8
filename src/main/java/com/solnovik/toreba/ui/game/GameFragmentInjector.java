package com.solnovik.toreba.ui.game;

/** Interface for generated component. */
public interface GameFragmentInjector {
  /**
   * Implemented by the component that generatedComponent() returns for this fragment.
   */
  void inject(CraneNotificationDialogFragment fragment);
}
