/*
 * Runs one WebSocket session with a crane game server and turns its messages into observable
 * fields. `connect` builds the URL from its arguments and `TBContext`, and starts pinging once the
 * socket opens. `handleMessage` reads the `method` of each incoming frame and updates the private
 * fields or the `listener`. Outgoing calls go through `sendWithCallback`, which wraps them as
 * `"call"` messages and can store a callback under a numbered id. A `"reserve"` response with that
 * id later fires the callback. One shared instance comes from the companion object, and
 * `disconnect` stops the ping and drops the socket.
 */
package com.solnovik.toreba.domain.game.service.crane_state

import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.p
import com.solnovik.toreba.Event
import com.solnovik.toreba.logging.Logger
import com.solnovik.toreba.logging.TBContext
import com.solnovik.toreba.logging.TBTracker
import com.solnovik.toreba.messages.Message
import com.solnovik.toreba.timer.PingTask
import com.solnovik.toreba.timer.ResponseCallback
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.net.ssl.SSLContext
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

class CraneApi : CoroutineScope {
  /**
   * Recomputed on each read, so coroutines started with `launch` run on the main dispatcher under
   * `job`.
   */
  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main + job

  companion object {
    private var instance: CraneApi? = null

    /**
     * Returns the stored instance or builds and stores a new one. After `clearInstance`, the next
     * call starts with no socket and an empty callback map.
     */
    fun getInstance(): CraneApi =
      instance ?: CraneApi().also {
        instance = it
      }

    /**
     * Only drops the reference; it does not call `disconnect` on the old instance.
     */
    fun clearInstance() {
      instance = null
    }
  }

  /**
   * The subclass fixes the generic type so Gson parses `param` as a `JsonObject`. Messages whose
   * fields are read by name are parsed with this type.
   */
  internal class MessageTypeToken : TypeToken<Message<JsonObject>>()

  private val job = Job()
  private var socket: WebSocketClient? = null
  private var timer: PingTask? = null

  private val _reserveSuccess = p<Event<Unit>>()
  private val _reserveCount = p<Event<Int>>()
  private val _cancelReserve = p<Event<Unit>>()
  private val _startPlay = p<Event<Unit>>()
  private val _chatMessage = p<Event<String>>()
  private val _limitTime = p<Int>()
  private val _endPlay = p<Event<Unit>>()
  private val _prize = p<Event<Unit>>()
  private val _craneState = p<CraneState>()
  private val timeOut = p<Event<Unit>>()
  private val _coinNum = p<Event<Int>>()
  private val _ticketData = p<Event<Int>>()
  var listener: ConnectionListener? = null

  val reserveSuccess: LiveData<Event<Unit>> get() = _reserveSuccess
  val reserveCount: LiveData<Event<Int>> get() = _reserveCount
  val cancelReserve: LiveData<Event<Unit>> get() = _cancelReserve
  val startPlay: LiveData<Event<Unit>> get() = _startPlay
  val chatMessage: LiveData<Event<String>> get() = _chatMessage
  val limitTime: LiveData<Int> get() = _limitTime
  val endPlay: LiveData<Event<Unit>> get() = _endPlay
  val prize: LiveData<Event<Unit>> get() = _prize
  val craneState: LiveData<CraneState> get() = _craneState
  val coinNum: LiveData<Event<Int>> get() = _coinNum
  val ticketData: LiveData<Event<Int>> get() = _ticketData


  private val gson = GsonBuilder().apply { b() }.create()
  /**
   * Maps request ids to callbacks waiting for a reply. It is locked on itself because socket
   * callbacks run on the client's own thread.
   */
  private val callbacks = SparseArray<ResponseCallback>()
  private val messageType = MessageTypeToken().getType()
  /**
   * Ids start at 100 and rise by one for each call that has a callback. Calls without a callback
   * send a null id.
   */
  private var nextId: Int = 100

  private fun stopPing() {
    timer?.cancel()
    timer?.purge()
    timer = null
  }

  /**
   * Called from `onOpen`; builds a new `PingTask` around this instance.
   */
  private fun startPing() {
    timer = PingTask(this)
  }

  fun sendUfoCredit() {
    send("ufoCredit1")
  }

  fun sendNotifyPlay() {
    send("notifyPlay")
  }

  fun sendPurchaseStart() {
    send("purchaseStart")
  }

  fun sendQuitAction() {
    send("quitAction")
  }

