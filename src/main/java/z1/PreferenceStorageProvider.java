/*
 * Builds a new PreferenceStorage on each call; all of them share one file, so they see the same
 * values.
 */
package z1;

import android.content.Context;

import storage.PreferenceStorage;

public final class PreferenceStorageProvider {
    public static PreferenceStorage providePreferenceStorage(Context context) {
        return new PreferenceStorage(context);
    }
}
