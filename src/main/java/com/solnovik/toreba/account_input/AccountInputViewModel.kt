/*
 * Backs the account entry screen: it holds the email and password fields, loads device data, and
 * sends an AccountRequest built from both to a use case when the user submits. Every result comes
 * back through a LiveData that the init block observes, and those observers drive the
 * submit-enabled flag, the loading flag, error text and the reset event. Device data must arrive
 * as a Resource.Success before either submit method does anything. Returning to the foreground
 * fetches device data again if the earlier fetch did not succeed.
 */
package com.solnovik.toreba.account_input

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
import com.solnovik.toreba.ActivityBackgroundListener
import com.solnovik.toreba.Event
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.android.R
import com.solnovik.toreba.domain.account.AccountPreferences
import com.solnovik.toreba.domain.account.AccountRequest
import com.solnovik.toreba.domain.account.LoginUseCase
import com.solnovik.toreba.domain.account.RegisterUseCase
import com.solnovik.toreba.domain.device.DeviceData
import com.solnovik.toreba.domain.device.GetDeviceDataUseCase
import com.solnovik.toreba.logging.Logger
import com.solnovik.toreba.model.Resource
import com.solnovik.toreba.messages.ApiError
import com.google.android.gms.common.GoogleApiAvailability
import java.util.concurrent.CancellationException

/**
 * isNewAccount is only stored and handed back through isNewAccount(), so the view can choose which
 * submit method to call.
 */
