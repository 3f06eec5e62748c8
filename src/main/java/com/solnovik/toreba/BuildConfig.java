package com.solnovik.toreba;

/**
 * The build constants the app reads; an Android build would generate this class.
 */
public final class BuildConfig {
    /** Cloud project number given to Play Integrity token requests. */
    public static final long GOOGLE_PROJECT_NO = 0L;
}
