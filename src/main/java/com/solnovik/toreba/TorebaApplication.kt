package com.solnovik.toreba

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.appsflyer.AppsFlyerLib
import com.google.firebase.FirebaseApp
import com.solnovik.toreba.data.billing.BillingRepository
import com.solnovik.toreba.ui.ActivityResumeListener
import com.solnovik.toreba.ui.ScreenCallbacks
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * アプリがフォアグラウンド/バックグラウンドに切り替わったときのリスナー
 */
interface ActivityBackgroundListener {
    fun onForeground()
    fun onBackground()
}

/**
 * The app's Application. Hilt_TorebaApplication writes the two injected fields before this
 * class's onCreate body runs.
 */
class TorebaApplication : Hilt_TorebaApplication() {

    lateinit var ioDispatcher: CoroutineDispatcher

    lateinit var billingRepository: BillingRepository

    // Runs on the main thread, so launched blocks may set LiveData values directly.
    val applicationScope: CoroutineScope = MainScope()

    val screenCallbacks = mutableListOf<ScreenCallbacks>()

    val activeScreens = mutableListOf<ScreenCallbacks>()

    val activities = mutableListOf<Activity>()

    private val appStateListeners = mutableListOf<ActivityBackgroundListener>()

    private val activityListeners = mutableListOf<ActivityResumeListener>()

    fun appStateListeners(): MutableList<ActivityBackgroundListener> = appStateListeners

    fun activityListeners(): MutableList<ActivityResumeListener> = activityListeners

    override fun onCreate() {
        // The libraries' merged manifest would start Firebase before onCreate; this build does not
        // merge it.
        FirebaseApp.initializeApp(this)
        super.onCreate()
        // TitleActivity calls start(), which needs init() first.
        AppsFlyerLib.getInstance().init(APPSFLYER_DEV_KEY, null, this)
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private var startedActivities = 0
            // A screen recreated for a configuration change neither leaves nor enters the
            // foreground.
            private var changingConfigurations = false

            override fun onActivityStarted(activity: Activity) {
                if (startedActivities++ == 0 && !changingConfigurations) {
                    appStateListeners.forEach { it.onForeground() }
                    // Opened or brought back from the launcher, the screens drop their dialogs and
                    // the title screen's checks run again; opened any other way, the title screen
                    // starts them itself.
                    if (activity.intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                        activeScreens.forEach { it.onRetry() }
                        screenCallbacks.toList().forEach { it.onCancel() }
                    }
                }
                changingConfigurations = false
            }

            override fun onActivityStopped(activity: Activity) {
                changingConfigurations = activity.isChangingConfigurations
                if (--startedActivities == 0 && !changingConfigurations) {
                    appStateListeners.forEach { it.onBackground() }
                }
            }

            override fun onActivityResumed(activity: Activity) {
                activityListeners.forEach { it.onActivityResumed(activity) }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    companion object {
        // Placeholder setting: the app's AppsFlyer dev key goes here.
        private const val APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"
    }
}
