/*
 * Hosts a crane game screen that moves between spectating and playing, driven by events from a
 * GameViewModel. onCreate checks the intent extras, builds or restores four tagged fragments, then
 * subscribes to the view model's event streams and turns each into a fragment transaction, dialog,
 * toast or activity launch. Whether the "play_menu" fragment is present is the shared signal for
 * being in play; switches into and out of play run pending transactions at once so that later tag
 * lookups see the change. Confirm dialogs are wired by tag in a fragment-attach listener, so their
 * buttons act even when the dialog attaches later. Every exit goes through finishWithResult, which
 * returns three flags to the caller.
 */
package com.solnovik.toreba.ui.game

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.activity.viewModels
import app.databinding.GameBinding
import app.util.AnalyticsTracker
import app.util.DebugLog
import app.util.GameSession
import ui.game.controls.GameControlsFragment as VideoOverlayFragment
import audio.MusicPlayer
import event.EventObserver
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.CraneNotificationParameters
import com.solnovik.toreba.data.ServiceProperty
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.data.service_state.PlayStateDataSource
import com.solnovik.toreba.data.service_state.PlayStateRequestData
import com.solnovik.toreba.data.service_state.UpdatePlayStateScheduler
import com.solnovik.toreba.domain.NetworkConnectivityLiveData
import com.solnovik.toreba.ui.ConfirmDialogFragment
import com.solnovik.toreba.ui.TBWebViewModel
import com.solnovik.toreba.ui.EventDialogParameters
import com.solnovik.toreba.ui.TBWebActivity
import com.solnovik.toreba.ui.game.play_menu.PlayMenuFragment
import com.solnovik.toreba.ui.game.spectate_menu.SpectateMenuFragment
import com.solnovik.toreba.ui.game.video.VideoFragment
import com.solnovik.toreba.ui.game.video.VideoFragmentArgs
import com.solnovik.toreba.ui.purchase.BillingViewModel
import com.solnovik.toreba.ui.tutorial.TBTutorialActivity
import com.solnovik.toreba.ui.won_prize.WonPrizeActivity
import com.solnovik.toreba.util.extensions.getWindowSize
import com.solnovik.toreba.widget.PauseIsStopLifecycleOwner
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ticket.TicketListAdapter
import webview.WebViewFragment
import java.util.HashMap

/**
 * Hilt injects musicPlayer and gameViewModelAssistedFactory before onCreate's body runs, so both
 * are usable from onCreate on.
 */
@AndroidEntryPoint
class GameActivity : Hilt_GameActivity() {

    /**
     * Assigned in onCreate only after the intent extras are checked; it stays uninitialised when
     * onCreate finishes early, so other code reads the model through viewDataBinding.viewModel
     * with safe calls.
     */
    lateinit var viewModel: GameViewModel
        private set
    private val billingViewModel: BillingViewModel by viewModels()

    @Inject
    lateinit var musicPlayer: MusicPlayer

    /**
     * The four fragment fields are set either by creation or by tag lookup after recreation; every
     * later use assumes one of those paths ran.
     */
    private lateinit var mVideoFragment: VideoFragment
    private lateinit var mVideoOverlayFragment: VideoOverlayFragment
    private lateinit var mSpectateMenuFragment: SpectateMenuFragment
    private lateinit var mPrizePreviewFragment: WebViewFragment

    private lateinit var viewDataBinding: GameBinding

    private lateinit var openDialogAnim: AnimatorSet
    private lateinit var closeDialogAnim: AnimatorSet

    private lateinit var connectionLiveData: NetworkConnectivityLiveData

    @Inject
    lateinit var gameViewModelAssistedFactory: GameViewModel.AssistedFactory

    /**
     * Both come from intent extras and must be set before createGameViewModel runs, because it
     * reads them to build the play-state request.
     */
    private lateinit var serviceData: ServiceProperty
    private lateinit var serviceSelectParams: HashMap<String, String>

