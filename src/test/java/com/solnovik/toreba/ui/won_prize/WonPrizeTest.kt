/*
 * Plays one crane turn to a win under Robolectric. It opens the game screen and taps the crane
 * button three times, waiting after the first two taps for the AvailableRight and then the
 * AvailableDepth state. It then waits for the won-prize activity to start and checks its "Snack
 * box" view and the request for /image/service/502/l. Finally it backs out, confirms the quit
 * dialog and checks that the game's result intent carries is_get_prize true.
 */
package com.solnovik.toreba.ui.won_prize

import androidx.fragment.app.Fragment
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.domain.game.service.crane_state.CraneState
import com.solnovik.toreba.ui.game.GameScreen
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WonPrizeTest {
    private val untrust = StandIn.trustImages()

    @After
    fun leave() {
        untrust()
        GameScreen.leave()
    }

    @Test
    fun aWonPrizeShowsItsImageAndTheGameReportsIt() {
        val game = GameScreen.open("1002", "9002")
        val state = game.viewModel.craneState
        GameScreen.play(game)
        GameScreen.tap(game, "Crane button")
        assertTrue(GameScreen.idleUntil { state.value == CraneState.AvailableRight })
        GameScreen.tap(game, "Crane button")
        assertTrue(GameScreen.idleUntil { state.value == CraneState.AvailableDepth })
        GameScreen.tap(game, "Crane button")
        assertTrue(GameScreen.idleUntil(30) { shadowOf(game).peekNextStartedActivity() != null })
        val won = StandIn.open(shadowOf(game).nextStartedActivity, 1).first() as WonPrizeActivity
        assertNotNull(GameScreen.view(won.window.decorView, "Snack box"))
        assertTrue(GameScreen.idleUntil { StandIn.server.lastRequest("/image/service/502/l") != null })

        won.onBackPressed()
        game.onBackPressed()
        // With a condition that never holds, this call serves only to wait out its limit of 2
        // before the quit dialog is looked up.
        GameScreen.idleUntil(2) { false }
        GameScreen.tap(GameScreen.view(game.supportFragmentManager.findFragmentByTag("quit_play_dialog")!!.requireView(), "Yes")!!)
        game.onBackPressed()
        assertTrue(GameScreen.idleUntil { game.isFinishing })
        assertTrue(shadowOf(game).resultIntent.getBooleanExtra("is_get_prize", false))
    }
}
