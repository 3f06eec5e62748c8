/*
 * Writes the given AccountInputViewModel assisted factory into the activity's
 * accountInputViewModelAssistedFactory field, replacing any earlier value.
 */
package com.solnovik.toreba.ui.account_input;

public final class AccountInputActivityViewModelInjector {
  public static void setViewModelFactory(
      AccountInputActivity activity, AccountInputViewModel.AssistedFactory factory) {
    activity.accountInputViewModelAssistedFactory = factory;
  }
}
