/*
 * Runs the title screen's startup checks as a chain of coroutines: an optional READ_PHONE_STATE
 * check, a version check, device data, abuse detection (or local emulator and root checks in
 * stand-alone mode), a Google Play services check, a Play Integrity nonce and token, and finally
 * login. Each step starts the next one only when it succeeds, so the order is fixed and any
 * failure ends the chain. Results reach the screen only through one-shot Event LiveData fields,
 * and the view decides what to do next. The instance stays in the application's screenCallbacks
 * from init until onCleared, so onCancel can restart the whole chain.
 */
package com.solnovik.toreba.ui.title

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.playintegrity.PlayIntegrityNonceUseCaseParam
import com.solnovik.toreba.data.playintegrity.PlayIntegrityResponseCode
import com.solnovik.toreba.domain.account.EmailEmptyException
import com.solnovik.toreba.domain.account.LoginUseCase
import com.solnovik.toreba.domain.account.LoginUseCaseParameters
import com.solnovik.toreba.domain.device.AbuseDetectionUseCase
import com.solnovik.toreba.domain.device.AbuseDetectionUseCaseResult
import com.solnovik.toreba.domain.device.EmulatorDetectionUseCase
import com.solnovik.toreba.domain.device.GetDeviceDataUseCase
import com.solnovik.toreba.domain.device.PlayIntegrityNonceUseCase
import com.solnovik.toreba.domain.device.PlayIntegrityTokenUseCase
import com.solnovik.toreba.domain.device.RootDetectionUseCase
import com.solnovik.toreba.domain.version_check.VersionCheckUseCase
import com.solnovik.toreba.fcm.FcmTokenListener
import com.solnovik.toreba.model.VersionCheckResultData
import com.solnovik.toreba.model.device.GetDeviceDataUseCaseResult
import com.solnovik.toreba.ui.ScreenCallbacks
import com.solnovik.toreba.util.MobileServiceCheckState
import event.Event
import common.Resource
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import app.util.AnalyticsTracker
import app.util.GameSession
import app.util.PlayServicesHelper
import app.util.DebugLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * skipPermissionCheck is given per instance through Dagger assisted injection, and every use case
 * comes from the graph. Through ScreenCallbacks, the application can call onCancel on this
 * instance while it is registered.
 */
