package com.solnovik.toreba.ui.game

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.android.R
import com.solnovik.toreba.domain.game.service.crane_state.CraneState
import com.solnovik.toreba.ui.service_list.ServiceListActivity
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** A machine's game screen, opened and used as a signed-in player does. */
object GameScreen {
    /** Signs in and taps the machine's play link on the service list. */
    fun open(hardwareId: String, prizeId: String): GameActivity {
        StandIn.storedAccount()
        // The list's loading dialog blinks without end: frames wait for the clock from here on.
        ShadowChoreographer.setPaused(true)
        val list = StandIn.open(StandIn.launcherIntent(), 3).first { it is ServiceListActivity }
        val web = list.requireViewById<WebView>(R.id.webview)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "toreba://play?hardware_id=$hardwareId&prize_id=$prizeId")
        val app = shadowOf(list.application)
        idleUntil(35) { app.peekNextStartedActivity() != null }
        return (StandIn.next(list) as GameActivity).also { opened = it }
    }

    private var opened: GameActivity? = null

    /**
     * Leaves the machine last opened as the back key would, so the next test finds it free. A turn under way holds
     * the machine until its crane is back: the player moves it on first.
     */
    fun leave() {
        val game = opened?.also { opened = null } ?: return
        val state = game.viewModel.craneState
        if (game.viewModel.isPlaying.value == true) idleUntil(1) { state.value == CraneState.AvailableRight } // shown 0.5 s late
        if (state.value == CraneState.AvailableRight) {
            tap(game, "Crane button")
            idleUntil { state.value == CraneState.AvailableDepth }
        }
        if (state.value == CraneState.AvailableDepth) tap(game, "Crane button")
        if (state.value != null) idleUntil { state.value == CraneState.InitPosition }
        game.viewModel.disconnect()
    }

    /** StandIn.idleUntil with the clock (coroutine delays, timers, frames) moving on 20 ms a step. */
    fun idleUntil(seconds: Int = 20, done: () -> Boolean) =
        StandIn.idleUntil(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    /** The shown view labelled [label] (its text or content description). */
    fun view(root: View, label: String): View? {
        if (root.isShown && (root.contentDescription == label || (root as? TextView)?.text?.toString() == label)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) view(root.getChildAt(i), label)?.let { return it }
        return null
    }

    /** Taps the view labelled [label] once it is shown (some show only after the machine's state arrives). */
    fun tap(activity: Activity, label: String) {
        check(idleUntil(10) { view(activity.window.decorView, label) != null }) { "no shown view labelled $label" }
        tap(view(activity.window.decorView, label)!!)
    }

    fun tap(view: View) {
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
    }

    /** Reserves a turn and waits until it starts. */
    fun play(game: GameActivity) {
        tap(game, "Play")
        check(idleUntil(90) { game.supportFragmentManager.findFragmentByTag("play_menu") != null })
    }
}
