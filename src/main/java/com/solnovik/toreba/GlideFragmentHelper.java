/*
 * Gets the Glide request manager for a fragment, typed as the app's AppRequestManager.
 */
package com.solnovik.toreba;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public final class GlideFragmentHelper {

    public static AppRequestManager getRequestManager(@NonNull Fragment fragment) {
        return (AppRequestManager) com.bumptech.glide.Glide.with(fragment);
    }
}