class TitleViewModel @AssistedInject constructor(
    application: Application,
    @Assisted skipPermissionCheck: Boolean,
    private val versionCheckUseCase: VersionCheckUseCase,
    private val getDeviceDataUseCase: GetDeviceDataUseCase,
    private val abuseDetectionUseCase: AbuseDetectionUseCase,
    private val standAloneEmulatorDetectionUseCase: EmulatorDetectionUseCase,
    private val standAloneRootDetectionUseCase: RootDetectionUseCase,
    private val getPlayIntegrityNonceUseCase: PlayIntegrityNonceUseCase,
    private val getPlayIntegrityTokenUseCase: PlayIntegrityTokenUseCase,
    private val loginUseCase: LoginUseCase
) : AndroidViewModel(application), ScreenCallbacks {

    /**
     * Fires only below Android Q, and only when READ_PHONE_STATE is not granted; the chain stops
     * until checkReadPhoneStatePermission or onCancel is called again.
     */
    private val _permissionDeniedEvent = MutableLiveData<Event<Unit>>()
    val permissionDeniedEvent: LiveData<Event<Unit>> = _permissionDeniedEvent

    val booleanState = MutableLiveData<Event<Boolean>>()

    /**
     * Carries the code from PlayServicesHelper when the state is ERROR_GOOGLE, so the view can
     * show the Play services error for that code.
     */
    private val _googleErrorCode = MutableLiveData<Event<Int>>()
    val googleErrorCode: LiveData<Event<Int>> = _googleErrorCode

    // ブロックの結果を保持するLiveData
    private val _blockedEvent = MutableLiveData<Event<Unit>>()
    /**
     * Posted from four places: an AbuseDevice result, a positive stand-alone emulator check, a
     * positive stand-alone root check, and the ERROR mobile-service state.
     */
    val blockedEvent: LiveData<Event<Unit>> = _blockedEvent

    /**
     * Set when the server version check returns a non-zero code. It is also built locally with
     * code 3 and the APP_UPDATE text when the nonce reports UnavailableVersion, so the view
     * handles both cases in one place.
     */
    private val _versionCheckResult = MutableLiveData<Event<VersionCheckResultData>>()
    val versionCheckResult: LiveData<Event<VersionCheckResultData>> = _versionCheckResult

    /**
     * Shared failure signal for every step; failures caused by CancellationException never post
     * it.
     */
    private val _genericErrorEvent = MutableLiveData<Event<Unit>>()
    val genericErrorEvent: LiveData<Event<Unit>> = _genericErrorEvent

    /**
     * True only when login succeeds with code 0; false for a non-zero code or an
     * EmailEmptyException.
     */
    private val _loginResult = MutableLiveData<Event<Boolean>>()
    val loginResult: LiveData<Event<Boolean>> = _loginResult

    /**
     * Assigned in init through the generic getApplication(), so the running Application must be a
     * TorebaApplication or the cast throws.
     */
    private val application: TorebaApplication
    /**
     * Comes from the application's applicationScope, not the ViewModel's own scope; onCleared here
     * does not cancel it, so a launched step can finish after the screen is gone.
     */
    private val viewModelScope: CoroutineScope

    /**
     * Must be set from outside before a login result arrives, because processLogin calls it on
     * success and on EmailEmptyException; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var topicManager: FcmTokenListener

    /**
     * Dagger creates this factory; callers supply only skipPermissionCheck.
     */
    @dagger.assisted.AssistedFactory
    fun interface AssistedFactory {
        fun create(skipPermissionCheck: Boolean): TitleViewModel
    }

    /**
     * Inside init, the name application refers to the constructor parameter until the property is
     * assigned further down.
     */
    init {

        // Clears any notifications still shown. A failure here is only logged and recorded, so
        // startup goes on.
        try {
            (application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        } catch (ex: Exception) {
            DebugLog.logDebug(ex.stackTraceToString())
            AnalyticsTracker.recordException("Unable to clear notifications", ex)
        }

        // The language for the session comes from a localized string resource, so it follows the
        // device locale.
        GameSession.getInstance().language =
            application.getString(R.string.LANGUAGE_STRING)

        this.application = getApplication()
        this.viewModelScope = this.application.applicationScope
        // The matching removal is in onCleared.
        this.application.screenCallbacks.add(this)

        // When skipPermissionCheck is true, init starts nothing, and a caller must start the chain
        // by calling checkReadPhoneStatePermission or onCancel.
        if (!skipPermissionCheck) {
            checkReadPhoneStatePermission()
        }
    }

    /**
     * Success passes the device data to abuse detection. A Resource that is neither Success nor
     * Failure is treated like an error.
     */
    private fun processGetDeviceData() {
        viewModelScope.launch {
            when (val result = getDeviceDataUseCase(Unit)) {
                is Resource.Success -> processAbuseDetection(result.data)
                is Resource.Failure -> {
                    // The java.util.concurrent type matches coroutine cancellation because
                    // kotlinx.coroutines.CancellationException is an alias of it, so a cancelled
                    // job stays silent.
                    if (result.exception !is CancellationException) {
                        DebugLog.logDebug(result.exception.stackTraceToString())
                        _genericErrorEvent.value = Event(Unit)
                    }
                }
                else -> {
                    DebugLog.logDebug("Failed GetDeviceDataUseCase")
                    _genericErrorEvent.value = Event(Unit)
                }
            }
        }
    }

    /**
     * The permission is required only below API 29 (Q). On an API 28 device without the grant, the
     * denied event fires and nothing else runs. On API 29 or higher, the chain goes straight to
     * the version check.
     */
    fun checkReadPhoneStatePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                _permissionDeniedEvent.value = Event(Unit)
                return
            }
        }
        processVersionCheck()
    }

    private fun processVersionCheck() {
        viewModelScope.launch {
            when (val result = versionCheckUseCase(Unit)) {
                is Resource.Success -> {
                    // Code 0 means the app may go on. Any other code is passed to the view as is,
                    // and the chain stops there.
                    if (result.data.code != 0) {
                        _versionCheckResult.value = Event(result.data)
                    } else {
                        processGetDeviceData()
                    }
                }
                is Resource.Failure -> {
                    if (result.exception !is CancellationException) {
                        DebugLog.logDebug(result.exception.stackTraceToString())
                        _genericErrorEvent.value = Event(Unit)
                    }
                }
                else -> {
                    DebugLog.logDebug("Failed VersionCheckUseCase")
                    _genericErrorEvent.value = Event(Unit)
                }
            }
        }
    }

    /**
     * Restarts the whole chain from the permission check, which includes the version check again.
     */
    override fun onCancel() {
        checkReadPhoneStatePermission()
    }

    override fun onRetry() {
    }

    override fun onCleared() {
        super.onCleared()
        application.screenCallbacks.remove(this)
    }

    companion object {
        /**
         * Lets a caller that holds the injected AssistedFactory get a ViewModelProvider.Factory
         * with the flag bound in.
         */
        fun createFactory(
            assistedFactory: AssistedFactory,
            skipPermissionCheck: Boolean
        ): ViewModelProvider.Factory {
            return AssistedViewModelFactory(assistedFactory, skipPermissionCheck)
        }

        private class AssistedViewModelFactory(
            private val assistedFactory: AssistedFactory,
            private val skipPermissionCheck: Boolean
        ) : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is ignored: the factory always returns a TitleViewModel built with
                // the stored flag.
                return assistedFactory.create(skipPermissionCheck) as T
            }
        }
    }

    /**
     * Success leads to Play Integrity. StandAlone leads to the local emulator and root checks.
     * AbuseDevice blocks the user, and Error or Undefined gives the generic error. Any other value
     * posts nothing.
     */
    private fun processAbuseDetection(deviceData: GetDeviceDataUseCaseResult) {
        viewModelScope.launch {
            when (val result = abuseDetectionUseCase(deviceData)) {
                is Resource.Success -> {
                    when (result.data) {
                        AbuseDetectionUseCaseResult.Success -> checkPlayIntegrity(deviceData)
                        AbuseDetectionUseCaseResult.StandAlone -> processStandAloneEmulatorDetection(deviceData)
                        AbuseDetectionUseCaseResult.AbuseDevice -> _blockedEvent.value = Event(Unit)
                        AbuseDetectionUseCaseResult.Error, AbuseDetectionUseCaseResult.Undefined -> _genericErrorEvent.value = Event(Unit)
                        else -> {
                            // do nothing.
                        }
                    }
                }
                is Resource.Failure -> {
                    if (result.exception !is CancellationException) {
                        DebugLog.logDebug(result.exception.stackTraceToString())
                        _genericErrorEvent.value = Event(Unit)
                    }
                }
                else -> {
                    DebugLog.logDebug("Failed AbuseDetectionUseCase")
                    _genericErrorEvent.value = Event(Unit)
                }
            }
        }
    }

    /**
     * The emulator check runs first, and the root check runs only when no emulator is found. Play
     * Integrity is reached only when both return false.
     */
    private fun processStandAloneEmulatorDetection(deviceData: GetDeviceDataUseCaseResult) {
        viewModelScope.launch {
            when (val emulatorResult = standAloneEmulatorDetectionUseCase(Unit)) {
                is Resource.Success -> {
                    if (emulatorResult.data) {
                        _blockedEvent.value = Event(Unit)
                    } else {
                        // 2 の判定
                        when (val rootResult = standAloneRootDetectionUseCase(Unit)) {
                            is Resource.Success -> {
                                if (rootResult.data) {
                                    _blockedEvent.value = Event(Unit)
                                } else {
                                    checkPlayIntegrity(deviceData)
                                }
                            }
                            is Resource.Failure -> {
                                if (rootResult.exception !is CancellationException) {
                                    DebugLog.logDebug(rootResult.exception.stackTraceToString())
                                    _genericErrorEvent.value = Event(Unit)
                                }
                            }
                            else -> {
                                DebugLog.logDebug("Failed RootDetectionUseCase")
                                _genericErrorEvent.value = Event(Unit)
                            }
                        }
                    }
                }
                is Resource.Failure -> {
                    if (emulatorResult.exception !is CancellationException) {
                        DebugLog.logDebug(emulatorResult.exception.stackTraceToString())
                        _genericErrorEvent.value = Event(Unit)
                    }
                }
                else -> {
                    DebugLog.logDebug("Failed EmulatorDetectionUseCase")
                    _genericErrorEvent.value = Event(Unit)
                }
            }
        }
    }

    /**
     * Runs on the calling coroutine without launching. The Play services status decides whether to
     * go on with the integrity flow, to show a Play services error, or to block.
     */
    private fun checkPlayIntegrity(deviceData: GetDeviceDataUseCaseResult) {
        val result = PlayServicesHelper.getMobileServiceStatus(getApplication())
        when (result.state) {
            MobileServiceCheckState.SUCCESS_GOOGLE -> {
                // The status code is passed on as googlePlayServicesAvailable and finally ends up
                // in LoginUseCaseParameters.
                processIntegrity(deviceData, result.code)
            }
            MobileServiceCheckState.ERROR_GOOGLE -> {
                // GooglePlayServiceのエラーを表示する
                _googleErrorCode.value = Event(result.code)
            }
            MobileServiceCheckState.ERROR -> {
                // Only the state name is recorded, with the label shown here; the user is then
                // blocked.
                AnalyticsTracker.recordException("Play Integrity Log", Exception(result.state.name))
                _blockedEvent.value = Event(Unit)
            }
            else -> {
                // nothing
            }
        }
    }

    /**
     * Asks for a nonce with the device data and the Play services code, then chooses the login
     * path from the response code.
     */
    private fun processIntegrity(deviceData: GetDeviceDataUseCaseResult, googlePlayServicesAvailable: Int) {
        viewModelScope.launch {
            when (val result = getPlayIntegrityNonceUseCase(PlayIntegrityNonceUseCaseParam(deviceData, googlePlayServicesAvailable))) {
                is Resource.Success -> {
                    // The numeric code in the nonce response is mapped to
                    // PlayIntegrityResponseCode.
                    when (val responseCode = PlayIntegrityResponseCode.fromValue(result.data.code)) {
                        PlayIntegrityResponseCode.Available,
                        PlayIntegrityResponseCode.BlockingDevice -> {
                            // Nonceを取得してIntegrityTokenを取得
                            val nonce = result.data.data?.nonce
                            // Available and BlockingDevice both need a nonce. If the nonce field
                            // is missing, the generic error is posted and no token is requested.
                            if (nonce == null) {
                                DebugLog.logDebug("Fatal error. Get integrity nonce(${responseCode.name}) but nonce is null.")
                                _genericErrorEvent.value = Event(Unit)
                            } else {
                                // The token request runs in the same coroutine right after the
                                // nonce, so login waits for it.
                                when (val integrityToken = getPlayIntegrityTokenUseCase(nonce)) {
                                    is Resource.Success -> {
                                        // Only this path passes a Play Integrity token to login.
                                        processLogin(
                                            LoginUseCaseParameters(
                                                playIntegrityToken = integrityToken.data,
                                                isGoogleApiAvailable = googlePlayServicesAvailable,
                                                deviceData = deviceData
                                            )
                                        )
                                    }
                                    is Resource.Failure -> {
                                        if (integrityToken.exception !is CancellationException) {
                                            DebugLog.logDebug(integrityToken.exception.stackTraceToString())
                                            _genericErrorEvent.value = Event(Unit)
                                        }
                                    }
                                    else -> {
                                        DebugLog.logDebug("Failed GetPlayIntegrityTokenUseCase")
                                        _genericErrorEvent.value = Event(Unit)
                                    }
                                }
                            }
                        }
                        // The device is accepted without a token, so login gets no
                        // playIntegrityToken.
                        PlayIntegrityResponseCode.NonBlockingDevice -> {
                            // 通信せず Login へ移行
                            DebugLog.logVerbose("Get integrity nonce(${responseCode.name}) This device has already been verified as a user that should not be blocked.")
                            processLogin(
                                LoginUseCaseParameters(
                                    isGoogleApiAvailable = googlePlayServicesAvailable,
                                    deviceData = deviceData
                                )
                            )
                        }
                        // Reuses the version-check event so the view shows the update prompt, with
                        // the message taken from resources.
                        PlayIntegrityResponseCode.UnavailableVersion -> {
                            val message = application.getString(R.string.APP_UPDATE)
                            _versionCheckResult.value = Event(
                                VersionCheckResultData(
                                    code = 3,
                                    messages = message
                                )
                            )
                        }
                        // Login also goes on without a token when the API cannot be used.
                        PlayIntegrityResponseCode.Unavailable -> {
                            // API 利用出来ないユーザに対しては ログインに進む
                            DebugLog.logVerbose("Get integrity nonce(${responseCode.name}) \"Play Integrity API\" cannot be used.")
                            processLogin(
                                LoginUseCaseParameters(
                                    isGoogleApiAvailable = googlePlayServicesAvailable,
                                    deviceData = deviceData
                                )
                            )
                        }
                        // An unknown response code stops the chain with the generic error.
                        PlayIntegrityResponseCode.Undefined -> {
                            _genericErrorEvent.value = Event(Unit)
                        }
                        else -> { /* do nothing */ }
                    }
                }
                is Resource.Failure -> {
                    if (result.exception !is CancellationException) {
                        DebugLog.logDebug(result.exception.stackTraceToString())
                        _genericErrorEvent.value = Event(Unit)
                    }
                }
                else -> {
                    DebugLog.logDebug("Failed GetPlayIntegrityNonceUseCase")
                    _genericErrorEvent.value = Event(Unit)
                }
            }
        }
    }

    /**
     * The last step in the chain. On success, and on an EmailEmptyException, the topic listener is
     * called before the login result is posted.
     */
    private fun processLogin(parameters: LoginUseCaseParameters) {
        viewModelScope.launch {

            when (val result = loginUseCase(parameters)) {
                is Resource.Success -> {

                    topicManager.onMessageReceived()
                    topicManager.onTokenRefresh()

                    // A non-zero code counts as a failed login, but it is still reported through
                    // loginResult, not as a generic error.
                    if (result.data.code != 0) {
                        _loginResult.value = Event(false)
                    } else {
                        _loginResult.value = Event(true) // ログイン結果（成功）
                    }
                }
                is Resource.Failure -> {
                    if (result.exception !is CancellationException) {
                        // An EmailEmptyException is reported as a failed login (false). Any other
                        // exception is recorded through AnalyticsTracker and shown as the generic
                        // error.
                        when (result.exception) {
                            is EmailEmptyException -> {

                                topicManager.onMessageReceived()
                                topicManager.onTokenRefresh()

                                _loginResult.value = Event(false)
                            }
                            else -> {
                                AnalyticsTracker.recordException("Process login ERROR.", result.exception)
                                _genericErrorEvent.value = Event(Unit)
                            }
                        }
                    }
                }
                else -> {
                    DebugLog.logDebug("Failed LoginUseCase")
                    _genericErrorEvent.value = Event(Unit)
                }
            }
        }
    }
}
