/*
 * Drives the settings screen by binding three volume bars with mute buttons, the quality and cart
 * switches, notification topic switches and an admin-only maintenance switch to SharedPreferences
 * or AccountDataSource. onCreate must run first, because it opens pref, the tracker and the view
 * model that onStart and the link handlers use. Master, BGM and sound-effect volumes are stored as
 * floats on a logarithmic scale, and getVolume and setVolume convert them to and from integer bar
 * steps. Mute states live in separate boolean keys; master mute forces the other two bars to zero
 * on screen without rewriting their own mute keys. Link taps go through SettingsViewModel, whose
 * openResult decides whether a URL opens in an external app or in TBWebActivity.
 */
package com.solnovik.toreba.settings

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.SeekBar

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.solnovik.toreba.FunctionObserver
import com.solnovik.toreba.TBActivity
import com.solnovik.toreba.TBTutorialActivity
import com.solnovik.toreba.TBWebActivity
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.RepositoryFactory
import com.solnovik.toreba.data.source.AccountDataSource
import com.solnovik.toreba.domain.auth.OpenRequest
import com.solnovik.toreba.domain.auth.OpenType
import com.solnovik.toreba.domain.auth.OpenWebContentUseCase
import com.solnovik.toreba.ui.FullScreenHelper
import com.solnovik.toreba.push.TopicSubscriber
import com.solnovik.toreba.logging.Logger
import com.solnovik.toreba.logging.TBContext
import com.solnovik.toreba.logging.TBTracker
import com.solnovik.toreba.logging.TouchHitChecker
import com.solnovik.toreba.dialog.CommonDialogFragment
import com.solnovik.toreba.sound.BgmPlayer

import kotlinx.android.synthetic.main.tb_settings.*

class SettingsActivity: TBActivity() {
	private lateinit var tracker: TBTracker
	private lateinit var settingsViewModel: SettingsViewModel
	private var isAdmin: Boolean = false
	// Opened in onCreate; every get/set helper below reads it, so none of them may run before
	// onCreate.
	private lateinit var pref: SharedPreferences
	private val context: Context = TBContext.context()
	// Number of volume steps: each bar gets max maxVolume - 1 (9), and getVolume returns maxVolume
	// for a stored 1.0F.
	private val maxVolume = 10

	// Back finishes with RESULT_OK, the same result the close button gives, instead of the default
	// cancelled result.
	override fun onBackPressed() {
		finishWithResultCode(RESULT_OK)
	}

	// Built anew on every access, but ViewModelProviders only calls the factory when this activity
	// has no SettingsViewModel yet, so later calls reuse the existing one.
	private val settingsViewModelFactory: SettingsViewModelFactory
		get() {
			val repository = RepositoryFactory.create(application)
			val dataSource = AccountDataSource.getInstance(application)
			val useCase = OpenWebContentUseCase(repository, dataSource)

			return SettingsViewModelFactory(
					useCase
			)
		}

	fun getSettingsViewModel(): SettingsViewModel {
		return ViewModelProviders
				.of(this, settingsViewModelFactory)
				.get(SettingsViewModel::class.java)
	}

