/*
 * Checks that what SettingsActivity sets reaches the code that reads it: PreferenceStorage, the
 * playback volume of a new SoundEffectPlayer, started intents, cookies, and a static flag on
 * ServiceListActivity. Seek bars and mute buttons get raw MotionEvents at a chosen point, while
 * switches and plain buttons only need performClick. Tests open settings either straight through
 * open(), with an isAdmin extra, or from the list's resolution_menu link.
 */
package com.solnovik.toreba.ui.settings

import android.content.Intent
import android.media.SoundPool
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ApplicationProvider
import app.databinding.EventDialogBinding
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.android.R
import com.solnovik.toreba.sound.SoundEffectCategory
import com.solnovik.toreba.sound.SoundEffectPlayer
import com.solnovik.toreba.ui.ConfirmDialogFragment
import com.solnovik.toreba.ui.service_list.ServiceListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import storage.PreferenceStorage

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Shared by pref and the screens, so pref reads what the settings screen stored.
     */
    private val ctx = ApplicationProvider.getApplicationContext<TorebaApplication>()
    private val app = shadowOf(ctx)
    private val pref = PreferenceStorage(ctx)

    /**
     * Both events of one gesture take a fresh time; x defaults to the view's centre, and y is
     * always its vertical centre.
     */
    private fun touch(v: View, action: Int, x: Float = v.width / 2f) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.height / 2f, 0))
    }

    private fun tap(v: View) {
        touch(v, MotionEvent.ACTION_DOWN)
        touch(v, MotionEvent.ACTION_UP)
    }

    /**
     * requireViewById throws if the id isn't in the layout, so a missing view fails the test at
     * once.
     */
    private fun <T : View> SettingsActivity.view(id: Int) = requireViewById<T>(id)

    private fun open(admin: Boolean = false) =
        StandIn.open(Intent(ctx, SettingsActivity::class.java).putExtra("isAdmin", admin), 1)[0] as SettingsActivity

    /** The volume the app's sound-effect player plays at now. */
    private fun seVolume(): Float {
        val player = SoundEffectPlayer(pref, ctx)
        player.play(SoundEffectCategory.Coin, false)
        return shadowOf(ReflectionHelpers.getField<SoundPool>(player, "soundPool")).getResourcePlaybacks(R.raw.coin)[0].leftVolume
    }

    @Test
    fun settingsFromTheListAreReadByTheCodeThatUsesThem() {
        StandIn.storedAccount()
        // With the tutorial off, the launcher run ends on the list, which last() takes.
        pref.setNeedTutorial(false)
        val list = StandIn.open(StandIn.launcherIntent()).last() as ServiceListActivity
        val web = list.requireViewById<WebView>(R.id.webview)
        val client = shadowOf(web).webViewClient
        // Opens settings the way the list does, so the debug section must stay hidden for a
        // non-admin.
        client.shouldOverrideUrlLoading(web, "toreba://resolution_menu")
        val settings = StandIn.open(app.nextStartedActivity, 1)[0] as SettingsActivity
        assertEquals(View.GONE, settings.view<View>(R.id.debugSettings).visibility)

        // Master mute brings the sound-effect volume to 0, and the quality switch clears
        // cameraSetting.
        tap(settings.view(R.id.masterMuteButton))
        assertEquals(0f, seVolume())
        settings.view<View>(R.id.qualitySwitch).performClick()
        assertFalse(pref.cameraSetting)

        settings.view<View>(R.id.startTerms).performClick()
        // Terms open outside the app through auto_login, with the terms path as its target query.
        assertTrue(StandIn.idleUntil { app.peekNextStartedActivity() != null })
        val terms = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, terms.action)
        assertEquals("/en/android_api/auto_login", terms.data!!.path)
        assertEquals("/support/terms/service", terms.data!!.getQueryParameter("target"))

        // "Open outside the app" decides where the list's setting-dependent pages open.
        settings.view<View>(R.id.howToOpenCartSwitch).performClick()
        // After the switch, open_type=0 no longer opens in the app: the intent has no component,
        // so it leaves the app.
        client.shouldOverrideUrlLoading(web, "toreba://send_web?target=/mypage&open_type=0")
        assertTrue(StandIn.idleUntil { app.peekNextStartedActivity() != null })
        val page = app.nextStartedActivity
        assertNull(page.component)
        assertEquals("/mypage", page.data!!.getQueryParameter("target"))
    }

    @Test
    fun volumeStepsFollowTheLogCurveAndMasterMuteKeepsEachChannelsOwnMute() {
        val settings = open()
        val se = settings.view<SeekBar>(R.id.seVolumeBar)
        val bgm = settings.view<SeekBar>(R.id.bgmVolumeBar)
        // Drags from 90% of the width back to the middle, leaving progress 5, which plays at about
        // 0.30 rather than 0.5 because of the log curve.
        touch(se, MotionEvent.ACTION_DOWN, se.width * 0.9f)
        touch(se, MotionEvent.ACTION_MOVE, se.width / 2f)
        touch(se, MotionEvent.ACTION_UP, se.width / 2f)
        assertEquals(5, se.progress)
        assertEquals(0.30f, seVolume(), 0.01f)

        // BGM is muted on its own first, so the test can see that master mute keeps that mute.
        tap(settings.view(R.id.bgmMuteButton))
        tap(settings.view(R.id.masterMuteButton))
        // Master mute zeroes the sound-effect bar but leaves isSeMuted false; unmuting restores 5,
        // while BGM stays at 0 and muted.
        assertEquals(0, se.progress)
        assertFalse(pref.isSeMuted)
        tap(settings.view(R.id.masterMuteButton))
        assertEquals(5, se.progress)
        assertEquals(0, bgm.progress)
        assertTrue(pref.isBgmMuted)
    }

    @Test
    fun clearCacheAsksFirstAndClearsCookiesOnYes() {
        val cookies = CookieManager.getInstance()
        cookies.setCookie("https://localhost", "session=1")
        val settings = open()
        // Clicks Clear cache, idles a frame for the confirm dialog, taps the button chosen from
        // the dialog's binding, then idles again.
        fun answer(button: (EventDialogBinding) -> View) {
            settings.view<View>(R.id.clearCache).performClick()
            StandIn.idleUntil(1) { false }
            val dialog = settings.supportFragmentManager.findFragmentByTag("cache clear dialog") as ConfirmDialogFragment
            tap(button(DataBindingUtil.getBinding(dialog.requireView())!!))
            StandIn.idleUntil(1) { false }
        }
        // buttonOne leaves the cookie in place; buttonThree clears it.
        answer { it.buttonOne }
        assertTrue(cookies.hasCookies())
        answer { it.buttonThree }
        assertFalse(cookies.hasCookies())
        // Clearing also sets the static reloadOnResume flag on ServiceListActivity.
        assertTrue(ReflectionHelpers.getStaticField(ServiceListActivity::class.java, "reloadOnResume"))
        ServiceListActivity.setReloadOnResume(false) // a static: the next test's list would reload, its loading dialog up
    }

    @Test
    fun maintenanceSwitchIsShownAndStoredForAdmins() {
        // For an admin the debug section shows, and each click on the maintenance switch toggles
        // isOverrideEnabled.
        val settings = open(admin = true)
        val switch = settings.view<View>(R.id.maintenanceSwitch)
        assertEquals(View.VISIBLE, settings.view<View>(R.id.debugSettings).visibility)
        switch.performClick()
        assertTrue(pref.isOverrideEnabled)
        switch.performClick()
        assertFalse(pref.isOverrideEnabled)
    }
}
