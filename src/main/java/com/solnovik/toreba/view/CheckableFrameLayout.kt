/*
 * A clickable frame layout that acts as a toggle for the D-pad center key. A press plays a pressed
 * animation and notifies the listener. A release plays a release animation, flips the checked
 * state and notifies again. The checked state feeds the drawable state, so backgrounds can react
 * to state_checked. When repeated hits are off, a release too close to the previous one is
 * ignored.
 */
package com.solnovik.toreba.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.animation.AnimationUtils
import android.widget.Checkable
import android.widget.FrameLayout
import app.listener.ActionListener
import com.solnovik.toreba.android.R
import java.util.Calendar

open class CheckableFrameLayout : FrameLayout, Checkable {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        isClickable = true
    }

    var actionListener: ActionListener? = null
    private var checked = false
    /**
     * Time of the previous center-key release in milliseconds. When repeat hits are off it is
     * updated on every release, even rejected ones, so steady rapid tapping keeps being ignored.
     */
    private var lastKeyTime: Long = 0
    private val checkedStateSet = intArrayOf(android.R.attr.state_checked)

    // 連打可否
    var repeatHitAble = true

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event ?: return super.dispatchKeyEvent(event)

        if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            when (event.action) {
                KeyEvent.ACTION_DOWN -> {
                    // Only the first down event of a held key animates and notifies; auto-repeats
                    // are skipped.
                    if (event.repeatCount == 0) {
                        startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_pressed))
                        actionListener?.onPress()
                    }
                }
                KeyEvent.ACTION_UP -> {
                    startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_release))
                    if (repeatHitAble) {
                        isChecked = !checked
                        actionListener?.onRelease()
                    } else {
                        val elapsedTime = Calendar.getInstance().timeInMillis - lastKeyTime
                        // 連打不可の場合は350ms以上離れているボタン入力のみを有効にする
                        if (elapsedTime > 350) {
                            isChecked = !checked
                            actionListener?.onRelease()
                        }
                        lastKeyTime = Calendar.getInstance().timeInMillis
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun isChecked() = checked

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so state_checked can be merged in without overflowing the
        // array.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(drawableState, checkedStateSet)
        }
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        isChecked = !checked
    }
}
