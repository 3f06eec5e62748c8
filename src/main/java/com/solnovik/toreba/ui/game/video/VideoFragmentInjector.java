package com.solnovik.toreba.ui.game.video;

/**
 * injectIfNecessary casts the object returned by generatedComponent() to this type.
 */
public interface VideoFragmentInjector {
  /** Injects dependencies into the given {@link VideoFragment}. */
  void inject(VideoFragment fragment);
}
