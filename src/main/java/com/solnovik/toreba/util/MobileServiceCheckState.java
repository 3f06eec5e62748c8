/*
 * Three result constants with ordinals 0, 1 and 2 in declared order, and no fields or methods.
 */
package com.solnovik.toreba.util;

public enum MobileServiceCheckState {
    SUCCESS_GOOGLE,
    ERROR_GOOGLE,
    ERROR
}
