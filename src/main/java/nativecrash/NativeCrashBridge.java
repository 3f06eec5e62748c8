/*
 * Native crash session operations: open and close a session by id, check whether one exists, and
 * fetch its files.
 */
package nativecrash;

import model.SessionData;

public interface NativeCrashBridge {
    void closeSession(String sessionId);

    NativeSessionFiles getSessionFiles(String sessionId);

    boolean hasSession(String sessionId);

    void openSession(String sessionId, String generator, long startedAtSeconds, SessionData sessionData);
}
