/*
 * Returns kotlinx's shared Default dispatcher, meant for CPU-bound coroutine work, through one
 * static method.
 */
package z1;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class DefaultDispatcherProvider {
    public static CoroutineDispatcher provideDefaultDispatcher() {
        return Dispatchers.getDefault();
    }
}
