/*
 * Shows a list of device accounts as radio buttons, lets the user pick one and log in with it, and
 * routes to other screens depending on what the view model reports. The view model drives the
 * screen through LiveData values and one-shot events: the account list rebuilds the radio group,
 * loading and error events show dialogs, and login or no-account events move to another activity.
 * ConfirmDialogFragment instances are wired up when they attach, and their fragment tag decides
 * which actions they trigger. The READ_PHONE_STATE permission result and the system account
 * chooser both feed back into the view model.
 */
package com.solnovik.toreba.ui.account_select

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.RadioGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.AccountSelectBaseBinding
import app.util.AnalyticsTracker
import app.util.DebugLog
import app.util.PlayServicesHelper
import event.EventObserver
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.ui.ConfirmDialogFragment
import com.solnovik.toreba.ui.EventDialogParameters
import com.solnovik.toreba.ui.LoadingFragment
import com.solnovik.toreba.ui.ScreenCallbacks
import com.solnovik.toreba.ui.TBWebActivity
import com.solnovik.toreba.ui.account_input.AccountInputActivity
import com.solnovik.toreba.ui.service_list.ServiceListActivity

@AndroidEntryPoint
class AccountSelectActivity : ScreenCallbacks, Hilt_AccountSelectActivity() {
    /**
     * Dismisses every DialogFragment currently held by the fragment manager, including the loading
     * dialog and any confirm dialog, without regard to state loss.
     */
    override fun onRetry() {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is DialogFragment) {
                fragment.dismissAllowingStateLoss()
            }
        }
    }

    override fun onCancel() {
        // do nothing
    }

    /**
     * Set in onCreate; any access before setContentView would throw.
     */
    private lateinit var viewDataBinding: AccountSelectBaseBinding
    private val viewModel by viewModels<AccountSelectViewModel>()
    private lateinit var tracker: AnalyticsTracker
    /**
     * Request code matched in onRequestPermissionsResult to recognise the READ_PHONE_STATE
     * request.
     */
    private val permissionRequestCode = 2
    /**
     * Registered in onCreate, so it must be assigned before launchChooseAccount can run.
     */
    private lateinit var chooseAccountLauncher: ActivityResultLauncher<Intent>

    /**
     * ラジオボタンがチェックされているかどうかで次のボタンを有効/無効にする
     */
    private fun updateNextButton() {
        // The button is enabled only when isLoading holds true and a radio button is checked; -1
        // is the RadioGroup value for no selection, and a null isLoading counts as false.
        viewDataBinding.nextButton.isEnabled =
                viewModel.isLoading.value == true && viewDataBinding.radioGroup!!.checkedRadioButtonId != -1
    }

    @Suppress("deprecation")
    private fun launchChooseAccount() {
        // The chooser intent is built only on API 23 and above; below that, nothing happens and
        // the button that calls this is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Restricts the chooser to accounts of type "com.google"; the chosen account returns
            // to the callback registered in onCreate.
            val intent = android.accounts.AccountManager.newChooseAccountIntent(
                null, null, arrayOf("com.google"),
                null, null, null, null
            )
            chooseAccountLauncher.launch(intent)
        }
    }

    private fun showPermissionError(message: String, cancelable: Boolean) {
        val eventDialogParameters = EventDialogParameters(
            neutralButtonText = this@AccountSelectActivity.getString(R.string.CLOSE),
            message = message,
            content = cancelable
        )
        val dialog = ConfirmDialogFragment.newInstance(eventDialogParameters)
        dialog.show(supportFragmentManager, "permission_error_dialog")
    }

    /**
     * 終了ダイアログを表示
     */
    private fun showQuitDialog() {
        // Ignores repeated back presses while a quit dialog is already showing, so dialogs do not
        // stack.
        if (supportFragmentManager.findFragmentByTag("quit_dialog") != null) return

        val eventDialogParameters = EventDialogParameters(
            negativeButtonText = this.getString(R.string.NO),
            positiveButtonText = this.getString(R.string.YES),
            message = this.getString(R.string.END_PLAY),
            fireBaseTag = "tb_dialog_quit",
        )
        val dialog = ConfirmDialogFragment.newInstance(eventDialogParameters)
        dialog.show(supportFragmentManager, "quit_dialog")
    }

    /**
     * ダイアログがアタッチされた際に各イベントを購読
     */
    private fun initFragmentOnAttachListener() {
        // Registered in onCreate, so every ConfirmDialogFragment this activity shows afterwards
        // gets its observers when it attaches; the fragment tag passed to show() selects the extra
        // behaviour.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment !is ConfirmDialogFragment) return@addFragmentOnAttachListener
            val parameters = fragment.getViewModel()

            // Every confirm dialog can ask for the next button state to be recomputed, for example
            // after an error dialog closes.
            parameters.reloadEvent.observe(this, EventObserver { updateNextButton() })

            when (fragment.tag) {
                "quit_dialog" -> {
                    // For the quit dialog, the retry event ends this activity.
                    parameters.retryEvent.observe(this, EventObserver { finish() })
                }
                "permission_error_dialog" -> {
                    parameters.dismissEvent.observe(this@AccountSelectActivity, EventObserver {
                        // The dialog's extraData is read as a Boolean: true reloads device data,
                        // false sends the user to the app settings, and null or a non-Boolean
                        // value does nothing.
                        val retryHasPermission = parameters.extraData as? Boolean
                        if (retryHasPermission == true) {
                            // true の場合はアカウントを再読み込みする
                            viewModel.getDeviceData()
                        } else if (retryHasPermission == false) {
                            // false の場合はアプリの設定画面へ
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            // Points the settings screen at this app's own details page, where the
                            // permission can be granted by hand.
                            intent.data = Uri.fromParts("package", this.packageName, null)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            startActivity(intent)
                        }
                    })
                }
                "login_error_guide_to_contact_dialog" -> {
                    parameters.retryEvent.observe(this, EventObserver {
                        val intent = Intent(this, TBWebActivity::class.java)
                        // Opens the contact page in the in-app web view, posting the query the
                        // view model builds for the account whose radio id is checked.
                        intent.putExtra("url", WebUrls.buildUrl(WebContents.ContactAccount))
                        intent.putExtra(
                            "post_data",
                            viewModel.logoutQuery(viewDataBinding.radioGroup!!.checkedRadioButtonId)
                        )
                        startActivity(intent)
                    })
                }
            }
        }
    }

    @Suppress("deprecation")
    override fun onBackPressed() {
        showQuitDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initFragmentOnAttachListener()

        // Handles the system account chooser: a missing result intent or a null account name
        // leaves the list unchanged; otherwise the list is replaced by the single chosen name,
        // which rebuilds the radio group.
        chooseAccountLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val data = result.data
            if (data != null)
            {
                val name = data.getStringExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME)
                val type = data.getStringExtra(android.accounts.AccountManager.KEY_ACCOUNT_TYPE)

                DebugLog.logVerbose("name :$name" + "type :" + type)

                if (name == null) {
                    return@registerForActivityResult
                }
                viewModel.accounts.value = listOf(name)
            }
        }

        tracker = AnalyticsTracker.getInstance(application)

        //データバインディング
        viewDataBinding = DataBindingUtil.setContentView(this, R.layout.account_select)
        viewDataBinding.setViewModel(viewModel)
        viewDataBinding.lifecycleOwner = this

        // Enables the next button once loading holds true and a radio is checked; unlike
        // updateNextButton, it never disables the button.
        viewModel.isLoading.observe(this) {
            if (it == true) {
                if (viewDataBinding.radioGroup!!.checkedRadioButtonId != -1) {
                    viewDataBinding.nextButton.isEnabled = true
                }
            }
        }

        // Rebuilds the radio group from scratch each time the account list changes, so the old
        // buttons and the old selection are dropped.
        viewModel.accounts.observe(this) {
            viewDataBinding.radioGroup!!.removeAllViews()
            val params = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            //1つのアカウントがあるのみの場合も選択状態にする
            for (index in 0..it.size - 1) {
                val radio = AppCompatRadioButton(this)
                radio.id = index
                radio.text = it[index]
                radio.layoutParams = params
                radio.setTextColor(Color.BLACK)
                radio.textSize = 18f
                viewDataBinding.radioGroup!!.addView(radio)
            }

            // The listener is set before the selection below, so the automatic check also updates
            // the next button.
            viewDataBinding.radioGroup!!.setOnCheckedChangeListener { _, _ ->
                updateNextButton()
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (it.isNotEmpty()) {
                    // On API 23 and above the first account, id 0, is selected after each rebuild,
                    // even when it is the only one.
                    viewDataBinding.radioGroup!!.clearCheck()
                    viewDataBinding.radioGroup!!.check(0)
                }
            }
        }

        // With no accounts, the account input screen is opened with HAS_ACCOUNT false and this
        // screen is closed.
        viewModel.getNoAccountEvent().observe(this, EventObserver {
            val intent = Intent(this, AccountInputActivity::class.java)
            intent.putExtra("HAS_ACCOUNT", false)
            startActivity(intent)
            finish()
        })


        viewModel.permissionRequest.observe(this, EventObserver {
            //権限の許可を求める
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_PHONE_STATE),
                permissionRequestCode
            )
        })


        viewModel.getLoadingState().observe(this, EventObserver {
            if (it) {
                // Adds the loading dialog only if it is not already present.
                if (supportFragmentManager.findFragmentByTag("progress_dialog") == null) {
                    //進捗表示用のダイアログの追加
                    val dialog = LoadingFragment()
                    dialog.show(supportFragmentManager, "progress_dialog")
                    // Commits the show at once, so a following event finds the dialog by tag and
                    // does not add a second one.
                    supportFragmentManager.executePendingTransactions()
                }
            } else {
                val loading = supportFragmentManager.findFragmentByTag("progress_dialog")
                // Hides the loading dialog only if the tagged fragment is a LoadingFragment.
                if (loading is LoadingFragment) loading.dismiss()
            }
        })


        viewModel.loginSuccess.observe(this, EventObserver {
            val intent = Intent(this, ServiceListActivity::class.java)
            startActivity(intent)
            finish()
        })

        // Plain login errors get a single close button.
        viewModel.errorMessage.observe(this, EventObserver {
            val eventDialogParameters = EventDialogParameters(
                neutralButtonText = this.getString(R.string.CLOSE),
                message = it,
                fireBaseTag = "tb_account_dialog_login_error"
            )
            val dialog = ConfirmDialogFragment.newInstance(eventDialogParameters)
            dialog.show(supportFragmentManager, "login_error_dialog")
        })

        // These errors offer a contact button; its tag routes the retry event to the contact web
        // page set up in the attach listener.
        viewModel.getInlineErrorMessage().observe(this, EventObserver {
            val eventDialogParameters = EventDialogParameters(
                negativeButtonText = this.getString(R.string.CLOSE),
                positiveButtonText = this.getString(R.string.SETTINGS_CONTACT),
                message = it,
                fireBaseTag = "tb_account_dialog_login_error"
            )
            val dialog = ConfirmDialogFragment.newInstance(eventDialogParameters)
            dialog.show(supportFragmentManager, "login_error_guide_to_contact_dialog")
        })

        viewModel.googleErrorCode.observe(this, EventObserver { errorCode ->
            val playServicesErrorDialog =
                PlayServicesHelper.getAvailability().getErrorDialog(this, errorCode, 9000)
            playServicesErrorDialog?.show()
        })

        // Unlike the no-account event, this opens account input without an extra and keeps this
        // screen in the back stack.
        viewDataBinding.inputAccountButton!!.setOnClickListener {
            tracker.logButtonSelect("tb_account_input")
            //アカウント登録画面へ
            val intent = Intent(this, AccountInputActivity::class.java)
            startActivity(intent)
        }

        viewDataBinding.nextButton.setOnClickListener {
            //二重送信不可に
            it.isEnabled = false
            tracker.logButtonSelect("tb_account_next")
            // Passes the checked radio id, which is the account's list index.
            viewModel.selectAccount(viewDataBinding.radioGroup!!.checkedRadioButtonId)
        }


        (this.application as TorebaApplication).activities.add(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            viewDataBinding.accountSelectButton!!.visibility = View.VISIBLE
            viewDataBinding.accountSelectButton!!.setOnClickListener {
                AnalyticsTracker.getInstance(this.applicationContext).logButtonSelect("account_select")
                launchChooseAccount()
            }
        } else {
            viewDataBinding.accountSelectButton!!.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (this.application as TorebaApplication).activities.remove(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array means the request was interrupted, so nothing is done.
        if (grantResults.isEmpty()) return
        if (requestCode == permissionRequestCode) {
            // Only the first result is checked, since the request asks for READ_PHONE_STATE alone.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //権限許可のダイアログを出してよいか判断
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.READ_PHONE_STATE
                    )
                ) {
                    // 一度拒否→explanationメッセージ表示して許可を促す
                    val message = this.getString(R.string.PERMISSION_EXPLANATION_READ_PHONE_STATE)
                    // After a first denial, the explanation dialog is shown with cancelable set to
                    // true.
                    showPermissionError(message, true)
                } else {
                    // もう一度と表示しないにチェックが入って拒否→設定画面は開いてもらうが何のための権限要求か表示しセットを促す
                    val message =
                        this.getString(R.string.PERMISSION_EXPLANATION_READ_PHONE_STATE_LEAD_SETTINGS)
                    // When the system will no longer show the request, the dialog is shown with
                    // cancelable set to false, before pointing the user at the settings screen.
                    showPermissionError(message, false)
                }
            } else {
                // Once the permission is granted, device data is loaded again.
                viewModel.getDeviceData()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Recomputes the next button on return to the screen, which re-enables it after a login
        // attempt left it disabled.
        updateNextButton()
    }
}
