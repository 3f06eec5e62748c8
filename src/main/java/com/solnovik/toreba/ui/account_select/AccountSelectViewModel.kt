/*
 * Runs an account-picking sign-in screen. On creation it loads device data, first asking for
 * phone-state permission on older Android, and below API 23 it also lists the Google account names
 * on the device. When an account is picked it checks Play services, may fetch a Play Integrity
 * nonce and token, then registers with the chosen email and the device data. Results reach the
 * screen through one-shot Event LiveData. deviceDataLiveData must hold a Success before
 * selectAccount or registerProcess go on, and selectAccount sets the selectedIndex that
 * registerProcess reads.
 */
package com.solnovik.toreba.ui.account_select

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import event.Event
import common.Resource

import app.util.AnalyticsTracker
import app.util.DebugLog
import app.util.PlayServicesHelper

import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.playintegrity.PlayIntegrityNonceUseCaseParam
import com.solnovik.toreba.data.playintegrity.PlayIntegrityResponseCode
import com.solnovik.toreba.domain.account.LoginUseCaseParameters
import com.solnovik.toreba.domain.account.RegisterUseCase
import com.solnovik.toreba.domain.device.GetDeviceDataUseCase
import com.solnovik.toreba.domain.device.PlayIntegrityNonceUseCase
import com.solnovik.toreba.domain.device.PlayIntegrityTokenUseCase
import com.solnovik.toreba.model.LoginResultData
import com.solnovik.toreba.model.device.GetDeviceDataUseCaseResult
import com.solnovik.toreba.util.MobileServiceCheckState

import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch

