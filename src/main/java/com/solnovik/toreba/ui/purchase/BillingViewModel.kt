/*
 * Passes billing results from a BillingRepository to the UI as one-shot events and forwards
 * purchase requests to it. The init block wires each repository stream into its own
 * MediatorLiveData and rewraps the content in a new Event. It calls repository.connect only after
 * that, so the sources are attached before any result can arrive. Views observe the getters and
 * call connect, disconnect and the launch methods.
 */
package com.solnovik.toreba.ui.purchase

import android.app.Activity
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.data.billing.BillingRepository
import com.solnovik.toreba.data.billing.ProductType

import event.Event
import event.EventObserver

import app.util.DebugLog

class BillingViewModel(application:Application, private val repository: BillingRepository) :
    AndroidViewModel(application) {
    /**
     * Each mediator is paired in init: connected follows consumeSuccess, restored follows
     * purchaseSuccess, subscribed follows loading and acknowledged follows uiEvents.
     */
    private val connected = MediatorLiveData<Event<Unit>>()
    private val message = MediatorLiveData<Event<String>>()
    private val restored = MediatorLiveData<Event<Unit>>()
    private val registerResult = MediatorLiveData<Event<String>>()
    private val subscribed = MediatorLiveData<Event<Boolean>>()
    private val acknowledged = MediatorLiveData<Event<Unit>>()

    fun getAcknowledged(): LiveData<Event<Unit>> {
        return this.acknowledged
    }
    fun getSubscribed(): LiveData<Event<Boolean>> {
        return subscribed
    }

    fun getMessage(): LiveData<Event<String>> {
        return this.message
    }

    fun getConnected(): LiveData<Event<Unit>> {
        return connected
    }

    fun getRegisterResult(): LiveData<Event<String>> {
        return registerResult
    }

    fun getRestored(): LiveData<Event<Unit>> {
        return restored
    }

    init {
        connected.addSource(repository.consumeSuccess, EventObserver{
            connected.value = Event(Unit)
        })
        message.addSource(repository.errorMessages, EventObserver {
            message.value = Event(it)
        })
        restored.addSource(repository.purchaseSuccess, EventObserver {
            restored.value = Event(Unit)
        })
        registerResult.addSource(repository.registerResult, EventObserver {
            // Example: an item whose name is OK and whose value is 0 becomes the text OK(0).
            val text = "${it.name}(${it.value})"
            registerResult.value = Event(text)
        })
        subscribed.addSource(repository.loading, EventObserver {
            subscribed.value = Event(it)
        })
        acknowledged.addSource(repository.uiEvents, EventObserver {
            acknowledged.value = Event(Unit)
        })
        // Called after every addSource so that results produced by the connection reach observers.
        repository.connect()
    }

    fun connect() {
        // connect starts a product details fetch, because the connection itself is opened in init.
        repository.fetchProductDetails()
    }

    fun disconnect() {
        // disconnect only forces pending purchases through processing.
        repository.forceProcessPurchases()
    }

    fun launchInAppBilling(activity: Activity, sku: String) {
        DebugLog.logVerbose("Launch in app billing flow.")
        repository.launchBillingFlow(activity, sku, ProductType.INAPP)
    }

    fun launchSubscriptionBilling(activity: Activity, sku: String) {
        DebugLog.logVerbose("Launch subscription billing flow.")
        // In a test environment a message is shown instead and no subscription flow starts; in-app
        // purchases have no such check.
        if (isTestEnvironment()) {
            val application = getApplication<TorebaApplication>()
            application.showMessage("使用するデータベースの異なるホストへの切り替え後は、サブスクを購入できません!")
        } else {
            repository.launchBillingFlow(activity, sku, ProductType.SUBS)
        }
    }

    private fun isTestEnvironment(): Boolean {
        return "com.solnovik.toreba.android".endsWith(".test") &&
                !(WebUrls.getHost() == "stage-test.example" || WebUrls.getHost() == "stage-fetest.example" || WebUrls.getHost() == "stage-webtest.example") ||
                WebUrls.getHost() != "www.service.example" && WebUrls.getHost() != "review.service.example"
    }
}
