/*
 * Runs the account entry screen: the user fills fields bound to AccountInputViewModel and taps
 * next, which triggers login or registration. The activity never calls the use cases itself; it
 * observes the view model's LiveData and turns each emission into UI work: button state, a
 * progress dialog, an error dialog, a phone-state permission request, or navigation to
 * ServiceListActivity. Dialog outcomes return through onAttachFragment, which subscribes to each
 * CommonDialogFragment's own view model according to the dialog's tag. Whether the user may simply
 * leave depends on isNewAccount, which controls both the close button and back handling.
 */
package com.solnovik.toreba.account_input

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solnovik.toreba.FunctionObserver
import com.solnovik.toreba.TBActivity
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.RepositoryFactory
import com.solnovik.toreba.data.account.AccountDataSource
import com.solnovik.toreba.data.android_identifiers.AndroidIdentifiersDataSource
import com.solnovik.toreba.data.android_identifiers.AndroidIdentifiersRepository
import com.solnovik.toreba.databinding.AccountInputBinding
import com.solnovik.toreba.dialog.CommonDialogFragment
import com.solnovik.toreba.dialog.DialogConfig
import com.solnovik.toreba.dialog.ProgressDialogFragment
import com.solnovik.toreba.domain.account.AccountPreferences
import com.solnovik.toreba.domain.account.LoginUseCase
import com.solnovik.toreba.domain.account.RegisterUseCase
import com.solnovik.toreba.domain.device.GetDeviceDataUseCase
import com.solnovik.toreba.service_list.ServiceListActivity
import com.solnovik.toreba.util.ApiConfig
import com.solnovik.toreba.util.TBTracker

class AccountInputActivity : TBActivity() {
    private lateinit var viewDataBinding: AccountInputBinding

    private lateinit var accountInputViewModel: AccountInputViewModel

    private lateinit var tracker: TBTracker

    /**
     * Request code passed with the READ_PHONE_STATE request, used to recognise that request's
     * result.
     */
    private val permissionRequestCode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tracker = TBTracker.getTracker(application)

        viewDataBinding = DataBindingUtil.setContentView(this, R.layout.account_input)
        // createViewModel runs twice, but ViewModelProviders returns the one instance scoped to
        // this activity, so the binding and the field share a single view model and the factory is
        // only used when it is first created.
        viewDataBinding.viewModel = createViewModel()
        viewDataBinding.lifecycleOwner = this

        accountInputViewModel = createViewModel()
        accountInputViewModel.submitEnabled.observe(this@AccountInputActivity, object : Observer<Boolean> {
            override fun onChanged(submitEnabled: Boolean) {
                val submitButton: Button = viewDataBinding.nextButton
                submitButton.isEnabled = submitEnabled
            }
        })

        // Completing the flow first asks for READ_PHONE_STATE rather than leaving the screen
        // straight away.
        accountInputViewModel.finishEvent.observe(this, FunctionObserver {
            ActivityCompat.requestPermissions(
                this@AccountInputActivity,
                arrayOf(Manifest.permission.READ_PHONE_STATE),
                permissionRequestCode
            )
        })

        accountInputViewModel.loading.observe(this, FunctionObserver { loading: Boolean ->
            if (loading) {
                // The tag check stops repeated true emissions from stacking dialogs.
                // executePendingTransactions commits the show at once, so a later lookup, such as
                // the dismiss in the false branch, finds the fragment even when loading flips back
                // quickly.
                if (supportFragmentManager.findFragmentByTag("progress_dialog") != null) return@FunctionObserver
                ProgressDialogFragment().show(supportFragmentManager, "progress_dialog")
                supportFragmentManager.executePendingTransactions()
            } else {
                (supportFragmentManager.findFragmentByTag("progress_dialog") as? ProgressDialogFragment)?.dismiss()
            }
        })

        // After a reset the user is sent to the service list and this screen is removed from the
        // back stack.
        accountInputViewModel.reset.observe(this, FunctionObserver {
            startActivity(Intent(this, ServiceListActivity::class.java))
            finish()
        })

        accountInputViewModel.errorMessage.observe(this, FunctionObserver { message: String ->
            CommonDialogFragment.newInstance(
                DialogConfig(
                    message = message,
                    centerButton = getString(R.string.CLOSE),
                    analyticsTag = "tb_account_dialog_login_error"
                )
            ).show(supportFragmentManager, "login_error_dialog")
        })

        viewDataBinding.nextButton.setOnClickListener(object :  View.OnClickListener {
            override fun onClick(view: View) {
                // Disabling on click blocks double submission. The button is turned back on in
                // onResume or when a dialog is dismissed, both from submitEnabled.
                view.isEnabled = false
                tracker.sendEvent("tb_account_next")
                // A checked box calls login(); an unchecked box calls register().
                if (viewDataBinding.createAccountBox.isChecked) {
                    accountInputViewModel.login()
                } else {
                    accountInputViewModel.register()
                }
            }
        })

