/*
 * Inflates each listed data-binding layout under the app theme and runs its pending bindings, once
 * per resource configuration: default, landscape, smallest width 600dp, and that in landscape. A
 * null binding fails with the layout's entry name as the message, and an expression that throws
 * fails the test at executePendingBindings.
 */
package com.solnovik.toreba.ui

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.test.core.app.ApplicationProvider
import com.solnovik.toreba.android.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each data-binding layout, in each variant the screens are shown in, inflates into its binding class. */
@RunWith(RobolectricTestRunner::class)
class LayoutBindingTest {
    private val layouts = listOf(R.layout.account_input, R.layout.account_select, R.layout.crane_notification,
        R.layout.event_dialog, R.layout.game, R.layout.play_menu, R.layout.prize_detail, R.layout.prize_preview,
        R.layout.progress_dialog, R.layout.spectate_menu, R.layout.tb_settings, R.layout.tb_title,
        R.layout.video_overlay, R.layout.web, R.layout.webview, R.layout.won_prize, R.layout.tb_prize_detail)

    private fun bindsAll() {
        // The theme wrapper gives the inflater the app theme, so theme attributes in the layouts
        // resolve as they do in the screens.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        for (layout in layouts) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(context), layout, null, false)
            assertNotNull(context.resources.getResourceEntryName(layout), binding)
            // Runs the binding expressions at once with no variables set, so an expression that
            // fails on unset values fails here.
            binding.executePendingBindings()
        }
    }

    @Test fun portrait() = bindsAll()

    /**
     * The qualifiers pick the resource folder, so each test inflates the same list from a
     * different variant.
     */
    @Test @Config(qualifiers = "land") fun landscape() = bindsAll()

    @Test @Config(qualifiers = "sw600dp") fun tablet() = bindsAll()

    @Test @Config(qualifiers = "sw600dp-land") fun tabletLandscape() = bindsAll()
}