    /**
     * The four purchase-result observers are bound to this owner rather than to the activity
     * itself.
     */
    private lateinit var pauseIsStopLifecycleOwner: PauseIsStopLifecycleOwner

    /**
     * Registered in onCreate, because the Activity Result API only allows registration before the
     * activity reaches STARTED.
     */
    lateinit var purchaseLauncher: ActivityResultLauncher<Intent>
    lateinit var settingLauncher: ActivityResultLauncher<Intent>
    lateinit var tutorialLauncher: ActivityResultLauncher<Intent>

    /**
     * Each of these four observers is a single shared instance, so observePurchaseEvents can
     * re-add them and unobserveBillingEvents can remove exactly the same objects.
     */
    private val showInappPurchaseSuccessDialogEventObserver = EventObserver<Unit> {
        showSimpleDialog(getString(R.string.BUY_COIN), getString(R.string.PURCHASED))
    }

    private val showInappPurchaseErrorDialogEventObserver = EventObserver<String> { message ->
        showSimpleDialog(getString(R.string.BUY_COIN), getString(R.string.BUY_COMMUNICATION_ERROR) + message)
    }

    private val showSubsPurchaseSuccessDialogEventObserver = EventObserver<Unit> {
        showSimpleDialog(
            getString(R.string.TOREBA_PRIME),
            getString(R.string.SUBSCRIPTION_REGISTRATION_COMPLETE)
        )
    }

    private val showSubsPurchaseErrorDialogEventObserver = EventObserver<String> { message ->
        showSimpleDialog(
            getString(R.string.TOREBA_PRIME),
            getString(R.string.SUBSCRIPTION_REGISTRATION_ERROR) + message
        )
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs once the window exists, after onCreate has set the binding, so the layout params it
        // edits are there.
        this.adjustLayoutSize()
    }

