package com.solnovik.toreba;

/**
 * Empty abstract type that joins ApplicationInjector with three further interfaces and declares no
 * members.
 */
public abstract class HiltActivityBase implements ApplicationInjector, dagger.hilt.android.internal.managers.b_2.b_3,
        dagger.hilt.android.internal.managers.g_2.a_2, t6.a_2 {
}
