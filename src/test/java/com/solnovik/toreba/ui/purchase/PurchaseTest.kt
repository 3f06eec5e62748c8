package com.solnovik.toreba.ui.purchase

import android.view.View
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.android.R
import com.solnovik.toreba.ui.game.GameActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

    @Test
    fun explore() {
        StandIn.storedAccount()
        storage.PreferenceStorage(ApplicationProvider.getApplicationContext()).setNeedTutorial(false)
        val list = StandIn.open(StandIn.launcherIntent()).last()
        println("LIST " + list)
        val web = list.findViewById<WebView>(R.id.webview)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "toreba://play?hardware_id=1001&prize_id=9001")
        StandIn.idleUntil(40) { shadowOf(list.application).peekNextStartedActivity() != null }
        val screens = StandIn.open(shadowOf(list.application).nextStartedActivity.also { println("NEXT $it") })
        println("SCREENS $screens")
        val game = screens.first() as GameActivity
        StandIn.idleUntil(10) { false }
        val menu = game.supportFragmentManager.fragments.firstOrNull { it is com.solnovik.toreba.ui.game.spectate_menu.SpectateMenuFragment }
        val b = menu?.view?.let { androidx.databinding.DataBindingUtil.getBinding<app.databinding.SpectateMenuBinding>(it) }
        val icon = b?.iconImage
        println("ICON $icon vis=" + icon?.visibility + " show=" + game.viewModel.primeButtonShowType.value)
        println("FRAGS " + game.supportFragmentManager.fragments)
        println("REQ " + StandIn.server.lastRequest("get_prime_button_show_type")?.body?.clone()?.readUtf8())
    }
}
