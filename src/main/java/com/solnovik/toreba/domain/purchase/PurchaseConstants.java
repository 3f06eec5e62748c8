/*
 * Final class with no members, so it defines no constants at all.
 */
package com.solnovik.toreba.domain.purchase;

public final class PurchaseConstants {
}
