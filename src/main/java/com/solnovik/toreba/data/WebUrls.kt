package com.solnovik.toreba.data

import android.os.Bundle
import java.util.Locale

object WebUrls {

    private var host = "www.clawgame.example"

    fun buildUrl(webContent: WebContents): String {

        return when(webContent) {
            WebContents.WebHome -> getBaseUrl()
            WebContents.ApkStore -> {
                // Chinese with the simplified-Chinese country goes to the cn site, any other
                // Chinese country goes to tw, and languages that are not listed get en.
                val locale = Locale.getDefault()

                if(locale.language == Locale.JAPANESE.language) {
                    "http://ja.play.clawgame.example"
                }else if(locale.language == Locale.KOREAN.language) {
                    "http://kr.play.clawgame.example"
                }else if(locale.language == Locale.CHINESE.language) {
                    when(locale.country) {
                        Locale.SIMPLIFIED_CHINESE.country ->"http://cn.play.clawgame.example"
                        else -> "http://tw.play.clawgame.example"
                    }
                }else {
                    "http://en.play.clawgame.example"
                }
            }

            WebContents.ApiVersionCheck,
            WebContents.ApiCheckInviteCode,
            WebContents.ApiUpdateFcmToken,
            WebContents.ApiCreateInviteCode,
            WebContents.ApiGetPurchaseItem,
            WebContents.PrizeImage,
            WebContents.ApiPurchase -> "${getBaseUrl()}${getLocalePath()}$webContent"

            // These entries get no locale segment.
            WebContents.ApiGetUserCoin,
            WebContents.ApiAmazonGetUserData,
            WebContents.ApiAmazonGetServiceList,
            WebContents.AcceptPolicy,
            WebContents.ApiAmazonPurchase,
            WebContents.ApiAmazonPresentReceive,
            WebContents.ApiAmazonGetViewServiceTime,
            WebContents.ApiAmazonSearchService,
            WebContents.Purchase -> "${getBaseUrl()}$webContent"

            // This group produces the same form as the previous one.
            WebContents.ApiAmazonGetMachineState,
            WebContents.StoreRedirect,
            WebContents.ServiceImage,
            WebContents.ApiGetUserTutorial -> "${getBaseUrl()}$webContent"

            else -> "${getBaseUrl()}${getLocalePath()}$webContent"

        }
    }

    private fun getLocalePath() : String {
        return "/${LocalizeManager.getLocalization()}"
    }

    fun getBaseUrl() : String {
        return "https://$host"
    }

    fun getHost(): String {
        return host
    }

    fun restoreHost(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // Nothing changes for a null bundle, and a bundle without the key resets the host to
            // the default.
            host = savedInstanceState.getString("last_host", "www.clawgame.example")
        }
    }

    fun saveHost(outState: Bundle?) {
        outState?.let {
            outState.putString("last_host", host)
        }
    }

    /**
     * Affects every URL built afterwards and every later ApiClient request.
     */
    fun setHost(host: String) {
        this.host = host
    }
}
