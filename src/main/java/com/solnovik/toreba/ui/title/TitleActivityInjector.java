package com.solnovik.toreba.ui.title;

/** Injects the dependencies of a TitleActivity. */
public interface TitleActivityInjector {
    /**
     * Called from Hilt_TitleActivity.inject(), at most once per activity instance.
     */
    void inject(TitleActivity activity);
}
