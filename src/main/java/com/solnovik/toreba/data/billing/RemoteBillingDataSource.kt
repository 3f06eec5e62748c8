/*
 * Talks to the game server over HTTP for billing: it fetches the product ids to offer, fetches an
 * account id for the current user, reports consumable purchases and registers subscriptions. Each
 * call builds a form POST from the user and device ids in the shared GameSession. It builds the
 * request on mainDispatcher and runs the blocking ApiClient call on ioDispatcher. It then decodes
 * the JSON reply with kotlinx.serialization. The purchase report returns null on failure, while
 * the other calls throw.
 */
package com.solnovik.toreba.data.billing

import app.util.DebugLog
import app.util.GameSession
import app.util.HashUtils
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.solnovik.toreba.data.ApiClient
import com.solnovik.toreba.data.FieldKeys
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.util.extensions.createJson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import okhttp3.FormBody
import okhttp3.Request

/**
 * A data source for accessing Billing data hosted in our server.
 *
 */
class RemoteBillingDataSource(
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Reply of the account-id endpoint; code and messages may be absent, but data has no default,
     * so a reply without it fails to decode.
     */
    @Serializable
    data class GetObfuscatedAccountIdResult(
        val code: Int? = null,
        val messages: String? = null,
        val data: String
    )
    /**
     * Reply of the purchase endpoint; both fields are optional, so an empty JSON object decodes
     * with both null.
     */
    @Serializable
    data class DisburseConsumableEntitlementsResult(
        val code: Int? = null,
        val messages: String? = null
    )
    /**
     * サーバーから購入する対象の商品IDリストを取得してくる
     */
    suspend fun getProductList(type: ProductType): List<QueryProductDetailsParams.Product> {
        /**
         * The user id comes from the GameSession singleton at call time, so the list requested is
         * for whoever is signed in at that moment.
         */
        val builder = FormBody.Builder().apply {
            add("app_type", "android_google")
            add("user_id", GameSession.getInstance().userId.toString())
            add("app_version", "141")
        }

        val request = Request.Builder().apply {
            // The endpoint is picked by product type; UNKNOWN throws before any network call is
            // made.
            when(type){
                ProductType.INAPP -> url(WebUrls.buildUrl(WebContents.ApiGetPurchaseItem))
                ProductType.SUBS -> url(WebUrls.buildUrl(WebContents.ApiGetSubscriptionItem))
                ProductType.UNKNOWN -> throw IllegalArgumentException("ProductType is illegal($type)")
            }
            post(builder.build())
        }.build()

        /**
         * Blocking network I/O runs on ioDispatcher; the use block closes the response even when
         * parsing throws.
         */
        val idList = withContext(ioDispatcher) {
            ApiClient.execute(request).use { res ->
                with(res.body!!.charStream().readText()){
                    Json
                        .parseToJsonElement(this)
                        .jsonObject[FieldKeys.DataInMessage.value]?.run {
                            Json.createJson().decodeFromJsonElement<ArrayList<String>>(this)
                        } ?: throw IllegalArgumentException("Response doesn't contain the list \"data\" or the list is broken")
                }
            }
        }
        /**
         * Each id becomes one Product tagged with type.value, keeping server order; an empty array
         * gives an empty list.
         */
        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        idList.forEach { id ->
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(type.value)
                    .build()
            )
        }
        return productList
    }
    /**
     * Builds the form on mainDispatcher and runs the request on ioDispatcher; any failure,
     * including a reply without data, is logged and rethrown to the caller.
     */
    suspend fun getObfuscatedAccountId() : GetObfuscatedAccountIdResult {
        return withContext(mainDispatcher){
            val builder = FormBody.Builder().apply {
                add("app_type", "android_google")
                add("user_id", GameSession.getInstance().userId.toString())
                add("app_version", "141")
            }
            val request = Request.Builder()
                .url(WebUrls.buildUrl(WebContents.ApiGetObfuscatedAccountId))
                .post(builder.build())
                .build()
            withContext(ioDispatcher){
                return@withContext try{
                    ApiClient.execute(request).use { res ->
                        return@use Json.createJson()
                            .decodeFromString(res.body!!.charStream().readText())
                    }
                }catch(e: Exception) {
                    DebugLog.logDebug(e.stackTraceToString())
                    throw e
                }
            }
        }
    }

    /**
     * Reports a completed one-time purchase with its price; unlike the other calls, any exception
     * is logged and turns into a null result.
     */
    suspend fun disburseConsumableEntitlements(purchase: Purchase , productDetails: ProductDetails?) : DisburseConsumableEntitlementsResult? {
        return withContext(mainDispatcher) {
            val userId = GameSession.getInstance().userId.toString()
            val deviceId = GameSession.getInstance().deviceId.toString()
            val appVersion = "141"
            // Without product details or a one-time offer, the currency is sent empty and the
            // price as 0; Play Billing prices are in micros, so 1,200,000,000 means 1200 units of
            // the currency.
            val currencyCode = productDetails?.oneTimePurchaseOfferDetails?.priceCurrencyCode.orEmpty()
            val micros = productDetails?.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L

            // The check key is the MD5 of a fixed prefix joined by underscores to the user id,
            // device id and version; registerSubscription builds the same key.
            val hashBefore = "toreba_${userId}_${deviceId}_${appVersion}"
            val hash = HashUtils.computeHash(hashBefore, "MD5")
            val builder = FormBody.Builder().apply {
                add("app_type", "android_google")
                add("price_amount_micros", micros.toString())
                add("price_currency_code", currencyCode)
                add("user_id", userId)
                add("device_id", deviceId)
                add("version", appVersion)
                // The purchase JSON and its signature are forwarded unchanged from the Purchase
                // object.
                add("purchase_data", purchase.originalJson)
                add("signature", purchase.signature)
                add("check_key", hash)
            }
            val request = Request.Builder()
                .url(WebUrls.buildUrl(WebContents.ApiPurchase))
                .post(builder.build())
                .build()
            // The reply is decoded into DisburseConsumableEntitlementsResult from the declared
            // return type.
            withContext(ioDispatcher){
                return@withContext try{
                    ApiClient.execute(request).use { res ->
                        return@use Json.createJson()
                            .decodeFromString(res.body!!.charStream().readText())
                    }
                }catch(e: Exception) {
                    DebugLog.logDebug(e.stackTraceToString())
                    return@withContext null
                }
            }
        }
    }

    /**
     * Reply of the subscription endpoint; both fields default to null when absent.
     */
    @Serializable
    data class RegisterSubscriptionResult(
    val code: Int? = null,
    val messages: String? = null)

    /**
     * Sends the subscription's sku and purchase token along with the same check key as a purchase
     * report.
     */
    suspend fun registerSubscription(sku: String, purchaseToken: String): RegisterSubscriptionResult {
        return withContext(mainDispatcher) {
            val userId = GameSession.getInstance().userId.toString()
            val deviceId = GameSession.getInstance().deviceId.toString()
            val appVersion = "141"
            val packageName = "com.example.toreba.android"

            val hashBefore = "toreba_${userId}_${deviceId}_${appVersion}"
            val hash = HashUtils.computeHash(hashBefore, "MD5")

            val builder = FormBody.Builder().apply {
                add("app_type", "android_google")
                add("user_id", userId)
                add("device_id", deviceId)
                // This form uses the app_version field name, while the purchase report sends the
                // same value as version.
                add("app_version", appVersion)
                add("package_name", packageName)
                add("sku", sku)
                add("purchase_token", purchaseToken)
                add("check_key", hash)
            }

            val request = Request.Builder()
                .url(WebUrls.buildUrl(WebContents.ApiRegisterSubscription))
                .post(builder.build())
                .build()

            // Failures are logged and rethrown, so callers must handle exceptions here, unlike the
            // null result of disburseConsumableEntitlements.
            withContext(ioDispatcher) {
                try {
                    ApiClient.execute(request).use { response ->
                        return@use Json.createJson().decodeFromString(response.body!!.charStream().readText())
                    }
                } catch(e: Exception) {
                    DebugLog.logDebug(e.stackTraceToString())
                    throw e
                }
            }
        }
    }
}
