/*
 * Asks PrimeSubscriptionApi for the prime button mode by user id, app type and app version, then
 * maps the raw value with PrimeButtonShowType.fromValue. SuspendUseCase runs this on the main
 * dispatcher and turns exceptions into Resource.Failure.
 */
package com.solnovik.toreba.domain

import com.solnovik.toreba.data.prime_subscription.PrimeSubscriptionApi
import kotlinx.coroutines.CoroutineDispatcher

class GetPrimeButtonShowTypeUseCase(
    private val primeButtonShowTypeDataSource: PrimeSubscriptionApi,
    mainDispatcher: CoroutineDispatcher
) : SuspendUseCase<GetPrimeButtonShowTypeUseCaseParam, PrimeButtonShowType>(mainDispatcher) {

    override suspend fun execute(parameters: GetPrimeButtonShowTypeUseCaseParam): PrimeButtonShowType =
        primeButtonShowTypeDataSource.getPrimeButtonShowType(
            parameters.userId,
            parameters.appType,
            parameters.appVersion
        ).let { PrimeButtonShowType.fromValue(it) }
}
