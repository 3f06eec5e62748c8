/*
 * Holds one numeric build identifier as a boxed Long constant.
 */
package com.solnovik.toreba;

public final class BuildConstants {
  public static final Long BUILD_ID = 211093366040L;
}