class AccountSelectViewModel(
    application: Application,
    private val getDeviceDataUseCase: GetDeviceDataUseCase,
    private val registerUseCase: RegisterUseCase,
    private val getPlayIntegrityNonceUseCase: PlayIntegrityNonceUseCase,
    private val getPlayIntegrityTokenUseCase: PlayIntegrityTokenUseCase,
) : AndroidViewModel(application) {

    /**
     * currentDeviceData reads this synchronously, so selectAccount returns early until
     * getDeviceData has stored a Success here.
     */
    private val deviceDataLiveData = MutableLiveData<Resource<GetDeviceDataUseCaseResult>>()
    /**
     * Written only by selectAccount and read in registerProcess with a non-null assertion.
     */
    private var selectedIndex: Int? = null
    /**
     * In this class only the init block writes it, and only below API 23. The public accounts
     * property exposes it as MutableLiveData, so other code can set it too.
     */
    private val accountsLiveData = MutableLiveData<List<String>>()
    private val loginSuccessData =  MediatorLiveData<Event<Unit>>()
    /**
     * Fed from deviceDataLiveData in init: true on Success and false on Failure.
     */
    private val isLoadingData = MediatorLiveData<Boolean>()
    private val permissionRequestData = MutableLiveData<Event<Unit>>()
    /**
     * Set to true when selectAccount starts work, and set back to false by every showError call.
     */
    private val loadingStateData = MediatorLiveData<Event<Boolean>>()
    private val errorMessageData = MediatorLiveData<Event<String>>()
    /**
     * Gets the message instead of errorMessageData when a login response has guideToContact above
     * zero.
     */
    private val inlineErrorMessageData = MediatorLiveData<Event<String>>()
    private val noAccountEventData = MediatorLiveData<Event<Unit>>()
    /**
     * Carries the Play services status code when the check reports ERROR_GOOGLE.
     */
    private val googleErrorCodeData = MutableLiveData<Event<Int>>()

    val errorMessage: LiveData<Event<String>>
        get() = errorMessageData

    fun getNoAccountEvent(): LiveData<Event<Unit>> = noAccountEventData

    val loginSuccess: LiveData<Event<Unit>>
        get() = loginSuccessData

    val isLoading:LiveData<Boolean>
        get() = isLoadingData

    val accounts: MutableLiveData<List<String>>
        get() = accountsLiveData

    val googleErrorCode: LiveData<Event<Int>>
        get() = googleErrorCodeData

    val permissionRequest: LiveData<Event<Unit>>
        get() = permissionRequestData

    fun getLoadingState(): LiveData<Event<Boolean>> {
        return loadingStateData
    }

    fun getInlineErrorMessage(): LiveData<Event<String>> {
        return inlineErrorMessageData
    }

    init {
        // Below API 23 the account list comes straight from AccountManager as the names of
        // "com.google" accounts. For example, zero accounts give an empty list, which fires the
        // no-account event.
        if (Build.VERSION.SDK_INT < 23) {
            val accountManager: AccountManager =  AccountManager.get(application)
            val accounts: Array<Account> = accountManager.getAccountsByType("com.google")
            val emails = mutableListOf<String>()
            accounts.forEach {
                emails.add(it.name)
            }
            accountsLiveData.value = emails
            if (accountsLiveData.value.isNullOrEmpty()) {
                // No Google account on the device.
                noAccountEventData.value = Event(Unit)
            }
        }

        // The mapping runs only while isLoading has an active observer. Resource states other than
        // Success and Failure are only logged.
        isLoadingData.addSource(deviceDataLiveData){
            when(it){
                is Resource.Success -> {
                    isLoadingData.value = true
                }
                is Resource.Failure ->{
                    isLoadingData.value = false
                    // Code 0 with an empty message falls to showError's else branch, so the
                    // generic fallback string is shown.
                    showError(0, "")
                }
                else -> {
                    DebugLog.logDebug("Fatal Error. $it")
                }
            }
        }

        // getDeviceData is public, so it can run again later, for example after the permission
        // request event.
        getDeviceData()
    }

    /**
     * The response code picks the path. Available and BlockingDevice need a nonce and then a token
     * before registering with that token. NonBlockingDevice and Unavailable register without a
     * token. UnavailableVersion shows the update message, and Undefined shows the generic error.
     */
    private fun processIntegrity(param: PlayIntegrityNonceUseCaseParam){
        viewModelScope.launch {
            val result = getPlayIntegrityNonceUseCase.invoke(param)
            if (result is Resource.Success) {
                val responseCode = PlayIntegrityResponseCode.fromValue(result.data.code)
                when(responseCode){
                    PlayIntegrityResponseCode.Available, PlayIntegrityResponseCode.BlockingDevice  -> {
                        // If the nonce is missing, the coroutine stops with a generic error and no
                        // registration starts.
                        val integrityNonce = result.data.data?.nonce ?: run {
                            DebugLog.logDebug("Fatal error. Get integrity nonce(${responseCode.name}) but nonce is null.")
                            showError(0, null)
                            return@launch
                        }

                        val tokenResult: Resource<out Any?> =
                            getPlayIntegrityTokenUseCase.invoke(integrityNonce)

                        when (tokenResult) {
                            is Resource.Success -> {
                                // The cast needs the token use case to return a String on success;
                                // any other type throws inside the coroutine.
                                registerProcess(tokenResult.data as String)
                            }
                            is Resource.Failure -> {
                                val exception = tokenResult.exception
                                // Coroutine cancellation, such as when viewModelScope is cleared,
                                // ends quietly without showing an error.
                                if (exception is CancellationException) {
                                    return@launch
                                }
                                DebugLog.logDebug(exception.stackTraceToString())
                                showError(0, null)
                            }
                            else -> {
                                DebugLog.logDebug("Failed GetPlayIntegrityTokenUseCase")
                                showError(0, null)
                            }
                        }
                    }
                    PlayIntegrityResponseCode.NonBlockingDevice -> {
                        DebugLog.logVerbose("Get integrity nonce(${responseCode.name}) This device has already been verified as a user that should not be blocked.")
                        registerProcess()
                    }
                    PlayIntegrityResponseCode.UnavailableVersion -> {
                        // The message goes out with code 0, so showError's else branch shows it
                        // unchanged.
                        val message = getApplication<TorebaApplication>().getString(R.string.APP_UPDATE)
                        showError(0, message)
                    }
                    PlayIntegrityResponseCode.Unavailable -> {
                        DebugLog.logVerbose("Get integrity nonce(${responseCode.name}) \"Play Integrity API\" cannot be used.")
                        registerProcess()
                    }
                    PlayIntegrityResponseCode.Undefined -> {
                        showError(0, null)
                    }
                }
            } else if (result is Resource.Failure) {
                val exception = result.exception
                if (exception is CancellationException) {
                    return@launch
                }
                DebugLog.logDebug(exception.stackTraceToString())
                showError(0, null)
            } else {
                showError(0, null)
            }
        }
    }

    /**
     * Login counts as successful only when the code is exactly 0. For example, code 102 with empty
     * messages and guideToContact 2 sends PASSWORD_ERROR to the inline error.
     */
    private fun processLogin(result: Resource<LoginResultData>) {
        if (result is Resource.Success) {
            val loginResultData = result.data
            val resultCode = loginResultData.code
            if (resultCode == null || resultCode != 0) {
                val message = loginResultData.messages
                val count = loginResultData.data?.guideToContact ?: 0
                showError(resultCode,message,count > 0)
                return
            }
            loginSuccessData.value = Event(Unit)
        } else if (result is Resource.Failure) {
            // Failures are recorded to analytics and then shown as the generic fallback message.
            AnalyticsTracker.recordException("Process login ERROR.",result.exception)
            showError(0, "")
        }else {
            showError(0, "")
        }
    }

    /**
     * The token is null on the paths that skip Play Integrity. Without Success device data nothing
     * is launched.
     */
    private fun registerProcess(playIntegrityToken: String? = null) {
        val deviceData = currentDeviceData() ?: return
        viewModelScope.launch {
            // If the account list is null, the get call and the assertion on selectedIndex are
            // both skipped and email stays null. An index outside the list throws.
            val email: String? = accountsLiveData.value?.get(selectedIndex!!)

            val context = getApplication<Application>()
            val isGoogleApiAvailable = PlayServicesHelper.getMobileServiceType(context)

            // The password sent here is always empty.
            val parameters = LoginUseCaseParameters(
                email = email,
                password = "",
                playIntegrityToken = playIntegrityToken,
                isGoogleApiAvailable = isGoogleApiAvailable,
                deviceData = deviceData
            )
            val result = registerUseCase.invoke(parameters)
            processLogin(result)
        }
    }

    /**
     * Loading is cleared first on every call. Codes 101, 102, 104, 108 and 109 prefer the given
     * message and fall back to their own string. Code 1 always uses ENTRY_ERROR. Any other code,
     * including null, uses the message or the fallback string. For example, code 108 with "" gives
     * EMAIL_VALID_ERROR, and code null with "X" gives "X".
     */
    private fun showError(resultCode: Int?, message: String?, ignoreError: Boolean = false){
        loadingStateData.value = Event(false)
        val errorMessage = when (resultCode) {
            102 -> if (message.isNullOrEmpty()) getApplication<Application>().getString(R.string.PASSWORD_ERROR) else message

            108 -> if (message.isNullOrEmpty()) getApplication<Application>().getString(R.string.EMAIL_VALID_ERROR) else message

            104 -> if (message.isNullOrEmpty()) getApplication<Application>().getString(R.string.REGISTRATION_ERROR) else message

            101 -> if (message.isNullOrEmpty()) getApplication<Application>().getString(R.string.USER_ID_ERROR) else message

            109 -> if (message.isNullOrEmpty()) getApplication<Application>().getString(R.string.PASSWORD_VALID_ERROR) else message

            1 -> getApplication<Application>().getString(R.string.ENTRY_ERROR)
            else -> message.takeUnless {
                it.isNullOrEmpty()
            } ?: getApplication<Application>().getString(R.string.MSG_ERROR_SET_INVITE_CODE)
        }
        // Only processLogin passes true, and only when guideToContact is above zero.
        if(ignoreError) {
            inlineErrorMessageData.value = Event(errorMessage)
            return
        }
        errorMessageData.value = Event(errorMessage)
    }

    private fun currentDeviceData(): GetDeviceDataUseCaseResult?{
        val deviceDataResource = deviceDataLiveData.value
        if(deviceDataResource is Resource.Success){
            return deviceDataResource.data
        }
        return null
    }

    /**
     * The index is stored before the device-data check, so it is kept even when the method returns
     * early.
     */
    fun selectAccount(index: Int){
        selectedIndex = index

        val result = currentDeviceData() ?: return

        // Start loading
        loadingStateData.value = Event(true)

        val context = getApplication<Application>()
        // Each of the three states takes its own branch, and only SUCCESS_GOOGLE goes on toward
        // registration.
        val serviceStatus = PlayServicesHelper.getMobileServiceStatus(context)
        when(serviceStatus.state){
            MobileServiceCheckState.SUCCESS_GOOGLE -> {
                processIntegrity(
                    PlayIntegrityNonceUseCaseParam(
                        deviceData = result,
                        googlePlayServicesAvailable = serviceStatus.code
                    )
                )
            }
            MobileServiceCheckState.ERROR_GOOGLE -> {
                // Only the code is emitted here. loadingStateData is not reset on this path.
                googleErrorCodeData.value = Event(serviceStatus.code)
            }
            MobileServiceCheckState.ERROR -> {
                showError(0, null)
                AnalyticsTracker.recordException(
                    "Play Integrity Log",
                    Exception(serviceStatus.state.name)
                )
            }
        }
    }

    /**
     * Below Android 10, reading device data needs READ_PHONE_STATE. Without it a permission
     * request event is emitted and nothing is loaded.
     */
    fun getDeviceData() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
            && ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionRequestData.value = Event(Unit)
            return
        }
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, which is why assigning value directly is
            // allowed here.
            deviceDataLiveData.value = getDeviceDataUseCase.invoke(Unit)
        }
    }

    fun logoutQuery(selectedIndex: Int): String {
        val accounts = accountsLiveData.value
        val email = accounts?.get(selectedIndex)
        return if(email != null){
            "email=${Uri.encode(email)}&logout=1"
        }else{
            "logout=1"
        }
    }
}
