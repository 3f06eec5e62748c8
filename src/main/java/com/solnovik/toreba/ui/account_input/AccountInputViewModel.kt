/*
 * Backs an account entry screen that logs in or registers with an email, a password and device
 * data. Email, password and the device data result feed a MediatorLiveData that recomputes whether
 * submission is allowed. On submit, the code validates the input and checks Play services status,
 * then requests an integrity nonce and, where the response code calls for it, a token. It then
 * calls the register or login use case from loginOrRegisterProcess. Every failure funnels through
 * showError, which ends the loading event and publishes a message on the error or invite-code
 * channel, while a result code of 0 fires registrationSuccess.
 */
package com.solnovik.toreba.ui.account_input

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.util.Patterns
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import event.Event
import common.Resource
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.playintegrity.PlayIntegrityNonceUseCaseParam
import com.solnovik.toreba.data.playintegrity.PlayIntegrityResponseCode
import com.solnovik.toreba.domain.account.GetSuccessfulLoginAccountUseCase
import com.solnovik.toreba.domain.account.LoginUseCase
import com.solnovik.toreba.domain.account.LoginUseCaseParameters
import com.solnovik.toreba.domain.account.RegisterUseCase
import com.solnovik.toreba.domain.device.GetDeviceDataUseCase
import com.solnovik.toreba.domain.device.PlayIntegrityNonceUseCase
import com.solnovik.toreba.domain.device.PlayIntegrityTokenUseCase
import com.solnovik.toreba.model.LoginResultData
import com.solnovik.toreba.model.device.GetDeviceDataUseCaseResult
import com.solnovik.toreba.util.MobileServiceCheckState
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import app.util.AnalyticsTracker
import app.util.DebugLog
import app.util.PlayServicesHelper

/**
 * The Application passed in must be a TorebaApplication, because the initializers cast it to that
 * type. getSuccessfulLoginAccountUseCase is only used during init and is not kept as a property.
 */
