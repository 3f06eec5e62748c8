/*
 * Turns each non-null reserve count from the crane state source into a spectate message and
 * publishes it on messageFlow. The count is read as a bit field. Certain values produce a toast
 * with the generic reservation error. Any other value produces a dialog whose text comes from the
 * highest of bits 1 to 8 that is set.
 */
package com.solnovik.toreba.domain.game.spectate_menu

import android.app.Application
import event.Event
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.crane_state.CraneStateDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ReserveFailedMessageCreator(
    craneStateDataSource: CraneStateDataSource,
    private val application: Application,
    coroutineScope: CoroutineScope
) {

    /**
     * Replay of one with drop-oldest means tryEmit never fails, and a late collector still
     * receives the most recent message.
     */
    private val messages = MutableSharedFlow<Event<SpectateMessage>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val messageFlow = messages.asSharedFlow()

    init {
        craneStateDataSource.reserveCountFlow
            .onEach { event ->
                val reserveCount = event?.content ?: return@onEach
                // Infix and binds tighter than >, so exactly 10, or any value with bit 10 (0x0400)
                // set, takes the toast path and skips the dialog.
                if (reserveCount == 0x0A || reserveCount and 0x0400 > 0) {
                    // 申請処理に失敗時に表示する、特殊な文言をトーストで表示
                    SpectateMessage(
                        body = application.getString(R.string.RESERVE_ERROR),
                        mediaType = MediaType.Toast
                    ).also { messages.tryEmit(Event(it)) }
                    return@onEach
                }

                // 理由ごとに文言を変化させてダイアログで表示
                var message = ""
                // Later bits overwrite earlier ones, so 0x06 (bits 1 and 2) ends as LIMIT_PLAY.
                // Bit 0 and bit 9 play no part here, and if none of bits 1 to 8 is set the body
                // keeps its initial value.
                for (i in 1..8) {
                    if (reserveCount and (1 shl i) <= 0) continue

                    message = when (i) {
                        1 -> application.getString(R.string.NO_PRIZE)
                        2 -> application.getString(R.string.LIMIT_PLAY)
                        3 -> application.getString(R.string.LIMIT_GET)
                        4 -> application.getString(R.string.RESERVE_ERROR)
                        5 -> application.getString(R.string.NOT_ENOUGH_POINT)
                        6 -> application.getString(R.string.LIMIT_FREE_PLAY)
                        7 -> application.getString(R.string.MAX_RESERVE)
                        8 -> application.getString(R.string.NETWORK_MESSAGE)
                        else -> message
                    }
                }

                SpectateMessage(
                    body = message,
                    mediaType = MediaType.Dialog
                ).also { messages.tryEmit(Event(it)) }
            }
            .launchIn(coroutineScope)
    }

    companion object
}
