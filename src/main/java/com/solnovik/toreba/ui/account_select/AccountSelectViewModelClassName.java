package com.solnovik.toreba.ui.account_select;

/** Defines the class name for {@link com.solnovik.toreba.ui.account_select.AccountSelectViewModel}. */
public final class AccountSelectViewModelClassName {
  /** Returns the class name of {@link com.solnovik.toreba.ui.account_select.AccountSelectViewModel}. */
  public static String viewModelClassName() { return "com.solnovik.toreba.ui.account_select.AccountSelectViewModel"; }
}