        viewDataBinding.reissueButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                tracker.sendEvent("tb_account_reissue")
                // For example, if LANGUAGE_STRING resolves to "en", the page opened is BASE_URL
                // followed by "en/genpassword", shown in an external viewer.
                val papersUrl = ApiConfig.BASE_URL + getString(R.string.LANGUAGE_STRING) + "/genpassword"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(papersUrl))
                startActivity(intent)
            }
        })

        viewDataBinding.closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                tracker.sendEvent("tb_account_close")
                finish()
            }
        })

        // When this is not a new account the close button is hidden and back shows the quit
        // dialog, so leaving goes through that dialog.
        if (!accountInputViewModel.isNewAccount()) {
            viewDataBinding.closeButton.visibility = View.INVISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Comparing with true treats a LiveData value that has not been set yet (null) as
        // disabled.
        viewDataBinding.nextButton.isEnabled = accountInputViewModel.submitEnabled.value == true
    }

    override fun onBackPressed() {
        if (accountInputViewModel.isNewAccount()) {
            super.onBackPressed()
        } else {
            showQuitDialog()
        }
    }

    /**
     * Runs for each fragment attached to this activity, including dialogs restored after
     * recreation, so observers on a dialog's view model are attached again whenever that dialog
     * comes back.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)

        if (fragment is CommonDialogFragment) {
            val commonDialog: CommonDialogFragment = fragment
            val viewModel = commonDialog.viewModel

            // DialogFragmentがdismissされるタイミングでsubmitButtonのstateを更新する
            viewModel.dismissEvent.observe(this@AccountInputActivity, FunctionObserver {
                val submitButton: Button = viewDataBinding.nextButton
                submitButton.isEnabled = accountInputViewModel.submitEnabled.value == true
            })

            when (commonDialog.tag) {
                "permission_error_dialog" -> {
                    viewModel.clickEvent.observe(this@AccountInputActivity, FunctionObserver {
                        // A result that is missing or not a Boolean matches neither branch and
                        // nothing happens. True retries fetching device data. False opens this
                        // app's system settings page so the permission can be granted by hand.
                        when (viewModel.result as? Boolean) {
                            // ポジティブボタンが押下された際の処理
                            true -> accountInputViewModel.fetchDeviceData()
                            // ネガティブボタンが押下された際の処理
                            false -> {
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.data = Uri.fromParts("package", packageName, null)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                // NO_HISTORY keeps the settings screen out of the history once the
                                // user leaves it, and NEW_TASK with CLEAR_TOP control which task
                                // it opens in.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                startActivity(intent)
                            }
                        }
                    })
                }
                "quit_dialog" -> viewModel.positiveEvent.observe(this@AccountInputActivity, FunctionObserver {
                    // finishAffinity closes this activity together with the activities below it in
                    // the task that share its affinity.
                    finishAffinity()
                })
            }
        }
    }

    fun createViewModel(): AccountInputViewModel {
        val getDeviceDataUseCase = GetDeviceDataUseCase(
            AndroidIdentifiersRepository.getInstance(
                AndroidIdentifiersDataSource.getOrCreate(application)
            )
        )

        val registerUseCase = RegisterUseCase(
            RepositoryFactory.create(application),
            AndroidIdentifiersRepository.getInstance(
                AndroidIdentifiersDataSource.getOrCreate(application)
            ),
            AccountDataSource.getInstance(application)
        )

        val loginUseCase = LoginUseCase(
            RepositoryFactory.create(application),
            AndroidIdentifiersRepository.getInstance(
                AndroidIdentifiersDataSource.getOrCreate(application)
            ),
            AccountDataSource.getInstance(application)
        )

        val accountPreferences = AccountPreferences(
            AccountDataSource.getInstance(application)
        )

        // When the extra is absent the screen assumes an existing account (true).
        val hasAccount = intent.getBooleanExtra("HAS_ACCOUNT", true)

        return ViewModelProviders.of(this,
            AccountInputViewModelFactory(
                application,
                getDeviceDataUseCase,
                registerUseCase,
                loginUseCase,
                accountPreferences,
                hasAccount
            )
        ).get(AccountInputViewModel::class.java)
    }

    private fun showQuitDialog() {
        // Returns early while a quit dialog is already showing, so repeated back presses open only
        // one. The "quit_dialog" tag must stay the same as the one matched in onAttachFragment,
        // which observes the dialog's positiveEvent.
        if (supportFragmentManager.findFragmentByTag("quit_dialog") != null) return

        CommonDialogFragment.newInstance(
            DialogConfig(
                message = getString(R.string.END_PLAY),
                leftButton = getString(R.string.YES),
                rightButton = getString(R.string.NO),
                analyticsTag = "tb_dialog_quit"
            )
        ).show(supportFragmentManager, "quit_dialog")
    }
}
