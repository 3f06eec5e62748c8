package com.solnovik.toreba.ui.game

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ApplicationProvider
import app.databinding.SpectateMenuBinding
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.ui.service_list.ServiceListActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScratchStartTest {
    private fun <T : View> find(v: View, c: Class<T>): T? {
        if (c.isInstance(v)) return c.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), c)?.let { return it }
        return null
    }
    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView && v.text.isNotBlank() && v.isShown) out += "${v.text}"
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }
    @Test
    fun fromTheLauncher() {
        StandIn.storedAccount()
        val screens = StandIn.open(StandIn.launcherIntent(), 3)
        println("SCRATCH screens ${screens.map { it.javaClass.simpleName }}")
        val list = screens.first { it is ServiceListActivity }
        val web = find(list.window.decorView, WebView::class.java)!!
        println("SCRATCH list url ${shadowOf(web).lastLoadedUrl}")
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "toreba://play?hardware_id=1001&prize_id=9001")
        val app = shadowOf(ApplicationProvider.getApplicationContext<TorebaApplication>())
        StandIn.idleUntil(35) { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        println("SCRATCH started ${intent.component} extras ${intent.extras?.keySet()}")
        val game = StandIn.open(intent, 1)[0] as GameActivity
        StandIn.idleUntil(5) { false }
        println("SCRATCH game texts ${texts(game.window.decorView)} video ${StandIn.server.video.requests}")
        val reserve = DataBindingUtil.getBinding<SpectateMenuBinding>(game.supportFragmentManager.findFragmentByTag("spectate_menu")!!.requireView())!!.playButtonImage
        reserve.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        reserve.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        StandIn.idleUntil(10) { game.supportFragmentManager.findFragmentByTag("play_menu") != null }
        StandIn.idleUntil(3) { false }
        println("SCRATCH playing ${game.supportFragmentManager.findFragmentByTag("play_menu") != null} texts ${texts(game.window.decorView)} video ${StandIn.server.video.requests}")
        game.viewModel.disconnect()
    }
}
