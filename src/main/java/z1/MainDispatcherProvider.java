/*
 * Returns the Main dispatcher, which runs coroutines on Android's UI thread.
 */
package z1;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class MainDispatcherProvider {
    public static CoroutineDispatcher provideMainDispatcher() {
        return Dispatchers.getMain();
    }
}
