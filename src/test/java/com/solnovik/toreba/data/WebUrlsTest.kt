/*
 * Checks URL building under a chosen default locale, which is restored after each test so other
 * tests keep their own.
 */
package com.solnovik.toreba.data

import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class WebUrlsTest {
    private val savedLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(savedLocale)

    /**
     * Under traditional Chinese the locale segment is "tw": the version check and ticket data
     * paths carry it, while the tutorial count path has none.
     */
    @Test
    fun apiPathsCarryTheDeviceLocaleButClientApiCountsDoNot() {
        Locale.setDefault(Locale.TRADITIONAL_CHINESE)
        val base = WebUrls.getBaseUrl()

        assertEquals("$base/tw/_/version_check/android", WebUrls.buildUrl(WebContents.ApiVersionCheck))
        assertEquals("$base/tw/client_api/get_ticket_data", WebUrls.buildUrl(WebContents.ApiGetTicketData))
        assertEquals("$base/client_api/get_tutorial_count", WebUrls.buildUrl(WebContents.ApiGetUserTutorial))
    }
}
