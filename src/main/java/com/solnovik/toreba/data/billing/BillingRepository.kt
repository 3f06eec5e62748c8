/*
 * Wraps the Play Billing client: it connects, loads in-app and subscription product details,
 * launches purchase flows, and turns purchase results into consumption or server registration. A
 * successful connection in onBillingSetupFinished calls forceProcessPurchases, which first loads
 * details into inAppDetails and subsDetails and then queries owned purchases. Both that query path
 * and the onPurchasesUpdated callback feed processPurchases. The two detail lists are shared state
 * read by containsKnownProduct and launchBillingFlow, so purchases can only be matched and flows
 * launched once details have loaded. Results reach observers through one-shot Event LiveData and
 * through SharedFlows that keep at most one pending signal.
 */
package com.solnovik.toreba.data.billing

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import event.Event
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import app.util.AnalyticsTracker
import app.util.DebugLog

/**
 * Acts as both the purchase listener and the connection listener for its own billingClient, so
 * every callback from the library lands in this instance.
 */
class BillingRepository(
    application: Application,
    private val dataSource: RemoteBillingDataSource,
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
) : PurchasesUpdatedListener,
    BillingClientStateListener {
    /**
     * Built once in init with this class as listener; the same client serves connection, queries,
     * consumption and billing flows.
     */
    private val billingClient: BillingClient
    /**
     * Cache of in-app product details, replaced as a whole on each successful INAPP query. It is
     * empty until then, so containsKnownProduct returns false and INAPP flows find no product.
     */
    private val inAppDetails = ArrayList<ProductDetails>()
    /**
     * Cache of subscription details, filled the same way by a SUBS query and read only by
     * launchBillingFlow.
     */
    private val subsDetails = ArrayList<ProductDetails>()

    private val _consumeSuccess = androidx.lifecycle.MutableLiveData<Event<Unit>>()
    private val _errorMessages = androidx.lifecycle.MutableLiveData<Event<String>>()
    private val _purchaseSuccess = androidx.lifecycle.MutableLiveData<Event<Unit>>()
    private val _registerResult =
        androidx.lifecycle.MutableLiveData<Event<RegisterSubscriptionResponseCode>>()
    /**
     * With replay 0, a collector that subscribes after an emit misses it. One extra buffer slot
     * with DROP_OLDEST makes tryEmit always succeed, and two emits before collection leave only
     * the latest.
     */
    private val pendingEvents =
        MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val pendingFlow = pendingEvents.asSharedFlow()
    private val inAppPurchaseEvents =
        MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val inAppPurchaseFlow = inAppPurchaseEvents.asSharedFlow()
    private val purchasedEvents =
        MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val purchasedFlow = purchasedEvents.asSharedFlow()
    /**
     * Emitted once for each PURCHASED purchase after its server call returns, whatever the
     * outcome, so observers can end a progress state.
     */
    private val processingDoneEvents =
        MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val processingDoneFlow = processingDoneEvents.asSharedFlow()
    /**
     * In the shown code this is only ever set to false, to stop a loading state when work is
     * abandoned.
     */
    private val _loading = androidx.lifecycle.MutableLiveData<Event<Boolean>>()
    /**
     * Signalled when the account id needed to launch a billing flow cannot be obtained.
     */
    private val _uiEvents = MutableLiveData<Event<Unit>>()

    val purchaseSuccess: LiveData<Event<Unit>> = _purchaseSuccess
    val errorMessages: LiveData<Event<String>> = _errorMessages
    val consumeSuccess: LiveData<Event<Unit>> = _consumeSuccess
    val registerResult: LiveData<Event<RegisterSubscriptionResponseCode>> = _registerResult
    val loading: LiveData<Event<Boolean>> = _loading
    val uiEvents: LiveData<Event<Unit>> = _uiEvents

    init {
        val context = application.applicationContext
        billingClient =
            BillingClient
                .newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build()
    }

    /**
     * Receives the outcome of a billing flow. Only OK with a non-null list leads to processing,
     * and each error except cancellation and already-owned also surfaces an error message.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                DebugLog.logVerbose("BillingResponseCode(OK)")
                purchases?.let {
                    // toList makes a new read-only list for the coroutine, independent of the
                    // mutable list the library passed in.
                    processPurchases(it.toList())
                }
            }
            // Cancellation is only logged: no error is shown and loading is not reset here.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                DebugLog.logVerbose("BillingResponseCode(USER_CANCELED)")
            }
            // After reporting the error, reconnects; startConnection does nothing if the client is
            // already ready.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                formatResponseCode(billingResult.responseCode).run {
                    AnalyticsTracker.recordException(this, Exception("Error message: ${billingResult.debugMessage}"))
                    _errorMessages.setValue(Event(this))
                }
                startConnection()
            }
            // Recorded for analytics only; the user sees no error message for this code.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                AnalyticsTracker.recordException(
                    formatResponseCode(billingResult.responseCode),
                    Exception("Error message : ${billingResult.debugMessage}")
                )
            }
            else -> {
                formatResponseCode(billingResult.responseCode).run {
                    AnalyticsTracker.recordException(this, Exception("Error message: ${billingResult.debugMessage}"))
                    _errorMessages.setValue(Event(this))
                }
            }
        }
    }

    /**
     * Only OK continues to loading details and purchases. Other codes are logged, and no retry is
     * scheduled from here.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                DebugLog.logVerbose("BillingResponseCode(OK)")
                forceProcessPurchases()
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                DebugLog.logDebug("BillingResponseCode(BILLING_UNAVAILABLE), Debug message : ${billingResult.debugMessage}")
            }
            else -> {
                DebugLog.logDebug("BillingResponseCode(${billingResult.responseCode}), Debug message : ${billingResult.debugMessage}")
            }
        }
    }

    /**
     * Reconnects straight away on every disconnect, with no delay or retry limit in this code.
     */
    override fun onBillingServiceDisconnected() {
        DebugLog.logVerbose("Billing Service is Disconnected. Try to reconnect.")
        startConnection()
    }

    /**
     * Classifies purchases: products matched by containsKnownProduct are sent to dataSource and
     * consumed, while other unacknowledged purchases are registered as subscriptions. It runs in
     * its own coroutine, so callers return before any of this finishes.
     */
    private fun processPurchases(purchasesResult: List<Purchase>) {
        // A fresh Job per call, tied to no lifecycle, so this work is not cancelled when the
        // caller's scope ends.
        CoroutineScope(Job() + mainDispatcher).launch {
            // Only the first pending purchase is logged; one signal is sent however many are
            // pending.
            purchasesResult.find {
                it.purchaseState == Purchase.PurchaseState.PENDING
            }?.run {
                DebugLog.logVerbose("Pending : $this")
                pendingEvents.tryEmit(Unit)
            }

            // purchasedEvents fires at most once per call, even when several purchases are
            // PURCHASED.
            val hasPurchased =
                purchasesResult.find {
                    it.purchaseState == Purchase.PurchaseState.PURCHASED
                }
            if (hasPurchased != null) {
                purchasedEvents.tryEmit(Unit)
            }

            // PENDING and other states are skipped here, so only completed purchases are
            // disbursed, consumed or registered.
            purchasesResult.filter {
                it.purchaseState == Purchase.PurchaseState.PURCHASED
            }.forEach { purchase ->
                if (containsKnownProduct(purchase)) {
                    // Purchased item that includes a known in-app product id
                    // Handling consumable product.
                    val purchaseProduct =
                        inAppDetails.firstOrNull { it.productId == purchase.products[0] }
                    // purchaseProduct can be null when products[0] is not itself a loaded id, e.g.
                    // products [X, A] with only A loaded. A null response gives a null code, which
                    // takes the error branch below.
                    val purchaseResponse =
                        dataSource.disburseConsumableEntitlements(
                            purchase,
                            purchaseProduct
                        )?.code
                    // Emitted before consumption, so observers see processing done even if the
                    // consume call below later fails.
                    processingDoneEvents.tryEmit(Unit)
                    // Result codes 0 and 2 both lead to consuming the purchase.
                    if (purchaseResponse == 0 ||
                        purchaseResponse == 2
                    ) {
                        // Consume the purchase.
                        val consumeParams =
                            ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()

                        // Suspends until the library reports the consume result; the purchase
                        // token identifies which purchase is used up.
                        val consumeResult =
                            billingClient.consumePurchase(consumeParams)

                        when (consumeResult.billingResult.responseCode) {
                            BillingClient.BillingResponseCode.OK -> {
                                _consumeSuccess.setValue(Event(Unit))
                            }
                            else -> {
                                formatResponseCode(consumeResult.billingResult.responseCode).run {
                                    AnalyticsTracker.recordException(
                                        "BillingResponseCode : $this",
                                        Exception("Consume purchase error. ${purchase.products}")
                                    )
                                    _errorMessages.setValue(Event(this))
                                }
                            }
                        }
                    } else {
                        // Handle any other error codes.
                        AnalyticsTracker.recordException(
                            "Failed api(${WebUrls.buildUrl(WebContents.ApiPurchase)}), code($purchaseResponse)",
                            Exception(purchase.toString())
                        )
                        // The user sees a generic ERROR label, whatever code the server call
                        // produced.
                        _errorMessages.setValue(
                            Event(
                                formatResponseCode(
                                    BillingClient.BillingResponseCode.ERROR
                                )
                            )
                        )
                    }
                } else {
                    // Purchased item without a known in-app product id
                    if (!purchase.isAcknowledged) {
                        // Already-acknowledged purchases skip registration entirely and only emit
                        // the done signal below.
                        DebugLog.logVerbose("Sending acknowledged purchase : ${purchase.products} ")
                        // A failed registration is handled like an unknown result.
                        val result =
                            try {
                                // Only the first product of the purchase is registered, even if
                                // the purchase lists several.
                                val productId = purchase.products[0]
                                val purchaseToken = purchase.purchaseToken
                                dataSource.registerSubscription(
                                    productId,
                                    purchaseToken
                                )
                            } catch (e: Exception) {
                                null
                            } finally {
                                // In finally, so the done signal is sent whether registration
                                // returns or throws.
                                processingDoneEvents.tryEmit(Unit)
                            }
                        DebugLog.logVerbose("Register subscription : $result")
                        val code = RegisterSubscriptionResponseCode.fromValue(result?.code)
                        when (code) {
                            RegisterSubscriptionResponseCode.SUCCESS -> {
                                _purchaseSuccess.setValue(Event(Unit))
                            }
                            // Treated as a success for the UI, but still recorded so the duplicate
                            // can be tracked.
                            RegisterSubscriptionResponseCode.ALREADY_OWNED -> {
                                _purchaseSuccess.setValue(Event(Unit))
                                AnalyticsTracker.recordException("${code.name}(${code.value})", Exception())
                            }
                            RegisterSubscriptionResponseCode.ERROR -> {
                                _registerResult.setValue(Event(RegisterSubscriptionResponseCode.ERROR))
                                AnalyticsTracker.recordException("${code.name}(${code.value})", Exception())
                            }
                            // Recorded only: no LiveData event is sent, so the UI receives neither
                            // success nor error for this case.
                            RegisterSubscriptionResponseCode.OTHER_USER_ID_REGISTERED -> {
                                AnalyticsTracker.recordException("${code.name}(${code.value})", Exception())
                            }
                            else -> {
                                _registerResult.setValue(Event(RegisterSubscriptionResponseCode.ERROR))
                                AnalyticsTracker.recordException("${code.name}(${code.value})", Exception())
                            }
                        }
                    } else {
                        // Keeps the done signal one per PURCHASED purchase on this path as well.
                        processingDoneEvents.tryEmit(Unit)
                    }
                }
            }
        }
    }

    /**
     * Returns true if a product of [purchase] is among the loaded in-app product details,
     * unless an unknown product follows a known one.
     */
    private fun containsKnownProduct(purchase: Purchase): Boolean {
        // Trace: [A, B] both loaded gives true; [A, X] with X unknown returns false at X; [X, A]
        // gives true because X comes before any match; an empty list gives false.
        var found = false
        for (sku in purchase.products) {
            if (inAppDetails.find { it.productId == sku } == null) {
                if (found) {
                    return false
                }
            } else {
                found = true
            }
        }
        return found
    }

    /**
     * Refreshes one detail cache from queryProductDetails and throws on every failure, leaving
     * callers to catch. A null list throws, while an empty list replaces the cache with nothing.
     */
    private suspend fun setProductDetails(productType: ProductType) {
        queryProductDetails(productType).run {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    if (productType == ProductType.INAPP) {
                        productDetailsList?.let {
                            inAppDetails.clear()
                            inAppDetails.addAll(it)
                        } ?: throw Exception("productDetailsList: List<ProductDetails> is null or empty. ProductType(${productType.value})")
                    } else if (productType == ProductType.SUBS) {
                        productDetailsList?.let {
                            subsDetails.clear()
                            subsDetails.addAll(it)
                        } ?: throw Exception("productDetailsList: List<ProductDetails> is null or empty. ProductType(${productType.value})")
                    } else if (productType == ProductType.UNKNOWN) {
                        // UNKNOWN is rejected only after a successful query; the caches stay
                        // unchanged.
                        throw IllegalArgumentException("ProductType is illegal($productType)")
                    }
                }
                // Clears the matching cache before throwing, so launchBillingFlow and
                // containsKnownProduct stop using old details for that type.
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                    if (productType == ProductType.INAPP) {
                        inAppDetails.clear()
                    } else if (productType == ProductType.SUBS) {
                        subsDetails.clear()
                    }
                    throw Exception(billingResult.toString())
                }
                else -> {
                    throw Exception(billingResult.toString())
                }
            }
        }
    }

    /**
     * Asks the client for owned purchases of one type on mainDispatcher. A non-OK result throws;
     * OK results go on to processPurchases.
     */
    private suspend fun queryPurchases(productType: ProductType) =
        withContext(mainDispatcher) {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(productType.value)
                    .build()
            )
        }.run {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    // For INAPP, any PURCHASED entry triggers inAppPurchaseEvents once; for SUBS
                    // it is only logged.
                    purchasesList.find {
                        it.purchaseState == Purchase.PurchaseState.PURCHASED
                    }?.run {
                        if (productType == ProductType.INAPP) {
                            inAppPurchaseEvents.tryEmit(Unit)
                        } else if (productType == ProductType.SUBS) {
                            DebugLog.logVerbose("ProductType(${productType.value}) $this")
                        }
                    }
                    // Every returned purchase is processed, including pending ones, and this
                    // returns before that processing ends.
                    processPurchases(purchasesList)
                }
                else -> {
                    throw Exception(billingResult.toString())
                }
            }
        }

    /**
     * Gets the product list from dataSource on mainDispatcher, then runs the library query on
     * ioDispatcher, returning the raw result with its response code unchecked.
     */
    suspend fun queryProductDetails(productType: ProductType): ProductDetailsResult =
        withContext(mainDispatcher) {
            // Get the list of products of the given type
            val productList =
                dataSource.getProductList(productType)

            val params =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build()

            withContext(ioDispatcher) {
                // leverage queryProductDetails Kotlin extension function
                billingClient.queryProductDetails(params)
            }
        }

    /**
     * Turns a response code into a "NAME(code)" label for logs and error messages; an unmapped
     * code such as 99 gives "UNKNOWN_ERROR(99)".
     */
    private fun formatResponseCode(responseCode: Int): String =
        when (responseCode) {
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT($responseCode)"
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED($responseCode)"
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED($responseCode)"
            BillingClient.BillingResponseCode.OK -> "OK($responseCode)"
            BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED($responseCode)"
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE($responseCode)"
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE($responseCode)"
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE($responseCode)"
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR($responseCode)"
            BillingClient.BillingResponseCode.ERROR -> "ERROR($responseCode)"
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED($responseCode)"
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED($responseCode)"
            else -> "UNKNOWN_ERROR($responseCode)"
        }

    /**
     * Launch the purchase flow for the given product.
     */
    fun launchBillingFlow(
        activity: Activity,
        productId: String,
        productType: ProductType,
    ) {
        // Runs in its own Job on mainDispatcher, so the caller returns at once and failures come
        // back only through LiveData.
        CoroutineScope(Job() + mainDispatcher).launch {
            val selectedProduct =
                when (productType) {
                    ProductType.INAPP -> inAppDetails.firstOrNull { it.productId == productId }
                    ProductType.SUBS -> subsDetails.firstOrNull { it.productId == productId }
                    ProductType.UNKNOWN -> null
                }
            // A product not in the cache, e.g. before details load or with UNKNOWN type, ends the
            // loading state without any error message.
            if (selectedProduct == null) {
                _loading.setValue(Event(false))
                return@launch
            }

            // Any exception from dataSource, or a response whose code is not 0, aborts the flow
            // and signals uiEvents instead.
            val obfuscatedAccountIdResponse =
                try {
                    dataSource.getObfuscatedAccountId().also {
                        if (it.code != 0) {
                            throw Exception("getObfuscatedAccountId response code is not 0.")
                        }
                    }
                } catch (e: Exception) {
                    DebugLog.logDebug(e.stackTraceToString())
                    _uiEvents.setValue(Event(Unit))
                    return@launch
                }

            val productDetailsParamsList =
                BillingFlowParams.ProductDetailsParams
                    .newBuilder()
                    .setProductDetails(selectedProduct)
                    .apply {
                        if (productType == ProductType.SUBS) {
                            // Only the first subscription offer is used; with no offers, no offer
                            // token is set.
                            selectedProduct.subscriptionOfferDetails?.get(0)?.offerToken?.let {
                                setOfferToken(it)
                            }
                        }
                    }.build()

            // Launch the billing flow
            val billingFlowParams =
                BillingFlowParams
                    .newBuilder()
                    .setProductDetailsParamsList(
                        listOf(productDetailsParamsList)
                    ).setObfuscatedAccountId(obfuscatedAccountIdResponse.data)
                    .build()

            // The returned result is ignored here; the outcome arrives later through
            // onPurchasesUpdated.
            billingClient.launchBillingFlow(activity, billingFlowParams)
        }
    }

    /**
     * Must run before any query or flow; once the connection is set up, onBillingSetupFinished
     * triggers forceProcessPurchases.
     */
    fun connect() {
        startConnection()
    }

    /**
     * The isReady check stops repeated reconnects, from connect or from error callbacks, from
     * restarting a live connection.
     */
    private fun startConnection() {
        if (billingClient.isReady) {
            DebugLog.logVerbose("Billing service is already connected.")
            return
        }
        billingClient.startConnection(this)
    }

    /**
     * Reloads both caches without querying purchases. If the INAPP load throws, the SUBS load is
     * skipped for this call.
     */
    fun fetchProductDetails() {
        CoroutineScope(Job() + mainDispatcher).launch {
            try {
                setProductDetails(ProductType.INAPP)
                setProductDetails(ProductType.SUBS)
            } catch (e: Exception) {
                DebugLog.logDebug(e.stackTraceToString())
                AnalyticsTracker.recordException("Failed fetching product details.", e)
                _loading.setValue(Event(false))
            }
        }
    }

    /**
     * Reloads both caches, then checks owned purchases. The purchase query runs even when loading
     * details failed, so purchases are then matched against whatever the caches held before.
     */
    fun forceProcessPurchases() {
        CoroutineScope(Job() + mainDispatcher).launch {
            // Load product details
            try {
                setProductDetails(ProductType.INAPP)
                setProductDetails(ProductType.SUBS)
            } catch (e: Exception) {
                DebugLog.logDebug(e.stackTraceToString())
                AnalyticsTracker.recordException("Failed fetching product details.", e)
                _loading.setValue(Event(false))
            }

            // Check purchased products
            try {
                // INAPP comes first; if it throws, SUBS purchases are not queried in this call.
                queryPurchases(ProductType.INAPP)
                queryPurchases(ProductType.SUBS)
            } catch (e: Exception) {
                DebugLog.logDebug(e.stackTraceToString())
                AnalyticsTracker.recordException("Failed query purchases.", e)
            }
        }
    }
}
