/*
 * Runs a non-suspending execute on the given dispatcher and returns Resource.Success, or returns
 * Resource.Failure for any Exception without logging it.
 */
package com.solnovik.toreba.domain

import common.Resource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

abstract class UseCase<in P, out R>(
    private val coroutineDispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke(parameters: P): Resource<R> {
        return try {
            withContext(coroutineDispatcher) {
                Resource.Success(execute(parameters))
            }
        } catch (e: Exception) {
            Resource.Failure(e)
        }
    }

    @Throws(RuntimeException::class)
    protected abstract fun execute(parameters: P): R
}
