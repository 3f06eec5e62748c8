/*
 * Robolectric tests that use a machine's game screen the way a player does, through GameScreen:
 * open it from the service list, tap labelled views, and wait with GameScreen.idleUntil, which
 * moves the main looper's clock on 20 ms a step. Assertions read the activity's view-model flows,
 * the views on screen, the activities it starts and the crane calls that the floor of StandIn's
 * server last recorded. Every test runs the @After method, which first undoes trustImages and then
 * calls GameScreen.leave, so the machine is free for the next test.
 */
package com.solnovik.toreba.ui.game

import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.util.GameSession
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.android.R
import com.solnovik.toreba.domain.game.service.crane_state.CraneState
import com.solnovik.toreba.ui.TBWebActivity
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {
    /**
     * This is a getter, so each use reads the floor the server holds at that moment, not one
     * captured when the test instance was built.
     */
    private val floor get() = StandIn.server.floor()

    /**
     * trustImages is called once per test instance and returns a function; leave calls that
     * function to undo its effect.
     */
    private val untrust = StandIn.trustImages()

    @After
    fun leave() {
        untrust()
        // This runs after untrust. GameScreen.leave brings any running turn's crane home and then
        // disconnects the view model.
        GameScreen.leave()
    }

    @Test
    fun boostShowsItsCostHasHelpAndGoesIntoTheCredit() {
        // These tests expect machine 1002 to offer boost; the test below expects machine 1001 to
        // show none.
        val game = GameScreen.open("1002", "9002")
        val vm = game.viewModel
        // Before the player's boost tickets are known the cost is the machine's tp; the turn's ticket data makes it one ticket.
        assertTrue(GameScreen.idleUntil { vm.isMachineBoostOn.value && GameScreen.view(game.window.decorView, "+50 points") != null })
        // The beta badge stays invisible even though boost is on.
        assertEquals(View.INVISIBLE, vm.machineBoostBetaVisibility.value)
        GameScreen.tap(game, "Boost help")
        val app = shadowOf(game.application)
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it
        // with nextStartedActivity.
        assertTrue(GameScreen.idleUntil { app.peekNextStartedActivity() != null })
        val help = app.nextStartedActivity
        assertEquals(TBWebActivity::class.java.name, help.component?.className)
        // The URL is passed as the assertion message, so a failure prints the link that was
        // actually built.
        assertTrue(help.getStringExtra("url")!!, help.getStringExtra("url")!!.contains("/android_api/auto_login?user_id=${GameSession.getInstance().userId}&"))
        assertTrue(help.getStringExtra("url")!!.contains("&target=/app_view/play/super_mode_info&"))

        GameScreen.play(game)
        // Once the turn's ticket data arrives, the boost cost shown is one ticket ("1"), not the
        // point cost.
        assertTrue(GameScreen.idleUntil { vm.machineBoostTpText.value == "1" })
        // The last call is kept by reference; the wait below compares with !==, so it also sees a
        // new call whose content is equal.
        val before = floor.lastCraneCall("ufoCredit1")
        GameScreen.tap(game, "Crane button")
        assertTrue(GameScreen.idleUntil { floor.lastCraneCall("ufoCredit1") !== before })
        // The credit call must both spend the super_mode ticket and set superMode to 1.
        assertEquals("""{"useTicket":[{"ticketName":"super_mode","isUse":1}],"superMode":1}""", floor.lastCraneCall("ufoCredit1").toString())
    }

    @Test
    fun aNewPlayersTutorialTurnEndsTheTutorialOnTheWayOut() {
        // The tutorial count applies to the account opened next; the finally resets it to 0 even
        // if open throws, so later accounts get no tutorial.
        StandIn.start().newUserTutorialCount = 1
        val game = try { GameScreen.open("1002", "9002") } finally { StandIn.server.newUserTutorialCount = 0 }
        val state = game.viewModel.craneState
        GameScreen.play(game)
        // There are three taps: the first credits the turn, the second moves the crane right, and
        // the third moves it in depth.
        GameScreen.tap(game, "Crane button") // the tutorial's credit
        assertTrue(GameScreen.idleUntil { state.value == CraneState.AvailableRight })
        GameScreen.tap(game, "Crane button")
        assertTrue(GameScreen.idleUntil { state.value == CraneState.AvailableDepth })
        GameScreen.tap(game, "Crane button")
        // The wait is up to 30 s because the crane must catch and come home before the play menu
        // goes.
        assertTrue(GameScreen.idleUntil(30) { game.supportFragmentManager.findFragmentByTag("play_menu") == null })
        game.onBackPressed()
        assertTrue(GameScreen.idleUntil { game.isFinishing })
        // After the tutorial turn, back finishes the activity with is_after_tutorial_play_over set
        // in the result.
        assertTrue(shadowOf(game).resultIntent.getBooleanExtra("is_after_tutorial_play_over", false))
    }

    @Test
    fun boostStaysHiddenOnAMachineWithoutSuperMode() {
        val game = GameScreen.open("1001", "9001")
        val vm = game.viewModel
        // The coin and stock values are awaited first, so the false checks below mean hidden, not
        // merely not loaded yet.
        assertTrue(GameScreen.idleUntil { vm.userCoin.value != null && vm.stockNum.value != null })
        assertFalse(vm.isMachineBoostVisible.value)
        assertFalse(vm.isMachineBoostOn.value)
        assertEquals(null, GameScreen.view(game.window.decorView, "Boost"))
    }

    @Test
    fun ticketPanelListsFreePlaysAndIsRefreshedAfterOneIsUsed() {
        val game = GameScreen.open("1001", "9001")
        val list = game.requireViewById<ListView>(R.id.ticket_list_view)
        GameScreen.tap(game, "Tickets")
        // The new account has exactly one free-play ticket, so the adapter shows one row.
        assertTrue(GameScreen.idleUntil { list.adapter?.count == 1 })
        val row = (list.adapter.getView(0, null, list) as TextView).text.toString()
        // The expected row is a timestamp followed by two spaces and the count 1.
        assertTrue(row, row.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d  1")))
        // The panel title carries the device's default time-zone id.
        assertEquals("Tickets: " + TimeZone.getDefault().id, game.requireViewById<TextView>(R.id.ticket_title).text)
        // A second tap on Tickets closes the panel before the turn.
        GameScreen.tap(game, "Tickets")

        GameScreen.play(game)
        // This ticks the free-play ticket option before the credit tap, so the credit spends the
        // ticket.
        GameScreen.view(game.window.decorView, "Use a free play ticket")!!.performClick()
        GameScreen.tap(game, "Crane button")
        assertTrue(GameScreen.idleUntil { game.viewModel.ticketCount.value == 0 })
        GameScreen.tap(game, "Tickets")
        // Once ticketCount reaches 0, reopening the panel shows the empty view instead of rows.
        assertTrue(GameScreen.idleUntil { game.requireViewById<View>(R.id.ticket_none).visibility == View.VISIBLE })
    }

    @Test
    fun notificationShowsItsMessageAndImageAndSendsTheTappedReply() {
        val game = reserved("1003", "9003")
        // The arguments are the user, the message, the buttons, no display time and an image URL.
        // The returned id must come back in the reply.
        val id = floor.sendNotification(GameSession.getInstance().userId, "Well played!", listOf("Thanks", "Later"), null, "https://localhost/image/notice/1")
        assertTrue(GameScreen.idleUntil { GameScreen.view(game.window.decorView, "Later") != null })
        assertNotNull(GameScreen.view(game.window.decorView, "Well played!"))
        // The notification's image is fetched from the server.
        assertTrue(GameScreen.idleUntil { StandIn.server.lastRequest("/image/notice/1") != null })
        GameScreen.tap(game, "Later")
        // The reply carries the tapped button's index in the list: "Thanks" is 0, so "Later" gives
        // "1".
        assertTrue(GameScreen.idleUntil { floor.lastCraneCall("dialogResponse")?.toString() == """{"button":"1","notification_id":"$id"}""" })
        assertTrue(GameScreen.idleUntil { game.supportFragmentManager.findFragmentByTag("crane_notification_fragment") == null })
    }

    @Test
    fun notificationUnansweredInItsDisplayTimeRepliesMinusOne() {
        val game = reserved("1003", "9003")
        val id = floor.sendNotification(GameSession.getInstance().userId, "Boost is on", listOf(), 500, null)
        // This notice has no buttons and a 500 ms display time; left unanswered, it is answered
        // with button "-1".
        assertTrue(GameScreen.idleUntil { floor.lastCraneCall("dialogResponse")?.toString() == """{"button":"-1","notification_id":"$id"}""" })
        assertTrue(GameScreen.idleUntil { game.supportFragmentManager.findFragmentByTag("crane_notification_fragment") == null })
    }

    /** Reserves a turn on the machine and waits until the crane socket is logged in. */
    private fun reserved(hardwareId: String, prizeId: String): GameActivity {
        val game = GameScreen.open(hardwareId, prizeId)
        GameScreen.tap(game, "Play")
        // The comparison is with == false, so a null flow value (not known yet) keeps waiting.
        assertTrue(GameScreen.idleUntil { game.viewModel.isWaitingStart.value == false })
        return game
    }
}
