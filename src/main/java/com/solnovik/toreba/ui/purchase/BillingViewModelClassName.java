package com.solnovik.toreba.ui.purchase;

/**
 * The literal must stay equal to the class's full name.
 */
public final class BillingViewModelClassName {
  /** Returns the fully qualified class name for {@link BillingViewModel}. */
  public static String getViewModelClassName() {
    return "com.solnovik.toreba.ui.purchase.BillingViewModel";
  }
}
