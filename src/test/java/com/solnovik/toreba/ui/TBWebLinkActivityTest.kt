package com.solnovik.toreba.ui

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.ui.title.TitleActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TBWebLinkActivityTest {

    @Test
    fun deepLinkOpensTheTitle() {
        StandIn.start()
        val app = ApplicationProvider.getApplicationContext<TorebaApplication>()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("toreba://open")).addCategory(Intent.CATEGORY_BROWSABLE)
        // The resolved activity name makes the intent explicit, which StandIn.open needs to build
        // the first screen.
        link.setClassName(app, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        // Waiting 3 seconds ends the chain once no screen follows; only the first two screens are
        // compared.
        val screens = StandIn.open(link, 3)
        assertEquals(listOf(TBWebLinkActivity::class.java, TitleActivity::class.java), screens.take(2).map { it.javaClass })
    }
}
