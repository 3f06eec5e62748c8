/*
 * Shows device accounts as a radio list and lets the user pick one and move on to the service
 * list, or go to manual account entry. onCreate builds the view model, binds the layout and
 * subscribes to its LiveData. Account names rebuild the radio buttons, loading shows or hides a
 * progress dialog, and events open other screens or dialogs. The Next button passes the checked
 * radio id, which equals the account's list index, to selectAccount, and it is enabled only when
 * nextEnabled is true and a button is checked. Dialog results come back through observers attached
 * in onAttachFragment, chosen by the tag each dialog was shown with.
 */
package com.solnovik.toreba.account_select

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solnovik.toreba.ActivityBackgroundListener
import com.solnovik.toreba.FunctionObserver
import com.solnovik.toreba.TBActivity
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.account_input.AccountInputActivity
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.RepositoryFactory
import com.solnovik.toreba.data.account.AccountDataSource
import com.solnovik.toreba.data.android_identifiers.AndroidIdentifiersDataSource
import com.solnovik.toreba.data.android_identifiers.AndroidIdentifiersRepository
import com.solnovik.toreba.databinding.AccountSelectBinding
import com.solnovik.toreba.dialog.CommonDialogFragment
import com.solnovik.toreba.dialog.DialogConfig
import com.solnovik.toreba.dialog.ProgressDialogFragment
import com.solnovik.toreba.domain.account.RegisterUseCase
import com.solnovik.toreba.domain.device.GetDeviceDataUseCase
import com.solnovik.toreba.logging.Logger
import com.solnovik.toreba.logging.TBTracker
import com.solnovik.toreba.service_list.ServiceListActivity

/**
 * Stays in TorebaApplication.activities from onCreate until onDestroy, and its onBackground closes
 * any open dialogs.
 */
class AccountSelectActivity : TBActivity(), ActivityBackgroundListener {
    private lateinit var viewDataBinding: AccountSelectBinding
    private lateinit var accountSelectViewModel: AccountSelectViewModel
    /**
     * The two request codes must differ, because they decide which branch handles onActivityResult
     * and onRequestPermissionsResult.
     */
    private val accountChooserRequestCode = 1
    private val readPhoneStateRequestCode = 2
    private lateinit var tracker: TBTracker

    /**
     * Builds a new factory on every call, but ViewModelProviders hands back the instance already
     * stored for this activity, so the factory only matters the first time.
     */
    fun createAccountSelectViewModel(): AccountSelectViewModel {
        val factory = AccountSelectViewModelFactory(
            application,
            GetDeviceDataUseCase(
                AndroidIdentifiersRepository.create(
                    AndroidIdentifiersDataSource.getOrCreate(application)
                )
            ),
            RegisterUseCase(
                RepositoryFactory.create(application),
                AndroidIdentifiersRepository.create(
                    AndroidIdentifiersDataSource.getOrCreate(application)
                ),
                AccountDataSource.create(application)
            )
        )
        return ViewModelProviders.of(this, factory).get(AccountSelectViewModel::class.java)
    }

    private fun launchAccountChooser() {
        // Does nothing below API 23; the button that calls this is hidden there as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        // The chooser lists only accounts of type com.google.
        val intent = AccountManager.newChooseAccountIntent(
            null, null, arrayOf("com.google"),
            null, null, null, null
        )
        startActivityForResult(intent, accountChooserRequestCode)
    }

