/*
 * Schedules a countdown for one crane instance in the shared notification timer registry, ticking
 * every 20 ms.
 */
package com.solnovik.toreba.ui.game

import com.solnovik.toreba.data.CraneNotificationParameters

class CraneNotificationStarter(private val param: CraneNotificationParameters, private val duration: Int) {
    suspend operator fun invoke() {
        CraneNotificationTimer.schedule(param.instanceId, duration, 20)
    }
}
