/*
 * Keeps one WebSocket to a message endpoint and turns each incoming JSON message into values
 * exposed as StateFlows and replayed SharedFlows. connect opens a socket only when the canConnect
 * flag can be claimed. The listener callbacks release canConnect and manuallyDisconnected, reset
 * all values on close or failure, and signal open or closed through the event flows. A connect
 * made while a manual disconnect is still closing is stored in pendingConnection and started from
 * onClosed once the old socket has ended.
 */
package com.solnovik.toreba.data.service_state

import app.util.DebugLog
import app.util.GameSession
import event.Event
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class ServiceStateDataSource
{
    private val client = OkHttpClient.Builder().build()
    // Set on each connect that opens a socket and read by disconnect to close it.
    private var webSocket: WebSocket? = null

    private val socketListener = object: WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response)
        {
            super.onOpen(webSocket, response)

            DebugLog.logInfo("onOpen")

            // connect already cleared this flag with compareAndSet, so here it only stays false.
            canConnect.set(false)

            openEvents.tryEmit(Event(Unit))
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?)
        {
            super.onFailure(webSocket, t, response)

            DebugLog.logInfo("onFailure")

            // A failure ends the socket without onClosed, so the flags are released here to let a
            // later connect open a new socket.
            manuallyDisconnected.set(false)
            canConnect.set(true)

            // resetAll runs before the emit because it pushes null into closedEvents; in the
            // reverse order the null would overwrite the failure event in the replay slot.
            resetAll()

            closedEvents.tryEmit(Event(Unit))
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String)
        {
            super.onClosed(webSocket, code, reason)

            DebugLog.logInfo("Websocket closed [$code]: $reason")

            manuallyDisconnected.set(false)
            canConnect.set(true)

            // Code 1000 is the normal closure that disconnect sends, so only other codes are
            // reported. clearState then puts null in the replay slot, so only collectors active at
            // that moment receive the event.
            if (code != 1000)
            {
                closedEvents.tryEmit(Event(Unit))
            }

            clearState()

            // process buffered connection request
            pendingConnection?.let {
                DebugLog.logInfo("Start WebSocket connection by buffered info $it")
                connect(it.first, it.second)
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String)
        {
            super.onMessage(webSocket, text)

            parseMessage(text)
        }
    }

    // Expects an object whose "data" member maps keys to values. A missing or null "data" ends
    // parsing, and text that is not valid JSON is logged and dropped. Each key is handled on its
    // own, so a value that getString cannot read skips only that key. Numeric fields become null
    // when the text is not an integer.
    private fun parseMessage(jsonText: String)
    {
        try
        {
            val root = JSONObject(jsonText)

            if (root.isNull("data"))
            {
                return
            }

            val data = root.getJSONObject("data")

            val it = data.keys()
            while (it.hasNext())
            {
                val key = it.next().toString()

                var value: String
                try
                {
                    value = data.getString(key)
                }
                catch (e: JSONException)
                {
                    e.printStackTrace()
                    continue
                }

                val type = ServiceStateMessageType.fromString(key)
                when(type)
                {
                    ServiceStateMessageType.ConnectorNum -> {
                        DebugLog.logVerbose("${type.name}:{key=$key,value=$value}")
                        connectorNumState.value = value.toIntOrNull()
                    }
                    ServiceStateMessageType.WaiterNum -> {
                        DebugLog.logVerbose("${type.name}:{key=$key,value=$value}")
                        waiterNumState.value = value.toIntOrNull()
                    }
                    ServiceStateMessageType.Maintenance -> {
                        DebugLog.logVerbose("${type.name}:{key=$key,value=$value}")
                        maintenanceState.value = MaintenanceType.fromValue(value)
                    }
                    ServiceStateMessageType.WaitingList -> {
                        DebugLog.logVerbose("${type.name}:{key=$key,value=$value}")
                        // Example: "[5, 12, 7]" becomes "5,12,7" and splits into three entries; if
                        // the user's id is 12, the match at index 1 gives position 2. For "[]" the
                        // split leaves one empty string, which dropLastWhile removes, so the
                        // result stays -1.
                        val temp = value.replace("\\[".toRegex(), "")
                                        .replace("\\]".toRegex(), "")
                                        .replace("\\s".toRegex(), "")

                        val strArray = temp.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val intArray = IntArray(strArray.size)

                        var indexOfCurrentUser = -1
                        for (i in strArray.indices)
                        {
                            try
                            {
                                intArray[i] = strArray[i].toInt()

                                if (GameSession.getInstance().userId == intArray[i])
                                {
                                    // Position is one-based. If the id appears more than once, the
                                    // later entry wins.
                                    indexOfCurrentUser = i + 1
                                }
                            }
                            catch (ne: NumberFormatException)
                            {
                                // A non-numeric entry is stored as -1 and never matches the user.
                                intArray[i] = -1
                            }
                        }

                        waitingListState.value = indexOfCurrentUser
                    }
                    ServiceStateMessageType.Coin1 -> {
                        DebugLog.logVerbose("${type.name}:{key=$key,value=$value}")
                        coin1State.value = value.toIntOrNull()
                    }
                    ServiceStateMessageType.BgmTheme -> {
                        DebugLog.logVerbose("${type.name}:{key=$key,value=$value}")
                        // A theme that does not parse falls back to 1, the same value used at
                        // start and on reset.
                        bgmThemeState.value = value.toIntOrNull() ?: 1
                    }
                    ServiceStateMessageType.Play1 -> {
                        DebugLog.logVerbose("${type.name}:{key=$key,value=$value}")
                        play1State.value = value.toIntOrNull()
                    }
                    ServiceStateMessageType.IsFreePlayTicket -> {
                        DebugLog.logVerbose("${type.name}:{key=$key,value=$value}")
                        // toBoolean gives true only for "true" in any letter case; anything else
                        // becomes false, never null.
                        freePlayTicketState.value = value.toBoolean()
                    }
                    ServiceStateMessageType.Boost -> {
                        DebugLog.logDebug("${type.name}:{key=$key,value=$value}")
                        // Boost is emitted as an event, not held as a state. With replay 1, a late
                        // collector still sees the last value until a reset clears the cache.
                        boostEvents.tryEmit(value.toBoolean())
                    }
                    else -> {
                        DebugLog.logVerbose("${type.name}:{key=$key,value=$value}")
                    }
                }
            }
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Returns each value to its start value, except maintenance, which becomes Loading rather than
    // the initial Maintenance. Emitting null into the open and closed flows replaces any replayed
    // event, so new collectors get no old signal.
    private fun clearState()
    {
        connectorNumState.value = null
        waiterNumState.value = null
        maintenanceState.value = MaintenanceType.Loading
        waitingListState.value = null
        coin1State.value = null
        bgmThemeState.value = 1
        play1State.value = null
        freePlayTicketState.value = null

        boostEvents.resetReplayCache()
        closedEvents.tryEmit(null)
        openEvents.tryEmit(null)
    }

    // Does the same steps as clearState and is called from onFailure.
    private fun resetAll()
    {
        connectorNumState.value = null
        waiterNumState.value = null
        maintenanceState.value = MaintenanceType.Loading
        waitingListState.value = null
        coin1State.value = null
        bgmThemeState.value = 1
        play1State.value = null
        freePlayTicketState.value = null

        boostEvents.resetReplayCache()
        closedEvents.tryEmit(null)
        openEvents.tryEmit(null)
    }

    // True while no socket is open or opening. connect claims it with compareAndSet, so two calls
    // cannot both open a socket. onClosed and onFailure set it back to true.
    private val canConnect: AtomicBoolean = AtomicBoolean(true)
    // True from disconnect until the socket reports closed or failed. While it is set, a connect
    // that finds canConnect false is stored instead of ignored.
    private val manuallyDisconnected: AtomicBoolean = AtomicBoolean(false)

    /**
     * - null: not provided
     */
    private val connectorNumState = MutableStateFlow<Int?>(null)
    val connectorNumFlow = connectorNumState.asStateFlow()

    /**
     * - null: not provided
     * - >=0: number of waiting user in line
     */
    private val waiterNumState = MutableStateFlow<Int?>(null)
    val waiterNumFlow = waiterNumState.asStateFlow()

    private val maintenanceState = MutableStateFlow<MaintenanceType>(com.solnovik.toreba.data.service_state.MaintenanceType.Maintenance)
    val maintenanceFlow = maintenanceState.asStateFlow()

    /**
     * - null: not provided
     * - -1: not inside the waiting list
     * - >0: current user's position in the waiting list
     */
    private val waitingListState = MutableStateFlow<Int?>(null)
    val waitingListFlow = waitingListState.asStateFlow()

    private val coin1State = MutableStateFlow<Int?>(null)
    val coin1Flow = coin1State.asStateFlow()

    private val bgmThemeState = MutableStateFlow<Int?>(1)
    val bgmThemeFlow = bgmThemeState.asStateFlow()

    private val play1State = MutableStateFlow<Int?>(null)
    val play1Flow = play1State.asStateFlow()

    private val freePlayTicketState = MutableStateFlow<Boolean?>(null)
    val freePlayTicketFlow = freePlayTicketState.asStateFlow()

    // With replay 1 and DROP_OLDEST, tryEmit never fails, and each emit replaces the single
    // replayed value.
    private val boostEvents = MutableSharedFlow<Boolean>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val boostFlow: SharedFlow<Boolean> = boostEvents.asSharedFlow()

    private val closedEvents = MutableSharedFlow<Event<Unit>?>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val closedFlow: SharedFlow<Event<Unit>?> = closedEvents.asSharedFlow()

    // Replays the last open signal. After a reset it holds null, meaning there is no current
    // signal.
    private val openEvents = MutableSharedFlow<Event<Unit>?>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val openFlow: SharedFlow<Event<Unit>?> = openEvents.asSharedFlow()

    private val bufferLock = Any()
    // The newest (apiAddress, hardwareId) requested while an earlier socket was still closing. It
    // is guarded by bufferLock, and a later request overwrites an earlier one.
    private var pendingConnection: Pair<String, String>? = null

    val isIdle: Boolean
        get() = canConnect.get()

    // @Synchronized makes the check-and-open step run one call at a time per instance. If
    // canConnect is false and no manual disconnect is in progress, a socket is already open or
    // opening and the call does nothing. Exceptions are only logged.
    @Synchronized
    fun connect(apiAddress: String, hardwareId: String)
    {
        try
        {
            if(this.canConnect.compareAndSet(true, false))
            {
                val url = "wss://$apiAddress/ws/msg/$hardwareId"

                DebugLog.logInfo("ServiceStateDataSource connect: $url")

                val request = Request.Builder().url(url).build()
                webSocket = client.newWebSocket(request, socketListener)

                synchronized(bufferLock)
                {
                    pendingConnection = null
                }
            }
            else if(this.manuallyDisconnected.get())
            {
                val url = "wss://$apiAddress/ws/msg/$hardwareId"

                DebugLog.logVerbose("Buffering connection info. url = $url")
                synchronized(bufferLock)
                {
                    pendingConnection = Pair(apiAddress, hardwareId)
                }
            }
        }
        catch (e: Exception)
        {
            DebugLog.logDebug(e.stackTraceToString())
        }
    }

    // Does nothing when no socket is open or opening. Otherwise it drops any stored request, marks
    // the close as manual so that connect calls made meanwhile are stored, and requests a normal
    // close with code 1000. The flags are released later in onClosed.
    fun disconnect()
    {
        DebugLog.logInfo("MachineStateApi disconnect")

        if (this.isIdle)
        {
            return
        }

        try
        {
            synchronized(bufferLock)
            {
                pendingConnection = null
            }

            manuallyDisconnected.set(true)
            webSocket?.close(1000, "Done using")
        }
        catch (e: Exception)
        {
            DebugLog.logDebug("Error occurred trying to close websocket:")
            DebugLog.logDebug(e.toString())
            e.printStackTrace()
        }
    }
}
