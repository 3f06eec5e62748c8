/*
 * Returns the given context's PackageManager, asking the context for it again on each call.
 */
package z1;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageManagerProvider {
    public static PackageManager providePackageManager(Context context) {
        return context.getPackageManager();
    }
}
