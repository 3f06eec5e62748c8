/*
 * Keeps one WebSocket connection to a crane server, turns each incoming JSON message into an
 * update on one of many replaying flows, and sends JSON calls back over the same socket. connect
 * opens the socket only when the closed flag is set. A connect made while a disconnect is still
 * pending is stored and replayed from onClosed. Closing or failing resets the flows to empty or
 * null so late collectors do not see stale events. reserve pairs each request with a callback kept
 * under a numeric id until the matching response arrives.
 */
package com.solnovik.toreba.data.crane_state

import android.util.SparseArray

import app.util.DebugLog
import app.util.GameSession

import com.solnovik.toreba.data.FieldKeys
import com.solnovik.toreba.data.QueryBuilder
import com.solnovik.toreba.domain.game.service.crane_state.CraneState

import event.Event

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class CraneStateDataSource(private val mainDispatcher: CoroutineDispatcher, private val defaultDispatcher: CoroutineDispatcher) {
    /**
     * Parameters of a connect call that arrived while a close was still pending; onClosed passes
     * them back to connect.
     */
    private data class ConnectionProperty(
        val serverAddress: String,
        val webSocketTslPort: Int,
        val playMode: String,
        val prizeId: String?
    )

    private val client = OkHttpClient.Builder()
        .build()

    private var webSocket: WebSocket? = null
    /**
     * Starts true so that the first connect can claim it with compareAndSet; it becomes false once
     * a socket is being opened.
     */
    private val closed: AtomicBoolean = AtomicBoolean(true)
    /**
     * Set by disconnect and cleared when the socket closes or fails; while it is set, connect
     * stores its arguments instead of opening a second socket.
     */
    private val disconnected: AtomicBoolean = AtomicBoolean(false)
    /**
     * SupervisorJob keeps one failed child coroutine, such as a delayed state update, from
     * cancelling the others in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob().plus(mainDispatcher))
    /**
     * Written and cleared under lock; onClosed reads it to reconnect.
     */
    private var bufferedConnection: ConnectionProperty? = null

    // Used for reserve request
    private val reserveZero = MutableSharedFlow<Event<Unit>?>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val reserveZeroFlow = reserveZero.asSharedFlow()

    /**
     * Carries the number from a reserve response when it is not zero, and the value 16 on loginNG.
     */
    private val reserveCount = MutableSharedFlow<Event<Int?>?>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val reserveCountFlow = reserveCount.asSharedFlow()

    private val cancelReserve = MutableSharedFlow<Event<Unit>?>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val cancelReserveFlow = cancelReserve.asSharedFlow()

    private val startPlay = MutableSharedFlow<Event<Unit>?>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val startPlayFlow = startPlay.asSharedFlow()

    /**
     * DROP_LATEST means that when a slow collector keeps the single slot full, a new message is
     * discarded rather than the queued one.
     */
    private val message = MutableSharedFlow<Event<String>?>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    val messageFlow = message.asSharedFlow()

    /**
     * The five extra slots let a slow collector fall up to six notifications behind before the
     * oldest is dropped.
     */
    private val notification = MutableSharedFlow<Event<JsonElement>?>(
        replay = 1,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val notificationFlow = notification.asSharedFlow()

    private val limitTime = MutableSharedFlow<Event<Int?>?>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val limitTimeFlow = limitTime.asSharedFlow()

    private val endPlay = MutableSharedFlow<Event<Unit>?>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val endPlayFlow = endPlay.asSharedFlow()

    private val prize = MutableSharedFlow<Event<Unit>?>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val prizeFlow = prize.asSharedFlow()

    /**
     * Holds the current crane state as a StateFlow, so collectors get only distinct values; null
     * means no connection or no state yet.
     */
    private val craneStateMutable = MutableStateFlow<CraneState?>(null)
    val craneStateFlow = craneStateMutable.asStateFlow()

    private val coin = MutableSharedFlow<Event<Int?>?>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val coinFlow = coin.asSharedFlow()

    private val freePlay = MutableSharedFlow<Event<Int?>?>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val freePlayFlow = freePlay.asSharedFlow()

    /**
     * Carries bare values rather than Event wrappers, so null here is a real payload; resetFlows
     * clears its cache instead of emitting null.
     */
    private val superMode = MutableSharedFlow<Int?>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val superModeFlow = superMode.asSharedFlow()

    private val connectionFailed = MutableSharedFlow<Event<Unit>?>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val connectionFailedFlow = connectionFailed.asSharedFlow()

    private val loginOk = MutableSharedFlow<Event<Unit>?>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val loginOkFlow = loginOk.asSharedFlow()

    val updateLoginScheduler = UpdateLoginScheduler(this)

    private val toretoreStart = MutableSharedFlow<Unit>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val toretoreStartFlow = toretoreStart.asSharedFlow()

    /**
     * Source of reserve callback ids, starting at 100 and incremented under the callbacks monitor.
     */
    private var nextCallbackId = 100
    /**
     * Maps a pending request id to the handler that consumes its response; each entry is removed
     * when it is taken, so a handler runs at most once.
     */
    private val callbacks = SparseArray<(JsonElement) -> Unit>()
    private val lock = Object()

    fun isClosed(): Boolean {
        return closed.get()
    }

    /**
     * These callbacks arrive on OkHttp's threads, so the shared flags are atomics and the buffered
     * connection is read under lock.
     */
    private val webSocketListener = object : WebSocketListener() {
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            DebugLog.logInfo("Websocket closed [$code]: $reason")
            // Clearing both flags before the reconnect lets the following connect call win
            // compareAndSet(true, false) and open a socket instead of buffering again.
            disconnected.set(false)
            closed.set(true)
            resetFlows()

            // A connect that arrived during the close is replayed here. bufferedConnection is
            // cleared inside connect once the new socket is created.
            bufferedConnection?.let {
                DebugLog.logInfo("Start WebSocket connection by buffered info " + it)
                connect(it.serverAddress, it.webSocketTslPort, it.playMode, it.prizeId)
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            DebugLog.logInfo("Websocket onFailure response = $response")
            // Unlike onClosed, a failure does not reconnect from the buffered info; collectors
            // learn of it through connectionFailed.
            disconnected.set(false)
            closed.set(true)
            connectionFailed.tryEmit(Event(Unit))
            resetFlows()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            DebugLog.logVerbose("craneStateDataSource onMessage $text")

            extractMessage(text)
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            DebugLog.logInfo("onOpen")
            closed.set(false)
            // Login updates run only while a socket is open; disconnect stops them.
            scope.launch { updateLoginScheduler.schedule() }
        }
    }

    /**
     * Emitting null replaces each replay cache, so a collector that subscribes after a drop sees
     * null rather than the last event of the old session.
     */
    private fun resetFlows() {
        reserveZero.tryEmit(null)
        reserveCount.tryEmit(null)
        cancelReserve.tryEmit(null)
        startPlay.tryEmit(null)
        message.tryEmit(null)
        notification.tryEmit(null)
        limitTime.tryEmit(null)
        endPlay.tryEmit(null)
        prize.tryEmit(null)
        craneStateMutable.value = null
        coin.tryEmit(null)
        freePlay.tryEmit(null)
        superMode.resetReplayCache()
        toretoreStart.resetReplayCache()
    }

    /**
     * Dispatches on the top-level "method" string. Malformed JSON, a non-object payload and a bad
     * int all throw IllegalArgumentException or a subclass, which the catch at the end swallows,
     * so one bad frame does not reach the WebSocket listener.
     */
    private fun extractMessage(text: String) {
        try {

            val parsedText: JsonElement = Json.parseToJsonElement(
                text
            )
            when (parsedText.jsonObject["method"]?.let {
                it.jsonPrimitive
            }?.content) {
                "startPlay" -> {
                    startPlay.tryEmit(Event(Unit))
                    // Each play begins from the initial position, whatever the last
                    // changeMachineState set.
                    craneStateMutable.value = CraneState.InitPosition
                }
                "endPlay" -> endPlay.tryEmit(Event(Unit))
                "sendTimeOut" -> {
                }
                "sendLimitTime" -> {
                    parsedText.jsonObject["param"]?.let {
                        it.jsonObject
                    }?.get("limitTime")?.let {
                        it.jsonPrimitive
                    }?.let {
                        it.intOrNull
                    }?.let {
                        // The value is already an Int, so toInt leaves it unchanged. A missing or
                        // non-integer limitTime emits nothing.
                        val limitTimeValue = it.toInt()
                        DebugLog.logVerbose("sendLimitTime :$limitTimeValue")
                        limitTime.tryEmit(Event(limitTimeValue))
                    }
                }
                "sendMessage" -> {
                    parsedText.jsonObject["param"]?.let {
                        it.jsonObject
                    }?.get("message")?.let {
                        it.jsonPrimitive
                    }?.let {
                        it.contentOrNull
                    }?.let {
                        message.tryEmit(Event(it))
                    }
                }
                "setCoinNum" -> {
                    parsedText.jsonObject["param"]?.let {
                        it.jsonObject
                    }?.get("coin")?.let {
                        it.jsonPrimitive
                    }?.let {
                        it.intOrNull
                    }.let {
                        val value = it
                        coin.tryEmit(Event(value))
                    }
                }
                "setTicketData" -> {
                    // Without a param object the whole method returns and neither flow is updated.
                    // A param with no free_play emits Event(null) to freePlay and null to
                    // superMode.
                    val param = parsedText.jsonObject["param"] ?: return
                    val obj = param.jsonObject
                    val free = obj["free_play"]?.let { it.jsonPrimitive }?.let { it.intOrNull }
                    freePlay.tryEmit(Event(free))
                    superMode.tryEmit(obj["super_mode"]?.let { it.jsonPrimitive }?.let { it.intOrNull })
                }
                "ping" -> {
                    // Missing ping fields fall back to empty JSON strings, so the pong always
                    // carries all three keys.
                    val ping_count = parsedText.jsonObject["param"]?.let {
                        it.jsonObject
                    }?.get("ping_count")?.let {
                        it.jsonPrimitive
                    } ?: JsonPrimitive("")
                    val ping_date = parsedText.jsonObject["param"]?.let {
                        it.jsonObject
                    }?.get("ping_date")?.let {
                        it.jsonPrimitive
                    } ?: JsonPrimitive("")
                    // The reply timestamp uses local device time with two fractional-second digits
                    // from SimpleDateFormat, e.g. "2024-01-05 12:00:03.41" style output.
                    val pong_date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS", Locale.JAPAN).format(Date())
                    val pong_param = buildJsonObject {
                        put("ping_count", ping_count)
                        put("ping_date", ping_date)
                        put("pong_date", JsonPrimitive(pong_date))
                    }
                    send("pong", pong_param)
                }
                "loginNG" -> {
                    // The reserve count flow also receives a fixed value here, so collectors of
                    // reserveCount react to a rejected login as well as to a reserve response.
                    connectionFailed.tryEmit(Event(Unit))
                    reserveCount.tryEmit(Event(16))
                    disconnect()
                }
                "loginOK" -> loginOk.tryEmit(Event(Unit))
                "sendNotification" -> parsedText.jsonObject["param"]?.let {
                    notification.tryEmit(Event(it))
                }
                // Responses are passed to the callback registered under their id
                "reserve" -> {
                    val type = parsedText.jsonObject["type"]?.let { it.jsonPrimitive }?.content
                    val respValue = parsedText.jsonObject["resp"]?.let { it.jsonPrimitive }?.let { it.booleanOrNull }
                    // Only positive responses are routed. A failed or non-resp reserve message
                    // leaves its callback registered.
                    if (type == "resp" && respValue == true) {
                        // A response without an id falls back to 100, the first id reserve ever
                        // hands out.
                        val id = parsedText.jsonObject["id"]?.let { it.jsonPrimitive }?.let { it.int } ?: 100
                        DebugLog.logVerbose("reserve # callback")
                        // Fetch and removal happen together under the same monitor that reserve
                        // uses to register, so a callback cannot be invoked twice.
                        val callback = synchronized(callbacks) {
                            callbacks.get(id).also { callbacks.remove(id) }
                        }
                        callback?.invoke(parsedText)
                    }
                }
                "startToretoreTime" -> toretoreStart.tryEmit(Unit)
                "changeMachineState" -> {
                    parsedText.jsonObject["param"]?.let {
                        it.jsonObject
                    }?.get("state")?.let {
                        it.jsonPrimitive
                    }?.let {
                        it.intOrNull
                    }?.let {
                        val value = it
                        // Publishing moves off the socket thread. The delay runs on
                        // defaultDispatcher and the write switches back to mainDispatcher.
                        scope.launch {
                            withContext(defaultDispatcher) {
                                // Some states are published only after a short delay
                                when (val state = CraneState.fromCode(value)) {
                                    // These states appear one second late. A state received during
                                    // that second without a delay is published first and then
                                    // overwritten; for example, StartCatch at 0 ms and a plain
                                    // state at 200 ms end with StartCatch at 1000 ms.
                                    CraneState.StartCatch, CraneState.AvailableDepth -> {
                                        delay(1000L)
                                        DebugLog.logVerbose("changeMachineState $state")
                                        withContext(mainDispatcher) {
                                            craneStateMutable.value = state
                                        }
                                    }
                                    CraneState.AvailableRight -> {
                                        delay(500L)
                                        DebugLog.logVerbose("changeMachineState $state")
                                        withContext(mainDispatcher) {
                                            craneStateMutable.value = state
                                        }
                                    }
                                    // Codes that fromCode maps to Unknown are ignored and leave
                                    // the current state unchanged.
                                    CraneState.Unknown -> { }
                                    else -> {
                                        DebugLog.logVerbose("changeMachineState $state")
                                        withContext(mainDispatcher) {
                                            craneStateMutable.value = state
                                        }
                                    }
                                }
                            }
                        }
                    } ?: return
                }
                "getPrize" -> prize.tryEmit(Event(Unit))
                else -> DebugLog.logVerbose("unknow $parsedText")
            }

        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * Every outgoing frame uses the same envelope with call and resp set to false and type "call".
     * A null id is written as JSON null.
     */
    fun send(method: String, param: JsonElement = JsonNull, id: Int? = null) {
        buildJsonObject {
            put("call", JsonPrimitive(false))
            put("id", JsonPrimitive(id))
            put("method", JsonPrimitive(method))
            put("param", param)
            put("resp", JsonPrimitive(false))
            put("type", JsonPrimitive("call"))
        }.let { sendMessage ->
            val s = sendMessage.toString()
            // When there is no socket or it is closed, the frame is silently discarded, not
            // queued.
            webSocket?.let {
                if (!isClosed()) {
                    DebugLog.logInfo("send $method")
                    DebugLog.logVerbose("Sending:  $s")
                    it.send(s)
                }
            }
        }
    }

    /**
     * The request carries wid 0. Its callback is registered before send so that a fast response
     * finds it.
     */
    fun reserve() {
        buildJsonObject {
            put("wid", JsonPrimitive(0))
        }
            .let { json ->
                val callbackId = synchronized(callbacks) { nextCallbackId++ }
                // count defaults to 10 when param is missing or is not an integer, so a malformed
                // reply takes the non-zero branch and disconnects. A reply with param 0 emits
                // reserveZero and keeps the socket open. A reply with param 3 emits 3 on
                // reserveCount and then disconnects.
                val callback: (JsonElement) -> Unit = { param ->
                    DebugLog.logVerbose("callbacks :$callbackId")
                    var count = 10
                    try {
                        param.jsonObject["param"]?.jsonPrimitive?.let {
                            count = it.int
                        }
                    } catch (e: Exception) {
                        DebugLog.logVerbose("Could not cast to int")
                        e.printStackTrace()
                    }

                    if (count == 0)
                        reserveZero.tryEmit(Event(Unit))
                    else {
                        reserveCount.tryEmit(Event(count))
                        disconnect()
                    }
                }
                synchronized(callbacks) { callbacks.put(callbackId, callback) }
                DebugLog.logInfo("reserve")
                send("reserve", json, callbackId)
            }
    }

    fun sendQuitAction() = send("quitAction")

    fun sendUfoCredit1(param: JsonElement) = send("ufoCredit1", param)

    fun sendUfoRight() = send("ufoRight")

    fun sendUfoButtonUp() = send("ufoButtonUp")

    fun sendUfoBack() = send("ufoBack")

    fun sendNotifyPlay() = send("notifyPlay")

    fun sendUpdateLogin() = send("updateLogin")

    fun sendPurchaseStart() = send("purchaseStart")

    fun cancelReserveAction() {
        // The local cancel event fires even if send dropped the frame and without waiting for any
        // server reply.
        send("cancelReserve")
        cancelReserve.tryEmit(Event(Unit))
    }

    /**
     * Synchronized because onClosed calls this from OkHttp's thread while callers may call it from
     * elsewhere.
     */
    @Synchronized
    fun connect(serverAddress: String, webSocketTslPort: Int, playMode: String, prizeId: String?) {
        try {
            DebugLog.logVerbose("afadfasdf")
            // Only the caller that flips closed from true to false opens a socket. If a socket is
            // already open and no disconnect is pending, the call does nothing.
            if (closed.compareAndSet(true, false)) {
                val url = buildUrl(serverAddress, webSocketTslPort, playMode, prizeId)
                val request = Request.Builder()
                    .url(url)
                    .build()

                DebugLog.logVerbose("CraneStateDataSource :$serverAddress")

                // Trigger on open and on failure
                webSocket = client.newWebSocket(request, webSocketListener)
                // A successful open supersedes any connection stored while the previous socket was
                // closing.
                synchronized(lock) {
                    bufferedConnection = null
                }
            } else if (disconnected.get()) {
                DebugLog.logVerbose("buffering connection info. url = $serverAddress")
                synchronized(lock) {
                    bufferedConnection =
                        ConnectionProperty(serverAddress, webSocketTslPort, playMode, prizeId)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun disconnect() {
        // This is a no-op once closed, including while the first connect has not yet flipped the
        // flag.
        if (isClosed()) {
            return
        }

        DebugLog.logInfo("CraneApi disconnect")
        scope.launch { updateLoginScheduler.stop() }
        // Set before close so that any connect arriving before onClosed is buffered, and onClosed
        // replays it.
        disconnected.set(true)
        try {
            synchronized(lock) {
                // Dropping the buffer means a connect made before this point is not replayed; only
                // one made after it is.
                bufferedConnection = null
            }
            // Status 1000 is the normal-closure code from the WebSocket standard; onClosed
            // finishes the cleanup.
            webSocket?.close(1000, "Done using")
        } catch (e: Exception) {
            DebugLog.logDebug("Error occurred trying to close websocket:")
            DebugLog.logDebug(e.toString())
            e.printStackTrace()
        }
    }

    private fun buildUrl(
        serverAddress: String,
        webSocketTslPort: Int,
        playMode: String,
        prizeId: String?
    ): String {
        val url = "wss://$serverAddress:$webSocketTslPort"
        val builder = QueryBuilder()
            .append(FieldKeys.AppVersion, "141")
            .append(FieldKeys.AppType, "android_google")

        // A null or empty prizeId is left out of the query entirely, not sent as an empty value.
        if (!prizeId.isNullOrEmpty()) {
            builder.append(FieldKeys.PrizeId, prizeId)
        }
        return url + "/crane" +
                "/" + GameSession.getInstance().userId.toString() +
                "/" + GameSession.getInstance().authKey +
                "/" + 20.toString() +
                "/" + GameSession.getInstance().language +
                "/" + playMode +
                "?" + builder.build()
    }
}
