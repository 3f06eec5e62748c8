package com.solnovik.toreba.ui.purchase;

/**
 * Assigns the field directly; a null argument is stored as is, replacing any earlier value.
 */
public final class PurchaseActivityFieldInjector {
  /** Injects the given value into the field for {@link PurchaseActivity#purchaseActivityAssistedFactory}. */
  public static void setViewModelFactory(PurchaseActivity idField,
      PurchaseViewModel.AssistedFactory purchaseActivityAssistedFactory) {
    idField.purchaseActivityAssistedFactory = purchaseActivityAssistedFactory;
  }
}
