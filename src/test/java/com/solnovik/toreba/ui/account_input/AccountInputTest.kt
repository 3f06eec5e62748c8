/*
 * Tests AccountInputActivity against the StandIn server. form() opens the account-select screen,
 * taps its input button and waits until the form shows the stored account's password with Next
 * enabled. With the choreographer paused, frames advance only inside frames(), which moves the
 * clock 20 ms a step. The tests cover signing in as another account, a wrong password's message
 * and the reissue link, an empty email blocking sending, and a Play services error ending the
 * loading.
 */
package com.solnovik.toreba.ui.account_input

import android.content.Intent
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ApplicationProvider
import app.databinding.AccountInputBinding
import com.google.android.gms.common.ConnectionResult
import com.solnovik.toreba.ShadowGoogleApiAvailability
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.android.R
import com.solnovik.toreba.ui.account_select.AccountSelectActivity
import com.solnovik.toreba.ui.confirmDialog
import com.solnovik.toreba.ui.frames
import com.solnovik.toreba.ui.service_list.ServiceListActivity
import com.solnovik.toreba.ui.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import storage.PreferenceStorage

@RunWith(RobolectricTestRunner::class)
class AccountInputTest {
    private val app get() = ApplicationProvider.getApplicationContext<TorebaApplication>()

    @Before
    fun start() {
        StandIn.start()
        ShadowChoreographer.setPaused(true) // frames run in frames() only: the loading text blinks without end
    }

    /** Opens the form from the account-select button, once it shows the last successful login. */
    private fun form(): Pair<AccountInputActivity, AccountInputBinding> {
        // A 1-second wait for further screens, so open returns the select screen alone.
        val select = StandIn.open(Intent(app, AccountSelectActivity::class.java), 1).single()
        select.requireViewById<Button>(R.id.input_account).performClick()
        val input = StandIn.open(shadowOf(app).nextStartedActivity, 1).single() as AccountInputActivity
        // The content view's first child is the data-binding root, and findBinding returns the
        // binding already attached, so the test reads the same views the screen fills.
        val form = DataBindingUtil.findBinding<AccountInputBinding>(input.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        // The form fills from the stored login through data binding, which only updates on frames,
        // so this steps frames until the password shows and Next is enabled.
        frames { !form.passwordInput.text.isNullOrEmpty() && form.nextButton.isEnabled }
        return input to form
    }

    /**
     * clone() reads the recorded body without consuming it, so it can be read again.
     */
    private fun lastLogin() = StandIn.server.lastRequest("login/default_account")!!.body.clone().readUtf8()

    @Test
    fun signInStoresTheAccount() {
        val other = StandIn.storedAccount()
        // The second stored account is the last login, so the form opens showing it.
        val last = StandIn.storedAccount()
        val (_, form) = form()
        assertEquals(last, form.accountIdInput.text.toString())
        form.accountIdInput.setText(other) // both accounts have the same password
        form.nextButton.performClick()
        frames { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(ServiceListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The body is form-encoded, so the @ in the email appears as %40.
        assertTrue(lastLogin().contains("email=" + other.replace("@", "%40")))
        assertEquals(other, PreferenceStorage(app).email) // the next start signs in with it
    }

    @Test
    fun wrongPasswordShowsItsMessageAndReissueOpensTheBrowser() {
        StandIn.storedAccount()
        val (input, form) = form()
        form.passwordInput.setText("wrong12")
        form.nextButton.performClick()
        frames { confirmDialog(input, "login_error_dialog") != null }
        assertTrue(texts(confirmDialog(input, "login_error_dialog")!!.view).contains("The password is wrong."))
        form.reissueButton.performClick()
        assertEquals("https://localhost/en/genpassword", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun emptyEmailCannotBeSent() {
        StandIn.storedAccount()
        val (_, form) = form()
        form.accountIdInput.setText("")
        assertFalse(form.nextButton.isEnabled)
    }

    @Test
    fun aPlayServicesErrorShowsTheLibrarysDialogAndEndsTheLoading() {
        StandIn.storedAccount()
        val (input, form) = form()
        // The shadowed check reports services missing for this sign-in; finally puts SUCCESS back
        // because the static field would otherwise reach later tests.
        ShadowGoogleApiAvailability.availability = ConnectionResult.SERVICE_MISSING
        try {
            form.nextButton.performClick()
            frames { texts(ShadowDialog.getLatestDialog()?.window?.decorView).contains("Install") }
        } finally {
            ShadowGoogleApiAvailability.availability = ConnectionResult.SUCCESS
        }
        // Steps frames for a full second with a condition that never holds, giving the loading
        // dialog time to be removed before the check.
        frames(1) { false }
        assertNull(input.supportFragmentManager.findFragmentByTag("progress_dialog"))
    }
}
