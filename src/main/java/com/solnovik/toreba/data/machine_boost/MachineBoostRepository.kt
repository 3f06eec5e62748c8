/*
 * Loads machine boost drawables on the main dispatcher and keeps them in memory. The frame icon
 * decodes an animated asset on the IO dispatcher, loads a static resource, and caches the pair, so
 * later calls return the same objects. The menu switch button keeps one lazily loaded drawable for
 * each flag value.
 */
package com.solnovik.toreba.data.machine_boost

import android.app.Application
import android.graphics.drawable.Drawable
import com.solnovik.toreba.android.R
import com.linecorp.apng.ApngDrawable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class MachineBoostRepository(
    private val application: Application,
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
) {
    private var frameIconCache: MachineBoostIconDrawable? = null

    suspend fun getFrameIcon(): MachineBoostIconDrawable? = withContext(mainDispatcher) {
        // On a cache hit, the method returns without reading any assets.
        frameIconCache?.let { return@withContext it }

        val context = application.applicationContext

        val active = withContext(ioDispatcher) {
            context.assets.open("boost_icon_active.apng").close()
            val activeDrawable = ApngDrawable.decode(context.assets, "boost_icon_active.apng", 400, 270)
            activeDrawable.loopCount = 0 // 無限ループ
            activeDrawable.setTargetDensity(context.resources.displayMetrics)
            activeDrawable
        }
        val inActive = application.getDrawable(R.drawable.boost_icon_inactive)
        // The !! throws if the resource comes back null, and nothing is cached in that case.
        frameIconCache = MachineBoostIconDrawable(active = active, inActive = inActive!!)
        return@withContext frameIconCache
    }

    private var creditSwitchButton: Drawable? = null
    private var debitSwitchButton: Drawable? = null

    /**
     * True fills and returns debitSwitchButton, and false fills and returns creditSwitchButton.
     * Both are loaded from the same resource.
     */
    suspend fun getMenuSwitchButton(isCredit: Boolean): Drawable? = withContext(mainDispatcher) {
        if (isCredit) {
            if (debitSwitchButton == null) {
                debitSwitchButton = application.getDrawable(R.drawable.btn_boost_switch)
            }
            return@withContext debitSwitchButton
        } else {
            if (creditSwitchButton == null) {
                creditSwitchButton = application.getDrawable(R.drawable.btn_boost_switch)
            }
            return@withContext creditSwitchButton
        }
    }
}
