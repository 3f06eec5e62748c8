package com.solnovik.toreba.ui.purchase;

/**
 * injectIfNecessary casts the object returned by generatedComponent() to this interface.
 */
public interface PurchaseActivityInjector {
  /** Injects dependencies into the given {@link PurchaseActivity}. */
  void injectPurchaseActivity(PurchaseActivity activity);
}
