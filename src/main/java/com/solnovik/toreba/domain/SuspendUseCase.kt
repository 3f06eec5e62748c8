/*
 * Runs a suspending execute on the given dispatcher and returns Resource.Success with its result,
 * or, if any Exception is thrown, prints the stack trace and returns Resource.Failure.
 */
package com.solnovik.toreba.domain

import common.Resource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

abstract class SuspendUseCase<in P, out R>(
    private val coroutineDispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke(parameters: P): Resource<R> {
        return try {
            withContext(coroutineDispatcher) {
                Resource.Success(execute(parameters))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Resource.Failure(e)
        }
    }

    @Throws(RuntimeException::class)
    protected abstract suspend fun execute(parameters: P): R
}
