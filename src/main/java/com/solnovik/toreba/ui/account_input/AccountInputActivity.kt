/*
 * Runs the account input screen: it binds the layout to AccountInputViewModel and turns the view
 * model's LiveData into UI actions. Those actions cover the next button's enabled state, a loading
 * dialog, error dialogs, the READ_PHONE_STATE permission request, a Play services error dialog and
 * the move to ServiceListActivity after registration succeeds. Buttons inside the dialogs are not
 * wired where the dialogs are shown. An attach listener, registered in onCreate, subscribes to
 * each ConfirmDialogFragment's view model and picks the reaction by the fragment's tag, so tag
 * strings must match between show calls and onFragmentAttached.
 */
package com.solnovik.toreba.ui.account_input

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.databinding.AccountInputBinding
import app.util.AnalyticsTracker
import app.util.PlayServicesHelper
import event.EventObserver
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.ui.ConfirmDialogFragment
import com.solnovik.toreba.ui.EventDialogParameters
import com.solnovik.toreba.ui.LoadingFragment
import com.solnovik.toreba.ui.TBWebActivity
import com.solnovik.toreba.ui.service_list.ServiceListActivity
import javax.inject.Inject

class AccountInputActivity : Hilt_AccountInputActivity() {
    private lateinit var tracker: AnalyticsTracker
    private lateinit var viewDataBinding: AccountInputBinding

    @Inject
    lateinit var accountInputViewModelAssistedFactory: AccountInputViewModel.AssistedFactory

    /**
     * The view model is built lazily with the injected assisted factory on first access. When the
     * intent has no HAS_ACCOUNT extra, the flag defaults to true.
     */
    private val viewModel: AccountInputViewModel by viewModels {
        AccountInputViewModel.createFactory(
            accountInputViewModelAssistedFactory,
            intent.getBooleanExtra("HAS_ACCOUNT", true)
        )
    }

    /**
     * Request code passed with the READ_PHONE_STATE permission request.
     */
    private val permissionRequestCode = 1

    private fun onCloseClick(view: View) {
        tracker.logButtonSelect("tb_account_close")
        finish()
    }

    private fun showQuitDialog() {
        // Returns early when a quit dialog is already present, so repeated back presses do not
        // stack several dialogs.
        if (supportFragmentManager.findFragmentByTag("quit_dialog") != null) return
        val message = getString(R.string.END_PLAY)
        val okButtonText = getString(R.string.YES)
        val cancelButtonText = getString(R.string.NO)

        val dialogParams =
            EventDialogParameters(
                negativeButtonText = cancelButtonText,
                positiveButtonText = okButtonText,
                message = message,
                fireBaseTag = "tb_dialog_quit"
            )
        ConfirmDialogFragment.newInstance(dialogParams)
            .show(supportFragmentManager, "quit_dialog")
    }

    private fun registerFragmentCallbacks() {
        supportFragmentManager.addFragmentOnAttachListener { fm, frag ->
            onFragmentAttached(fm, frag)
        }
    }

