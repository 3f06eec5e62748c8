/*
 * Shows a settings screen with master, BGM and SE volume sliders and their mute buttons, a quality
 * switch, a cart switch, an admin-only maintenance switch, and buttons that open web pages, clear
 * web data or replay the tutorial. Each slider step is turned into a gain on a logarithmic curve
 * and stored in PreferenceStorage, and reading a gain back inverts the curve to place the bar. The
 * master controls redraw the BGM and SE bars, while those two keep their own mute flags, so
 * unmuting master brings back each one's own state. Web buttons go through SettingsViewModel,
 * whose result LiveData decides where the page opens. Cache clearing waits for a confirm dialog
 * that is looked up by a shared tag, and its event is wired when the dialog fragment attaches.
 */
package com.solnovik.toreba.ui.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.domain.auth.OpenType
import com.solnovik.toreba.domain.auth.OpenWebContentUseCaseParameters
import com.solnovik.toreba.ui.TBWebActivity
import com.solnovik.toreba.ui.ConfirmDialogFragment
import com.solnovik.toreba.ui.EventDialogParameters
import com.solnovik.toreba.ui.game.settings.SettingsViewModel
import com.solnovik.toreba.ui.service_list.ServiceListActivity
import com.solnovik.toreba.ui.tutorial.TBTutorialActivity
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.SettingsBinding
import event.EventObserver
import javax.inject.Inject
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.roundToInt
import storage.PreferenceStorage
import audio.MusicPlayer
import app.util.AnalyticsTracker
import app.util.DebugLog
import app.util.GameSession
import app.util.RectUtils.isInside

@AndroidEntryPoint
class SettingsActivity : Hilt_SettingsActivity() {

    // Result unused; the call is kept for its side effects
    init {
        GameSession.getInstance()
    }

    /**
     * Hilt fills this during super.onCreate, so it can be used from onCreate onward but not from
     * the init block above.
     */
    @Inject
    lateinit var pref: PreferenceStorage

    @Inject
    lateinit var musicPlayer: MusicPlayer

    /**
     * Assigned at the end of onCreate; onStart listeners and the start* handlers read it, so they
     * rely on onCreate having finished.
     */
    private lateinit var tracker: AnalyticsTracker

    /**
     * The bars get max = volumeSteps - 1, so a user can pick steps 0..9. Step 10 only comes out of
     * gainToVolumeStep for a stored gain of exactly 1, and ProgressBar clamps it to the max of 9.
     */
    private val volumeSteps = 10

    /**
     * Read from the "isAdmin" intent extra in every onStart, defaulting to false. It must be set
     * before the maintenance switch is filled, because both maintenance helpers depend on it.
     */
    private var adminMode = false

    private lateinit var binding: SettingsBinding

    /**
     * Lazily created and scoped to this activity; startPrivacy, startTerms and startSupport send
     * requests to it, and onCreate observes its results.
     */
    private val viewModel: SettingsViewModel by viewModels()

    /**
     * Shared key: startClearCache shows and finds the dialog by this tag, and the attach listener
     * matches on it to wire the clear action, so both must use the same value.
     */
    private val dialogTag = "cache clear dialog"

    /**
     * Back takes the same exit as the close button and the tutorial button, always with RESULT_OK.
     */
    override fun onBackPressed() {
        setResultAndFinish(Activity.RESULT_OK)
    }

    // Maps a slider step to a gain on a logarithmic curve
    private fun toGain(step: Int): Float {
        val x = step.toDouble()
        val n = volumeSteps
        // With n = 10: step 0 gives 1 - ln10/ln10 = 0, step 5 gives 1 - ln5/ln10 ≈ 0.301, and step
        // 9 gives 1 - ln1/ln10 = 1. Step 10 would make ln(0) undefined, so it returns 1 directly.
        return if (step == n) 1f else (1f - ln(n - x) / ln(n.toDouble())).toFloat()
    }

    // Inverse of toGain
    private fun gainToVolumeStep(gain: Float): Int {
        // Exact 1 is handled apart because ln(0) has no value on the other path. Otherwise it
        // solves the curve for the step: gain 0.301 gives 10 - exp(0.699 × ln10) ≈ 10 - 5 = 5, and
        // gain 0 gives 10 - 10 = 0.
        return if (gain == 1f) {
            volumeSteps
        } else {
            (volumeSteps - exp((1f - gain) * ln(volumeSteps.toDouble()))).roundToInt()
        }
    }

