/*
 * Native crash session handling over a component that may become available later. openSession and
 * closeSession are passed to whenAvailable so they act on the native component once it is
 * provided. getSessionFiles and hasSession read a cached reference instead, returning null-only
 * files or false until it arrives. The constructor's callback fills that reference.
 */
package nativecrash;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import deferred.ComponentProvider;
import deferred.DeferredComponent;
import model.SessionData;

public final class DeferredNativeBridge implements NativeCrashBridge {
    private final DeferredComponent<NativeCrashBridge> deferredComponent;
    /**
     * Written by the availability callback and read without locking by the query methods.
     */
    private final AtomicReference<NativeCrashBridge> nativeComponent = new AtomicReference<>(null);
    /**
     * Shared instance whose every getter returns null, so callers of getSessionFiles must handle
     * null files.
     */
    private static final NativeSessionFiles noOpFiles = new NoOpSessionFiles();

    // Returned while the native component is not yet available.
    private static final class NoOpSessionFiles implements NativeSessionFiles {
        private NoOpSessionFiles() {
        }

        @Override
        public File getAppFile() {
            return null;
        }

        @Override
        public File getBinaryImagesFile() {
            return null;
        }

        @Override
        public File getDeviceFile() {
            return null;
        }

        @Override
        public File getMetadataFile() {
            return null;
        }

        @Override
        public File getOsFile() {
            return null;
        }

        @Override
        public File getSessionFile() {
            return null;
        }
    }

    public DeferredNativeBridge(DeferredComponent<NativeCrashBridge> deferredComponent) {
        this.deferredComponent = deferredComponent;
        // This callback is what fills nativeComponent; the query methods stay on their fallback
        // results until it runs.
        deferredComponent.whenAvailable(provider -> onNativeAvailable(provider));
    }

    private void onNativeAvailable(ComponentProvider provider) {
        Logger.getLogger().debug("Crashlytics native component now available.");
        this.nativeComponent.set((NativeCrashBridge) provider.get());
    }

    private static void closeSessionWhenReady(String sessionId, ComponentProvider provider) {
        ((NativeCrashBridge) provider.get()).closeSession(sessionId);
    }

    private static void openSessionWhenReady(String sessionId, String generator, long startedAtSeconds, SessionData sessionData, ComponentProvider provider) {
        ((NativeCrashBridge) provider.get()).openSession(sessionId, generator, startedAtSeconds, sessionData);
    }

    @Override
    public void closeSession(final String sessionId) {
        // Unlike the query methods, this does not consult nativeComponent; the request goes
        // through whenAvailable, as openSession does.
        this.deferredComponent.whenAvailable(provider -> closeSessionWhenReady(sessionId, provider));
    }

    @Override
    public NativeSessionFiles getSessionFiles(String sessionId) {
        NativeCrashBridge nativeCrashBridge = this.nativeComponent.get();
        // Before availability this returns the shared no-op files rather than null.
        return nativeCrashBridge == null ? noOpFiles : nativeCrashBridge.getSessionFiles(sessionId);
    }

    @Override
    public void openSession(final String sessionId, final String generator, final long startedAtSeconds, final SessionData sessionData) {
        // Logged at request time, before the open actually reaches the native component.
        Logger.getLogger().verbose("Deferring native open session: " + sessionId);
        this.deferredComponent.whenAvailable(provider -> openSessionWhenReady(sessionId, generator, startedAtSeconds, sessionData, provider));
    }

    @Override
    public boolean hasSession(String sessionId) {
        NativeCrashBridge nativeCrashBridge = this.nativeComponent.get();
        // False until the component is available, even for sessions opened through this bridge
        // earlier.
        return nativeCrashBridge != null && nativeCrashBridge.hasSession(sessionId);
    }
}
