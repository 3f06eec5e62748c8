/*
 * Holds the in-app and subscription SKU details as two strings for a web view.
 */
package com.solnovik.toreba.domain.purchase

data class GetSkusDetailsForWebViewResult(
    val inappSkuDetails: String,
    val subsSkuDetails: String
)
