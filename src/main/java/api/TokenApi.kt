/*
 * Posts the user's push registration token to the token update endpoint as a form with the user
 * id, app type and sandbox flag, and returns nothing.
 */
package api

import com.solnovik.toreba.data.ApiClient
import com.solnovik.toreba.data.FieldKeys
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import okhttp3.FormBody
import okhttp3.Request

/**
 * Hands the user's push registration token to the server. Blocking: call it off the main thread.
 */
class TokenApi {

    fun updateToken(id: Int, os: String, token: String, isSandbox: String) {
        val body = FormBody.Builder()
            .add(FieldKeys.UserId.value, id.toString())
            .add(FieldKeys.AppType.value, os)
            .add(FieldKeys.RegistrationToken.value, token)
            .add("is_sandbox", isSandbox)
            .build()
        val request = Request.Builder()
            .url(WebUrls.buildUrl(WebContents.ApiUpdateFcmToken))
            .post(body)
            .build()
        // Closing releases the connection; the reply body is never read, so nothing from it
        // reaches the caller.
        ApiClient.execute(request).close()
    }

    companion object {
        /**
         * One shared instance, since the class holds no state of its own.
         */
        val client = TokenApi()
    }
}
