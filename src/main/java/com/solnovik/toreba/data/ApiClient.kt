/*
 * Shared OkHttp client whose interceptor rewrites every outgoing request to the host currently
 * held by WebUrls, then adds charset, form content type and user-agent headers before sending.
 * Callers either run a blocking call through execute or take the client itself. Because the host
 * is read per request, a later setHost or restoreHost changes where subsequent calls go without
 * rebuilding the client.
 */
package com.solnovik.toreba.data

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import app.util.DebugLog

object ApiClient {

    /**
     * The system http.agent value, or an empty string when it is unset, followed by a fixed
     * suffix.
     */
    private val userAgent = (System.getProperty("http.agent") ?: "") + " clawgame clawgame_android_google android_google/141"
    internal val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor{ chain ->
                var request = chain.request()
                // Only the host is replaced; the scheme, path and query of the original URL are
                // kept.
                val newUrl =
                        request
                                .url
                                .newBuilder()
                                .host(WebUrls.getHost())
                                .build()

                // header replaces any existing Accept-Charset, but addHeader appends, so a request
                // that already carries Content-Type or User-Agent is sent with both values.
                chain.proceed(request
                        .newBuilder()
                        .url(newUrl)
                        .header("Accept-Charset", "UTF-8")
                        .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                        .addHeader("User-Agent", userAgent)
                        .method(request.method, request.body)
                        .build())
            }
            .build()

    init {
        DebugLog.logVerbose("init retrofit")
    }

    fun getUserAgent(): String {
        return userAgent
    }

    fun execute(request: Request): Response {
        // Blocks the calling thread, and the caller must close the returned Response.
        return client.newCall(request).execute()
    }

    fun getClient(): OkHttpClient {
        return client
    }
}
