/*
 * Base activity for the app's screens. On create it hides the status bar and, when the activity is
 * being recreated, restores the GameSession singleton from the saved bundle; onSaveInstanceState
 * writes the same fields back, so the session survives activity or process recreation. It also
 * provides result-and-finish helpers and a dialog chain (simple, then with listener, then full)
 * that ends in a single AlertDialog builder. Orientation changes are forwarded to empty hooks that
 * subclasses can override. The bundle keys in onCreate and onSaveInstanceState must stay
 * identical; several keys do not match their field names.
 */
package com.solnovik.toreba.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets

import androidx.appcompat.app.AppCompatActivity

import com.solnovik.toreba.android.R
import com.solnovik.toreba.model.device.DeviceIdType
import com.solnovik.toreba.model.device.WidevineData
import com.solnovik.toreba.util.extensions.getSerializableCompat

import app.util.DebugLog
import app.util.GameSession

abstract class TBActivity : AppCompatActivity() {

    /**
     * On API 30 and later the insets controller hides status bars, and nothing happens if the
     * controller is null. Older versions set immersive-sticky fullscreen flags only when the
     * fullscreen flag is missing.
     */
    protected fun applyFullscreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController?.hide(
                WindowInsets.Type.statusBars()
            )
        } else {
            window.decorView.apply {
                if (systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                    systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }

                // Re-applies the flags whenever the system clears the fullscreen flag, for example
                // when the bars are shown again.
                setOnSystemUiVisibilityChangeListener {
                    if (systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                        systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    }
                }
            }
        }
    }

    protected fun setResultAndFinish(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    /**
     * data must be non-null; the !! throws a NullPointerException otherwise.
     */
    fun finishWithExtras(resultCode: Int, data: Bundle?) {
        val i = Intent()
        i.putExtras(data!!)
        setResult(resultCode, i)
        finish()
    }

    protected fun showSimpleDialog(title: String?, msg: String?) {
        showDialogWithListener(
            title,
            msg,
            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
    }

    protected fun showDialogWithListener(
        title: String?, msg: String?,
        handler: DialogInterface.OnClickListener?
    ) {
        val closeText: String = getString(R.string.CLOSE)
        // An empty second title with a null action means no second button is added.
        showDialogFull(title, msg, closeText, handler, "", null)
    }

    protected fun showDialogFull(
        title: String?,
        msg: String?,
        btn1Title: String,
        btn1Action: DialogInterface.OnClickListener?,
        btn2Title: String?,
        btn2Action: DialogInterface.OnClickListener?
    ) {
        val dlg = AlertDialog.Builder(this)
        dlg.setTitle(title)
        dlg.setMessage(msg)
        dlg.setIcon(R.mipmap.ic_launcher)
        // Not cancelable, so only a button press dismisses the dialog.
        dlg.setCancelable(false)
        dlg.setPositiveButton(btn1Title, btn1Action)
        DebugLog.logVerbose("showDialog" + btn1Title + " " + this.localClassName)
        // The second button depends only on its action; a title without an action is dropped.
        if (btn2Action != null) {
            dlg.setNegativeButton(btn2Title, btn2Action)
        }

        // Failures from show are logged and swallowed, so callers are never told that the dialog
        // did not appear.
        try {
            dlg.show()
            DebugLog.logVerbose("dialogshow")
        } catch (e: Exception) {
            e.printStackTrace()
            DebugLog.logDebug(e.toString())
        }
    }

    open fun onLandscapeEntered() {
    }

    open fun onPortraitEntered() {
    }

    /**
     * Android calls this only for changes the activity handles itself; orientations other than
     * landscape and portrait are ignored.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE ->
                onLandscapeEntered()
            Configuration.ORIENTATION_PORTRAIT ->
                onPortraitEntered()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyFullscreen()

        var s: GameSession = GameSession.getInstance()

        // Only a recreated activity restores state. On first launch the session is left as it is,
        // and missing keys fall back to 0, "", false or "ja".
        if (savedInstanceState != null) {
            s.userId = savedInstanceState.getInt("userID", 0)
            s.authKey = savedInstanceState.getString("authKey", "")
            s.language = savedInstanceState.getString("lang", "ja")
            s.deviceId = savedInstanceState.getString("deviceID", "")
            s.amazonUserId = savedInstanceState.getString("amazonUserId", "")
            s.imei = savedInstanceState.getString("imei", "")
            s.idfa = savedInstanceState.getString("idfa", "")
            s.mac = savedInstanceState.getString("mac", "")
            s.playing = savedInstanceState.getBoolean("playing", false)
            // The key "isShouldUpdateUserCoin" holds loggedIn, as "googlePlayServicesAvailable"
            // holds clientVersion and "androidId" holds sessionToken. Renaming a key on only one
            // side silently drops the value on restore.
            s.loggedIn = savedInstanceState.getBoolean("isShouldUpdateUserCoin", false)
            s.deviceIdType =
                savedInstanceState.getSerializableCompat("deviceIdType", DeviceIdType::class.java)
            // Works because WidevineData implements java.io.Serializable.
            s.widevineData =
                savedInstanceState.getSerializableCompat("widevineData", WidevineData::class.java)
            s.clientVersion = savedInstanceState.getString("googlePlayServicesAvailable", "")
            s.sessionToken = savedInstanceState.getString("androidId", "")
        }
    }

    /**
     * Every GameSession field restored in onCreate is written here under the same key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        DebugLog.logVerbose("onSaveInstanceState")
        val s: GameSession = GameSession.getInstance()

        outState.putInt("userID", s.userId)
        outState.putString("authKey", s.authKey)
        outState.putString("lang", s.language)
        outState.putString("deviceID", s.deviceId)
        outState.putString("amazonUserId", s.amazonUserId)
        outState.putString("imei", s.imei)
        outState.putString("idfa", s.idfa)
        outState.putString("mac", s.mac)
        outState.putBoolean("playing", s.playing)
        outState.putBoolean("isShouldUpdateUserCoin", s.loggedIn)
        outState.putSerializable("deviceIdType", s.deviceIdType)
        outState.putSerializable("widevineData", s.widevineData)
        outState.putString("googlePlayServicesAvailable", s.clientVersion)
        outState.putString("androidId", s.sessionToken)
    }
}
