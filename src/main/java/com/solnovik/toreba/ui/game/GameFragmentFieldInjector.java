/*
 * Writes a CraneNotificationViewModel assisted factory into the given dialog fragment's
 * viewModelAssistedFactory field, replacing any previous value.
 */
package com.solnovik.toreba.ui.game;

public final class GameFragmentFieldInjector {
  public static void setFragmentDependency(
      CraneNotificationDialogFragment fragment,
      CraneNotificationViewModel.ViewModelAssistedFactory factory) {
    fragment.viewModelAssistedFactory = factory;
  }
}
