/*
 * Exposes the BillingViewModel class name as a Dagger Factory<String>; get simply delegates to the
 * static getViewModelKey.
 */
package com.solnovik.toreba.ui.purchase;

public final class BillingViewModelKeyProvider implements dagger.internal.Factory<String> {
  /** Returns the binding key for {@link BillingViewModel}. */
  public static String getViewModelKey() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(BillingViewModelClassName.getViewModelClassName());
  }

  @Override
  public String get() {
    return getViewModelKey();
  }
}
