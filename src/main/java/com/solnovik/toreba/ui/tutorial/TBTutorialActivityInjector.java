/*
 * One-method contract that the tutorial activity's Hilt base class casts its component to and
 * calls.
 */
package com.solnovik.toreba.ui.tutorial;

public interface TBTutorialActivityInjector {
    void inject(TBTutorialActivity activity);
}
