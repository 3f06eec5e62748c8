/*
 * A single callback whose only argument is the Activity that resumed.
 */
package com.solnovik.toreba.ui;

import android.app.Activity;

/**
 * {@link Activity#onResume()}を監視するリスナー
 *
 */
public interface ActivityResumeListener {
    void onActivityResumed(Activity activity);
}
