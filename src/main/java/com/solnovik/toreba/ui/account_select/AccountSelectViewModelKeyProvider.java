/*
 * Supplies the fully qualified AccountSelectViewModel class name as a String map key; get()
 * delegates to the static viewModelKey(), which null-checks the name before returning it.
 */
package com.solnovik.toreba.ui.account_select;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

/** Provides the map key of {@link com.solnovik.toreba.ui.account_select.AccountSelectViewModel}. */
public final class AccountSelectViewModelKeyProvider implements Factory<String> {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides(AccountSelectViewModelClassName.viewModelClassName());
  }

  @Override
  public String get() {
    return viewModelKey();
  }
}
