package com.solnovik.toreba;

/**
 * Empty abstract type that only lists three interfaces and declares nothing itself.
 */
public abstract class LifecycleBaseMixin implements o6.e_2, r6.c_2.b_2, t6.a_2 {
}
