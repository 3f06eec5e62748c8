package com.solnovik.toreba.util;

import app.util.DebugLog;

/**
 * The legacy screens' logger under the name they call it by; each level goes to the app's
 * DebugLog, so these calls have no effect either.
 */
public class Logger {
    public static void trace(String message) {
        DebugLog.logVerbose(message);
    }

    public static void verbose(String message) {
        DebugLog.logVerbose(message);
    }

    public static void debug(String message) {
        DebugLog.logDebug(message);
    }

    public static void info(String message) {
        DebugLog.logInfo(message);
    }

    public static void error(String message) {
        DebugLog.logError(message);
    }
}
