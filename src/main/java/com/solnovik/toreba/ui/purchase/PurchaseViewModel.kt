/*
 * Builds the address and form body for a purchase or subscription web page, and passes billing
 * results to the UI as single-use events. When it is created, the view model subscribes to two
 * repository flows and asks the repository to process outstanding purchases. A coroutine then
 * fetches SKU details, picks the page from the type argument and posts the address and body pair.
 * Referrer and type are runtime arguments, so screens must obtain the view model through
 * createFactory.
 */
package com.solnovik.toreba.ui.purchase

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.util.DebugLog
import app.util.GameSession
import event.Event
import common.Resource
import com.solnovik.toreba.data.FieldKeys
import com.solnovik.toreba.data.QueryBuilder
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.data.billing.BillingRepository
import com.solnovik.toreba.domain.purchase.GetSkusDetailsForWebView
import com.solnovik.toreba.domain.purchase.GetSkusDetailsForWebViewResult
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The referrer is copied into the request body, and type is mapped through PurchaseType.fromValue
 * to choose between the purchase and subscription pages.
 */
class PurchaseViewModel @AssistedInject constructor(
    application: Application,
    billingRepository: BillingRepository,

    private val skusDetailsForWebView: GetSkusDetailsForWebView,

    @Assisted("referrer") referrer: String,
    @Assisted("type") type: String,
) : AndroidViewModel(application) {

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(
            @Assisted("referrer") referrer: String,
            @Assisted("type") type: String,
        ): PurchaseViewModel
    }

    companion object {
        /**
         * Adapts the assisted factory to ViewModelProvider so that the runtime referrer and type
         * reach the constructor.
         */
        fun createFactory(
            assistedFactory: AssistedFactory,
            referrer: String,
            type: String
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // modelClass is ignored, so this factory returns a PurchaseViewModel whatever
                    // class is requested, which is why the cast is unchecked.
                    @Suppress("UNCHECKED_CAST")
                    return assistedFactory.create(
                        referrer = referrer,
                        type = type,
                    ) as T
                }
            }
        }
    }

    /**
     * In the pair, first is the page address from WebUrls and second is the query body built
     * below.
     */
    private val _webViewParams = MediatorLiveData<Event<Pair<String, String>>>()
    val webViewParams: LiveData<Event<Pair<String, String>>> = _webViewParams

    private val _purchaseEvents = MutableLiveData<Event<Unit>>()
    val purchaseEvents: LiveData<Event<Unit>> = _purchaseEvents

    private val _subscriptionEvents = MutableLiveData<Event<Unit>>()
    val subscriptionEvents: LiveData<Event<Unit>> = _subscriptionEvents

    /**
     * Both collections run in viewModelScope, so they stop when the view model is cleared, and
     * postValue lets emissions be delivered from any thread.
     */
    init {
        billingRepository.purchasedFlow.onEach {
            _purchaseEvents.postValue(Event(Unit))
        }.launchIn(viewModelScope)

        billingRepository.processingDoneFlow.onEach {
            _subscriptionEvents.postValue(Event(Unit))
        }.launchIn(viewModelScope)

        // Results of this processing surface through purchasedFlow and processingDoneFlow.
        billingRepository.forceProcessPurchases()

        viewModelScope.launch {
            // SKU details are only queried for the Google flavor
            val getSkusDetailsResult = when {
                "android_google".contains("google") -> {
                    // Any failure falls back to empty SKU strings so the page still loads. A
                    // Failure logs its stack trace, and any other non-success result logs a fixed
                    // message.
                    when (val result = skusDetailsForWebView(Unit)) {
                        is Resource.Success -> result.data

                        is Resource.Failure -> {
                            DebugLog.logDebug(result.exception.stackTraceToString())
                            GetSkusDetailsForWebViewResult(inappSkuDetails = "", subsSkuDetails = "")
                        }

                        else -> {
                            DebugLog.logDebug("FAILED getSkusDetailsForWebView")
                            GetSkusDetailsForWebViewResult(inappSkuDetails = "", subsSkuDetails = "")
                        }
                    }
                }

                else -> GetSkusDetailsForWebViewResult(inappSkuDetails = "", subsSkuDetails = "")
            }

            // There is no else branch, so each PurchaseType value needs its own mapping here.
            val webViewContents = when (PurchaseType.fromValue(type)) {
                PurchaseType.Default -> WebContents.Purchase
                PurchaseType.Subs -> WebContents.Subscription
            }

            val url = WebUrls.buildUrl(webViewContents)
            // The two SKU detail fields are appended even when they are empty strings after a
            // failed lookup.
            val body = QueryBuilder().apply {
                append(FieldKeys.UserId, GameSession.getInstance().userId.toString())
                append(FieldKeys.DeviceId, GameSession.getInstance().deviceId)
                append(FieldKeys.AppVersion, "141")
                append(FieldKeys.Referrer, referrer)
                append(FieldKeys.InappSkuDetails, getSkusDetailsResult.inappSkuDetails)
                append(FieldKeys.SubsSkuDetails, getSkusDetailsResult.subsSkuDetails)
            }.build()

            // The pair is posted only after the SKU lookup has finished, whether it succeeded or
            // failed.
            _webViewParams.postValue(Event(Pair(url, body)))
        }
    }
}
