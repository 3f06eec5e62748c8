package com.solnovik.toreba.ui.game;

/** Interface for generated component. */
public interface GameActivityInjector {
  /**
   * Implemented by the component that generatedComponent() returns for this activity.
   */
  void inject(GameActivity activity);
}