    /**
     * Reads the stored gain and converts it to a bar position; callers use it only when the
     * channel is not shown as muted.
     */
    private fun masterVolumeProgress(): Int {
        val gain = pref.masterVolume
        val step = gainToVolumeStep(gain)
        DebugLog.logVerbose("getVolume [masterVolume]: $gain → $step")
        return step
    }

    private fun bgmVolumeProgress(): Int {
        val gain = pref.bgmVolume
        val step = gainToVolumeStep(gain)
        DebugLog.logVerbose("getVolume [bgmVolume]: $gain → $step")
        return step
    }

    private fun seVolumeProgress(): Int {
        val gain = pref.seVolume
        val step = gainToVolumeStep(gain)
        DebugLog.logVerbose("getVolume [seVolume]: $gain → $step")
        return step
    }

    /**
     * Stores the gain, not the step. A step round-trips through toGain and gainToVolumeStep, for
     * example 5 → 0.301 → 5.
     */
    private fun setMasterVolume(step: Int) {
        val gain = toGain(step)
        DebugLog.logVerbose("setVolume [masterVolume]: $step → $gain")
        pref.masterVolume = gain
    }

    private fun setBgmVolume(step: Int) {
        val gain = toGain(step)
        DebugLog.logVerbose("setVolume [bgmVolume]: $step → $gain")
        pref.bgmVolume = gain
    }

    private fun setSeVolume(step: Int) {
        val gain = toGain(step)
        DebugLog.logVerbose("setVolume [seVolume]: $step → $gain")
        pref.seVolume = gain
    }

    private fun isMaintenanceEnabled(): Boolean {
        // True unless the screen is in admin mode and the stored flag is off. Outside admin mode
        // this is always true, whatever is stored.
        val maintenanceEnabled = !(adminMode && !pref.isMaintenanceOn)
        DebugLog.logVerbose("getMaintenanceEnabled: $maintenanceEnabled")
        return maintenanceEnabled
    }

    fun setMaintenanceEnabled(isEnabled: Boolean) {
        // Outside admin mode it stores true whatever is passed in. In admin mode it stores the
        // switch value, so unchecking writes false.
        val maintenanceOn = !(adminMode && !isEnabled)
        DebugLog.logVerbose("setMaintenanceEnabled: $maintenanceOn")
        pref.isMaintenanceOn = maintenanceOn
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registered in onCreate so the clear-cache dialog's event gets wired whenever the dialog
        // fragment attaches, including one shown later by startClearCache.
        initFragmentOnAttachListener()

        // The route depends on the openType in the result: InsideApp opens TBWebActivity with the
        // URL in the "url" extra, OutsideApp sends an ACTION_VIEW intent for the parsed URL, and
        // any other value is ignored.
        viewModel.resultLiveData.observe(this, EventObserver { result ->
            when (result.openType) {
                OpenType.InsideApp -> {
                    val intent = Intent(this, TBWebActivity::class.java)
                    intent.putExtra("url", result.url)
                    startActivity(intent)
                }
                OpenType.OutsideApp -> {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(result.url))
                    startActivity(intent)
                }
                else -> {
                }
            }
        })