    /**
     * Called for every fragment attached to the support fragment manager, but only
     * ConfirmDialogFragment instances are handled. Every such dialog gets a reloadEvent observer,
     * and the tag decides which button events get extra handling.
     */
    private fun onFragmentAttached(fm: FragmentManager, frag: Fragment) {
        if (frag is ConfirmDialogFragment) {
            val dialogViewModel = frag.getViewModel()

            dialogViewModel.reloadEvent.observe(this,
                EventObserver {
                    // Restores the next button that onNextClick disabled, using the current
                    // canSubmit value; a null value counts as false.
                    viewDataBinding.nextButton.isEnabled = viewModel.getCanSubmit().value == true
                })

            when (frag.tag) {
                "quit_dialog" -> {
                    dialogViewModel.retryEvent.observe(this,
                        EventObserver {
                            // Confirming the quit dialog finishes this activity and every activity
                            // below it in the same task.
                            finishAffinity()
                        })
                }

                "permission_error_dialog" -> {
                    dialogViewModel.dismissEvent.observe(this,
                        EventObserver {
                            // true: retry fetching device data, false: open the app settings to grant the permission
                            val shouldFetchDeviceData = dialogViewModel.extraData as? Boolean

                            if (shouldFetchDeviceData == true) {
                                viewModel.fetchDeviceData()
                            } else if (shouldFetchDeviceData == false) {
                                // Opens the system app details page for this package, where the
                                // user can grant the permission by hand.
                                val intent =
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                        data = Uri.fromParts("package", packageName, null)
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                    }
                                startActivity(intent)
                            }
                        })
                }

                "login_error_guide_to_contact_dialog" -> {
                    dialogViewModel.retryEvent.observe(
                        this,
                        EventObserver {
                            // Opens the contact page inside TBWebActivity, with the view model's
                            // logout query string as post data.
                            val i = Intent(this, TBWebActivity::class.java)
                            i.putExtra(
                                "url",
                                WebUrls.buildUrl(WebContents.ContactAccount)
                            )
                            i.putExtra("post_data", viewModel.getLogoutQueryString())
                            startActivity(i)
                        }
                    )
                }
            }
        }
    }

    private fun updateNextButtonEnabled(enabled: Boolean) {
        viewDataBinding.nextButton.isEnabled = enabled
    }

    /**
     * Disabling the button first blocks double submission. It is enabled again by onResume, by a
     * dialog's reloadEvent, or by a new canSubmit value.
     */
    private fun onNextClick(view: View) {
        view.isEnabled = false
        tracker.logButtonSelect("tb_account_next")

        // A checked createAccountBox leads to the login call and an unchecked one to registration.
        if (viewDataBinding.createAccountBox.isChecked) {
            viewModel.onLoginClicked()
        } else {
            viewModel.onRegisterClicked()
        }
    }

    private fun onReissueClick(view: View) {
        tracker.logButtonSelect("tb_account_reissue")
        val uri = Uri.parse(
            WebUrls.buildUrl(
                WebContents.ReissuePass
            )
        )
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun onBackPressed() {
        // In the returning flow Back behaves normally; otherwise it asks for confirmation before
        // quitting.
        if (viewModel.isReturningFlow())
            super.onBackPressed()
        else
            showQuitDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tracker = AnalyticsTracker.getInstance(application)

        viewDataBinding =
            DataBindingUtil.setContentView(this, R.layout.account_input)
        // Registered before any observer below can show a ConfirmDialogFragment, so those dialogs
        // get their button handlers.
        registerFragmentCallbacks()
        viewDataBinding.setViewModel(viewModel)
        viewDataBinding.lifecycleOwner = this

        // canSubmit is the single source for the next button's enabled state whenever it emits.
        viewModel.getCanSubmit().observe(this) {
            updateNextButtonEnabled(it)
        }

        // A device data error is answered with a READ_PHONE_STATE permission request.
        viewModel.getDeviceDataErrorEvent().observe(this, EventObserver {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_PHONE_STATE),
                permissionRequestCode
            )
        })

        viewModel.getLoadingState().observe(this, EventObserver {
            if (it) {
                // The tag check keeps a repeated true event from adding a second loading dialog.
                if (supportFragmentManager.findFragmentByTag("progress_dialog") == null) {
                    LoadingFragment().show(supportFragmentManager, "progress_dialog")
                    // Commits the show at once, so a later false event, or another true event,
                    // finds the fragment by tag even if it comes before the transaction would
                    // otherwise run.
                    supportFragmentManager.executePendingTransactions()
                }
            } else {
                val f = supportFragmentManager
                    .findFragmentByTag("progress_dialog") as? LoadingFragment
                // If no loading dialog is present, the cast gives null and nothing is dismissed.
                f?.dismiss()
            }
        })

        viewModel.getRegistrationSuccess().observe(this, EventObserver {
            startActivity(Intent(this, ServiceListActivity::class.java))
            // Finishing removes this screen from the back stack once the service list is started.
            finish()
        })

        // The error message must be non-null; the !! throws on a null payload.
        viewModel.getErrorMessage().observe(this, EventObserver { error ->
            ConfirmDialogFragment.newInstance(
                EventDialogParameters(
                    neutralButtonText = getString(R.string.CLOSE),
                    message = error!!,
                    fireBaseTag = "tb_account_dialog_login_error"
                )
            )
                .show(supportFragmentManager, "login_error_dialog")
        })

        // Unlike the plain login error, this dialog's positive button leads to the contact page,
        // through the login_error_guide_to_contact_dialog tag branch in onFragmentAttached.
        viewModel.getInviteCodeError().observe(this, EventObserver { error ->
            ConfirmDialogFragment.newInstance(
                EventDialogParameters(
                    negativeButtonText = getString(R.string.CLOSE),
                    positiveButtonText = getString(R.string.SETTINGS_CONTACT),
                    message = error!!,
                    fireBaseTag = "tb_account_dialog_login_error"
                )
            )
                .show(supportFragmentManager, "login_error_guide_to_contact_dialog")
        })

        viewModel.getIntegrityErrorCode().observe(this, EventObserver { errorCode ->
            val googleAPI = PlayServicesHelper.getAvailability()
            // getErrorDialog may return null, for example when the code cannot be resolved, so
            // show is null-safe; 9000 is the request code passed with the dialog.
            val dialog = googleAPI.getErrorDialog(this, errorCode, 9000)
            dialog?.show()
        })

        viewDataBinding.nextButton.setOnClickListener {
            onNextClick(it)
        }

        viewDataBinding.reissueButton.setOnClickListener {
            onReissueClick(it)
        }

        viewDataBinding.closeButton.setOnClickListener {
            onCloseClick(it)
        }

        // The close button is hidden outside the returning flow, matching onBackPressed, which
        // asks to quit there; INVISIBLE keeps its layout space.
        if (!viewModel.isReturningFlow()) {
            viewDataBinding.closeButton.visibility = View.INVISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-syncs the button on return to the screen, because a click may have disabled it while
        // canSubmit did not change.
        viewDataBinding.nextButton.isEnabled = viewModel.getCanSubmit().value == true
    }
}
