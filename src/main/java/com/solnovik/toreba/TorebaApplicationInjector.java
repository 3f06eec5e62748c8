/*
 * Static helpers that write a coroutine dispatcher and a billing repository into a
 * TorebaApplication's fields. Each one only assigns, so calling it again replaces the earlier
 * value.
 */
package com.solnovik.toreba;

import com.solnovik.toreba.data.billing.BillingRepository;

import kotlinx.coroutines.CoroutineDispatcher;

public final class TorebaApplicationInjector {

    public static void injectIoDispatcher(TorebaApplication injectTarget, CoroutineDispatcher ioDispatcher) {
        injectTarget.ioDispatcher = ioDispatcher;
    }

    public static void injectBillingRepository(TorebaApplication injectTarget, BillingRepository billingRepository) {
        injectTarget.billingRepository = billingRepository;
    }
}