    public override fun onBackPressed() {
        // isLoading is the flag read here to tell play from spectating; only the analytics label
        // depends on it.
        val isPlaying: Boolean = viewDataBinding.viewModel?.isLoading?.value == true
        if (!isPlaying) {
            AnalyticsTracker.getInstance(applicationContext).logButtonSelect("tb_spectate_back_phone")
        } else {
            AnalyticsTracker.getInstance(applicationContext).logButtonSelect("tb_play_back_phone")
        }
        // super.onBackPressed is not called, so Back never finishes the activity directly; the
        // view model answers through backEvent, whose observer picks the dialog or exit.
        viewDataBinding.viewModel?.checkBackEventType(BackEventType.ByUser)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DebugLog.logVerbose("onCreate :$savedInstanceState")

        layoutInflater
            .inflate(R.layout.transient_notification, findViewById<ViewGroup>(R.id.toast_container))

        // The binding is set before any early return, so finishWithResult can always read
        // viewDataBinding, though its view model may still be null.
        viewDataBinding = DataBindingUtil.setContentView(this, R.layout.game)
        viewDataBinding.lifecycleOwner = this

        // Registered before any fragment or dialog is added, so the tag-based wiring in
        // observeFragmentAttach applies to every dialog shown later.
        observeFragmentAttach()

        registerActivityLaunchers()

        val intentServiceData = intent.getSerializableExtra("service_data") as? ServiceProperty
        val intentServiceSelectParams =
            intent.getSerializableExtra("service_select_params") as? HashMap<String, String>
        // Both extras are required; without them the activity shows a connection error and exits
        // through finishWithResult with all result flags false, because the binding has no view
        // model yet.
        if (intentServiceData == null || intentServiceSelectParams == null) {
            showToast(getString(R.string.CONNECT_ERROR), Toast.LENGTH_SHORT)
            DebugLog.logVerbose("dgfgdgfd")
            this.finishWithResult()
            return
        }

        serviceData = intentServiceData
        serviceSelectParams = intentServiceSelectParams
        viewModel = createGameViewModel()

        // The ticket dialog lives in a holder that starts at scale 0, so it is invisible until
        // openDialogAnim grows it or the ticket observer snaps it to scale 1.
        layoutInflater.inflate(R.layout.tb_ticket, viewDataBinding.ticketDialogHolder, true)
        viewDataBinding.run {
            ticketDialogHolder.scaleX = 0.0f
            ticketDialogHolder.scaleY = 0.0f

            openDialogAnim =
                AnimatorInflater.loadAnimator(applicationContext, R.animator.ticket_dialog_open) as AnimatorSet
            closeDialogAnim =
                AnimatorInflater.loadAnimator(applicationContext, R.animator.ticket_dialog_close) as AnimatorSet
            openDialogAnim.setTarget(ticketDialogHolder)
            closeDialogAnim.setTarget(ticketDialogHolder)
        }
        connectionLiveData = NetworkConnectivityLiveData(application)
        // Only an explicit false opens the error dialog; a null value before the first
        // connectivity report is ignored.
        connectionLiveData.observe(this) { connected ->
            if (connected == false) {
                showNetworkErrorDialog()
            }
        }

        // On a fresh start all four fragments are created and added in one transaction; after
        // recreation the fragment manager has already restored them, so they are found again by
        // the same tags.
        if (savedInstanceState == null) {
            mVideoFragment = createVideoFragment()
            mSpectateMenuFragment = createSpectateMenuFragment()
            mVideoOverlayFragment = createVideoOverlayFragment()
            mPrizePreviewFragment = createPrizePreviewFragment()

            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.viewFrame, mVideoFragment, "video")
            transaction.add(R.id.viewFrame, mVideoOverlayFragment, "video_overlay")
            transaction.add(R.id.menuBlock, mSpectateMenuFragment, "spectate_menu")
            transaction.add(R.id.prizePreviewBlock, mPrizePreviewFragment, "prize_preview")
            transaction.commit()
        } else {
            val videoFragment = supportFragmentManager.findFragmentByTag("video") as? VideoFragment
            val spectateMenuFragment = supportFragmentManager.findFragmentByTag("spectate_menu") as? SpectateMenuFragment
            val videoOverlayFragment = supportFragmentManager.findFragmentByTag("video_overlay") as? VideoOverlayFragment
            val prizePreviewFragment = supportFragmentManager.findFragmentByTag("prize_preview") as? WebViewFragment

            // If any restored fragment is missing or has another type, the screen cannot be
            // rebuilt, so it exits the same way as for missing extras.
            if (videoFragment == null || spectateMenuFragment == null || videoOverlayFragment == null || prizePreviewFragment == null) {
                showToast(getString(R.string.CONNECT_ERROR), Toast.LENGTH_SHORT)
                DebugLog.logVerbose("dgfgdgfd")
                this.finishWithResult()
                return
            }
            mVideoFragment = videoFragment
            mVideoOverlayFragment = videoOverlayFragment
            mSpectateMenuFragment = spectateMenuFragment
            mPrizePreviewFragment = prizePreviewFragment
        }
        // Runs the add or restore now, so observers that check mPrizePreviewFragment.isHidden or
        // look up "play_menu" see the fragments already attached.
        supportFragmentManager.executePendingTransactions()

        pauseIsStopLifecycleOwner = PauseIsStopLifecycleOwner()
        // The owner has to follow the activity lifecycle before observePurchaseEvents binds
        // observers to it.
        lifecycle.addObserver(pauseIsStopLifecycleOwner)

        observePurchaseEvents()

