/*
 * Assigns the given assisted factory to the activity's titleViewModelAssistedFactory field,
 * replacing any earlier value.
 */
package com.solnovik.toreba.ui.title;

public final class TitleActivityFactoryInjector {
  public static void setViewModelFactory(
      TitleActivity instance, TitleViewModel.AssistedFactory titleViewModelAssistedFactory) {
    instance.titleViewModelAssistedFactory = titleViewModelAssistedFactory;
  }
}
