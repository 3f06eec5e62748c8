/*
 * Thin repository that hands nonce requests and token checks straight to the data source, adding
 * no mapping, caching or error handling of its own.
 */
package com.solnovik.toreba.data.playintegrity

class PlayIntegrityRepository(private val playIntegrityDataSource: PlayIntegrityDataSource) {
    suspend fun requestNonce(param: PlayIntegrityNonceUseCaseParam): PlayIntegrityNonceResultData =
        playIntegrityDataSource.getNonce(param)

    suspend fun checkToken(token: String): String {
        return playIntegrityDataSource.getToken(token)
    }
}
