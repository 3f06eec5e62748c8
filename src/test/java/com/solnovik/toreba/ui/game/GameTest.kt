/*
 * Robolectric tests of GameActivity opened directly rather than through the service list. The test
 * signs in over HTTP to StandIn's server, fetches the machine's service data and builds the intent
 * that the list's play link would. Other players are OkHttp websockets on the crane endpoint: they
 * reserve and hold a machine's turn, so the test's player queues behind them. Waits mix
 * StandIn.idleUntil, direct looper idling and Thread.sleep where wall-clock time must pass. The
 * @After method disconnects the view model and pauses the choreographer again, undoing the unpause
 * in open.
 */
package com.solnovik.toreba.ui.game

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.databinding.EventDialogBinding
import app.databinding.PlayMenuBinding
import app.databinding.SpectateMenuBinding
import app.databinding.VideoOverlayBinding
import app.util.GameSession
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.ServiceProperty
import com.solnovik.toreba.domain.game.service.crane_state.CraneState
import com.solnovik.toreba.ui.ConfirmDialogFragment
import com.solnovik.toreba.util.extensions.createJson
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class GameTest {
    private val server get() = StandIn.server
    /**
     * open sets this, and aStaleAuthKeyEndsTheReservation uses it to sign in again with the same
     * account.
     */
    private lateinit var email: String
    /**
     * This stays null if a test never opened the game, and the safe calls in leave then do
     * nothing.
     */
    private var game: GameActivity? = null

    /** Leaves the machine as the back key would, so the next test finds it free. */
    @After
    fun leave() {
        game?.viewModel?.disconnect()
        ShadowChoreographer.setPaused(true) // as the tests before left it
    }

    private fun post(api: String, vararg form: Pair<String, String>): JsonObject {
        // Fields are added in the order given.
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url("https://localhost/ja/android_api/$api").post(body).build()
        // use closes the response. A missing body throws, and the reply must be a JSON object.
        return OkHttpClient().newCall(request).execute().use { Json.parseToJsonElement(it.body!!.string()).jsonObject }
    }

    /**
     * This returns the login reply's data object; its user_id sets the session below.
     */
    private fun login(vararg form: Pair<String, String>) = post("login/default_account", *form)["data"]!!.jsonObject

    /** Signs in as the title screen does, then opens the game with the intent the list's play link builds. */
    private fun open(hw: String): GameActivity {
        email = StandIn.storedAccount()
        ShadowChoreographer.setPaused(false) // taps need laid-out views; an earlier test's pause outlives it
        // The session's userId must be set before get_service_data, which is sent with it.
        GameSession.getInstance().userId = login("email" to email, "password" to StandIn.PASSWORD)["user_id"]!!.jsonPrimitive.int
        // The prize id comes from the floor's record for the machine, so the test needs no
        // hard-coded prize id.
        val params = hashMapOf("hardware_id" to hw, "prize_id" to server.floor().machine(hw).prizeId)
        val reply = post("get_service_data", "user_id" to "${GameSession.getInstance().userId}", *params.toList().toTypedArray())
        val service = Json.createJson().decodeFromJsonElement<ServiceProperty>(reply["data"]!!.jsonObject["service_data"]!!)
        // prizeID is overwritten with the prize id sent in the request.
        service.prizeID = params["prize_id"]!!
        // The session's authKey is taken from the service data fetched above.
        GameSession.getInstance().authKey = service.authKey
        val intent = Intent(ApplicationProvider.getApplicationContext(), GameActivity::class.java)
            .putExtra("service_data", service).putExtra("service_select_params", params)
        // StandIn.open is given 1, and the first activity it returns must be the game.
        return (StandIn.open(intent, 1)[0] as GameActivity).also { game = it }
    }

    /** Another player, on the crane websocket as the app talks, who holds the machine's turn. */
    private fun otherPlayer(hw: String): WebSocket {
        // A nanoTime email registers a new account on each call.
        val user = post("login/default_register", "email" to "other${System.nanoTime()}@example.com", "password" to StandIn.PASSWORD)["data"]!!.jsonObject
        val uid = user["user_id"]!!.jsonPrimitive.content
        post("get_service_data", "user_id" to uid, "hardware_id" to hw)
        val playing = CountDownLatch(1)
        // The socket URL carries the other player's id, auth key and the machine's prize id.
        val url = "wss://localhost/crane/$uid/${user["auth_key"]!!.jsonPrimitive.content}/20/ja/1?prize_id=${server.floor().machine(hw).prizeId}"
        val socket = OkHttpClient().newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                // The other player reserves as soon as the server confirms login; startPlay means
                // it now holds the turn.
                if ("loginOK" in text) webSocket.send("""{"call":false,"id":1,"method":"reserve","param":{"wid":0},"resp":false,"type":"call"}""")
                if ("startPlay" in text) playing.countDown()
            }
        })
        // This blocks the test thread for up to 10 s. The caller must close the returned socket to
        // free the machine.
        assertTrue(playing.await(10, TimeUnit.SECONDS))
        return socket
    }

    /**
     * Finds the fragment with this tag and returns its view's data binding; it throws if either is
     * missing.
     */
    private fun <T : ViewDataBinding> GameActivity.binding(tag: String): T =
        DataBindingUtil.getBinding(supportFragmentManager.findFragmentByTag(tag)!!.requireView())!!

    private fun touch(v: View, action: Int) = v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))

    private fun tap(v: View, holdMillis: Long = 0) {
        touch(v, MotionEvent.ACTION_DOWN)
        // The hold is real time slept on the test thread, not looper time.
        Thread.sleep(holdMillis)
        touch(v, MotionEvent.ACTION_UP)
    }

    private fun yes(g: GameActivity, tag: String) {
        assertTrue(StandIn.idleUntil(5) { g.supportFragmentManager.findFragmentByTag(tag) != null })
        val dialog = g.supportFragmentManager.findFragmentByTag(tag) as ConfirmDialogFragment
        // buttonThree is the confirm dialog's button that these tests treat as yes.
        tap(DataBindingUtil.getBinding<EventDialogBinding>(dialog.requireView())!!.buttonThree)
    }

    /**
     * Taps Play once it shows and returns the refusal dialog's message, recorded as the dialog is
     * attached. The main looper runs without a pause: the app closes the crane socket right after a
     * refusal, and the reset that follows replaces the refusal in its flow.
     */
    private fun reserveError(g: GameActivity): String? {
        var message: String? = null
        g.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                // The callback is registered recursively, so a dialog attached under a child
                // fragment manager is also seen.
                if (f.tag == "reserve_error_dialog") message = f.requireArguments().getString("message_key")
            }
        }, true)
        GameScreen.tap(g, "Play")
        val end = System.currentTimeMillis() + 10_000
        // idle() runs what is due without moving the clock; it loops for up to 10 s of wall time
        // until the message is captured.
        while (message == null && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        return message
    }

    @Test
    fun watchesSwitchesCamerasAndReconnects() {
        // seen is an index into the server's video request log; connects only looks at requests
        // after it, then moves it to the end.
        val video = server.video.requests
        var seen = video.size
        fun connects(request: String) = StandIn.idleUntil(10) { request in video.drop(seen) }.also { seen = video.size }
        val g = open("1002")
        assertTrue(connects("2 1")) // viewer stream: viewer_video_ch 2, front camera
        val overlay = g.binding<VideoOverlayBinding>("video_overlay")
        assertTrue(overlay.hardwareInfo.text.startsWith("Machine 1002"))
        // The secondary button switches cameras, so the viewer stream asks for camera 2.
        tap(overlay.secondaryButton)
        assertTrue(connects("2 2"))
        Thread.sleep(400)
        tap(overlay.secondaryButton)
        assertTrue(connects("2 1"))
        // The server drops the video stream; after one second of wall time, the looper clock is
        // moved 5 s so the reconnect can run.
        server.video.drop()
        StandIn.idleUntil(1) { false }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The reconnect asks for the camera that was last selected, the front one.
        assertTrue(connects("2 1"))
        tap(g.binding<SpectateMenuBinding>("spectate_menu").playButtonImage)
        assertTrue(connects("0 1")) // play stream
        // The camera button stays shown after switching to the play stream.
        assertTrue(overlay.secondaryButton.isShown) // the cameras can still be switched
    }

    /** Turned sideways, the spectate menu shows Play; after the reservation the camera button still shows. */
    private fun reservesSideways() {
        val g = open("1003")
        GameScreen.tap(g, "Play")
        // Reaching false means the reservation went through and the waiting state is over.
        assertTrue(StandIn.idleUntil(10) { g.viewModel.isWaitingStart.value == false })
        assertTrue(g.binding<VideoOverlayBinding>("video_overlay").secondaryButton.isShown)
    }

    /**
     * Run with the land qualifier, so landscape layouts are used.
     */
    @Test @Config(qualifiers = "land") fun reservesInLandscape() = reservesSideways()

    /**
     * Run with sw600dp-land, so the tablet landscape layouts are used.
     */
    @Test @Config(qualifiers = "sw600dp-land") fun reservesInTabletLandscape() = reservesSideways()

    @Test
    fun showsTheMachineStatusMaintenanceAndALostNetwork() {
        // Gives every data source empty media info, which ShadowMediaPlayer needs before the
        // background music can play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val g = open("1003")
        val spectate = g.binding<SpectateMenuBinding>("spectate_menu")
        val overlay = g.binding<VideoOverlayBinding>("video_overlay")
        assertTrue(StandIn.idleUntil(10) { g.viewModel.stockNum.value != null && g.viewModel.waitTime.value != null })
        assertEquals(g.getString(R.string.VIEW_NUM, g.viewModel.stockNum.value!!), spectate.titleText.text.toString())
        assertEquals("0", overlay.subtitleText.text.toString())
        // The play-count text is expected to be formatted with 200.
        assertEquals(g.getString(R.string.PLAY, 200), spectate.countText.text.toString())
        assertTrue(g.musicPlayer.isPlaying)
        // Maintenance is restored in finally, so a failed assertion does not leave 1003 out of
        // service for later tests.
        server.floor().setMaintenance("1003", 1)
        try {
            assertTrue(StandIn.idleUntil(5) { overlay.bottomDivider.visibility == View.VISIBLE })
            assertEquals(View.INVISIBLE, spectate.playButtonImage.visibility)
        } finally {
            server.floor().setMaintenance("1003", 0)
        }
        // Once maintenance ends, the divider is gone again.
        assertTrue(StandIn.idleUntil(5) { overlay.bottomDivider.visibility == View.GONE })
        val connectivity = g.getSystemService(ConnectivityManager::class.java)!!
        // toList copies the callbacks before iterating. The calls run on a separate thread that is
        // joined, not on the main looper.
        thread { shadowOf(connectivity).networkCallbacks.toList().forEach { it.onLost(connectivity.activeNetwork!!) } }.join() // on the connectivity thread
        assertTrue(StandIn.idleUntil(5) { g.supportFragmentManager.findFragmentByTag("network_error_dialog") != null })
    }

    /** The machine-state connection breaks: the network error shows, and its OK connects again. */
    @Test
    fun aBrokenMachineStateConnectionShowsTheNetworkErrorAndOkReconnects() {
        val g = open("1001")
        assertTrue(StandIn.idleUntil(10) { g.viewModel.stockNum.value != null })
        val connected = server.lastRequest("/ws/msg/1001")
        // This reaches the view model's machine-state socket by reflection and cancels it, as a
        // broken connection would.
        ReflectionHelpers.getField<WebSocket>(ReflectionHelpers.getField(g.viewModel, "serviceStateDataSource"), "webSocket").cancel()
        assertTrue(StandIn.idleUntil(5) { g.supportFragmentManager.findFragmentByTag("network_error_dialog") != null })
        yes(g, "network_error_dialog")
        // The !== check passes only once a new request to the machine-state path has arrived after
        // OK.
        assertTrue(StandIn.idleUntil(10) { server.lastRequest("/ws/msg/1001") !== connected })
    }

    @Test
    fun reservesQueuesCancelsAndAsksOnBack() {
        val floor = server.floor()
        // This lengthens the other player's turn while the test queues; finally restores it to 30.
        floor.creditSeconds = 120
        val g = open("1001")
        val other = otherPlayer("1001")
        try {
            val reserve = g.binding<SpectateMenuBinding>("spectate_menu").playButtonImage
            tap(reserve)
            // A reservedNum of 1 means first in the queue, and loading stays on while waiting.
            assertTrue(StandIn.idleUntil(10) { g.viewModel.reservedNum.value == 1 })
            assertEquals(true, g.viewModel.isLoading.value)
            Thread.sleep(1000) // taps count once a second
            tap(reserve)
            yes(g, "reserve_cancel_dialog")
            // After the cancel is confirmed, reservedNum drops to -1 and the server records
            // cancelReserve.
            assertTrue(StandIn.idleUntil(5) { g.viewModel.reservedNum.value == -1 })
            assertNotNull(floor.lastCraneCall("cancelReserve"))
            Thread.sleep(1000)
            tap(reserve)
            assertTrue(StandIn.idleUntil(10) { g.viewModel.reservedNum.value == 1 })
            g.onBackPressed()
            yes(g, "quit_play_dialog")
            assertTrue(StandIn.idleUntil(5) { g.viewModel.reservedNum.value == -1 })
            // Confirming quit on back only cancels the reservation; the screen stays open.
            assertFalse(g.isFinishing)
        } finally {
            other.close(1000, null)
            floor.creditSeconds = 30
        }
    }

    @Test
    fun theBoostCostJoinsThePlayCostInThePlayersTurn() {
        // The new account opened next has no boost ticket; finally restores 1 for later accounts.
        server.newUserBoosts = 0 // no boost ticket: boost costs its 50 points
        val g = try { open("1002") } finally { server.newUserBoosts = 1 }
        val other = otherPlayer("1002")
        try {
            val spectate = g.binding<SpectateMenuBinding>("spectate_menu")
            tap(spectate.playButtonImage)
            assertTrue(StandIn.idleUntil(10) { g.viewModel.reservedNum.value == 1 && g.viewModel.isMachineBoostOn.value })
            assertEquals("50", spectate.footerText.text.toString()) // waiting: the play cost alone
        } finally {
            other.close(1000, null)
        }
        assertTrue(StandIn.idleUntil(10) { g.supportFragmentManager.findFragmentByTag("play_menu") != null })
        val play = g.binding<PlayMenuBinding>("play_menu")
        // The turn's cost is the play cost plus boost: 50 + 50 = "100".
        assertTrue(StandIn.idleUntil(5) { play.descriptionText.text.toString() == "100" })
        // Home in the turn: the machine's state socket closes and the cost is unknown until the player is back.
        val host = InstrumentationRegistry.getInstrumentation()
        // Stopping the activity closes the machine-state socket, so freeCount goes to null.
        host.run { callActivityOnPause(g); callActivityOnStop(g) }
        assertTrue(StandIn.idleUntil(5) { g.viewModel.freeCount.value == null })
        host.run { callActivityOnRestart(g); callActivityOnStart(g); callActivityOnResume(g) }
        // After restart and resume, the cost is shown again as "100".
        assertTrue(StandIn.idleUntil(5) { play.descriptionText.text.toString() == "100" })
    }

    @Test
    fun playsATurnWithAFreePlayTicket() {
        val floor = server.floor()
        // With 10 s of credit time, the countdown checked below must fall in 1..10; finally
        // restores 30.
        floor.creditSeconds = 10
        try {
            val g = open("1001")
            val uid = GameSession.getInstance().userId

            /** Reserves, waits for the turn's credit time and credits, the free-play box ticked or not. */
            fun credit(ticked: Boolean): PlayMenuBinding {
                tap(g.binding<SpectateMenuBinding>("spectate_menu").playButtonImage)
                assertTrue(StandIn.idleUntil(10) { g.supportFragmentManager.findFragmentByTag("play_menu") != null })
                val play = g.binding<PlayMenuBinding>("play_menu")
                assertTrue(StandIn.idleUntil(5) { play.subtitleText.text.toString().toIntOrNull() in 1..10 })
                // performClick ticks the free-play box before the credit tap.
                if (ticked) play.checkBox.performClick()
                tap(play.icon)
                assertTrue(StandIn.idleUntil(5) { g.viewModel.craneState.value == CraneState.AvailableRight })
                return play
            }

            /** Moves the crane right, then back; it catches and comes back by itself. */
            fun moveOn(play: PlayMenuBinding) {
                tap(play.icon, 500)
                assertTrue(StandIn.idleUntil(5) { g.viewModel.craneState.value == CraneState.AvailableDepth })
                tap(play.icon, 500)
                assertTrue(StandIn.idleUntil(15) { g.viewModel.craneState.value == CraneState.InitPosition })
            }

            val play = credit(ticked = true)
            // The ticked box makes the credit spend one free_play ticket.
            assertEquals("""{"useTicket":[{"ticketName":"free_play","isUse":1}]}""", floor.lastCraneCall("ufoCredit1").toString())
            // The balance stays at the new account's 500 because the ticket paid for the turn.
            assertEquals(500, server.coins(uid))
            assertEquals("500", play.titleText.text.toString())
            moveOn(play)
            floor.sendMessage(uid, "Good luck")
            // A message sent to the player shows as a toast.
            assertTrue(StandIn.idleUntil(5) { ShadowToast.getTextOfLatestToast() == "Good luck" })
            assertTrue(StandIn.idleUntil(20) { g.supportFragmentManager.findFragmentByTag("play_menu") == null })
            assertFalse(g.isFinishing)
            assertNotNull(floor.lastCraneCall("updateLogin"))
            // During and after the turn, the app sent updateLogin and answered with pong.
            assertNotNull(floor.lastCraneCall("pong"))
            // The next turn's box is unticked: its credit uses no ticket.
            val next = credit(ticked = false)
            // An unticked box sends an empty credit payload.
            assertEquals("{}", floor.lastCraneCall("ufoCredit1").toString())
            moveOn(next)
        } finally {
            floor.creditSeconds = 30
        }
    }

    @Test
    fun aRefusedReservationShowsWhy() {
        // A new account with 50 coins cannot pay for this machine's play; finally restores 500 for
        // later accounts.
        server.newUserCoins = 50
        val g = try { open("1003") } finally { server.newUserCoins = 500 }
        assertEquals(g.getString(R.string.NOT_ENOUGH_POINT), reserveError(g))
        // The refusal ends the loading state.
        assertEquals(false, g.viewModel.isLoading.value)
    }

    @Test
    fun aStaleAuthKeyEndsTheReservation() {
        val g = open("1003")
        login("email" to email, "password" to StandIn.PASSWORD) // signed in again elsewhere: a new key
        // A reservation sent with the replaced auth key is refused with the generic reserve error.
        assertEquals(g.getString(R.string.RESERVE_ERROR), reserveError(g))
        assertEquals(false, g.viewModel.isLoading.value)
    }

    @Test
    fun aMachineOutOfServiceSendsThePlayerBack() {
        // A maintenance value of -1 makes the game finish on its own; open waits up to 10 s for
        // that before finally restores 0.
        server.floor().setMaintenance("1003", -1)
        val g = try {
            open("1003").also { g -> StandIn.idleUntil(10) { g.isFinishing } }
        } finally {
            server.floor().setMaintenance("1003", 0)
        }
        assertTrue(g.isFinishing)
        // The result asks the caller to reload.
        assertTrue(shadowOf(g).resultIntent.getBooleanExtra("is_should_reload", false))
    }
}
