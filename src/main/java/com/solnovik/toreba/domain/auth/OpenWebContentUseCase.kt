/*
 * Builds a login URL for a web page and decides whether it opens inside or outside the app.
 * execute first clears the cached auth key and then fetches a fresh one for the current session's
 * user, throwing GatAuthKeyFailedException if none comes back. The user ID, key, target and app
 * type go into the query string, and a SettingDependent mode is turned into a concrete mode from
 * stored preferences.
 */
package com.solnovik.toreba.domain.auth

import app.util.DebugLog
import app.util.GameSession
import com.solnovik.toreba.data.FieldKeys
import com.solnovik.toreba.data.QueryBuilder
import com.solnovik.toreba.data.Repository
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher
import storage.PreferenceStorage

class OpenWebContentUseCase(
    private val repository: Repository,
    private val preferenceStorage: PreferenceStorage,
    mainDispatcher: CoroutineDispatcher,
) : SuspendUseCase<OpenWebContentUseCaseParameters, AuthResult>(mainDispatcher) {


    override suspend fun execute(parameters: OpenWebContentUseCaseParameters): AuthResult {

        // AuthKeyを取得してから対象のURLを開く。

        var openType = parameters.openType
        val userId = GameSession.getInstance().userId.toString()

        // 再取得のために一度破棄してから
        repository.clearAuthKey()

        val authKey = repository.getAuthKey(userId)
            ?: throw GatAuthKeyFailedException("authKey is null")

        val queryBuilder = QueryBuilder().apply {
            append(FieldKeys.UserId, userId)
            append(FieldKeys.AuthKey, authKey)
            append(FieldKeys.Target, parameters.target)
            append(FieldKeys.AppType, "android_google")
        }

        // The query string is appended after a "?" to the base URL built for ApiWebLogin.
        val url = WebUrls.buildUrl(WebContents.ApiWebLogin) + "?" + queryBuilder
        openType = when (openType) {
            OpenType.InsideApp, OpenType.OutsideApp -> openType
            else -> {
                // The comparison of two different literals is always false here, so only the
                // stored preference chooses between OutsideApp and InsideApp.
                if ("android_google" == "android_cs" || preferenceStorage.isOpenOutsideApp()) {
                    OpenType.OutsideApp
                } else {
                    OpenType.InsideApp
                }
            }
        }

        DebugLog.logVerbose("Open web view. url:$url, openType:$openType")

        return AuthResult(url, openType)
    }
}