        // ViewModelProvider returns the instance already stored for this activity, so this is the
        // same model as the viewModel field; the factory arguments only take effect the first time
        // it is built.
        val viewModel = createGameViewModel()
        viewModel.run {
            messageEvent.observe(this@GameActivity) { event ->
                event?.getContentIfNotHandled()?.let { message -> showToast(message) }
            }
            countEvent.observe(this@GameActivity) { event ->
                event?.getContentIfNotHandled()?.let { resId -> showToast(getString(resId)) }
            }
            ticketDialogEvent.observe(this@GameActivity) { event ->
                // The event carries whether the ticket dialog should open (true) or close (false)
                if (viewModel.isTicketDialogOpen.value == true) {
                    // Only a fresh false closes the dialog with animation, and the analytics label
                    // depends on whether isLoading is true.
                    if (event?.getContentIfNotHandled() == false) {
                        if (viewModel.isLoading.value == true) {
                            AnalyticsTracker.getInstance(applicationContext).logButtonSelect("tb_play_check_ticket")
                        } else {
                            AnalyticsTracker.getInstance(applicationContext).logButtonSelect("tb_spectate_check_ticket")
                        }
                        closeDialogAnim.start()
                        viewModel.isTicketDialogOpen.value = false
                    } else {
                        viewDataBinding.ticketDialogHolder.scaleX = 1.0f
                        viewDataBinding.ticketDialogHolder.scaleY = 1.0f
                        viewModel.isTicketDialogOpen.value = true
                    }
                } else if (event?.getContentIfNotHandled() == true) {
                    openDialogAnim.start()
                    viewModel.isTicketDialogOpen.value = true
                } else {
                    viewDataBinding.ticketDialogHolder.scaleX = 0.0f
                    viewDataBinding.ticketDialogHolder.scaleY = 0.0f
                    viewModel.isTicketDialogOpen.value = false
                }
            }
            ticketList.observe(this@GameActivity) { list ->
                if (list.isNullOrEmpty()) {
                    findViewById<View>(R.id.ticket_none)!!.visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.ticket_none)!!.visibility = View.INVISIBLE
                    val listView = findViewById<ListView>(R.id.ticket_list_view)!!
                    // A new adapter is built for each non-empty list instead of updating the old
                    // one.
                    listView.adapter = TicketListAdapter(this@GameActivity).apply {
                        setTickets(list)
                        notifyDataSetChanged()
                    }
                }
            }
            ticketLabel.observe(this@GameActivity) { title ->
                findViewById<TextView>(R.id.ticket_title)!!.text = getString(R.string.TICKET_TITLE, title)
            }

