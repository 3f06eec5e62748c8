/*
 * Tests AccountSelectActivity with a Google account added to the shadow AccountManager.
 * pickAndGoOn opens the screen, taps the account button, answers the chooser it started with the
 * account name and type, waits for Next to be enabled and taps it. A new Google account must
 * register, reach the service list and store the email; an email already registered with a
 * password must lead to the contact dialog and its form; back must ask to quit.
 */
package com.solnovik.toreba.ui.account_select

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import app.util.GameSession
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.android.R
import com.solnovik.toreba.ui.TBWebActivity
import com.solnovik.toreba.ui.confirmDialog
import com.solnovik.toreba.ui.frames
import com.solnovik.toreba.ui.service_list.ServiceListActivity
import com.solnovik.toreba.ui.tap
import com.solnovik.toreba.ui.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import storage.PreferenceStorage

@RunWith(RobolectricTestRunner::class)
class AccountSelectTest {
    private val app get() = ApplicationProvider.getApplicationContext<TorebaApplication>()

    @Before
    fun start() {
        StandIn.start()
        ShadowChoreographer.setPaused(true) // frames run in frames() only: the loading text blinks without end
    }

    /** The device holds [email] as a Google account; the user picks it in the host's chooser and taps Next. */
    private fun pickAndGoOn(email: String): AccountSelectActivity {
        shadowOf(AccountManager.get(app)).addAccount(Account(email, "com.google"))
        val screen = StandIn.open(Intent(app, AccountSelectActivity::class.java), 1).single() as AccountSelectActivity
        screen.requireViewById<Button>(R.id.accountSelectButton).performClick()
        // The chooser is the next started activity; receiveResult delivers RESULT_OK with the
        // account name and type extras to the screen, as the host's picker would.
        shadowOf(screen).receiveResult(shadowOf(app).nextStartedActivity, Activity.RESULT_OK, Intent()
            .putExtra(AccountManager.KEY_ACCOUNT_NAME, email).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"))
        val next = screen.requireViewById<Button>(R.id.nextButton)
        // Waits for Next to become enabled, stepping frames because the choreographer is paused.
        frames { next.isEnabled }
        next.performClick()
        return screen
    }

    @Test
    fun googleAccountRegistersAndOpensTheServiceList() {
        val email = "google.${System.nanoTime()}@example.com"
        // Clears the session's user id, so the later non-zero check shows that registration set a
        // new one.
        GameSession.getInstance().userId = 0
        pickAndGoOn(email)
        frames { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(ServiceListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val register = StandIn.server.lastRequest("login/google_register")!!.body.clone().readUtf8()
        // A Google registration sends an empty password field, read as "password=&" right after
        // the encoded email, with @ as %40.
        assertTrue(register, register.contains("email=" + email.replace("@", "%40") + "&password=&"))
        assertNotEquals(0, GameSession.getInstance().userId)
        assertEquals(email, PreferenceStorage(app).email)
    }

    @Test
    fun refusedGoogleRegisterOffersTheContactForm() {
        // The email already holds a password account on the server, so its Google registration is
        // refused.
        val email = StandIn.storedAccount() // registered with a password
        val screen = pickAndGoOn(email)
        frames { confirmDialog(screen, "login_error_guide_to_contact_dialog") != null }
        val refused = confirmDialog(screen, "login_error_guide_to_contact_dialog")!!
        assertTrue(texts(refused.view).toString(), texts(refused.view).contains("This account could not be registered."))
        tap(refused, "Contact support")
        val contact = StandIn.open(shadowOf(app).nextStartedActivity, 1).single()
        assertTrue(contact is TBWebActivity)
        // The contact form opens in TBWebActivity with its URL and POST data as extras; the data
        // carries the encoded email and logout=1.
        assertEquals("https://localhost/en/contact/form/account", contact.intent.getStringExtra("url"))
        assertEquals("email=${email.replace("@", "%40")}&logout=1", contact.intent.getStringExtra("post_data"))
    }

    @Test
    @Suppress("DEPRECATION")
    fun backAsksToQuit() {
        val screen = StandIn.open(Intent(app, AccountSelectActivity::class.java), 1).single() as AccountSelectActivity
        // Back first shows quit_dialog; tapping its Yes then finishes the screen.
        screen.onBackPressed()
        frames { confirmDialog(screen, "quit_dialog") != null }
        tap(confirmDialog(screen, "quit_dialog")!!, "Yes")
        assertTrue(screen.isFinishing)
    }
}
