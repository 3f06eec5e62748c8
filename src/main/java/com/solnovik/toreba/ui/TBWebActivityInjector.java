/*
 * The Hilt base web activity casts its generated component to this type and calls inject once per
 * instance.
 */
package com.solnovik.toreba.ui;

public interface TBWebActivityInjector {

    void inject(TBWebActivity injectTarget);
}
