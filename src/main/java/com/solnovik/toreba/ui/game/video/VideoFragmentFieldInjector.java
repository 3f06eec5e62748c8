package com.solnovik.toreba.ui.game.video;

import kotlinx.coroutines.CoroutineDispatcher;

import storage.PreferenceStorage;

/**
 * Writes fields directly, so those fields must stay visible to this package. No null checks; each
 * call replaces the earlier value.
 */
public final class VideoFragmentFieldInjector {
  /** Injects the given value into the field for {@link VideoFragment#mainDispatcher}. */
  public static void setDispatcher(VideoFragment idField, CoroutineDispatcher dispatcher) {
    idField.mainDispatcher = dispatcher;
  }

  /** Injects the given value into the field for {@link VideoFragment#preferenceStorage}. */
  public static void setGameService(VideoFragment idField, PreferenceStorage preferenceStorage) {
    idField.preferenceStorage = preferenceStorage;
  }

  /** Injects the given value into the field for {@link VideoFragment#videoViewModelAssistedFactory}. */
  public static void setViewModelFactory(VideoFragment idField,
      VideoViewModel.VideoViewModelFactory videoViewModelAssistedFactory) {
    idField.videoViewModelAssistedFactory = videoViewModelAssistedFactory;
  }
}