class AccountInputViewModel(
    application: Application,
    private val deviceDataUseCase: GetDeviceDataUseCase,
    private val registerUseCase: RegisterUseCase,
    private val loginUseCase: LoginUseCase,
    getSuccessfulLoginAccountUseCase: AccountPreferences,
    private val isNewAccount: Boolean,
) : AndroidViewModel(application), ActivityBackgroundListener {

    /**
     * These are mediators so the saved account can prefill them, while the view writes into the
     * same objects that getEmail() and getPassword() return.
     */
    private val email = MediatorLiveData<String>()
    private val password = MediatorLiveData<String>()

    /**
     * Each use case writes its Resource into one of these, and the observers in init react to it.
     */
    private val deviceDataResult = MutableLiveData<Resource<DeviceData>>()
    private val loginResult = MutableLiveData<Resource<ApiError>>()
    private val registerResult = MutableLiveData<Resource<ApiError>>()

    private val submitEnabled = MediatorLiveData<Boolean>()
    private val loading = MediatorLiveData<Event<Boolean>>()
    private val finishEvent = MutableLiveData<Event<Unit>>()
    private val errorMessage = MediatorLiveData<Event<String>>()
    private val reset = MediatorLiveData<Event<Unit>>()

    init {
        // Submit is enabled only when device data has loaded, the password has at least 6
        // characters and the email matches the platform email pattern. For example, "abc12" has
        // length 5, so the check is false.
        val checkSubmitEnabled = { -> deviceDataResult.value is Resource.Success && (password.value?.length ?: 0) > 5 && Patterns.EMAIL_ADDRESS.matcher(email.value ?: "").matches() }
        submitEnabled.addSource(deviceDataResult) {
            if (it is Resource.Success) {
                submitEnabled.value = checkSubmitEnabled()
            } else if (it is Resource.Failure) {
                submitEnabled.value = false
                // Code 0 has no case in showError, so the else branch shows its fallback string.
                showError(0, "")
            }
        }
        submitEnabled.addSource(password) {
            Logger.log("password.addSource")
            submitEnabled.value = checkSubmitEnabled()
        }
        submitEnabled.addSource(email) {
            Logger.log("email.addSource :$it")
            submitEnabled.value = checkSubmitEnabled()
        }
        // A response with code 0 only emits reset and leaves loading untouched. Any other code
        // turns loading off and shows the code's message, and the server message is used when it
        // is not empty.
        reset.addSource(loginResult) {
            if (it is Resource.Success) {
                if (it.data.code == 0) {
                    reset.value = Event(Unit)
                } else {
                    loading.value = Event(false)
                    showError(it.data.code, it.data.message)
                }
            } else if (it is Resource.Failure) {
                loading.value = Event(false)
                // A cancelled request turns loading off, but no error is shown.
                if(it.error is CancellationException) return@addSource
                showError(0, "")
            }
        }
        reset.addSource(registerResult) {
            if (it is Resource.Success) {
                if (it.data.code == 0) {
                    reset.value = Event(Unit)
                } else {
                    loading.value = Event(false)
                    showError(it.data.code, it.data.message)
                }
            } else if (it is Resource.Failure) {
                loading.value = Event(false)
                if(it.error is CancellationException) return@addSource
                showError(0, "")
            }
        }

        // Fills the fields from the account use case once its result is a Resource.Success; other
        // states leave the fields unchanged.
        email.addSource(getSuccessfulLoginAccountUseCase(Unit)) {
            if (it is Resource.Success) {
                email.value = it.data.email
            }
        }

        password.addSource(getSuccessfulLoginAccountUseCase(Unit)) {
            if (it is Resource.Success) {
                password.value = it.data.password
            }
        }

        // Runs during construction, so the submit check and the finish event depend on the first
        // fetch.
        fetchDeviceData()
    }

    /**
     * Both fields are checked, so a form with both fields empty reports code 108 and then 109
     * before returning false.
     */
    private fun validateInput(): Boolean {
        var result = true
        if (email.value.isNullOrEmpty()) {
            showError(108, "")
            result = false
        }
        if (password.value.isNullOrEmpty()) {
            showError(109, "")
            result = false
        }
        return result
    }

    fun fetchDeviceData() {
        Logger.log("getDeviceData")
        // Before Android 10 the device data needs the phone state permission; without it the screen is closed
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(getApplication<Application>(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            finishEvent.value = Event(Unit)
            return
        }
        // The result lands in deviceDataResult, and the submitEnabled source then recomputes the
        // flag or shows the fallback error.
        deviceDataUseCase(Unit, deviceDataResult)
    }

    fun getEmail() = email
    fun isNewAccount() = isNewAccount
    fun getPassword() = password
    fun getFinishEvent() = finishEvent as LiveData<Event<Unit>>
    fun getLoading() = loading as LiveData<Event<Boolean>>
    fun getErrorMessage() = errorMessage as LiveData<Event<String>>
    fun getReset() = reset as LiveData<Event<Unit>>
    fun getSubmitEnabled() = submitEnabled as LiveData<Boolean>
    fun register() {
        // Returns without doing anything until device data has loaded, even if the view calls this
        // while the button is shown.
        val deviceData = (deviceDataResult.value as? Resource.Success<DeviceData>) ?: return
        if (!validateInput()) return
        loading.value = Event(true)
        // The status code from Google Play services goes into the request. It is -1 when the check
        // throws.
        val version = try {
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplication<Application>())
        } catch (t: Throwable) {
            -1
        }
        // The request goes with registerResult, so the outcome is handled by the registerResult
        // source in init.
        loginUseCase(
            AccountRequest(
                email = email.value,
                password = password.value,
                googlePlayServicesCode = version,
                deviceData = deviceData.data,
            ),
            registerResult
        )
    }

    fun login() {
        val deviceData = (deviceDataResult.value as? Resource.Success<DeviceData>) ?: return
        if (!validateInput()) return
        loading.value = Event(true)
        val version = try {
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplication<Application>())
        } catch (t: Throwable) {
            -1
        }
        // The outcome comes back through loginResult and is handled by its source in init.
        registerUseCase(
            AccountRequest(
                email = email.value,
                password = password.value,
                googlePlayServicesCode = version,
                deviceData = deviceData.data,
            ),
            loginResult
        )
    }

    override fun onBackground() {
        Logger.log("onBackground")
    }

    /**
     * Called when the app returns to the foreground, for example after the user grants the phone
     * state permission in settings. A fetch that already succeeded is not repeated.
     */
    override fun onForeground() {
        Logger.log("onForeground")
        val result = deviceDataResult.value
        Logger.log("getDeviceDataResult :$result")
        if (result is Resource.Success) return
        fetchDeviceData()
    }

    override fun onCleared() {
        super.onCleared()
        // Removes this model from the application's listener list, so a cleared model gets no more
        // foreground callbacks.
        getApplication<TorebaApplication>().activityBackgroundListeners -= this
    }

    /**
     * Maps a code to the text shown to the user. Code 1 always uses its fixed string, and the
     * other codes prefer a message that is not empty over their string resource. For example,
     * (102, "") shows PASSWORD_ERROR, while (102, "Locked") shows "Locked".
     */
    private fun showError(code: Int?, message: String?) {
        when (code) {
            1 -> {
                errorMessage.value =
                    Event(getApplication<Application>().getString(R.string.ENTRY_ERROR))
            }
            101 -> {
                errorMessage.value =
                    Event(
                        if (message.isNullOrEmpty()) getApplication<Application>().getString(
                            R.string.USER_ID_ERROR
                        ) else message
                    )
            }
            102 -> {
                errorMessage.value =
                    Event(
                        if (message.isNullOrEmpty()) getApplication<Application>().getString(
                            R.string.PASSWORD_ERROR
                        ) else message
                    )
            }
            104 -> {
                errorMessage.value =
                    Event(
                        if (message.isNullOrEmpty()) getApplication<Application>().getString(
                            R.string.REGISTRATION_ERROR
                        ) else message
                    )
            }
            108 -> {
                errorMessage.value =
                    Event(
                        if (message.isNullOrEmpty()) getApplication<Application>().getString(
                            R.string.EMAIL_VALID_ERROR
                        ) else message
                    )
            }
            109 -> {
                errorMessage.value =
                    Event(
                        if (message.isNullOrEmpty()) getApplication<Application>().getString(
                            R.string.PASSWORD_VALID_ERROR
                        ) else message
                    )
            }
            else -> {
                // Catches every code not listed above, including 0 and null.
                errorMessage.value =
                    Event(
                        if (message.isNullOrEmpty()) getApplication<Application>().getString(
                            R.string.MSG_ERROR_SET_INVITE_CODE
                        ) else message
                    )
            }
        }
    }
}