class AccountInputViewModel(
    application: Application,
    private val getDeviceDataUseCase: GetDeviceDataUseCase,
    private val registerUseCase: RegisterUseCase,
    private val loginUseCase: LoginUseCase,
    private val getPlayIntegrityNonceUseCase: PlayIntegrityNonceUseCase,
    private val getPlayIntegrityTokenUseCase: PlayIntegrityTokenUseCase,
    getSuccessfulLoginAccountUseCase: GetSuccessfulLoginAccountUseCase,
    private val isReturning: Boolean
) : AndroidViewModel(application) {

    private val emailInput = MediatorLiveData<String>()
    private val passwordInput = MediatorLiveData<String>()
    /**
     * Written only by fetchDeviceData; only a Success value lets validation, submission and
     * loginOrRegisterProcess go ahead.
     */
    private val deviceDataResult = MutableLiveData<Resource<GetDeviceDataUseCaseResult>>()
    /**
     * Recomputed each time any of its three sources changes, but only while it has an active
     * observer, since MediatorLiveData observes its sources only when active.
     */
    private val canSubmit = MediatorLiveData<Boolean>()
    /**
     * Set to true once submission starts; set back to false by showError or by the ERROR_GOOGLE
     * branch.
     */
    private val loading = MediatorLiveData<Event<Boolean>>()
    private val deviceDataError = MutableLiveData<Event<Unit>>()
    private val errorMessage = MediatorLiveData<Event<String?>>()
    /**
     * Receives the message instead of errorMessage when showError is called with hasInviteMessage
     * true.
     */
    private val inviteCodeError = MediatorLiveData<Event<String?>>()
    private val registrationSuccess = MediatorLiveData<Event<Unit>>()
    /**
     * Carries the code from a Play services check whose state is ERROR_GOOGLE.
     */
    private val integrityErrorCode = MutableLiveData<Event<Int>>()

    // true のときは新規登録、false のときはログインを実行する
    private var registerMode = true

    private val app = getApplication<TorebaApplication>()
    /**
     * A coroutine scope taken from the application object; processIntegrity launches here instead
     * of in viewModelScope.
     */
    private val scope = app.applicationScope

    init {
        val result = MutableLiveData<Any>()

        // 入力内容と端末情報に応じて送信可否を更新
        canSubmit.addSource(deviceDataResult) { onDeviceDataChanged(it) }
        canSubmit.addSource(passwordInput) { onPasswordChanged(it) }
        canSubmit.addSource(emailInput) { onEmailChanged(it) }

        // 最後にログインしていたアカウント情報を復元
        viewModelScope.launch {
            // Only a Success result fills the fields; a value never stored is null.
            val lastAccountResult = getSuccessfulLoginAccountUseCase(Unit)
            // The restored values land in the input fields, which re-runs the canSubmit sources.
            if (lastAccountResult is Resource.Success) {
                emailInput.value = lastAccountResult.data.email
                passwordInput.value = lastAccountResult.data.password
            }
        }

        // Device data starts loading as soon as the view model is built, so canSubmit can turn
        // true without any user action.
        fetchDeviceData()
    }

    /**
     * 取得した Play Integrity Token（取得しない場合は null）を付けてログインまたは新規登録を行う
     */
    private fun loginOrRegisterProcess(token: String?) {
        // Without Success device data, nothing is sent and the method returns quietly.
        val deviceData: GetDeviceDataUseCaseResult = getDeviceData() ?: return

        // 新規登録
        if (registerMode) {
            viewModelScope.launch {
                val param = LoginUseCaseParameters(
                    email = emailInput.value,
                    password = passwordInput.value,
                    playIntegrityToken = token,
                    isGoogleApiAvailable = PlayServicesHelper.getMobileServiceType(app),
                    deviceData = deviceData
                )
                // Registration takes the same LoginUseCaseParameters type as login, and both
                // results go through handleLoginResult.
                val result = registerUseCase(param)
                handleLoginResult(result)
            }
        }

        // ログイン
        else {
            viewModelScope.launch {
                val param = LoginUseCaseParameters(
                    email = emailInput.value,
                    password = passwordInput.value,
                    playIntegrityToken = token,
                    isGoogleApiAvailable = PlayServicesHelper.getMobileServiceType(app),
                    deviceData = deviceData
                )
                val loginUseCaseResult = loginUseCase(param)
                handleLoginResult(loginUseCaseResult)
            }
        }
    }

    private fun onSubmit(isLoginClick: Boolean) {
        // 入力の簡易チェック
        // エラー処理は validateInput() 内部で実行
        if (!validateInput()) {
            return
        }
        // When device data is present, the line below replaces this value with false; it only
        // stays when getDeviceData() returns null and nothing is submitted.
        registerMode = isLoginClick

        // A null here ends onSubmit without publishing a loading event or an error.
        getDeviceData()?.let { data ->
            loading.value = Event(true)
            registerMode = false // 常にログインモードにする

            // PlayServices の有無と Play Integrity API の利用可否状態をチェック
            val integrityResult = PlayServicesHelper.getMobileServiceStatus(getApplication<Application>())
            when (integrityResult.state) {
                // Google Play Service が有効
                MobileServiceCheckState.SUCCESS_GOOGLE -> {
                    // The status code from the Play services check is passed on as
                    // googlePlayServicesAvailable.
                    processIntegrity(PlayIntegrityNonceUseCaseParam(
                        deviceData = data,
                        googlePlayServicesAvailable = integrityResult.code
                    ))
                }

                // Google Play Service のエラー：コードを通知する
                MobileServiceCheckState.ERROR_GOOGLE -> {
                    val playServicesVersionCode = integrityResult.code
                    loading.value = Event(false)
                    integrityErrorCode.value = Event(playServicesVersionCode)
                }

                // その他のエラー：エラーを表示し、ログとして記録する
                MobileServiceCheckState.ERROR -> {
                    // With code 0 and a null message, showError falls through to its last branch
                    // and shows the MSG_ERROR_SET_INVITE_CODE string on errorMessage.
                    showError(0, null)
                    AnalyticsTracker.recordException("Play Integrity Log", Exception(integrityResult.toString()))
                }

                else -> {
                }
            }
        }
    }

    private fun processIntegrity(param: PlayIntegrityNonceUseCaseParam) {
        scope.launch {

            // Nonce を取得
            val nonceResult = getPlayIntegrityNonceUseCase(param)
            when (nonceResult) {

                is Resource.Success -> {
                    // Maps the numeric code in the nonce response to a PlayIntegrityResponseCode,
                    // and the branches below choose the path from it.
                    val playIntegrityResponseCode = PlayIntegrityResponseCode.fromValue(nonceResult.data.code)
                    when (playIntegrityResponseCode) {
                        // 通常状態：Play Integrity を取得する
                        PlayIntegrityResponseCode.Available, PlayIntegrityResponseCode.BlockingDevice -> {
                            // 異常な状態（nonce が null の場合）はエラー表示で終わる
                            val nonceData = nonceResult.data.data ?: run {
                                DebugLog.logDebug("Fatal error. ${"Get integrity nonce(${playIntegrityResponseCode.name}) but nonce is null."}")
                                // エラーメッセージ表示
                                showError(0, null)
                                return@launch
                            }

                            // Nonce を取得できているので Integrity を取得
                            val resTok = getPlayIntegrityTokenUseCase(nonceData.nonce)
                            // The token goes to loginOrRegisterProcess, which starts the request
                            // in viewModelScope.
                            if (resTok is Resource.Success) {
                                // Token を取得できているので次へ
                                loginOrRegisterProcess(resTok.data)
                            }
                            else if (resTok is Resource.Failure) {
                                // キャンセル時は何もしない
                                if ( resTok.exception is CancellationException ) return@launch
                                // Any other failure is logged with its stack trace and then shown
                                // as the generic error.
                                DebugLog.logDebug(resTok.exception.stackTraceToString())
                                showError(0, null)
                            }
                            else {
                                DebugLog.logDebug("Failed GetPlayIntegrityTokenUseCase")
                                showError(0, null)
                            }
                        }

                        // ブロック対象ではないため Play Integrity を使わずに処理を継続する
                        PlayIntegrityResponseCode.NonBlockingDevice -> {
                            DebugLog.logVerbose("Get integrity nonce(${playIntegrityResponseCode.name}) This device has already been verified as a user that should not be blocked.")
                            // Login or registration goes ahead with a null token.
                            loginOrRegisterProcess(null)
                        }

                        // 未定義の応答はエラーとして処理する
                        PlayIntegrityResponseCode.Undefined -> {
                            showError(0, null)
                        }

                        // アップデートが必要な場合
                        PlayIntegrityResponseCode.UnavailableVersion -> {
                            // Code 0 keeps this non-empty APP_UPDATE text, because the last branch
                            // of showError only fills in a message when it is null or empty.
                            showError(0, getApplication<TorebaApplication>().getString(R.string.APP_UPDATE))
                        }

                        // 利用不可
                        // Play Integrity を使わずにログインや新規登録を行う
                        PlayIntegrityResponseCode.Unavailable -> {
                            DebugLog.logVerbose("Get integrity nonce(${playIntegrityResponseCode.name}) \"Play Integrity API\" cannot be used.")
                            loginOrRegisterProcess(null)
                        }

                        else -> {
                        }
                    }
                }

                // Nonce が取得できていない場合
                is Resource.Failure -> {
                    // On the JVM, coroutine cancellation throws this same java.util.concurrent
                    // type, so a cancelled nonce request ends here without showing an error.
                    if ( nonceResult.exception is CancellationException ) return@launch
                    DebugLog.logDebug(nonceResult.exception.stackTraceToString())
                    showError(0, null)
                }

                else -> showError(0, null)
            }

        }
    }

    @Suppress("NAME_SHADOWING")
    private fun handleLoginResult(result: Resource<LoginResultData>) {
        if (result is Resource.Success) {

            val code: Int? = result.data.code
            // A null code counts as failure, just like a non-zero one; for example, a code of 102
            // with empty messages shows the PASSWORD_ERROR string.
            if (code == null || code != 0) {
                // A guideToContact of null is treated as 0, so the message goes to errorMessage;
                // any value above 0 routes it to inviteCodeError instead.
                showError(result.data.code, result.data.messages, (result.data.data?.guideToContact ?: 0) > 0)
            } else {
                registrationSuccess.value = Event(Unit)
            }
        } else if (result is Resource.Failure) {
            AnalyticsTracker.recordException("Process login ERROR.", result.exception)
            // Failures are recorded for analytics, and the empty message makes showError pick its
            // fallback text.
            showError(0, "")
        } else {
            showError(0, "")
        }
    }

    private fun showError(code: Int?, message: String?, hasInviteMessage: Boolean = false) {
        // The parameter is copied into a var so that each branch below can replace it with a
        // resource string.
        var message = message
        // ローディング終了
        loading.value = Event(false)

        // Code 1 replaces the message even when the caller supplied one, while the other known
        // codes only fill in an empty message.
        if (code == 1) {
            // エントリーエラー
            message = getApplication<Application>()
                .getString(R.string.ENTRY_ERROR)
        } else if (code == 102) {
            // パスワードのエラー
            if (message.isNullOrEmpty()) {
                message = getApplication<Application>()
                    .getString(R.string.PASSWORD_ERROR)
            }
        } else if (code == 101) {
            // User IDエラー
            if (message.isNullOrEmpty()) {
                message =
                    getApplication<Application>().getString(R.string.USER_ID_ERROR)
            }
        } else if (code == 104) {
            // 登録エラー
            if (message.isNullOrEmpty()) {
                message =
                    getApplication<Application>().getString(R.string.REGISTRATION_ERROR)
            }
        } else if (code == 108) {
            // アドレスバリデーションエラー
            if (message.isNullOrEmpty()) {
                message =
                    getApplication<Application>().getString(R.string.EMAIL_VALID_ERROR)
            }
        } else if (code == 109) {
            // パスワードバリデーションエラー
            if (message.isNullOrEmpty()) {
                message = getApplication<Application>()
                    .getString(R.string.PASSWORD_VALID_ERROR)
            }
        } else {
            // その他のエラー：メッセージが空なら招待コードエラーのメッセージを使う
            if (message.isNullOrEmpty()) {
                message = getApplication<Application>().getString(R.string.MSG_ERROR_SET_INVITE_CODE)
            }
        }

        if (hasInviteMessage) {
            inviteCodeError.value = Event(message)
        } else {
            errorMessage.value = Event(message)
        }
    }

    /**
     * Requires Success device data, a password of at least 6 characters and an email matching
     * Patterns.EMAIL_ADDRESS; for example, "abcde" (length 5) fails and "abcdef" passes.
     */
    private fun isInputValid(): Boolean {
        if (getDeviceData() == null) return false
        val passwordLength = passwordInput.value?.length ?: return false
        val email = emailInput.value ?: return false
        return passwordLength > 5
                    && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Null, or any Resource other than Success or Failure, disables submission.
     */
    private fun onDeviceDataChanged(
        result: Resource<GetDeviceDataUseCaseResult>?
    ) = when (result) {
        is Resource.Success -> canSubmit.value = isInputValid()
        is Resource.Failure -> {
            canSubmit.value = false
            result.exception
            // With code 0 and an empty message, showError publishes the generic fallback text.
            showError(0, "")
        }
        else -> canSubmit.value = false
    }

    private fun onPasswordChanged(passwordValue: String?) {
        DebugLog.logVerbose("password.addSource :$passwordValue")
        canSubmit.value = isInputValid()
    }

    private fun onEmailChanged(emailValue: String?) {
        DebugLog.logVerbose("email.addSource :$emailValue")
        canSubmit.value = isInputValid()
    }

    /**
     * Both fields are checked even when the first one fails, so an empty email and an empty
     * password each call showError. Passing an empty message makes showError use the
     * EMAIL_VALID_ERROR and PASSWORD_VALID_ERROR strings.
     */
    private fun validateInput(): Boolean {
        var valid = true

        // Email のチェック
        if (emailInput.value.isNullOrEmpty()) {
            // エラーコードを設定
            showError(108, "", false)
            valid = false
        }

        // Password のチェック
        if (passwordInput.value.isNullOrEmpty()) {
            showError(109, "", false)
            valid = false
        }

        return valid
    }

    /**
     * Success yields its data; any other state, including no value yet, yields null.
     */
    private fun getDeviceData(): GetDeviceDataUseCaseResult? {
        val result = deviceDataResult.value
        return when (result) {
            is Resource.Success -> {
                result.data
            }
            else -> {
                null
            }
        }
    }

    /**
     * Returned as the mutable MediatorLiveData, so a caller can set the email, and each set
     * re-evaluates canSubmit.
     */
    fun getEmailInput(): MediatorLiveData<String> = emailInput

    fun getIntegrityErrorCode(): LiveData<Event<Int>> = integrityErrorCode

    fun getLogoutQueryString(): String {
        val email = emailInput.value
        return if (email != null) {
            "email=${URLEncoder.encode(email, "UTF-8")}&logout=1"
        } else {
            "logout=1"
        }
    }

    fun isReturningFlow(): Boolean = isReturning

    fun getPasswordInput(): MediatorLiveData<String> = passwordInput

    fun getDeviceDataErrorEvent(): LiveData<Event<Unit>> = deviceDataError

    fun getLoadingState(): LiveData<Event<Boolean>> = loading

    fun getInviteCodeError(): LiveData<Event<String?>> = inviteCodeError

    fun getErrorMessage(): LiveData<Event<String?>> = errorMessage

    fun getRegistrationSuccess(): LiveData<Event<Unit>> = registrationSuccess

    fun getCanSubmit(): LiveData<Boolean> = canSubmit

    /**
     * Passes false, while onLoginClicked passes true; both go through the same onSubmit path.
     */
    fun onRegisterClicked() {
        onSubmit(false)
    }

    fun onLoginClicked() {
        onSubmit(true)
    }

    /**
     * Public, so it can be called again; each run stores a new result, and canSubmit recomputes
     * through its deviceDataResult source.
     */
    fun fetchDeviceData() {
        DebugLog.logVerbose("getDeviceData")

        // Android 10 未満で READ_PHONE_STATE パーミッションがない場合は端末情報を取得せずにエラーイベントを通知する
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val context = getApplication<Application>()
            val result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            // Below API 29, this returns without touching deviceDataResult, so getDeviceData()
            // stays null and submission stays blocked.
            if (result != PackageManager.PERMISSION_GRANTED) {
                deviceDataError.value = Event(Unit)
                return
            }
        }

        viewModelScope.launch {
            // Success and Failure results are both stored; onDeviceDataChanged then enables
            // submission or shows the generic error.
            deviceDataResult.value = getDeviceDataUseCase(Unit)
        }
    }

    // AccountInputViewModel を生成するファクトリ
    interface AssistedFactory {
        /**
         * Supplies a view model for the given returning flag; the other dependencies come from
         * whatever implements it.
         */
        fun create(isReturning: Boolean): AccountInputViewModel
    }

    // ViewModel と AssistedFactory をつなぐ
    @Suppress("UNCHECKED_CAST")
    companion object {

        class AssistedViewModelFactory(
            private val assistedFactory: AssistedFactory,
            private val isReturning: Boolean
        ) : ViewModelProvider.Factory {

            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is not consulted and the result is cast to T unchecked, so this
                // factory only works when AccountInputViewModel is requested.
                return assistedFactory.create(isReturning) as T
            }

        } // class AssistedViewModelFactory

        fun createFactory(
            assistedFactory: AssistedFactory,
            isReturning: Boolean
        ): ViewModelProvider.Factory {
            // Wraps the assisted factory so that a ViewModelProvider can build the view model with
            // the isReturning flag fixed.
            return AssistedViewModelFactory(assistedFactory, isReturning)
        }

    }

}