  /**
   * Sends `"reserve"` with a callback and branches on the numeric reply. Gson reads an untyped
   * JSON number as `Double`, so a reply of 3 gives 3.0, then `result` 3, and posts `Event(3)` to
   * `_reserveCount`. A reply of 0 posts to `_reserveSuccess` instead.
   */
  fun reserve() {
    Logger.debug("reserve")

    val param = JsonObject()
    param.addProperty("wid", 0)

    sendWithCallback("reserve", param, object : ResponseCallback {
      override fun onResponse(msg: Message<Any>) {
        Logger.info("reserve # callback")

        // Kept when the cast fails, so a non-numeric reply is still posted to `_reserveCount` as
        // 10.
        var result = 10

        try {
          result = (msg.param as Double).toInt()
        } catch (e: ClassCastException) {
          Logger.info("Could not cast to int")
          e.printStackTrace()
        }

        if (result == 0) {
          _reserveSuccess.a(Event(Unit))
        } else {
          _reserveCount.a(Event(result))
        }
      }
    })
  }

  fun sendUfoBack() {
    send("ufoBack")
  }

  fun sendUfoButtonUp() {
    send("ufoButtonUp")
  }

  fun sendUfoRight() {
    send("ufoRight")
  }

  fun sendUpdateLogin() {
    send("updateLogin")
  }

  /**
   * Stops the ping first so nothing is sent while closing. It closes only an open client and logs
   * any error. Clearing `socket` makes later sends skip at the null check in `sendWithCallback`.
   */
  fun disconnect() {
    Logger.debug("CraneApi disconnect")

    this.stopPing()

    this.socket?.let { sw ->
      if (sw.isOpen) {
        try {
          sw.close()
        } catch (e: Exception) {
          Logger.error("Error occurred trying to close websocket:")
          e.printStackTrace()
        }
      }
    }
    this.socket = null
  }

  fun connect(host: String, port: Int, tlsEnabled: Boolean, tlsPort: Int?, playMode: String, gameSpeed: String?) {
    Logger.debug("CraneApi connect")

    val baseUrl: String
    if (tlsEnabled && tlsPort != null) {
      Logger.info("TLS使用")
      baseUrl = "wss://$host:${tlsPort.toString()}"
    } else {
      baseUrl = "ws://$host:${port.toString()}"
    }
    val currentContext = TBContext.current()
    var url = "$baseUrl/crane/${currentContext.storeId}/${currentContext.machineId}/${20}/${currentContext.userId}/$playMode"
    // A null or empty `gameSpeed` adds no path segment.
    url += if (gameSpeed.isNullOrEmpty()) "" else "/$gameSpeed"
    val uri = URI(url)

    socket = object : WebSocketClient(uri) {
      override fun onOpen(serverHandshake: ServerHandshake) {
        Logger.debug("WebSocketClient # onOpen")
        startPing()
      }

      override fun onClose(code: Int, reason: String, remote: Boolean) {
        Logger.debug("WebSocketClient # onClose")
        Logger.info("Code: $code :: Reason: $reason")
      }

      override fun onMessage(message: String) {
        Logger.debug("WebSocketClient # onMessage: $message")
        handleMessage(message)
      }

      override fun onError(e: Exception) {
        Logger.error("WebSocketClient # onError")
        Logger.error(e.toString())
        e.printStackTrace()

        TBTracker.trackError("Websocket Error", e)

        // Tells the listener first, then closes this client.
        listener?.onError()
        close()
      }
    }

    // set TLS
    if (tlsEnabled && tlsPort != null) {
      // Holds any failure from creating the SSL socket or attaching it to the client.
      var ex: Exception? = null
      try {
        val sslContext = SSLContext.getDefault()
        val factory = sslContext.socketFactory
        val socket = factory.createSocket()
        // `this.socket` is the field; the local `socket` above is the plain SSL socket.
        this.socket!!.setSocket(socket)
      } catch (e: Exception) {
        ex = e
        e.printStackTrace()
      }

      // 接続失敗したらTLSなしで試す
      if (ex != null) {
        socket = null
        return connect(host, port, false, tlsPort, playMode, gameSpeed)
      }
    }

    // Starts the connection; `onOpen` then starts the ping.
    socket!!.connect()
  }

