package com.solnovik.toreba.legacy

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.solnovik.toreba.*
import com.solnovik.toreba.data.ServiceProperty
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LegacySmokeTmpTest {
    private fun svc() = ServiceProperty(hardwareID = "1", serviceName = "s", serviceInfo = "i", hardwareName = "h", hardwareInfo = "hi",
        viewerAddress = "localhost", playVideoAddress = "localhost", authKey = "k", payRates = ServiceProperty.PayRate())
    private fun <T : Activity> run(c: Class<T>, f: Intent.() -> Unit = {}) {
        StandIn.start()
        val i = Intent(ApplicationProvider.getApplicationContext(), c).apply(f)
        val a = Robolectric.buildActivity(c, i).setup().get()
        StandIn.idleUntil(2) { false }
        println("OK " + c.simpleName + " finishing=" + a.isFinishing)
    }
    @Test fun select() = run(TBAccountSelectActivity::class.java)
    @Test fun input() = run(TBAccountInputActivity::class.java)
    @Test fun list() = run(TBServiceListActivity::class.java)
    @Test fun settings() = run(TBSettingsActivity::class.java) { putExtra("isAdmin", true) }
    @Test fun prize() = run(TBPrizeDetailActivity::class.java) { putExtra("PRIZE_INFO", "x"); putExtra("PRIZE_NAME", "n"); putExtra("LANG", "en"); putExtra("PRIZE_ID", "1") }
    @Test fun getPrize() = run(TBGetPrizeActivity::class.java) { putExtra("SERVICE_NAME", "n") }
    @Test fun invite() = run(TBInviteCodeActivity::class.java)
    @Test fun quality() = run(TBSelectQualityActivity::class.java)
    @Test fun purchase() = run(TBPurchaseActivity::class.java)
    @Test fun spectate() = run(TBSpectateActivity::class.java) { putExtra("service_data", svc()) }
    @Test fun play() = run(TBPlayActivity::class.java) { putExtra("service_data", svc()); putExtra("service_timeout", 30000) }
}
