/*
 * Runs OpenWebContentUseCase on request and republishes only a successful, non-null AuthResult as
 * a one-shot Event for the screen to observe. openWebContent writes each Resource into
 * authResource, and the mediator's source callback filters it into result, which is exposed
 * read-only as resultLiveData.
 */
package com.solnovik.toreba.ui.game.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import event.Event
import common.Resource
import com.solnovik.toreba.domain.auth.AuthResult
import com.solnovik.toreba.domain.auth.OpenWebContentUseCase
import com.solnovik.toreba.domain.auth.OpenWebContentUseCaseParameters
import kotlinx.coroutines.launch

class SettingsViewModel(private val openWebContentUseCase: OpenWebContentUseCase) : ViewModel() {
    private val result: MediatorLiveData<Event<AuthResult>> = MediatorLiveData()

    private val authResource: MutableLiveData<Resource<AuthResult?>> = MutableLiveData()

    init {
        result.addSource(authResource) { resource: Resource<AuthResult?> -> onAuthResult(resource) }
    }

    val resultLiveData: LiveData<Event<AuthResult>>
        get() = result

    fun openWebContent(parameters: OpenWebContentUseCaseParameters) {
        viewModelScope.launch {
            authResource.value = openWebContentUseCase(parameters)
        }
    }

    /**
     * Failures, loading states and a Success whose data is null are dropped, so observers never
     * receive an Event for them.
     */
    private fun onAuthResult(resource: Resource<AuthResult?>) {
        (resource as? Resource.Success<AuthResult?>)?.data?.let {
            result.value = Event<AuthResult>(it)
        }
    }
}
