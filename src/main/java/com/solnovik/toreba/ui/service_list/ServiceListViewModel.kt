/*
 * Turns a chosen service into a connection attempt and reports the outcome as Event-wrapped
 * LiveData. serviceSelected fetches service data, stores its auth key, logs the hardware
 * selection, connects, then races the state source's open and closed flows against a 30-second
 * timer. openWebContent runs the use case, and a mediator forwards only successful results to
 * authResult.
 */
package com.solnovik.toreba.ui.service_list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import event.Event
import common.Resource
import com.solnovik.toreba.data.Repository
import com.solnovik.toreba.data.ServiceProperty
import com.solnovik.toreba.data.service_state.ServiceStateDataSource
import com.solnovik.toreba.domain.auth.AuthResult
import com.solnovik.toreba.domain.auth.OpenWebContentUseCase
import com.solnovik.toreba.domain.auth.OpenWebContentUseCaseParameters
import app.util.AnalyticsTracker
import app.util.DebugLog
import app.util.GameSession
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ServiceListViewModel(
    application: Application,
    private val repository: Repository,
    private val serviceStateDataSource: ServiceStateDataSource,
    private val openWebContentUseCase: OpenWebContentUseCase
) : AndroidViewModel(application) {
    private val _serviceReadyEvent = MutableLiveData<Event<ServiceSelection>>()
    val serviceReadyEvent: LiveData<Event<ServiceSelection>> get() = _serviceReadyEvent
    private val _timeoutEvent = MutableLiveData<Event<Unit>>()
    val timeoutEvent: LiveData<Event<Unit>> get() = _timeoutEvent
    private val _noServiceEvent = MutableLiveData<Event<Unit>>()
    val noServiceEvent: LiveData<Event<Unit>> get() = _noServiceEvent
    private val _dialogMessage = MutableLiveData<Event<String>>()
    val dialogMessage: LiveData<Event<String>> get() = _dialogMessage
    private val _authResult = MediatorLiveData<Event<AuthResult>>()
    val authResult: LiveData<Event<AuthResult>> get() = _authResult
    /**
     * Registered as a source of _authResult at construction. Only a Resource.Success with non-null
     * data is forwarded, so other Resource results never reach observers.
     */
    private val authSource = MutableLiveData<Resource<AuthResult>>().apply {
        _authResult.addSource(this) { res ->
            (res as? Resource.Success<AuthResult>)?.data?.let {
                _authResult.value = Event(it)
            }
        }
    }

    fun openWebContent(parameters: OpenWebContentUseCaseParameters) {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so setting value here is allowed.
            authSource.value = openWebContentUseCase(parameters)
        }
    }

    /**
     * Pairs the fetched property with the caller's original params for the ready event.
     */
    class ServiceSelection(val serviceProperty: ServiceProperty, val serviceSelectParams: HashMap<String, String>)
    fun serviceSelected(hardwareId: String, prizeId: String, params: HashMap<String, String>) {
        viewModelScope.launch {
            val serviceData = repository.getServiceData(hardwareId, prizeId, params)
            // A missing service ends here, so no connection or timer is started.
            if (serviceData == null) {
                _noServiceEvent.value = Event(Unit)
                return@launch
            }
            // Overwrites the returned prizeID with the requested one before it travels in
            // ServiceSelection.
            serviceData.prizeID = prizeId
            GameSession.getInstance().authKey = serviceData.authKey
            AnalyticsTracker.getInstance(getApplication()).logHardwareSelect(serviceData.hardwareID)
            serviceStateDataSource.connect(serviceData.apiAddress, serviceData.hardwareID)
            // Waits for the connection result; cancelled as soon as one arrives
            var callBackJob: Job? = null
            // Parent of both listeners and a child of the outer coroutine. Cancelling it stops
            // both listeners, so whichever flow delivers first wins.
            callBackJob = launch {
                launch {
                    serviceStateDataSource.openFlow.first { state ->
                        if (state?.getContentIfNotHandled() == null) {
                            // Events with null content are skipped, and first keeps collecting.
                            return@first false
                        }
                        // If the job was already cancelled, collection ends without emitting
                        // ready.
                        if (!isActive) return@first true
                        //接続に成功したとき
                        DebugLog.logVerbose("errorObservable")
                        callBackJob?.cancel()
                        // Launched directly in viewModelScope, so it does not depend on the
                        // callBackJob that was just cancelled.
                        viewModelScope.launch {
                            _serviceReadyEvent.value = Event(ServiceSelection(serviceData, params))
                        }
                        true
                    }
                }

                launch {
                    serviceStateDataSource.closedFlow.first { state: Event<Unit>? ->
                        if (state?.getContentIfNotHandled() == null) return@first false
                        // Stops the open listener. A closed connection is reported through the
                        // same timeout event as the timer.
                        callBackJob?.cancel()
                        if (!isActive) DebugLog.logDebug("CoroutineScope is not active.")
                        //接続に失敗したとき
                        DebugLog.logVerbose("errorObservable")
                        _timeoutEvent.value = Event(Unit)
                        true
                    }
                }
            }

            // Runs alongside the listeners for 30000 ms. Either listener cancelling callBackJob
            // marks it cancelled before this resumes.
            delay(30000)
            // True only if neither flow responded in time. This prevents a second timeout event
            // after a listener has already reported one.
            if (!callBackJob.isCancelled) {
                // 時間内に終わらなかったときにキャンセル
                DebugLog.logDebug("timeout")
                callBackJob.cancel()
                // 時間切れを表すイベントを発火
                _timeoutEvent.value = Event(Unit)
            }
        }
    }

    // region Dialogs
    fun showDialog(dialog: String) {
        // Posts the text for an observer to show; setting value this way must happen on the main
        // thread.
        _dialogMessage.value = Event(dialog)
    }
    //endregion
}