  private fun handleMessage(message: String) {
    Logger.debug("handleMessage")
    // First pass only reads `method`, `type`, `id` and `resp`. Cases that need named fields parse
    // the text again with `messageType`.
    val msg = gson.fromJson(message, Message::class.java) as Message<Any>

    when (msg.method) {
      "loginOK" -> listener?.onLoginOk()
      "loginNG" -> {
        listener?.onError()
        // The listener hears of the error, then 16 is posted to `_reserveCount`.
        _reserveCount.a(Event(16))
      }
      "getPrize" -> {
        _prize.a(Event(Unit))
      }
      "changeMachineState" -> {
        val msgJson = gson.fromJson<Message<JsonObject>>(message, messageType)
        val state = msgJson.param.get("state").asInt
        // Waits on the default dispatcher, then sets the state on main. `StartCatch` and
        // `AvailableDepth` wait 1000 ms, `AvailableRight` 500 ms, and others 0. Each message gets
        // its own coroutine, so `AvailableDepth` at 0 ms lands at 1000 ms, after an
        // `AvailableRight` sent at 100 ms that lands at 600 ms.
        launch {
          withContext(Dispatchers.Default) {
            val crane = CraneState.fromValue(state)
            var delay: Long = 0
            when (crane) {
              CraneState.StartCatch, CraneState.AvailableDepth -> {
                delay = 1000
              }
              CraneState.AvailableRight -> {
                delay = 500
              }
              else -> { }
            }
            delay(delay)

            Logger.info("changeMachineState $crane")

            withContext(Dispatchers.Main) {
              _craneState.b(crane)
            }
          }
        }
      }
      "sendTimeOut" -> {
        timeOut.a(Event(Unit))
      }
      "sendLimitTime" -> {
        val msgJson = gson.fromJson<Message<JsonObject>>(message, messageType)
        val sec = msgJson.param.get("limitTime").asInt
        Logger.info("sendLimitTime :$sec")
        _limitTime.a(sec)
      }
      "startPlay" -> {
        _startPlay.a(Event(Unit))
        // Sets the state on the main dispatcher right after the start event.
        launch {
          _craneState.b(CraneState.InitPosition)
        }
      }
      "endPlay" -> {
        _endPlay.a(Event(Unit))
      }
      "sendMessage" -> {
        val msgJson = gson.fromJson<Message<JsonObject>>(message, messageType)
        _chatMessage.a(Event(msgJson.param.get("message").asString))
      }
      "ping" -> {
        // Echoes `ping_count` and `ping_date`, using an empty string when a field is absent. It
        // adds a local `pong_date` and replies with `"pong"` without a callback.
        val msgJson = gson.fromJson<Message<JsonObject>>(message, messageType)
        val param = JsonObject()
        val pingCount = msgJson.param.get("ping_count")?.asString ?: ""
        param.addProperty("ping_count", pingCount)
        val pingDate = msgJson.param.get("ping_date")?.asString ?: ""
        param.addProperty("ping_date", pingDate)
        val pongDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS", Locale.JAPAN).format(Date())
        param.addProperty("pong_date", pongDate)

        send("pong", param)
      }
      "reserve" -> {
        // Only `"resp"` messages with `resp` true look up a callback. Taking and removing it under
        // the lock means it runs at most once, and an unknown id gives null.
        if (msg.type == "resp" && msg.resp) {
          val callback = synchronized(this.callbacks) {
            this.callbacks.get(msg.id).also { this.callbacks.remove(msg.id) }
          }
          callback?.onResponse(msg)
        }
      }
      "setCoinNum" -> {
        val msgJson = gson.fromJson<Message<JsonObject>>(message, messageType)
        val num = msgJson.param.get("coin").asInt
        _coinNum.a(Event(num))
      }
      "setTicketData" -> {
        val msgJson = gson.fromJson<Message<JsonObject>>(message, messageType)
        val num = msgJson.param.get("free_play").asInt
        _ticketData.a(Event(num))
      }
      else -> Logger.info("unknow$msg")
    }
  }

  /**
   * Sends without waiting for a reply.
   */
  private fun send(method: String, param: Any? = null) {
    sendWithCallback(method, param, null)
  }

  private fun sendWithCallback(method: String, param: Any? = null, callback: ResponseCallback? = null) {
    Logger.debug("call: $method")

    if (param != null) {
      Logger.info("param: $param")
    }

    val msg = Message<Any>()

    // The callback is stored before the message is sent, so a fast reply on the socket thread
    // finds it.
    if (callback != null) {
      synchronized(this.callbacks) {
        msg.id = nextId++
        this.callbacks.put(msg.id, callback)
      }
    } else {
      msg.id = null
    }

    msg.type = "call"
    msg.method = method
    msg.param = param

    val json = gson.toJson(msg, Message::class.java)
    // A local copy, so the check and the send use the same client even if `disconnect` clears the
    // field meanwhile.
    val socket = socket

    if (socket != null) {
      // When there is no socket or it is not open, the message is not sent.
      if (socket.isOpen) {
        Logger.info("Sending: $json")
        socket.send(json)
      }
    }
  }

  fun cancelReserve() {
    send("cancelReserve")
    // The cancel event is posted at once, without waiting for any reply.
    _cancelReserve.b(Event(Unit))
  }

  fun setUseTicket(ticketName: String, isUse: Boolean) {
    val param = JsonObject()
    param.addProperty("ticketName", ticketName)
    // The boolean is sent as 1 or 0.
    param.addProperty("isUse", if (isUse) 1 else 0)
    send("setUseTicket", param)
  }

  /**
   * `onLoginOk` follows `"loginOK"`. `onError` follows a socket error or `"loginNG"`.
   */
  interface ConnectionListener {
    fun onLoginOk()
    fun onError()
  }
}
