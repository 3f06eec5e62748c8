/*
 * Caches session data fetched from remote sources: the auth key, ticket response, tutorial count
 * and user coin are each fetched once and then reused until the matching clear method sets them
 * back to null. Login and register also copy the returned auth key and user id into the
 * GameSession singleton. The fields are not synchronized. Login, register and getAuthKey run on
 * mainDispatcher, and getServiceData runs on ioDispatcher. The ticket, tutorial and coin getters
 * run in whatever context the caller uses.
 */
package com.solnovik.toreba.data

import com.solnovik.toreba.data.account.AccountRemoteDataSource
import com.solnovik.toreba.data.account.LoginRequestParam
import com.solnovik.toreba.model.LoginResultData
import app.util.DebugLog
import app.util.GameSession
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class Repository (
        private val remoteDataSource: RemoteDataSource,
        private val accountRemoteDataSource: AccountRemoteDataSource,
        private val mainDispatcher: CoroutineDispatcher,
        private val ioDispatcher: CoroutineDispatcher
) {

    private var userCoin: Int? = null
    private var tutorialCount: Int? = null
    private var ticketDetail: TBTicketData? = null
    private var ticketResponse: ResponseTicketData? = null
    private var authKey: String? = null


    //<editor-fold desc="Login Feature">

    suspend fun accountLogin(param: LoginRequestParam): LoginResultData = withContext(mainDispatcher)
    {

        DebugLog.logVerbose("remoteDataSource.getLoginResult param: $param")
        val result = accountRemoteDataSource.login(param)

        // When the result has no data, the cached key becomes null and the session user id is set
        // to 0.
        authKey = result.data?.authKey

        GameSession.getInstance().authKey = authKey
        GameSession.getInstance().userId = result.data?.userId ?: 0

        result
    }

    suspend fun accountRegister(param: LoginRequestParam): LoginResultData = withContext(mainDispatcher)
    {

        DebugLog.logVerbose("remoteDataSource.getLoginResult param: $param")
        val result = accountRemoteDataSource.register(param)

        authKey = result.data?.authKey

        GameSession.getInstance().authKey = authKey
        GameSession.getInstance().userId = result.data?.userId ?: 0

        result
    }
    //</editor-fold>

    suspend fun getAuthKey(userId: String) = withContext(mainDispatcher) {

        // After a login or register that set a key, this returns it without a network call until
        // clearAuthKey runs.
        if (authKey != null) {
            return@withContext authKey
        }

        // A null from the remote source leaves the cache empty, so the next call fetches again.
        authKey = remoteDataSource.getAuthKey(userId)
        GameSession.getInstance().authKey = authKey

        return@withContext authKey
    }

    suspend fun getServiceData(hardwareId: String, prizeId: String, params: HashMap<String, String>) = withContext(ioDispatcher) {
        remoteDataSource.getServiceData(hardwareId, prizeId, params)
    }

    /**
     * Does not fetch. It returns 0 when no ticket response is cached, when code is nonzero, or
     * when superMode is absent.
     */
    fun getSuperModeValue(): Int {

        ticketResponse?.let { ticketData ->
            return if (ticketData.code == 0) {
                val superMode = ticketData.data.superMode
                if (superMode != null) {
                    superMode.value
                } else {
                    0
                }
            } else {
                0
            }
        }

        return 0
    }

    fun getResponseTicketData(): ResponseTicketData? {
        return ticketResponse
    }

    suspend fun getTicketDetail(userId: String): TBTicketData? {

        // The cache check uses ticketResponse rather than ticketDetail, so a cached response with
        // no free-play ticket keeps returning null without refetching. The userId argument is
        // passed as timeZoneId.
        if (getResponseTicketData() == null) {
            ticketResponse = remoteDataSource.getTicketData(timeZoneId = userId)
            ticketDetail = ticketResponse?.getFreePlayTicketData()
        }

        return ticketDetail
    }

    suspend fun getTutorialCount(): Int? {

        // A null from the remote source is not cached, so every call retries until a value
        // arrives.
        if (tutorialCount != null) {
            return tutorialCount
        }

        tutorialCount = remoteDataSource.getTutorialCount()

        return tutorialCount
    }

    suspend fun getUserCoin(): Int? {

        if (userCoin != null) {
            return userCoin
        }

        userCoin = remoteDataSource.getUserCoin()

        return userCoin
    }

    fun clearAuthKey() {
        authKey = null
    }

    /**
     * Both fields must be cleared, because getTicketDetail refetches only when ticketResponse is
     * null.
     */
    fun clearTicketDetail() {
        ticketDetail = null
        ticketResponse = null
    }

    fun clearTutorialCount() {
        tutorialCount = null
    }

    fun clearUserCoin() {
        userCoin = null
    }

    /**
     * Has the same effect as clearUserCoin.
     */
    fun resetUserCoin() {
        userCoin = null
    }
}