	override fun onCreate(savedInstanceState: android.os.Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.tb_settings)
		settingsViewModel = getSettingsViewModel()
		// Turns each open result into a launch: OutsideApp hands the URL to whatever handles
		// ACTION_VIEW, InsideApp opens TBWebActivity with the URL under the "url" extra, and any
		// other type does nothing.
		settingsViewModel.openResult.observe(this@SettingsActivity, FunctionObserver { result ->
			when(result.type) {
				OpenType.OutsideApp -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(result.url)))
				OpenType.InsideApp -> startActivity(Intent(this@SettingsActivity, TBWebActivity::class.java).apply { putExtra("url", result.url) })
				else -> {}
			}
		})
		pref = getSharedPreferences("com.solnovik.toreba.android", Context.MODE_PRIVATE)
		tracker = TBTracker.getTracker(this)
	}

	override fun onResume() {
		super.onResume()
		// Runs on every resume, not only on create, so full-screen mode is entered again each time
		// the screen comes back.
		FullScreenHelper.enterFullScreen(this)
	}

	override fun onStart() {
		super.onStart()

		// how_to_open_cart
		findViewById<View>(R.id.how_to_open_cart)?.let {
			// The subject is a fixed literal, so only the else branch runs, and the cart switch
			// shows and writes AccountDataSource.openCartInApp directly.
			when("android_google") {
				"android_cs" -> {
					(it.parent as ViewGroup).removeView(it)
				}
				else -> {
					val howToOpenCartSwitch = findViewById<SwitchCompat>(R.id.howToOpenCartSwitch)
					howToOpenCartSwitch.isChecked = AccountDataSource.getInstance(application).openCartInApp
					howToOpenCartSwitch.setOnCheckedChangeListener { _, b ->
						AccountDataSource.getInstance(application).openCartInApp = b
					}
				}
			}
		}

		// Toggles master mute only when the finger lifts inside the button, as checked by
		// TouchHitChecker, so a press that slides off only plays the animations.
		masterMuteButton.setOnTouchListener(object : View.OnTouchListener {
			override fun onTouch(button: View, action: MotionEvent): Boolean {
				when (action.action) {
					MotionEvent.ACTION_DOWN -> masterMuteButton.startAnimation(AnimationUtils.loadAnimation(this@SettingsActivity, R.anim.button_pressed))
					MotionEvent.ACTION_UP -> {
						masterMuteButton.startAnimation(AnimationUtils.loadAnimation(this@SettingsActivity, R.anim.button_release))
						if(TouchHitChecker.isInside(button.width, button.height, action.x, action.y)) {
							masterMuteButton.isSelected = !masterMuteButton.isSelected
							setMuted("masterMute", masterMuteButton.isSelected)
							when (masterMuteButton.isSelected) {
								// Unmuting restores the master bar from its saved volume, and
								// restores each child bar from its own mute and volume keys, which
								// master mute left untouched.
								false -> {
									masterVolumeBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_on)
									masterVolumeBar.progress = getVolume("masterVolume")

									val bgmMuted = getMuted("bgmMute")
									bgmMuteButton.isSelected = bgmMuted
									when(bgmMuted) {
										true -> {
											bgmVolumeBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_off)
											bgmVolumeBar.progress = 0
										}
										false -> {
											bgmVolumeBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_on)
											bgmVolumeBar.progress = getVolume("bgmVolume")
										}
									}

									val seMuted = getMuted("seMute")
									seMuteButton.isSelected = seMuted
									when(seMuted) {
										true -> {
											seVolumeBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_off)
											seVolumeBar.progress = 0
										}
										false -> {
											seVolumeBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_on)
											seVolumeBar.progress = getVolume("seVolume")
										}
									}
								}
								// Muting zeroes all three bars and selects the child buttons on
								// screen, but only masterMute is written, so bgmMute and seMute
								// keep their values for the next unmute.
								true -> {
									masterVolumeBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_off)
									masterVolumeBar.progress = 0
									bgmVolumeBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_off)
									bgmVolumeBar.progress = 0
									bgmMuteButton.isSelected = true
									seVolumeBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_off)
									seVolumeBar.progress = 0
									seMuteButton.isSelected = true
								}
							}
							BgmPlayer.getInstance(this@SettingsActivity).applyVolume()
						}
					}
				}
				// Returning false lets the view's own touch handling run as well.
				return false
			}
		})

		// Volume settings
		when (getMuted("masterMute")) {
			// A stored masterMute of true shows zero on the bar whatever volume is saved.
			true -> {
				masterVolumeBar.thumb = ContextCompat.getDrawable(this, R.drawable.settings_btn_off)
				masterVolumeBar.progress = 0
				masterMuteButton.isSelected = true
			}
			false -> {
				masterVolumeBar.thumb = ContextCompat.getDrawable(this, R.drawable.settings_btn_on)
				masterVolumeBar.progress = getVolume("masterVolume")
				masterMuteButton.isSelected = false
			}
		}
		// Gives the bar the range 0..9; a restored value of maxVolume (10) ends at 9 because the
		// bar clamps progress to its max.
		masterVolumeBar.max = maxVolume - 1
		masterVolumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				when (fromUser) {
					true -> {
						// Only user drags write prefs; progress set from code, such as by the mute
						// buttons, still updates the thumbs and buttons below but stores nothing.
						setVolume("masterVolume", progress)
						setMuted("masterMute", progress == 0)
						BgmPlayer.getInstance(this@SettingsActivity).applyVolume()
					}
				}
				// Dragging master to 0 stores masterMute true and sets the child bars to 0; their
				// listeners then see fromUser false, so bgmMute and seMute are not written.
				when (progress) {
					0 -> {
						seekBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_off)
						masterMuteButton.isSelected = true
						bgmVolumeBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_off)
						bgmVolumeBar.progress = 0
						bgmMuteButton.isSelected = true
						seVolumeBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_off)
						seVolumeBar.progress = 0
						seMuteButton.isSelected = true
					}

					else -> {
						seekBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_on)
						masterMuteButton.isSelected = false
						// A child bar is restored only when its own mute key is false, so a
						// channel muted on its own stays at zero when master comes back.
						if (!getMuted("bgmMute")) {
							bgmVolumeBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_on)
							bgmVolumeBar.progress = getVolume("bgmVolume")
							bgmMuteButton.isSelected = false
						}
						if (!getMuted("seMute")) {
							seVolumeBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_on)
							seVolumeBar.progress = getVolume("seVolume")
							seMuteButton.isSelected = false
						}
					}
				}
			}

			override fun onStartTrackingTouch(seekBar: SeekBar) {}
			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})
		// Follows the same release-inside rule as the master button; a toggle writes bgmMute and
		// shows either the saved BGM volume or zero.
		bgmMuteButton.setOnTouchListener(object : View.OnTouchListener {
			override fun onTouch(button: View, action: MotionEvent): Boolean {
				when (action.action) {
					MotionEvent.ACTION_DOWN -> bgmMuteButton.startAnimation(AnimationUtils.loadAnimation(this@SettingsActivity, R.anim.button_pressed))
					MotionEvent.ACTION_UP -> {
						bgmMuteButton.startAnimation(AnimationUtils.loadAnimation(this@SettingsActivity, R.anim.button_release))
						if(TouchHitChecker.isInside(button.width, button.height, action.x, action.y)) {
							bgmMuteButton.isSelected = !bgmMuteButton.isSelected
							setMuted("bgmMute", bgmMuteButton.isSelected)
							when (bgmMuteButton.isSelected) {
								false -> {
									bgmVolumeBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_on)
									bgmVolumeBar.progress = getVolume("bgmVolume")
								}

								true -> {
									bgmVolumeBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_off)
									bgmVolumeBar.progress = 0
								}
							}
							BgmPlayer.getInstance(this@SettingsActivity).applyVolume()
						}
					}

				}
				return false
			}
		})
		// BGM starts muted on screen if either the master key or its own key is muted, and neither
		// key is changed here.
		if (getMuted("masterMute") || getMuted("bgmMute")) {
			bgmVolumeBar.thumb = ContextCompat.getDrawable(this, R.drawable.settings_btn_off)
			bgmVolumeBar.progress = 0
			bgmMuteButton.isSelected = true
		} else {
			bgmVolumeBar.thumb = ContextCompat.getDrawable(this, R.drawable.settings_btn_on)
			bgmVolumeBar.progress = (getVolume("bgmVolume"))
			bgmMuteButton.isSelected = false
		}
		bgmVolumeBar.max = maxVolume - 1
		bgmVolumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				when (fromUser) {
					true -> {
						setVolume("bgmVolume", progress)
						// The button is cleared here and then set again from the progress check
						// below; a drag to 0 stores bgmMute true, and a drag above 0 clears it.
						bgmMuteButton.isSelected = false
						setMuted("bgmMute", progress == 0)
						BgmPlayer.getInstance(this@SettingsActivity).applyVolume()
					}
				}
				when (progress) {
					0 -> {
						seekBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_off)
						bgmMuteButton.isSelected = true
					}
					else -> {
						seekBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_on)
						bgmMuteButton.isSelected = false
					}
				}
			}

			override fun onStartTrackingTouch(seekBar: SeekBar) {}
			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})
		// Mirrors the BGM button, using the seMute and seVolume keys and the sound-effect bar.
		seMuteButton.setOnTouchListener(object : View.OnTouchListener {
			override fun onTouch(button: View, action: MotionEvent): Boolean {
				when (action.action) {
					MotionEvent.ACTION_DOWN -> seMuteButton.startAnimation(AnimationUtils.loadAnimation(this@SettingsActivity, R.anim.button_pressed))
					MotionEvent.ACTION_UP -> {
						seMuteButton.startAnimation(AnimationUtils.loadAnimation(this@SettingsActivity, R.anim.button_release))
						if(TouchHitChecker.isInside(button.width, button.height, action.x, action.y)) {
							seMuteButton.isSelected = !seMuteButton.isSelected
							setMuted("seMute", seMuteButton.isSelected)
							when (seMuteButton.isSelected) {
								false -> {
									seVolumeBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_on)
									seVolumeBar.progress = getVolume("seVolume")
								}
								true -> {
									seVolumeBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_off)
									seVolumeBar.progress = 0
								}
							}
						}
					}
				}
				return false
			}
		})
		if (getMuted("masterMute") || getMuted("seMute")) {
			seVolumeBar.thumb = ContextCompat.getDrawable(this, R.drawable.settings_btn_off)
			seVolumeBar.progress = 0
			seMuteButton.isSelected = true
		} else {
			seVolumeBar.thumb = ContextCompat.getDrawable(this, R.drawable.settings_btn_on)
			seVolumeBar.progress = getVolume("seVolume")
			seMuteButton.isSelected = false
		}
		seVolumeBar.max = maxVolume - 1
		seVolumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				when (fromUser) {
					true -> {
						setVolume("seVolume", progress)
						seMuteButton.isSelected = false
						setMuted("seMute", progress == 0)
					}
				}
				when (progress) {
					0 -> {
						seekBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_off)
						seMuteButton.isSelected = true
					}
					else -> {
						seekBar.thumb = ContextCompat.getDrawable(this@SettingsActivity, R.drawable.settings_btn_on)
						seMuteButton.isSelected = false
					}
				}
			}

			override fun onStartTrackingTouch(seekBar: SeekBar) {}
			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})

		// The quality flag lives in AccountDataSource rather than in pref, and each toggle writes
		// it straight through.
		qualitySwitch.isChecked = AccountDataSource.getInstance(application).highQuality
		qualitySwitch.setOnCheckedChangeListener { _, isChecked ->
			Logger.log("quality: $isChecked")
			AccountDataSource.getInstance(application).highQuality = isChecked
		}

		// State is read with the fixed keys "info" and "prizes" but written with each switch's
		// tag, so the tags must equal these keys for saved state and topics to match.
		notificationInfoSwitch.isChecked = getNotif("info")
		notificationPrizesSwitch.isChecked = getNotif("prizes")
		notificationInfoSwitch.setOnCheckedChangeListener { buttonView, isChecked -> setNotif(buttonView.tag.toString(), isChecked) }
		notificationPrizesSwitch.setOnCheckedChangeListener { buttonView, isChecked -> setNotif(buttonView.tag.toString(), isChecked) }
		// These two switches are only logged by LogToggleListener; their state is neither stored
		// nor restored.
		notificationConfirmSwitch.setOnCheckedChangeListener(LogToggleListener)
		notificationShippingSwitch.setOnCheckedChangeListener(LogToggleListener)

		// Unlike the mute buttons, this button has no hit check: any ACTION_UP, even one off the
		// button, records the event and closes the screen.
		closeButtonBottom.setOnTouchListener(object : View.OnTouchListener {
			override fun onTouch(_view: View, event: MotionEvent): Boolean {
				when (event.getAction()) {
					MotionEvent.ACTION_DOWN -> closeButtonBottom.startAnimation(AnimationUtils.loadAnimation(this@SettingsActivity, R.anim.button_pressed))
					MotionEvent.ACTION_UP -> {
						closeButtonBottom.startAnimation(AnimationUtils.loadAnimation(this@SettingsActivity, R.anim.button_release))
						tracker.trackEvent("tb_settings_close_bottom")
						finishWithResultCode(RESULT_OK)
					}
				}
				return false
			}
		})

		// isAdmin must be set before getMaintenanceEnabled or setMaintenanceEnabled runs, since
		// both branch on it; the maintenance listener is only attached for admins.
		isAdmin = intent.getBooleanExtra("isAdmin", false)
		when (isAdmin) {
			true -> {
				debugSettings.visibility = View.VISIBLE
				maintenanceSwitch.isChecked = getMaintenanceEnabled()
				maintenanceSwitch.setOnCheckedChangeListener { _, isChecked ->
					Logger.log("maintenanceEnabled: $isChecked")
					setMaintenanceEnabled(isChecked)
				}
			}
			false -> {
				debugSettings.visibility = View.GONE
			}
		}
	}

	// Missing keys read as false, so notifications stay off until a switch turns them on.
	private fun getNotif(key: String): Boolean {
		val value = pref.getBoolean("notif_$key", false)
		Logger.log("getNotif [$key]: $value")
		return value
	}

	// Stores the flag under notif_<key> and subscribes or unsubscribes the push topic
	// <LANGUAGE_STRING>_android_<key>; for the key "prizes" and a language string L, the topic is
	// L_android_prizes.
	private fun setNotif(key: String, value: Boolean) {
		Logger.log("setNotif [$key]: $value")
		pref.edit().putBoolean("notif_$key", value).apply()

		val topic = "${getString(R.string.LANGUAGE_STRING)}_android_${key}"
		if (value) {
			TopicSubscriber.subscribe(topic)
			Logger.log("$topic: true")
		} else {
			TopicSubscriber.unsubscribe(topic)
			Logger.log("$topic: false")
		}
	}

	// Mute flags use the key as given and default to false, so a key that was never saved reads as
	// unmuted.
	private fun getMuted(key: String): Boolean {
		val value = pref.getBoolean(key, false)
		Logger.log("getMuted [$key]: $value")
		return value
	}

	private fun setMuted(key: String, value: Boolean) {
		Logger.log("setMuted [$key]: $value")
		pref.edit().putBoolean(key, value).apply()
	}

	// Maps a stored float f to a bar step as round(10 - 10^(1 - f)), the inverse of setVolume; for
	// example, 0.30103 gives 10 - 10^0.69897 = 10 - 5 = 5, and 0 gives 10 - 10 = 0, while the
	// default 1.0F returns maxVolume directly.
	private fun getVolume(key: String): Int {
		val floatValue = pref.getFloat(key, 1.0F)
		// The also block belongs to the else expression, so a stored 1.0F returns without being
		// logged.
		return if (floatValue == 1.0F) maxVolume else Math.round(maxVolume - Math.exp((1 - floatValue) * Math.log(maxVolume.toDouble()))).toInt().also {
			Logger.log("getVolume [$key]: ${floatValue} \u2192 ${it}")
		}
	}

	// Stores step v as 1 - log10(10 - v), so 0 gives 0, 5 gives about 0.30103, and 9 gives 1 -
	// log10(1) = 1.0F, which getVolume reads back as maxVolume.
	private fun setVolume(key: String, value: Int) {
		// value == maxVolume is caught first because log(0) would be negative infinity.
		val floatValue = if (value == maxVolume) 1.0F else (1.0 - Math.log((maxVolume - value).toDouble())/Math.log(maxVolume.toDouble())).toFloat()
		Logger.log("setVolume [$key]: $value \u2192 $floatValue")
		pref.edit().putFloat(key, floatValue).apply()
	}

	override fun onFragmentAttached(fragment: Fragment) {
		super.onFragmentAttached(fragment)
		if (fragment is CommonDialogFragment) {
			fragment.result
			fragment.tag
		}
	}

	// Only records the tap; no screen is opened here.
	fun startAbout(view: android.view.View) {
		tracker.trackEvent("tb_settings_about")
	}

	// Settings finishes after launching the tutorial, so pressing back from the tutorial does not
	// return to this screen.
	fun startPlayTutorial(view: android.view.View) {
		Logger.log("startPlayTutorial")
		tracker.trackEvent("tb_settings_tutorial")
		startActivity(Intent(this, TBTutorialActivity::class.java))
		finishWithResultCode(RESULT_OK)
	}

	// SettingDependent leaves the choice of where to open to the view model; the answer arrives
	// through openResult, which is observed in onCreate.
	fun startTerms(view: android.view.View) {
		Logger.log("startTerms")
		tracker.trackEvent("tb_settings_terms")
		settingsViewModel.openWebContent(OpenRequest("support/terms/service", OpenType.SettingDependent, getString(R.string.LANGUAGE_STRING)))
	}

	fun startPrivacy(view: android.view.View) {
		Logger.log("startPrivacy")
		tracker.trackEvent("tb_settings_privacy")
		settingsViewModel.openWebContent(OpenRequest("support/terms/policy", OpenType.SettingDependent, getString(R.string.LANGUAGE_STRING)))
	}

	fun startSupport(view: android.view.View) {
		Logger.log("startSupport")
		tracker.trackEvent("tb_settings_support")
		settingsViewModel.openWebContent(OpenRequest("contact", OpenType.SettingDependent, getString(R.string.LANGUAGE_STRING)))
	}

	// Worked cases: an admin passing false stores false, an admin passing true stores true, and a
	// non-admin stores true for either value.
	fun setMaintenanceEnabled(value: Boolean) {
		// Only an administrator can turn maintenance off
		val logValue = !(isAdmin && !value)
		Logger.log("setMaintenanceEnabled: $logValue")
		pref.edit().putBoolean("maintenanceEnabled", logValue).apply()
	}

	// Non-admins always read true without touching pref; admins read the stored flag, which
	// defaults to false.
	private fun getMaintenanceEnabled(): Boolean {
		return when(isAdmin) {
			true -> pref.getBoolean("maintenanceEnabled", false)
			false -> true
		}.also { Logger.log("getMaintenanceEnabled: $it") }
	}
}
