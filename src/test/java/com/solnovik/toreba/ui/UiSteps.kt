package com.solnovik.toreba.ui

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solnovik.toreba.StandIn
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** The app's confirm dialog shown on [activity] under [tag], or null. */
fun confirmDialog(activity: FragmentActivity, tag: String) =
    activity.supportFragmentManager.findFragmentByTag(tag) as? ConfirmDialogFragment

/** The texts a user sees in [view]. */
fun texts(view: View?): List<String> = when {
    view == null || view.visibility != View.VISIBLE -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    view is TextView -> listOf(view.text.toString())
    else -> emptyList()
}

/** Taps the button labelled [label] in [dialog] as a finger would: down, then up inside it. */
fun tap(dialog: ConfirmDialogFragment, label: String) {
    val found = ArrayList<View>().also { dialog.requireView().findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT) }
    val button = found.single { it is Button && it.visibility == View.VISIBLE }
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
}

/**
 * StandIn.idleUntil for screens with the loading dialog, whose text blinks without end and would
 * keep the looper's idle() busy for ever: frames (data binding, animations) wait for the clock,
 * which moves on 20 ms a step.
 */
fun frames(seconds: Int = 10, done: () -> Boolean): Boolean {
    ShadowChoreographer.setPaused(true)
    return StandIn.idleUntil(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }
}
