/*
 * Keeps one billing client and the state a purchase leaves behind for the later steps. initialize
 * must run first: it builds the client and tracks its connection code. purchase arms a one-shot
 * result for the calling screen, and deliver fires that result once, caching the purchase by token
 * and its product details by id. consume looks up those caches, so it only works for tokens this
 * same instance delivered. release drops the client, and every later call becomes a no-op or a
 * disconnected code until initialize runs again.
 */
package com.solnovik.toreba.common

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.solnovik.toreba.data.billing.RemoteBillingDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The legacy purchase screen's in-app billing, on the billing library. purchase launches the
 * billing flow for one product and answers with the library's response code; the outcome comes
 * back to the screen's onActivityResult under request code 1001, which parseResult reads as
 * [code, message, request code, purchase token, purchase data]. consume sends the purchase to the
 * server and, once the server has credited it (code 0, or 2 for one it had already), uses it up;
 * the listener hears the library's code, or the server's.
 */
class BillingManager {

    interface BillingListener {
        fun onConsumeResult(code: Int)
    }

    private var client: BillingClient? = null
    /**
     * Stays at SERVICE_DISCONNECTED until the connection listener reports a setup result, and
     * returns to it on every disconnect.
     */
    private var setupCode = BillingResponseCode.SERVICE_DISCONNECTED
    private var pendingResult: PendingIntent? = null
    private var context: Context? = null
    /**
     * Filled by purchase with the queried details; consume reads it to give the server the product
     * behind a purchase.
     */
    private val productDetails = HashMap<String, ProductDetails>()
    /**
     * Filled by deliver; consume answers ITEM_NOT_OWNED for any token that is missing here.
     */
    private val purchases = HashMap<String, Purchase>()
    private val scope = MainScope()

    fun initialize(context: Context) {
        // Every purchase update from the library goes through deliver, which turns it into the
        // screen's activity result.
        client = BillingClient.newBuilder(context)
            .setListener { result, purchased -> deliver(result, purchased) }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
            .also {
                it.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(result: BillingResult) {
                        setupCode = result.responseCode
                    }

                    override fun onBillingServiceDisconnected() {
                        setupCode = BillingResponseCode.SERVICE_DISCONNECTED
                    }
                })
            }
    }

    fun purchase(context: Context, activity: Activity, userId: String, productId: String): Int {
        val billing = client ?: return BillingResponseCode.SERVICE_DISCONNECTED
        // Before setup finishes, this returns SERVICE_DISCONNECTED; after a failed setup, it
        // returns the library's failure code.
        if (!billing.isReady) return setupCode
        this.context = activity.applicationContext
        // One-shot, so deliver can send it only once and then clears the field.
        pendingResult = activity.createPendingResult(1001, Intent(), PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE)
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        // The query is asynchronous, so the OK returned below only means the flow started; real
        // failures come back through onActivityResult.
        billing.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { result, details ->
            if (result.responseCode != BillingResponseCode.OK || details.isEmpty()) {
                // A failed query, or an unknown product id, still reaches the screen as a result
                // with no purchase token or data.
                deliver(result, null)
                return@queryProductDetailsAsync
            }
            productDetails[productId] = details[0]
            val params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details[0]).build()))
                .setObfuscatedAccountId(userId)
                .build()
            // The details callback need not run on the main thread, so the flow is launched on the
            // activity's UI thread.
            activity.runOnUiThread { billing.launchBillingFlow(activity, params) }
        }
        return BillingResponseCode.OK
    }

    private fun deliver(result: BillingResult, purchased: List<Purchase>?) {
        // Only the first purchase in an update is cached and reported.
        val purchase = purchased?.firstOrNull()
        purchase?.let { purchases[it.purchaseToken] = it }
        val data = Intent()
            .putExtra("RESPONSE_CODE", result.responseCode)
            .putExtra("DEBUG_MESSAGE", result.debugMessage)
            .putExtra("INAPP_PURCHASE_TOKEN", purchase?.purchaseToken)
            .putExtra("INAPP_PURCHASE_DATA", purchase?.originalJson)
        // If no purchase is waiting, pendingResult is null and nothing is sent.
        pendingResult?.send(context, Activity.RESULT_OK, data)
        pendingResult = null
    }

    /**
     * With null data this gives the library's ERROR code, an empty message, the request code and
     * two empty strings.
     */
    fun parseResult(requestCode: Int, data: Intent?): Array<String> = arrayOf(
        "${data?.getIntExtra("RESPONSE_CODE", BillingResponseCode.ERROR) ?: BillingResponseCode.ERROR}",
        data?.getStringExtra("DEBUG_MESSAGE") ?: "",
        "$requestCode",
        data?.getStringExtra("INAPP_PURCHASE_TOKEN") ?: "",
        data?.getStringExtra("INAPP_PURCHASE_DATA") ?: ""
    )

    fun codeToString(code: Int): String = when (code) {
        BillingResponseCode.OK -> "OK"
        BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
        BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
        BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
        BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
        BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
        BillingResponseCode.ERROR -> "ERROR"
        BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
        BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
        BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
        BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
        BillingResponseCode.NETWORK_ERROR -> "NETWORK_ERROR"
        else -> "UNKNOWN"
    }

    /**
     * purchaseData is the purchase as the library reported it; each token is sent and used up on
     * its own, and the listener hears once per token.
     */
    fun consume(activity: Activity, tokenList: ArrayList<String>, purchaseData: ArrayList<String>, listener: BillingListener) {
        val billing = client ?: return
        tokenList.forEach { token ->
            val purchase = purchases[token] ?: return@forEach listener.onConsumeResult(BillingResponseCode.ITEM_NOT_OWNED)
            scope.launch {
                val disbursed = RemoteBillingDataSource(Dispatchers.Main, Dispatchers.IO)
                    .disburseConsumableEntitlements(purchase, productDetails[purchase.products.firstOrNull()])
                // A null server answer counts as ERROR, so the purchase is left unconsumed.
                val serverCode = disbursed?.code ?: BillingResponseCode.ERROR
                // Code 0 means newly credited and 2 means credited before; any other code stops
                // here without consuming the purchase.
                if (serverCode != 0 && serverCode != 2) {
                    listener.onConsumeResult(serverCode)
                    return@launch
                }
                // The consume callback may arrive off the main thread, so the listener is called
                // on the activity's UI thread.
                billing.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build()) { result, _ ->
                    activity.runOnUiThread { listener.onConsumeResult(result.responseCode) }
                }
            }
        }
    }

    fun release(activity: Activity) {
        // After this, purchase returns SERVICE_DISCONNECTED and consume returns without doing
        // anything.
        client?.endConnection()
        client = null
    }
}
