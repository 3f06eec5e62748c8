package com.solnovik.toreba

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.ui.title.TitleActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import storage.PreferenceStorage
import java.io.File
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/** The stand-in game server on this machine, started once, with the app pointed at it. */
object StandIn {
    const val PASSWORD = "secret1"
    private var accounts = 0

    val server: StandInServer by lazy {
        StandInServer.trustStandIn(java.nio.file.Files.createTempFile("standin-trust", ".p12"))
        StandInServer().start()
    }

    fun start(): StandInServer {
        server
        WebUrls.setHost("localhost")
        // As on a device, unbinding a service connection does not report it disconnected.
        shadowOf(ApplicationProvider.getApplicationContext<TorebaApplication>()).setUnbindServiceCallsOnServiceDisconnected(false)
        return server
    }

    /**
     * Lets HttpsURLConnection, which Glide loads images and the video player its files with, trust the stand-in until the returned call: under
     * Robolectric its default context is Conscrypt's, which reads no trust store property. Left in place, GameTest's
     * refused reservations show no dialog (cause not found), so it is put back.
     */
    fun trustImages(): () -> Unit {
        start()
        val before = HttpsURLConnection.getDefaultSSLSocketFactory()
        val store = KeyStore.getInstance("PKCS12")
        File(System.getProperty("javax.net.ssl.trustStore")).inputStream().use { store.load(it, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()) }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
        return { HttpsURLConnection.setDefaultSSLSocketFactory(before) }
    }

    /** Runs the main looper until [done] holds, for at most [seconds]. */
    fun idleUntil(seconds: Int = 20, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /**
     * Registers a new account on the stand-in and stores it where the app keeps its last
     * successful login, so the next start signs in by itself.
     */
    fun storedAccount(): String {
        start()
        val email = "player${++accounts}.${System.nanoTime()}@example.com"
        val body = FormBody.Builder().add("email", email).add("password", PASSWORD).build()
        val request = Request.Builder().url("https://localhost/ja/android_api/login/default_register").post(body).build()
        OkHttpClient().newCall(request).execute().close()
        PreferenceStorage(ApplicationProvider.getApplicationContext()).apply {
            setEmail(email)
            setPassword(PASSWORD)
        }
        return email
    }

    /** The launcher's intent for the app. */
    fun launcherIntent(): Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(ApplicationProvider.getApplicationContext(), TitleActivity::class.java.name)

    /**
     * Opens the activity of [intent] and, as the host would, each activity that it starts in
     * turn, until none follows within [seconds]; returns them in the order opened. Intents for
     * other apps (browser, store) are left to [outside].
     */
    fun open(intent: Intent, seconds: Int = 10): List<Activity> {
        val app = shadowOf(ApplicationProvider.getApplicationContext<TorebaApplication>())
        val screens = mutableListOf(build(intent))
        while (idleUntil(seconds) { app.peekNextStartedActivity() != null }) {
            val next = app.nextStartedActivity
            if (next.component == null) outside += next else screens += build(next)
        }
        return screens
    }

    /** The host's part: [from] stops under the screen that it started, which opens. */
    fun next(from: Activity): Activity {
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(from); callActivityOnStop(from) }
        return build(shadowOf(from.application).nextStartedActivity)
    }

    /** Intents the app handed to other apps. */
    val outside = mutableListOf<Intent>()

    private fun build(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
}
