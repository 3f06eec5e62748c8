/*
 * Checks the prize page on a machine's game screen: its WebView loads the localized service-list
 * URL for the user, machine and prize. A play_prize_view link on it opens PrizeDetailActivity,
 * which shows the prize name and requests the prize's large image.
 */
package com.solnovik.toreba.ui.prize_detail

import android.view.ViewGroup
import android.webkit.WebView
import app.util.GameSession
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.data.LocalizeManager
import com.solnovik.toreba.ui.game.GameScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrizeDetailTest {
    private val untrust = StandIn.trustImages()

    @After
    fun untrust() = untrust.invoke()

    @Test
    fun aPrizeTappedOnTheMachinesPrizePageOpensItsDetail() {
        val game = GameScreen.open("1001", "9001")
        val loc = LocalizeManager.getLocalization()
        // The WebView is the first child of the prize_preview fragment's root view.
        val web = (game.supportFragmentManager.findFragmentByTag("prize_preview")!!.requireView() as ViewGroup).getChildAt(0) as WebView
        assertEquals("https://localhost/$loc/app_view/play/service_list/android/${GameSession.getInstance().userId}/1001/9001",
            shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "toreba://play_prize_view?prize_id=9001&prize_name=Plush+bear")
        // nextStartedActivity takes the intent the link started, and StandIn.open runs it.
        val detail = StandIn.open(shadowOf(game).nextStartedActivity, 1).first() as PrizeDetailActivity
        assertNotNull(GameScreen.view(detail.window.decorView, "Plush bear"))
        assertTrue(GameScreen.idleUntil { StandIn.server.lastRequest("/$loc/image/prize/9001/l/") != null })
    }
}
