package com.solnovik.toreba.ui.purchase;

/**
 * The key is derived from the class name string and changes with it.
 */
public final class BillingViewModelKeyProvider implements v6.a_2 {
  /** Returns the binding key for {@link BillingViewModel}. */
  public static String getViewModelKey() {
    return u6.b_2.c(BillingViewModelClassName.getViewModelClassName());
  }
}