    private fun showQuitDialog() {
        // Repeated back presses would otherwise stack several quit dialogs.
        if (supportFragmentManager.findFragmentByTag("quit_dialog") != null) {
            return
        }
        CommonDialogFragment.DialogFactory.create(
            DialogConfig(
                message = getString(R.string.END_PLAY),
                okButtonString = getString(R.string.YES),
                cancelButtonString = getString(R.string.NO),
                trackingName = "tb_dialog_quit"
            )
        ).show(
            supportFragmentManager,
            "quit_dialog"
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled chooser is ignored, and only the chooser's request code is handled here.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            accountChooserRequestCode -> {
                if (data == null) {
                    return
                }
                // The extras are read under the keys AccountManager uses for account name and
                // type.
                val name = data.getStringExtra("authAccount")
                Logger.log("name :$name" + "type :" + data.getStringExtra("accountType"))
                accountSelectViewModel.accountNames.b(listOf(name))
            }
        }
    }

    /**
     * Back never closes the screen directly; it only finishes through the quit dialog's quitEvent.
     */
    override fun onBackPressed() = showQuitDialog()

    override fun onBackground() {
        supportFragmentManager.fragments
            .filterIsInstance<DialogFragment>()
            .forEach {
                // dismissAllowingStateLoss is used because this can run after state has been
                // saved, where a plain dismiss would throw.
                it.dismissAllowingStateLoss()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tracker = TBTracker.getTracker(application)

        viewDataBinding = DataBindingUtil.setContentView(this, R.layout.account_select)
        viewDataBinding.setViewModel(createAccountSelectViewModel())
        viewDataBinding.setLifecycleOwner(this)
        // Gets the same instance that was bound above, so the layout and this field observe one
        // view model.
        accountSelectViewModel = createAccountSelectViewModel()

        accountSelectViewModel.nextEnabled.observe(
            this,
            Observer<Boolean> { enabled ->
                if (enabled == true && viewDataBinding.radioGroup.checkedRadioButtonId != -1) {
                    viewDataBinding.nextButton.isEnabled = true
                }
            })

        accountSelectViewModel.accountNames.observe(
            this,
            Observer<List<String>> { names ->
                viewDataBinding.radioGroup.removeAllViews()
                // A single LayoutParams object is reused by every button in this pass.
                val params = RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
                )

                names.forEachIndexed { i, name ->
                    val radioButton = AppCompatRadioButton(
                        this@AccountSelectActivity
                    ).apply {
                        // The id is the list index, so checkedRadioButtonId maps straight back to
                        // the account. For names ["a", "b"] the ids are 0 and 1, and -1 means
                        // nothing is checked.
                        id = i
                        text = name
                        layoutParams = params
                        setTextColor(Color.BLACK)
                        textSize = 18f
                    }
                    viewDataBinding.radioGroup.addView(radioButton)
                }
                // The listener is set before the check below, so preselecting the first account
                // also updates the Next button.
                viewDataBinding.radioGroup.setOnCheckedChangeListener { _, _ ->
                    updateNextButtonState()
                }
                // On API 23+ with a non-empty list, clearCheck followed by check(0) preselects the
                // first account.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !names.isEmpty()) {
                    viewDataBinding.radioGroup.clearCheck()
                    viewDataBinding.radioGroup.check(0)
                }
            })

        accountSelectViewModel.showAccountInputEvent
            .observe(this, FunctionObserver {
                // Opens manual entry without an existing account and finishes, so back does not
                // return to this screen.
                val intent = Intent(this, AccountInputActivity::class.java)
                intent.putExtra("HAS_ACCOUNT", false)
                startActivity(intent)
                finish()
            })

        accountSelectViewModel.requestPhoneStatePermissionEvent
            .observe(this, FunctionObserver {
                // The answer comes back in onRequestPermissionsResult under
                // readPhoneStateRequestCode.
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.READ_PHONE_STATE),
                    readPhoneStateRequestCode
                )
            })

        accountSelectViewModel.loading
            .observe(this, FunctionObserver {
                if (it) {
                    // Skips showing it if a progress dialog with this tag already exists, so
                    // repeated true values do not stack dialogs.
                    if (supportFragmentManager.findFragmentByTag(
                            "progress_dialog"
                        ) != null
                    ) {
                        return@FunctionObserver
                    }
                    ProgressDialogFragment().show(supportFragmentManager, "progress_dialog")
                    // Commits the show at once so that a quick false value can find the fragment
                    // by tag and dismiss it.
                    supportFragmentManager.executePendingTransactions()
                } else {
                    val progressDialogFragment =
                        supportFragmentManager.findFragmentByTag(
                            "progress_dialog"
                        )
                    // The type check also covers the case where the tag is not present.
                    if (progressDialogFragment is ProgressDialogFragment) {
                        progressDialogFragment.dismiss()
                    }
                }
            })

        accountSelectViewModel.showServiceListEvent.observe(
            this,
            FunctionObserver {
                // Finishes after starting the list, so this screen is not left on the back stack.
                startActivity(Intent(this, ServiceListActivity::class.java))
                finish()
            })

        accountSelectViewModel.loginErrorEvent
            .observe(this, FunctionObserver { errorMessage ->
                CommonDialogFragment.DialogFactory.create(
                    DialogConfig(
                        closeButtonString = getString(R.string.CLOSE),
                        message = errorMessage,
                        trackingName = "tb_account_dialog_login_error"
                    )
                ).show(
                    supportFragmentManager,
                    "login_error_dialog"
                )
            })

        viewDataBinding.accountInputButton
            .setOnClickListener {
                tracker.sendEvent("tb_account_input")
                // Unlike showAccountInputEvent, this does not finish, so back returns to this
                // screen.
                this@AccountSelectActivity.startActivity(Intent(
                    this@AccountSelectActivity,
                    AccountInputActivity::class.java
                ))
            }

        viewDataBinding.nextButton
            .setOnClickListener { view ->
                view.isEnabled = false
                tracker.sendEvent("tb_account_next")
                this@AccountSelectActivity.accountSelectViewModel.selectAccount(
                    this@AccountSelectActivity.viewDataBinding.radioGroup.checkedRadioButtonId
                )
            }

        (application as TorebaApplication).activities.add(this)

        // Matches the API 23 guard in launchAccountChooser.
        if (Build.VERSION.SDK_INT >= 23) {
            viewDataBinding.accountSelectButton.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    TBTracker.getTracker(applicationContext).sendEvent("account_select")
                    launchAccountChooser()
                }
            }
        } else {
            viewDataBinding.accountSelectButton.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (application as TorebaApplication).activities.remove(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result means the request was interrupted, so nothing is decided.
        if (grantResults.isEmpty()) {
            return
        }
        when (requestCode) {
            readPhoneStateRequestCode -> {
                // When denied, the rationale check tells the two cases apart. If it is true, the
                // user can still be asked again. If it is false, further requests will not show a
                // prompt, so the user is pointed to settings.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.READ_PHONE_STATE
                        )
                    ) {
                        val message = getString(R.string.PERMISSION_EXPLANATION_READ_PHONE_STATE)
                        showPermissionErrorDialog(message, true)
                    } else {
                        val message = getString(R.string.PERMISSION_EXPLANATION_READ_PHONE_STATE_LEAD_SETTINGS)
                        showPermissionErrorDialog(message, false)
                    }
                } else {
                    // Granted, so the view model repeats the step that needed the permission.
                    accountSelectViewModel.retryPermission()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Recomputes the button after returning from another screen, for example after the click
        // handler disabled it.
        updateNextButtonState()
    }

    override fun onFinished() {
    }

    private fun updateNextButtonState() {
        // Both conditions are required: for example, nextEnabled true with no radio checked still
        // leaves the button disabled.
        viewDataBinding.nextButton.isEnabled = (accountSelectViewModel.nextEnabled.value == true &&
                viewDataBinding.radioGroup.checkedRadioButtonId != -1)
    }

    private fun showPermissionErrorDialog(
        message: String,
        canRetry: Boolean
    ) {
        // canRetry is stored as the dialog's result and read back in onAttachFragment to choose
        // between asking again and opening settings.
        CommonDialogFragment.DialogFactory.create(
            DialogConfig(
                closeButtonString = getString(R.string.CLOSE),
                message = message,
                result = canRetry
            )
        ).show(
            supportFragmentManager,
            "permission_error_dialog"
        )
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // Dialogs are wired here, not where they are shown, so that fragments restored by the
        // fragment manager get their observers as well.
        if (fragment is CommonDialogFragment) {
            val viewModel = fragment.viewModel
            // Any closed dialog recomputes the Next button, which re-enables it after a failed
            // attempt.
            viewModel.dismissEvent.observe(this, FunctionObserver {
                updateNextButtonState()
            })
            // The tag given in show() decides which result events this activity listens to.
            when (fragment.tag) {
                "permission_error_dialog" -> {
                    viewModel.permissionResultEvent.observe(
                        this,
                        FunctionObserver {
                            // true: the rationale can still be shown, so ask again; false: send the user to the app settings
                            when (viewModel.result as? Boolean) {
                                true -> {
                                    accountSelectViewModel.retryPermission()
                                }
                                false -> {
                                    val intent = Intent(
                                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    )
                                    // Points the settings screen at this app's own package.
                                    intent.data = Uri.fromParts("package", packageName, null)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                    startActivity(intent)
                                }
                            }
                        })
                }

                "quit_dialog" -> {
                    // Only a quit confirmation finishes the activity.
                    viewModel.quitEvent
                        .observe(this, FunctionObserver {
                            this@AccountSelectActivity.finish()
                        })
                }
            }
        }
    }
}
