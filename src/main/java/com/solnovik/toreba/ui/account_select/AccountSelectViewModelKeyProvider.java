package com.solnovik.toreba.ui.account_select;

import provision.ProvisionChecks;

import providers.ProviderFactory;

/** Provides the map key of {@link com.solnovik.toreba.ui.account_select.AccountSelectViewModel}. */
public final class AccountSelectViewModelKeyProvider implements ProviderFactory {
  /**
   * The key is the fully qualified class name given by AccountSelectViewModelClassName.
   */
  public static String viewModelKey() {
    return ProvisionChecks.checkNotNull(AccountSelectViewModelClassName.viewModelClassName());
  }
}
