/*
 * A Kotlin suspend function in its Java form: it returns the Integer result directly or the
 * suspension marker, and later resumes $completion.
 */
package com.solnovik.toreba.data.prime_subscription;

import kotlin.coroutines.Continuation;

public interface PrimeSubscriptionApi {
    Object getPrimeButtonShowType(int userId, String serverApiRelUrl, String serverRequestUrl, Continuation<? super Integer> $completion);
}
