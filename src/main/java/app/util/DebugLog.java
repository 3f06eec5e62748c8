/*
 * Logging methods with empty bodies, so each call outputs nothing, though callers still build
 * their message strings.
 */
package app.util;

public class DebugLog {
    public static void logVerbose(String message) {
    }

    public static void logDebug(String message) {
    }

    public static void logInfo(String message) {
    }

    public static void logWarning(String message) {
    }

    public static void logError(String message) {
    }
}