            screenEvent.observe(this@GameActivity) { event ->
                if (event?.getContentIfNotHandled() != null) {
                    // Each fresh screen event flips the prize preview between shown and hidden.
                    if (mPrizePreviewFragment.isHidden) {
                        supportFragmentManager.beginTransaction().show(mPrizePreviewFragment).commit()
                    } else {
                        supportFragmentManager.beginTransaction().hide(mPrizePreviewFragment).commit()
                    }
                }
            }
            // Entering play hides the spectate menu and adds "play_menu" once. That fragment's
            // presence is what the rest of this class treats as "in play". Pending transactions
            // run before the camera reconnects so later tag lookups already see it.
            gameStartEvent.observe(this@GameActivity) { event ->
                if (event?.getContentIfNotHandled() != null) {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.hide(mSpectateMenuFragment)
                    // Adding only when no PlayMenuFragment is found keeps a repeated start event
                    // from stacking a second play menu.
                    if (supportFragmentManager.findFragmentByTag("play_menu") as? PlayMenuFragment == null) {
                        transaction.add(R.id.menuBlock, PlayMenuFragment(), "play_menu")
                    }
                    transaction.commit()
                    supportFragmentManager.executePendingTransactions()
                    DebugLog.logVerbose(
                        "afafsfasfadsf " + (supportFragmentManager.findFragmentByTag("play_menu") is PlayMenuFragment)
                    )
                    viewDataBinding.viewModel?.reconnectCamera()
                }
            }
            backEvent.observe(this@GameActivity) { event ->
                when (event?.getContentIfNotHandled()) {
                    // Quitting during play goes through a confirm dialog tagged
                    // "quit_play_dialog"; its YES is handled in observeFragmentAttach by resetting
                    // the crane and switching to spectating.
                    BackEventType.ByUser -> if (viewModel.isLoading.value == true) {
                        ConfirmDialogFragment
                            .newInstance(
                                EventDialogParameters(
                                    negativeButtonText = getString(R.string.NO),
                                    positiveButtonText = getString(R.string.YES),
                                    message = getString(R.string.RESERVE_QUIT),
                                    fireBaseTag = "tb_play_dialog_quit"
                                )
                            )
                            .show(supportFragmentManager, "quit_play_dialog")
                    } else {
                        confirmQuitSpectate()
                    }
                    // A system back during play drops to spectating without asking; outside play
                    // it leaves the screen.
                    BackEventType.BySystem -> if (viewModel.isLoading.value == true) {
                        switchToSpectateMenu()
                    } else {
                        finishWithResult()
                    }
                    // Both cases leave at once; other values, including an already handled event
                    // that gives null, do nothing.
                    BackEventType.ByAfterTutorialOver, BackEventType.ByForceToLeave -> finishWithResult()
                    else -> {
                    }
                }
            }
            playStartedEvent.observe(this@GameActivity) { event ->
                if (event?.getContentIfNotHandled() != null) {
                    DebugLog.logDebug("getPrize")
                    // The prize screen gets the view model's service property, not the intent
                    // extra.
                    val intent = Intent(this@GameActivity, WonPrizeActivity::class.java)
                    intent.putExtra("service_data", viewModel.serviceProperty)
                    startActivity(intent)
                }
            }
            // A forced leave shows a connection error toast and exits; the result's
            // is_should_reload flag comes from the view model's isForceLeave.
            forceLeaveEvent.observe(
                this@GameActivity,
                EventObserver<Unit> {
                    showToast(getString(R.string.CONNECT_ERROR))
                    DebugLog.logVerbose("dgfgdgfd")
                    finishWithResult()
                }
            )
            errorEvent.observe(this@GameActivity, EventObserver<Unit> { showNetworkErrorDialog() })
            firstPlayGuideEvent.observe(this@GameActivity, EventObserver<Unit> { showTutorialDialog(false) })
            // menuEvent detaches the purchase-result dialogs; they come back only after a
            // successful purchase through purchaseLauncher.
            menuEvent.observe(this@GameActivity, EventObserver<Unit> { unobserveBillingEvents() })
            // Restores the flag saved under "is_get_prize" by onSaveInstanceState; it defaults to
            // false on a fresh start or when the key is absent.
            viewModel.isPlayStarted = savedInstanceState?.get("is_get_prize") as? Boolean ?: false
            craneNotificationEvent.observe(this@GameActivity, EventObserver<CraneNotificationParameters> { params ->
                supportFragmentManager.executePendingTransactions()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                val fragment = supportFragmentManager.findFragmentByTag("crane_notification_fragment")
                if (fragment != null) {
                    (fragment as CraneNotificationDialogFragment).viewModel.cancel()
                    transaction.remove(fragment)
                }
                transaction.add(
                    R.id.prizePreviewBlock,
                    CraneNotificationDialogFragment.newInstance(params),
                    "crane_notification_fragment"
                )
                transaction.commit()
            })
            openUrlEvent.observe(this@GameActivity, EventObserver<String> { destination ->
                val intent = Intent(this@GameActivity, TBWebActivity::class.java)
                intent.putExtra("url", destination)
                startActivity(intent)
            })
        }
        // Attached last, so the null-safe viewDataBinding.viewModel calls made during setup do
        // nothing until all observers are in place.
        viewDataBinding.viewModel = viewModel

    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same key that onCreate reads back into isPlayStarted.
        outState.putBoolean("is_get_prize", viewDataBinding.viewModel?.isPlayStarted == true)
    }

    private fun adjustLayoutSize() {
        // Only landscape is adjusted; in portrait the layout keeps its XML sizes.
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) return
        val minimumMenuWidthPx =
            resources.getDimensionPixelSize(R.dimen.game_menu_minimum_width)
        val currentWindowSize: Point = getWindowSize()
        // Shrink the video frame when the menu beside it would get less than its minimum width
        val maxOverlayWidthPx = currentWindowSize.x - currentWindowSize.y * 1.33
        if (maxOverlayWidthPx < minimumMenuWidthPx) {
            viewDataBinding.viewFrame.layoutParams.width = currentWindowSize.x - minimumMenuWidthPx
            viewDataBinding.viewFrame.layoutParams.height = ((currentWindowSize.x - minimumMenuWidthPx) / 1.33).toInt()
            viewDataBinding.menuBlock.layoutParams.width = minimumMenuWidthPx
            viewDataBinding.menuBlock.layoutParams.height = currentWindowSize.y
        }
    }

    private fun confirmQuitSpectate() {
        // The spectating confirm only appears while isLoading is true; otherwise the screen is
        // left at once with no dialog.
        val hasReserved: Boolean = viewDataBinding.viewModel?.isLoading?.value == true
        val quitMessage: String?
        quitMessage = if (hasReserved) {
            getString(R.string.SPECTATE_CANCEL_CONFIRM)
        } else {
            this.finishWithResult()
            return
        }
        // YES on this dialog is handled in observeFragmentAttach under "quit_spectate_dialog" and
        // exits through finishWithResult.
        ConfirmDialogFragment
            .newInstance(
                EventDialogParameters(
                    negativeButtonText = getString(R.string.NO),
                    positiveButtonText = getString(R.string.YES),
                    message = quitMessage,
                    fireBaseTag = "tb_spectate_dialog_reserve_quit"
                )
            )
            .show(supportFragmentManager, "quit_spectate_dialog")
    }

    /**
     * Removing "play_menu" marks the return to spectating. The removal is executed before
     * reload so later lookups no longer find it.
     */
    private fun switchToSpectateMenu() {
        // The view model is told the game ended before the UI swap, and reload runs only after the
        // swap has been executed.
        viewDataBinding.viewModel?.finishGame()
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = supportFragmentManager.findFragmentByTag("play_menu") as? PlayMenuFragment
        DebugLog.logVerbose("playMenuFragment: $fragment")
        if (fragment != null) {
            transaction.remove(fragment)
        }
        // Spectate menu was hidden, not removed, when play began, so showing it brings back the
        // same instance.
        transaction.show(mSpectateMenuFragment)
        transaction.commit()
        supportFragmentManager.executePendingTransactions()
        viewDataBinding.viewModel?.reload()
    }

    private fun createPrizePreviewFragment(): WebViewFragment {
        val instance = WebViewFragment()
        return instance
    }

    private fun createSpectateMenuFragment(): SpectateMenuFragment {
        val instance = SpectateMenuFragment()
        DebugLog.logVerbose("createSpectateMenuFragmentInstance")
        return instance
    }

    private fun createVideoFragment(): VideoFragment {
        // Only called after onCreate has checked this extra for null, so the hard cast holds.
        val serviceData = intent.getSerializableExtra("service_data") as ServiceProperty
        return VideoFragment.newInstance(VideoFragmentArgs(serviceData))
    }

    private fun createVideoOverlayFragment(): VideoOverlayFragment {
        val instance = VideoOverlayFragment()
        DebugLog.logVerbose("createVideoOverlayFragmentInstance")
        return instance
    }

    private fun finishWithResult() {
        // The single exit path: the connection is closed and music stopped before finishing, on
        // every route that leaves this screen.
        viewDataBinding.viewModel?.disconnect()
        val resultData = Bundle()
        // With no view model bound, as after an early exit in onCreate, each flag falls back to
        // false.
        resultData.putBoolean("is_get_prize", viewDataBinding.viewModel?.isPlayStarted == true)
        DebugLog.logVerbose("isAfterTutorialPlayOver :" + viewDataBinding.viewModel?.tutorialCountLoaded)
        resultData.putBoolean("is_after_tutorial_play_over", viewDataBinding.viewModel?.tutorialCountLoaded
            ?: false)
        resultData.putBoolean("is_should_reload", viewDataBinding.viewModel?.isForceLeave == true)
        musicPlayer.stop()
        this.finishWithExtras(RESULT_OK, resultData)
    }

    private fun registerActivityLaunchers() {
        tutorialLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            // Whatever the tutorial returns, the user is offered the tutorial again, with the
            // "play again" wording.
            showTutorialDialog(true)
        }
        settingLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            // The result code is ignored; after settings, admins get a maintenance check and every
            // user gets a camera-setting check.
            viewDataBinding.viewModel?.run {
                if (this.serviceProperty.isAdmin) {
                    checkMaintenance()
                }
                checkCameraSetting()
            }
        }
        purchaseLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                DebugLog.logVerbose("ACTIVITY_PURCHASE :OK")
                viewDataBinding.viewModel?.run {
                    reloadPrizeData()
                    getData()
                    getPrimeButtomShowFlag()
                }
                observePurchaseEvents()
            }
        }
    }

    private fun observeFragmentAttach() {
        supportFragmentManager.addFragmentOnAttachListener { _: FragmentManager, fragment: Fragment ->
            if (fragment is ConfirmDialogFragment) {
                val viewModel: TBWebViewModel = fragment.getViewModel()
                when (fragment.tag) {
                    "quit_spectate_dialog" -> viewModel.retryEvent
                        .observe(
                            this@GameActivity,
                            EventObserver<Unit> {
                                DebugLog.logVerbose("dgfgdgfd")
                                finishWithResult()
                            }
                        )
                    "network_error_dialog" -> {
                        // The web-page button opens the web home URL in an external viewer.
                        viewModel.finishEvent
                            .observe(
                                this@GameActivity,
                                EventObserver<Unit> {
                                    startActivity(
                                        Intent(Intent.ACTION_VIEW, Uri.parse(WebUrls.buildUrl(WebContents.WebHome)))
                                    )
                                }
                            )
                        viewModel.retryEvent
                            .observe(
                                this@GameActivity,
                                EventObserver<Unit> {
                                    // Retrying from the network error first leaves play if the
                                    // play menu is present, then reconnects only when connectivity
                                    // is currently reported as true; otherwise the error dialog is
                                    // shown again.
                                    if (supportFragmentManager.findFragmentByTag("play_menu") is PlayMenuFragment) {
                                        switchToSpectateMenu()
                                    }
                                    if (connectionLiveData.value == true) {
                                        viewDataBinding.viewModel?.reconnect()
                                    } else {
                                        showNetworkErrorDialog()
                                    }
                                }
                            )
                    }
                    "quit_play_dialog" -> viewModel.retryEvent
                        .observe(
                            this@GameActivity,
                            EventObserver<Unit> {
                                viewDataBinding.viewModel?.resetCrane()
                                switchToSpectateMenu()
                            }
                        )
                    "tutorial_dialog" -> viewModel.retryEvent
                        .observe(
                            this@GameActivity,
                            EventObserver<Unit> {
                                // The tutorial is launched only outside play; tutorialLauncher's
                                // callback then offers it again.
                                if (supportFragmentManager.findFragmentByTag("play_menu") !is PlayMenuFragment) {
                                    val intent =
                                        Intent(
                                            this@GameActivity,
                                            TBTutorialActivity::class.java
                                        )
                                    intent.putExtra("service", false)
                                    tutorialLauncher.launch(intent)
                                }
                            }
                        )
                    else -> {
                    }
                }
            }
        }
    }

    private fun observePurchaseEvents() {
        billingViewModel.run {
            // Each billing stream is paired with one of the four shared dialog observers;
            // unobserveBillingEvents removes the same pairs.
            getConnected().observe(
                pauseIsStopLifecycleOwner,
                showInappPurchaseSuccessDialogEventObserver,
            )
            getMessage().observe(
                pauseIsStopLifecycleOwner,
                showInappPurchaseErrorDialogEventObserver,
            )
            getRestored().observe(
                pauseIsStopLifecycleOwner,
                showSubsPurchaseSuccessDialogEventObserver,
            )
            getRegisterResult().observe(
                pauseIsStopLifecycleOwner,
                showSubsPurchaseErrorDialogEventObserver,
            )
        }
    }

    // region Game ViewModel

    private fun createGameViewModel(): GameViewModel {

        // Builds the play-state request from the session's user id and the service's hardware and
        // service ids. Because the provider keeps the model, this scheduler is used only when a
        // new model is created.
        val updatePlayStateScheduler =
            UpdatePlayStateScheduler(
                PlayStateDataSource,
                PlayStateRequestData(
                    GameSession.getInstance().userId.toString(),
                    serviceData.hardwareID,
                    serviceData.serviceID.toString(),
                    serviceSelectParams = serviceSelectParams
                )
            )

        return ViewModelProvider(
            this,
            GameViewModel
                .createFactory(
                    gameViewModelAssistedFactory,
                    serviceData,
                    updatePlayStateScheduler,
                    supportFragmentManager.findFragmentByTag("play_menu") is PlayMenuFragment
                )
        ).get(GameViewModel::class.java)
    }

    // endregion

    private fun showNetworkErrorDialog() {
        // Pending transactions run first so a dialog shown a moment ago is found by its tag, which
        // keeps this to one network error dialog.
        this.supportFragmentManager.executePendingTransactions()
        if (this.supportFragmentManager.findFragmentByTag("network_error_dialog") != null) return
        var canReturnMenu = false
        // In play, the positive button is labelled as quitting play, matching the retry handler
        // that switches to spectating before reconnecting.
        if (this.supportFragmentManager.findFragmentByTag("play_menu") is PlayMenuFragment) {
            canReturnMenu = true
        }
        val positiveTitleId: Int =
            if (canReturnMenu) R.string.PLAY_QUIT_YES else R.string.OK
        ConfirmDialogFragment
            .newInstance(
                EventDialogParameters(
                    negativeButtonText = this.getString(R.string.MENU_WEB_PAGE),
                    positiveButtonText = this.getString(positiveTitleId),
                    message = this.getString(R.string.CONNECT_ERROR_MESSAGE),
                    fireBaseTag = "tb_dialog_network_error"
                )
            )
            .show(this.supportFragmentManager, "network_error_dialog")
    }

    fun showToast(message: String?, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, message, duration).show()
    }

    /**
     * isPlayed picks the message only; both variants share the "tutorial_dialog" tag, whose YES
     * launches the tutorial when not in play.
     */
    private fun showTutorialDialog(isPlayed: Boolean) {
        ConfirmDialogFragment
            .newInstance(
                EventDialogParameters(
                    negativeButtonText = this.getString(R.string.NO),
                    positiveButtonText = this.getString(R.string.YES),
                    message = this.getString(
                        if (isPlayed) R.string.PLAY_TUTORIAL_AGAIN else R.string.PLAY_TUTORIAL
                    ),
                    fireBaseTag = "tb_dialog_spectate_tutorial"
                )
            )
            .show(this.supportFragmentManager, "tutorial_dialog")
    }

    /**
     * Removes only the four shared observer instances added by observePurchaseEvents.
     */
    private fun unobserveBillingEvents() {
        billingViewModel.run {
            getConnected().removeObserver(showInappPurchaseSuccessDialogEventObserver)
            getMessage().removeObserver(showInappPurchaseErrorDialogEventObserver)
            getRestored().removeObserver(showSubsPurchaseSuccessDialogEventObserver)
            getRegisterResult().removeObserver(showSubsPurchaseErrorDialogEventObserver)
        }
    }

    companion object
}
