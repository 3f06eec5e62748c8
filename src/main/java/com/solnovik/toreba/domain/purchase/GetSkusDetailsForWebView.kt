/*
 * Builds the two URL-encoded JSON strings of product details handed to a WebView, one for in-app
 * products and one for subscriptions. Each string comes from a billing repository query whose
 * results are mapped to ProductDetailsParams and serialized as a JSON list. Any failed query or
 * unsupported type throws, so the result is produced only when both queries succeed.
 */
package com.solnovik.toreba.domain.purchase

import app.util.DebugLog
import com.android.billingclient.api.BillingClient
import com.solnovik.toreba.data.billing.BillingRepository
import com.solnovik.toreba.data.billing.ProductType
import com.solnovik.toreba.domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.net.URLEncoder

class GetSkusDetailsForWebView(
    private val repository: BillingRepository,
    mainDispatcher: CoroutineDispatcher
):SuspendUseCase<Unit, GetSkusDetailsForWebViewResult>(mainDispatcher)  {

    /**
     * Applies URLEncoder's form encoding, so spaces become "+" and characters outside the
     * unreserved set become percent-escaped UTF-8 bytes.
     */
    private fun urlEncode(s: String, enc: String = "UTF-8"): String =
        URLEncoder.encode(s, enc)

    private suspend fun getProductDetailsString(type: ProductType): String {
        val productDetailsResult =  repository.queryProductDetails(type)
        // A response code other than OK throws, with the billing result's text as the message,
        // instead of returning an empty list.
        if(productDetailsResult.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            throw Exception(productDetailsResult.billingResult.toString())
        }
        val productDetailsList = productDetailsResult.productDetailsList ?: throw Exception("productDetailsList is null")
        val params = mutableListOf<ProductDetailsParams>()
        when (type) {
            ProductType.INAPP -> {
                // Products without one-time offer details are skipped without error, so the JSON
                // can hold fewer entries than the query returned.
                productDetailsList.forEachIndexed { i, productDetails ->
                    productDetails.oneTimePurchaseOfferDetails?.let { oneTimeOfferDetails ->
                        val it = ProductDetailsParams(
                            productId = productDetails.productId,
                            type = productDetails.productType,
                            name = productDetails.name,
                            description = productDetails.description,
                            priceAmountMicros = oneTimeOfferDetails.priceAmountMicros,
                            priceCurrencyCode = oneTimeOfferDetails.priceCurrencyCode,
                            formattedPrice = oneTimeOfferDetails.formattedPrice,
                        )
                        DebugLog.logVerbose("${type.name}[$i] $it")
                        params.add(it)
                    }
                }
            }
            ProductType.SUBS -> {
                productDetailsList.forEachIndexed { i, productDetails ->
                    productDetails.subscriptionOfferDetails?.let { subscriptionOfferDetails ->
                        val pricePhase = subscriptionOfferDetails[0].pricingPhases.pricingPhaseList
                        val it = ProductDetailsParams(
                            productId = productDetails.productId,
                            type = productDetails.productType,
                            name = productDetails.name,
                            description = productDetails.description,
                            priceAmountMicros = pricePhase[0].priceAmountMicros,
                            priceCurrencyCode = pricePhase[0].priceCurrencyCode,
                            formattedPrice = pricePhase[0].formattedPrice,
                        )
                        DebugLog.logVerbose("${type.name}[$i] $it")
                        params.add(it)
                    }
                }
            }
            // execute never passes UNKNOWN; this branch exists because the when must cover every
            // ProductType.
            ProductType.UNKNOWN -> {
                throw IllegalArgumentException("Failed ProductType(${type.value})")
            }
        }
        // An empty params list encodes as "[]", so a type with no usable products still yields a
        // valid JSON string.
        return Json.encodeToString(params)
    }

    override suspend fun execute(params: Unit): GetSkusDetailsForWebViewResult {
        // The queries run one after another. If the in-app query throws, the subscription query is
        // never made.
        val inappSkus = getProductDetailsString(ProductType.INAPP)
        val subsSkus = getProductDetailsString(ProductType.SUBS)
        return GetSkusDetailsForWebViewResult(
            inappSkuDetails = urlEncode(inappSkus),
            subsSkuDetails = urlEncode(subsSkus)
        )
    }

}
