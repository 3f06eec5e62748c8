/*
 * Holds the state of one crane notification and sends the user's answer. The fragment fills in the
 * public fields. countdown mirrors the count of the CraneNotificationTimer found for instanceId in
 * the timer snapshot. selectButton sends a single "dialogResponse" through the data source, and
 * hasReplied blocks later calls. The assisted factory supplies the UUID, and injection supplies
 * the data source.
 */
package com.solnovik.toreba.ui.game

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.solnovik.toreba.data.crane_state.CraneStateDataSource
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.UUID

class CraneNotificationViewModel @AssistedInject constructor(
    @Assisted private val instanceId: UUID,
    private val craneStateDataSource: CraneStateDataSource
) : ViewModel() {

    var notificationId: String? = null
    var hasReplied: Boolean = false
    val imageUrl = MutableLiveData<String?>()
    val message = MutableLiveData<String?>()
    val buttonTexts = ArrayList<String>()
    val duration = MutableLiveData<Int?>()
    private val _countdown = MediatorLiveData<Int>()
    val countdown: LiveData<Int>
        get() = _countdown

    /**
     * timer is a getter with no backing field, so reading it before its declaration is fine here.
     * If the timer's count already has active observers, it is not forwarded, and countdown stays
     * empty.
     */
    init {
        timer?.let { timer ->
            timer.count?.let { count ->
                if (count.hasActiveObservers()) return@let
                // As a MediatorLiveData source, count is forwarded only while countdown itself has
                // active observers.
                _countdown.addSource(count) { _countdown.value = it }
            }
        }
    }

    /**
     * Looked up in a fresh snapshot on every read; the result is null when no timer is registered
     * for this id.
     */
    val timer
        get() = CraneNotificationTimer.snapshotTimers()[instanceId]

    fun selectButton(button: Int) {
        // Only the first answer is sent, because the flag is set after sendResponse and checked
        // before it.
        if (hasReplied) return
        sendResponse(button = button)
        hasReplied = true
    }

    fun cancel() = selectButton(-1)

    fun sendResponse(button: Int) {
        // Button 2 gives {"button":"2"}, with notification_id added only when one is set; the
        // button number is sent as a string.
        val data = buildJsonObject {
            put("button", button.toString())
            notificationId?.let {
                put("notification_id", it)
            }
        }
        craneStateDataSource.send(method = "dialogResponse", param = data, null)
    }

    companion object {
        fun createFactory(assistedFactory: ViewModelAssistedFactory, instanceId: UUID): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("unchecked_cast")
                override fun <T: ViewModel> create(modelClass: Class<T>): T {
                    // Ignores modelClass and returns the assisted instance, so the unchecked cast
                    // holds only when a CraneNotificationViewModel is requested, as
                    // createViewModel does.
                    return assistedFactory.create(instanceId) as T
                }
            }
        }
    }

    @AssistedFactory
    interface ViewModelAssistedFactory {
        fun create(instanceId: UUID): CraneNotificationViewModel
    }
}