        tracker = AnalyticsTracker.getInstance(this)
    }

    override fun onStart() {
        super.onStart()

        // The cart row is optional in the layout, so the check avoids requireViewById throwing
        // when the row is missing.
        if (findViewById<View>(R.id.how_to_open_cart) != null) {
            // Build flavour check; false in this build
            if ("android_google" == "android_cs") {
                val howToOpenCart = requireViewById<View>(R.id.how_to_open_cart)
                val parent = howToOpenCart.parent as ViewGroup
                parent.removeView(howToOpenCart)
            } else {
                val howToOpenCartSwitch = requireViewById<SwitchCompat>(R.id.howToOpenCartSwitch)
                // The switch is filled from preferences before its listener is attached.
                howToOpenCartSwitch.isChecked = pref.isHowToOpenCart
                howToOpenCartSwitch.setOnCheckedChangeListener { _, isChecked ->
                    pref.isHowToOpenCart = isChecked
                }
            }
        }

        val masterMuteButton = binding.masterMuteButton
        val masterVolumeBar = binding.masterVolumeBar
        // The listener returns false, so the button's own touch handling still runs. ACTION_UP
        // reaches this code only if that handling took ACTION_DOWN, as clickable views do.
        masterMuteButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    masterMuteButton.startAnimation(
                        AnimationUtils.loadAnimation(this, R.anim.button_pressed)
                    )
                }
                MotionEvent.ACTION_UP -> {
                    masterMuteButton.startAnimation(
                        AnimationUtils.loadAnimation(this, R.anim.button_release)
                    )
                    // A release counts as a toggle only when isInside accepts the lift point
                    // against the button's size, so dragging off the button cancels the toggle.
                    if (isInside(
                            masterMuteButton.width,
                            masterMuteButton.height,
                            event.x,
                            event.y
                        )
                    ) {
                        // Only the master mute flag is written. The BGM and SE bars are drawn as
                        // muted here, but their own mute flags are left as they are.
                        masterMuteButton.isSelected = !masterMuteButton.isSelected
                        pref.isMasterMuted = masterMuteButton.isSelected
                        if (masterMuteButton.isSelected) {
                            masterVolumeBar.thumb =
                                ContextCompat.getDrawable(this, R.drawable.settings_btn_off)
                            // Setting progress from code calls the bar's listener with fromUser
                            // false, and only when the value changes. That path updates views and
                            // calls applySettings but does not write the volume.
                            masterVolumeBar.progress = 0
                            val bgmMuteButton = binding.bgmMuteButton
                            val bgmVolumeBar = binding.bgmVolumeBar
                            bgmVolumeBar.thumb =
                                ContextCompat.getDrawable(this, R.drawable.settings_btn_off)
                            bgmVolumeBar.progress = 0
                            bgmMuteButton.isSelected = true
                            val seMuteButton = binding.seMuteButton
                            val seVolumeBar = binding.seVolumeBar
                            seVolumeBar.thumb =
                                ContextCompat.getDrawable(this, R.drawable.settings_btn_off)
                            seVolumeBar.progress = 0
                            seMuteButton.isSelected = true
                        } else {
                            masterVolumeBar.thumb =
                                ContextCompat.getDrawable(this, R.drawable.settings_btn_on)
                            masterVolumeBar.progress = masterVolumeProgress()
                            val bgmMuteButton = binding.bgmMuteButton
                            val bgmVolumeBar = binding.bgmVolumeBar
                            if (pref.isBgmMuted) {
                                bgmMuteButton.isSelected = true
                                bgmVolumeBar.thumb =
                                    ContextCompat.getDrawable(this, R.drawable.settings_btn_off)
                                bgmVolumeBar.progress = 0
                            } else {
                                bgmMuteButton.isSelected = false
                                bgmVolumeBar.thumb =
                                    ContextCompat.getDrawable(this, R.drawable.settings_btn_on)
                                bgmVolumeBar.progress = bgmVolumeProgress()
                            }
                            val seMuteButton = binding.seMuteButton
                            val seVolumeBar = binding.seVolumeBar
                            if (pref.isSeMuted) {
                                seMuteButton.isSelected = true
                                seVolumeBar.thumb =
                                    ContextCompat.getDrawable(this, R.drawable.settings_btn_off)
                                seVolumeBar.progress = 0
                            } else {
                                seMuteButton.isSelected = false
                                seVolumeBar.thumb =
                                    ContextCompat.getDrawable(this, R.drawable.settings_btn_on)
                                seVolumeBar.progress = seVolumeProgress()
                            }
                        }
                        // Called after the preferences are written, so the player works from the
                        // updated values.
                        musicPlayer.applySettings()
                    }
                }
            }
            false
        }
        // Fills the master bar from stored state. On the first start no listener is attached yet,
        // so this writes no preferences.
        if (pref.isMasterMuted) {
            masterVolumeBar.thumb =
                ContextCompat.getDrawable(this, R.drawable.settings_btn_off)
            masterVolumeBar.progress = 0
            masterMuteButton.isSelected = true
        } else {
            masterVolumeBar.thumb =
                ContextCompat.getDrawable(this, R.drawable.settings_btn_on)
            masterVolumeBar.progress = masterVolumeProgress()
            masterMuteButton.isSelected = false
        }
        // The max is set after the progress. A progress of 10 from gainToVolumeStep(1f) is clamped
        // to 9 here.
        masterVolumeBar.max = volumeSteps - 1
        masterVolumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                // Volume and the master mute flag are written only for user drags; a drag to 0
                // counts as muting. Changes made from code only redraw the bars.
                if (b) {
                    setMasterVolume(i)
                    pref.isMasterMuted = i == 0
                }
                // Runs for both user and code changes, so the mute button path above also reaches
                // the player through here.
                musicPlayer.applySettings()

                // Step 0 draws both child bars as muted without touching their flags. Any other
                // step redraws only the channels whose own flag is off and leaves muted ones
                // alone.
                if (i == 0) {
                    seekBar.thumb = ContextCompat.getDrawable(
                        this@SettingsActivity,
                        R.drawable.settings_btn_off
                    )
                    masterMuteButton.isSelected = true

                    val bgmMuteButton = binding.bgmMuteButton
                    val bgmVolumeBar = binding.bgmVolumeBar
                    bgmVolumeBar.thumb =
                        ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_off)
                    bgmVolumeBar.progress = 0
                    bgmMuteButton.isSelected = true

                    val seMuteButton = binding.seMuteButton
                    val seVolumeBar = binding.seVolumeBar
                    seVolumeBar.thumb =
                        ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_off)
                    seVolumeBar.progress = 0
                    seMuteButton.isSelected = true
                } else {
                    seekBar.thumb =
                        ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_on)
                    masterMuteButton.isSelected = false

                    if (!pref.isBgmMuted) {
                        val bgmMuteButton = binding.bgmMuteButton
                        val bgmVolumeBar = binding.bgmVolumeBar
                        bgmVolumeBar.thumb = ContextCompat.getDrawable(
                            this@SettingsActivity,
                            R.drawable.settings_btn_on
                        )
                        // The position comes from the stored BGM gain, not from the master step,
                        // so the child bars keep their own levels.
                        bgmVolumeBar.progress =
                            this@SettingsActivity.bgmVolumeProgress()
                        bgmMuteButton.isSelected = false
                    }
                    if (!pref.isSeMuted) {
                        val seMuteButton = binding.seMuteButton
                        val seVolumeBar = binding.seVolumeBar
                        seVolumeBar.thumb =
                            ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_on)
                        seVolumeBar.progress =
                            this@SettingsActivity.seVolumeProgress()
                        seMuteButton.isSelected = false
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        val bgmMuteButton = binding.bgmMuteButton
        val bgmVolumeBar = binding.bgmVolumeBar
        // Same press, release and isInside pattern as the master button, but it changes only the
        // BGM flag and bar.
        binding.bgmMuteButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    bgmMuteButton.startAnimation(
                        AnimationUtils.loadAnimation(this, R.anim.button_pressed)
                    )
                }
                MotionEvent.ACTION_UP -> {
                    bgmMuteButton.startAnimation(
                        AnimationUtils.loadAnimation(this, R.anim.button_release)
                    )
                    if (isInside(
                            bgmMuteButton.width,
                            bgmMuteButton.height,
                            event.x,
                            event.y
                        )
                    ) {
                        bgmMuteButton.isSelected = !bgmMuteButton.isSelected
                        pref.isBgmMuted = bgmMuteButton.isSelected
                        if (bgmMuteButton.isSelected) {
                            bgmVolumeBar.thumb =
                                ContextCompat.getDrawable(this, R.drawable.settings_btn_off)
                            bgmVolumeBar.progress = 0
                        } else {
                            bgmVolumeBar.thumb =
                                ContextCompat.getDrawable(this, R.drawable.settings_btn_on)
                            // On unmute the bar is redrawn from the stored BGM gain. The master
                            // mute flag is not checked here.
                            bgmVolumeBar.progress = bgmVolumeProgress()
                        }
                        musicPlayer.applySettings()
                    }
                }
            }
            false
        }
        // Either mute flag shows the bar as empty, so a BGM level that is not muted still reads 0
        // while master is muted.
        if (pref.isMasterMuted || pref.isBgmMuted) {
            bgmVolumeBar.thumb =
                ContextCompat.getDrawable(this, R.drawable.settings_btn_off)
            bgmVolumeBar.progress = 0
            bgmMuteButton.isSelected = true
        } else {
            bgmVolumeBar.thumb =
                ContextCompat.getDrawable(this, R.drawable.settings_btn_on)
            bgmVolumeBar.progress = bgmVolumeProgress()
            bgmMuteButton.isSelected = false
        }
        bgmVolumeBar.max = volumeSteps - 1
        bgmVolumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                // A user drag clears any BGM mute, and a drag to 0 sets it. The player is updated
                // only for user drags, while changes made from code just redraw.
                if (b) {
                    setBgmVolume(i)
                    bgmMuteButton.isSelected = false
                    pref.isBgmMuted = i == 0
                    musicPlayer.applySettings()
                }

                // Keeps the thumb image and the button selection matched to whether the bar is at
                // 0, for both user and code changes.
                if (i == 0) {
                    seekBar.thumb = ContextCompat.getDrawable(
                        this@SettingsActivity,
                        R.drawable.settings_btn_off
                    )
                    bgmMuteButton.isSelected = true
                } else {
                    seekBar.thumb =
                        ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_on)
                    bgmMuteButton.isSelected = false
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        val seMuteButton = binding.seMuteButton
        val seVolumeBar = binding.seVolumeBar
        // Same pattern as the BGM button. Only the SE preference and the bar change here, with no
        // call to musicPlayer.applySettings.
        binding.seMuteButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    seMuteButton.startAnimation(
                        AnimationUtils.loadAnimation(this, R.anim.button_pressed)
                    )
                }
                MotionEvent.ACTION_UP -> {
                    seMuteButton.startAnimation(
                        AnimationUtils.loadAnimation(this, R.anim.button_release)
                    )
                    if (isInside(
                            seMuteButton.width,
                            seMuteButton.height,
                            event.x,
                            event.y
                        )
                    ) {
                        seMuteButton.isSelected = !seMuteButton.isSelected
                        pref.isSeMuted = seMuteButton.isSelected
                        if (seMuteButton.isSelected) {
                            seVolumeBar.thumb =
                                ContextCompat.getDrawable(this, R.drawable.settings_btn_off)
                            seVolumeBar.progress = 0
                        } else {
                            seVolumeBar.thumb =
                                ContextCompat.getDrawable(this, R.drawable.settings_btn_on)
                            seVolumeBar.progress = seVolumeProgress()
                        }
                    }
                }
            }
            false
        }
        // Same rule as BGM: either the master or the SE mute flag draws the bar as empty.
        if (pref.isMasterMuted || pref.isSeMuted) {
            seVolumeBar.thumb =
                ContextCompat.getDrawable(this, R.drawable.settings_btn_off)
            seVolumeBar.progress = 0
            seMuteButton.isSelected = true
        } else {
            seVolumeBar.thumb =
                ContextCompat.getDrawable(this, R.drawable.settings_btn_on)
            seVolumeBar.progress = seVolumeProgress()
            seMuteButton.isSelected = false
        }
        seVolumeBar.max = volumeSteps - 1
        seVolumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                // Stores the SE gain and the SE mute flag, with 0 meaning muted. Neither this
                // listener nor the SE button calls applySettings.
                if (b) {
                    setSeVolume(i)
                    seMuteButton.isSelected = false
                    pref.isSeMuted = i == 0
                }

                if (i == 0) {
                    seekBar.thumb = ContextCompat.getDrawable(
                        this@SettingsActivity,
                        R.drawable.settings_btn_off
                    )
                    seMuteButton.isSelected = true
                } else {
                    seekBar.thumb =
                        ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_on)
                    seMuteButton.isSelected = false
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // The stored value is applied before the listener is attached, so filling the switch does
        // not log or write the flag again.
        binding.qualitySwitch.isChecked = pref.isQualityHigh
        binding.qualitySwitch.setOnCheckedChangeListener { _, isChecked ->
            DebugLog.logVerbose("quality: $isChecked")
            pref.isQualityHigh = isChecked
        }

        binding.notificationConfirmSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
            DebugLog.logVerbose("${compoundButton.tag}: $isChecked")
        }

        binding.notificationShippingSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
            DebugLog.logVerbose("${compoundButton.tag}: $isChecked")
        }

        // Any release logs the event and finishes the screen, with no isInside check. The press
        // animation still plays first.
        binding.closeButton.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.closeButton.startAnimation(
                        AnimationUtils.loadAnimation(this, R.anim.button_pressed)
                    )
                }
                MotionEvent.ACTION_UP -> {
                    binding.closeButton.startAnimation(
                        AnimationUtils.loadAnimation(this, R.anim.button_release)
                    )
                    tracker.logButtonSelect("tb_settings_close_bottom")
                    setResultAndFinish(Activity.RESULT_OK)
                }
            }
            false
        }

        // The extra is read here, before the maintenance switch is filled, because
        // isMaintenanceEnabled depends on adminMode.
        adminMode = intent.getBooleanExtra("isAdmin", false)
        if (adminMode) {
            binding.debugSettings.visibility = View.VISIBLE
            // In admin mode the switch shows the stored flag; outside admin mode the debug section
            // is hidden and the switch is not filled.
            binding.maintenanceSwitch.isChecked = isMaintenanceEnabled()
            binding.maintenanceSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
                DebugLog.logVerbose("maintenanceEnabled: $isChecked")
                setMaintenanceEnabled(isChecked)
            }
        } else {
            binding.debugSettings.visibility = View.GONE
        }
    }

    private fun initFragmentOnAttachListener() {
        // Runs for every fragment that attaches, but acts only on a ConfirmDialogFragment with the
        // clear-cache tag. Other tags and fragment types are ignored.
        supportFragmentManager.addFragmentOnAttachListener { _, f ->
            when (f) {
                is ConfirmDialogFragment -> {
                    val viewModel = f.getViewModel()
                    when (f.tag) {
                        dialogTag -> {
                            // When the dialog's retryEvent fires, all WebStorage data is deleted
                            // and all cookies are removed; the null callback means no completion
                            // is reported. ServiceListActivity is then flagged to reload when it
                            // resumes.
                            viewModel.retryEvent.observe(
                                this@SettingsActivity,
                                EventObserver {
                                    WebStorage.getInstance()
                                        .deleteAllData()
                                    CookieManager.getInstance()
                                        .removeAllCookies(null)
                                    ServiceListActivity.setReloadOnResume(true)
                                })
                        }
                    }
                }
            }
        }
    }

    /**
     * The public signature taking a View is the form android:onClick handlers need; the view
     * itself is not used.
     */
    fun startClearCache(view: View) {
        DebugLog.logVerbose("startClearCache")
        tracker.logButtonSelect("tb_settings_clear_cache")
        // Pending transactions are run first so that a dialog whose show() has not finished can
        // already be found by tag. Without this, two quick taps could add two dialogs.
        supportFragmentManager.executePendingTransactions()
        val dialogFragment = supportFragmentManager.findFragmentByTag(dialogTag)
        // Returns early when the dialog is already showing, so the clear-cache dialog is never
        // stacked.
        if (dialogFragment != null) return

        val message = this.getString(R.string.SETTINGS_CLEAR_CACHE_DIALOG)
        val negativeLabel = getString(R.string.NO)
        val positiveLabel = getString(R.string.YES)
        // The negative label goes first and the positive label second; the message and the
        // analytics tag are passed by name.
        val params = EventDialogParameters(
            negativeLabel,
            positiveLabel,
            message = message,
            fireBaseTag = "tb_settings_clear_cache"
        )
        val fragment = ConfirmDialogFragment.newInstance(params)
        fragment.show(supportFragmentManager, dialogTag)
    }

    fun startPrivacy(view: View) {
        DebugLog.logVerbose("startPrivacy")
        tracker.logButtonSelect("tb_settings_privacy")
        // Asks for the TermsPolicy content in the app's language with OutsideApp. The page opens
        // only when the result reaches the observer set up in onCreate.
        val params = OpenWebContentUseCaseParameters(
            WebContents.TermsPolicy.value,
            OpenType.OutsideApp,
            this.getString(R.string.LANGUAGE_STRING)
        )
        viewModel.openWebContent(params)
    }

    fun startTerms(view: View) {
        DebugLog.logVerbose("startTerms")
        tracker.logButtonSelect("tb_settings_terms")
        // Same path as startPrivacy, but asks for TermsService.
        val params = OpenWebContentUseCaseParameters(
            WebContents.TermsService.value,
            OpenType.OutsideApp,
            this.getString(R.string.LANGUAGE_STRING)
        )
        viewModel.openWebContent(params)
    }

    fun startSupport(view: View) {
        DebugLog.logVerbose("startSupport")
        tracker.logButtonSelect("tb_settings_support")
        // Same path as startPrivacy, but asks for Contact.
        val params = OpenWebContentUseCaseParameters(
            WebContents.Contact.value,
            OpenType.OutsideApp,
            this.getString(R.string.LANGUAGE_STRING)
        )
        viewModel.openWebContent(params)
    }

    fun startAbout(view: View) {
        tracker.logButtonSelect("tb_settings_about")
    }

    fun startPlayTutorial(view: View) {
        DebugLog.logVerbose("startPlayTutorial")
        tracker.logButtonSelect("tb_settings_tutorial")
        // The tutorial starts before this screen finishes, so it appears while settings closes
        // with RESULT_OK.
        val intent = Intent(this, TBTutorialActivity::class.java)
        startActivity(intent)
        setResultAndFinish(Activity.RESULT_OK)
    }
}
