package com.solnovik.toreba.ui.title

import app.util.GameSession
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.ui.service_list.ServiceListActivity
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TitleTest {

    @Test
    fun storedAccountSignsInToTheServiceList() {
        StandIn.storedAccount()
        val screens = StandIn.open(StandIn.launcherIntent())
        assertTrue(screens.map { it.javaClass }.toString(), screens.any { it is ServiceListActivity })
        val session = GameSession.getInstance()
        assertNotEquals(0, session.userId)
        assertTrue(session.authKey.isNotEmpty())
    }
}
