/*
 * Extension functions that push nullable game-screen state onto Android views: crane state, boost
 * data, queue positions, timers and maintenance masks become visibility, enabled state, images,
 * colors or text on the receiver. They are top-level functions that share no state and need no
 * call order. Their null handling differs: some blank or hide the view, while others return early
 * and keep whatever an earlier call set. The JvmName annotation names the generated Java class
 * GameViews.
 */
@file:JvmName("GameViews")

package com.solnovik.toreba.ui.game

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.util.DebugLog
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.machine_boost.MachineBoostIconDrawable
import com.solnovik.toreba.data.machine_boost.MachineBoostSwitchButton
import com.solnovik.toreba.domain.PrimeButtonShowType
import com.solnovik.toreba.domain.game.service.crane_state.CraneState
import com.solnovik.toreba.domain.maintenance.MaintenanceMaskType

/**
 * A null number clears the text; otherwise the number is formatted into the VIEW_NUM string
 * resource.
 */
fun TextView.setViewNum(integer: Int?) {
    text = if (integer != null) {
        context.getString(R.string.VIEW_NUM, integer)
    } else ""
}

fun View.setVisibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/**
 * Null counts as false, and the view becomes INVISIBLE, so it keeps its layout space.
 */
fun View.setVisibleIfBooleanTrue(flag: Boolean?) {
    visibility = if (flag == true) {
        View.VISIBLE
    } else View.INVISIBLE
}

/**
 * Negative numbers clamp to "0", so -3 shows "0"; null clears the text.
 */
fun TextView.setNonNegativeText(integer: Int?) {
    text = when {
        integer == null -> ""
        integer < 0 -> "0"
        else -> integer.toString()
    }
}

/**
 * If either argument is null, the function returns before touching the view, so the previous text
 * and color stay.
 */
fun TextView.setBoostCost(boostCostText: String?, useBoost: Int?) {
    boostCostText ?: return
    useBoost ?: return

    // The free color is used only when useBoost is 0 and the text contains "+", e.g. "+50" with
    // useBoost 0; any non-zero useBoost uses the normal cost color.
    if (useBoost == 0) {
        val color = if (boostCostText.contains("+")) {
            ContextCompat.getColor(context, R.color.boost_cost_color_free)
        } else {
            ContextCompat.getColor(context, R.color.boost_cost_color)
        }
        setTextColor(color)
    } else {
        setTextColor(ContextCompat.getColor(context, R.color.boost_cost_color))
    }
    text = boostCostText
}

/**
 * Only four crane states change the view; null or any other state leaves the enabled flag and
 * image as they were.
 */
fun ImageView.setCraneButtonImage(
    state: CraneState?,
    useBoost: Boolean?,
    maintenanceMaskType: MaintenanceMaskType?
) {
    when(state) {
        CraneState.InitPosition -> {
            // The button is disabled only under the Replenishing or Maintenance masks; a null mask
            // or any other type enables it.
            isEnabled = maintenanceMaskType != MaintenanceMaskType.Replenishing
                    && maintenanceMaskType != MaintenanceMaskType.Maintenance

            if(useBoost == true) {
                setImageResource(R.drawable.btn_boost_start)
            } else {
                setImageResource(R.drawable.button_pstart_land)
            }
        }
        // StartCatch shows the same start image as InitPosition but always disables the button.
        CraneState.StartCatch -> {
            isEnabled = false
            if(useBoost == true) {
                setImageResource(R.drawable.btn_boost_start)
            } else {
                setImageResource(R.drawable.button_pstart_land)
            }
        }
        CraneState.AvailableRight -> {
            isEnabled = true
            setImageResource(R.drawable.button_move_right_land)
        }
        CraneState.AvailableDepth -> {
            isEnabled = true
            setImageResource(R.drawable.button_move_back_land)
        }
        else -> {
            // NOP
        }
    }
}

/**
 * Any non-null position, including 0, makes the view visible; null removes it from layout with
 * GONE.
 */
fun View.setGoneIfNull(position: Int?) {
    visibility = if (position == null) View.GONE else View.VISIBLE
}

/**
 * Null and empty strings both give GONE; any other text shows the view.
 */
fun View.setGoneIfEmpty(craneState: String?) {
    val empty = craneState.isNullOrEmpty()
    visibility = if (empty) View.GONE else View.VISIBLE
}

fun ImageView.setPlayButtonImage(useBoost: Boolean?) {
    // Orientation is read at call time, so the image matches the configuration current when this
    // runs.
    val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    if (useBoost == true) {
        setImageResource(
            if (isPortrait) R.drawable.button_reserved else R.drawable.button_reserved_land
        )
    } else {
        setImageResource(
            if (isPortrait) R.drawable.button_play else R.drawable.button_play_land
        )
    }
}

fun TextView.setLimitTimeText(limitTime: Int?) {
    // Null and 0 both blank the text and leave the last text color in place.
    if (limitTime != null && limitTime != 0) {
        // The warning color starts at 10, so 10 warns and 11 uses the normal color.
        if (limitTime <= 10) {
            setTextColor(ContextCompat.getColor(context, R.color.limit_time_little))
        } else {
            setTextColor(ContextCompat.getColor(context, R.color.limit_time))
        }
        text = limitTime.toString()
    } else {
        text = ""
    }
}

fun View.setEnabledIfOver(limitTime: Int?) {
    // It uses the same threshold as the timer text: 11 or more enables, 1 to 10 disables, and null
    // or 0 keeps the current state.
    if(limitTime == null || limitTime == 0) return
    isEnabled = limitTime > 10
}

fun AppCompatImageView.setBoostImage(
    iconDrawable: MachineBoostIconDrawable?,
    isStarting: Boolean
) {
    if(iconDrawable == null) {
        setImageDrawable(null)
        return
    }
    // When isStarting is true, the active drawable is attached, its loopCount is set to 0 and it
    // is started; otherwise the inactive drawable is shown and the active one is not touched.
    if(isStarting) {
        setImageDrawable(iconDrawable.active)
        iconDrawable.active.loopCount = 0
        iconDrawable.active.start()
    } else {
        setImageDrawable(iconDrawable.inActive)
    }
}

/**
 * Unlike setBoostBackground, null keeps the current background instead of clearing it.
 */
fun View.setBackgroundIfPresent(drawable: Drawable?) {
    drawable ?: return
    background = drawable
}

fun View.setBoostBackground(switchButton: MachineBoostSwitchButton?) {
    // Without a switch button, the view keeps its space but loses its background; its enabled flag
    // keeps its last value.
    if(switchButton == null) {
        visibility = View.INVISIBLE
        background = null
        return
    }
    background = switchButton.background
    isEnabled = switchButton.isEnable
    visibility = View.VISIBLE
}

fun View.setVisibleAnimated(isVisible: Boolean?) {
    // Null leaves the view alone; otherwise any running view animation is cleared before
    // visibility is set.
    if(isVisible == null) return
    if(isVisible) {
        clearAnimation()
        visibility = View.VISIBLE
    } else {
        clearAnimation()
        visibility = View.INVISIBLE
    }
}

fun View.setMaintenanceMask(maintenanceMaskType: MaintenanceMaskType?) {
    DebugLog.logVerbose("maintenanceMaskType :$maintenanceMaskType")
    val resources = resources
    // Normality only hides the view and keeps its background and height; null or unlisted types
    // change nothing.
    when(maintenanceMaskType) {
        MaintenanceMaskType.Normality -> {
            visibility = View.GONE
        }
        MaintenanceMaskType.MaintenanceBar -> {
            setBackgroundResource(R.drawable.spectate_maintenance_stripes)
            // The bar uses a fixed stripe height written into the existing layout params; the full
            // masks set it back to MATCH_PARENT.
            layoutParams.height = resources.getDimensionPixelSize(R.dimen.maintenance_stripes_height)
            visibility = View.VISIBLE
        }
        MaintenanceMaskType.Replenishing -> {
            setBackgroundResource(R.drawable.video_mask_restocking)
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            visibility = View.VISIBLE
        }
        MaintenanceMaskType.Maintenance -> {
            setBackgroundResource(R.drawable.video_mask_maintenance)
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            visibility = View.VISIBLE
        }
        MaintenanceMaskType.Loading -> {
            setBackgroundResource(R.drawable.video_mask_loading)
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            visibility = View.VISIBLE
        }
        else -> {
        }
    }
}

fun TextView.setBoostPlayCost(
    value: Int?,
    boostCredits: Int?,
    isChecked: Boolean?,
    hasCardRegistered: Boolean?
) {
    text = if (hasCardRegistered == true && isChecked == true && value != null && (boostCredits ?: 0) > 0) {
        setTextColor(ContextCompat.getColor(context, R.color.enable_boost_play_cost))
        // The condition guarantees a known value and a positive boostCredits, so the highlighted
        // figure is the sum, e.g. value 1000 and boostCredits 200 show "1,200" in a locale that
        // groups with commas. The value is unknown while the machine's state socket is closed.
        String.format("%,d", value + boostCredits!!)
    } else {
        // Any failed condition, such as a null or 0 boostCredits, shows the bare value in white,
        // e.g. 1000 shows "1,000".
        setTextColor(Color.WHITE)
        if (value != null) {
            String.format("%,d", value)
        } else ""
    }
}

fun View.setEnabledForBoost(boostImageVisible: Boolean?, points: Int?) {
    // With positive points, the view is disabled only while boostImageVisible is true; zero,
    // negative or null points always enable it.
    if ((points ?: 0) > 0) {
        isEnabled = boostImageVisible != true
    } else {
        isEnabled = true
    }
}

fun TextView.setPlayText(
    boostCredits: Int?,
    value: Int?,
    isChecked: Boolean?,
    hasCardRegistered: Boolean?
) {
    // A null boostCredits is formatted as 1.
    text = context.getString(R.string.PLAY, (boostCredits ?: 1))
    // The highlight depends on a positive value, with null counted as 0, together with both flags
    // being true.
    if (hasCardRegistered == true && isChecked == true && (value ?: 0) > 0) {
        setTextColor(ContextCompat.getColor(context, R.color.enable_boost_play_cost))
    } else {
        setTextColor(Color.WHITE)
    }
}

fun TextView.setWaitCountText(position: Int?) {
    // The text shows one less than position, e.g. 3 formats WAIT_NUM with 2; a null, 0 or negative
    // position clears it.
    text = if (position != null && position >= 1) {
        context.getString(R.string.WAIT_NUM, position - 1)
    } else ""
}

fun ImageView.setPrimeButtonVisibility(primeButtonShowType: PrimeButtonShowType?) {
    // Null returns early, and any other type leaves the view unchanged.
    when (primeButtonShowType ?: return) {
        PrimeButtonShowType.TorebaPrime -> {
            clearAnimation()
            visibility = View.VISIBLE
        }
        PrimeButtonShowType.Invisible -> {
            clearAnimation()
            visibility = View.INVISIBLE
        }
        else -> {
        }
    }
}

fun View.setHiddenIfTrue(visibility: Boolean?) {
    // The logic is the inverse of setVisibleIfTrue: true hides the view, and false or null shows
    // it.
    this.visibility = if (visibility == true) View.INVISIBLE else View.VISIBLE
}

fun TextView.setWaitNumText(position: Int?) {
    // The position is passed unchanged, so 0 and negative values are shown as they are.
    text = if (position != null) {
        context.getString(R.string.WAIT_NUM, position)
    } else ""
}

fun View.setInitPositionVisibility(
    craneState: CraneState?,
    remainTimes: Int?,
    isVideoState: Boolean?
) {
    // Only an explicit false forces GONE; a null isVideoState falls through to the crane checks.
    if(isVideoState == false) {
        visibility = View.GONE
        return
    }
    // A missing crane state or count leaves the visibility as it was.
    if(craneState == null || remainTimes == null) return
    if (craneState == CraneState.InitPosition) {
        // In InitPosition, only positive remaining times show the view; 0 hides it.
        visibility = if (remainTimes > 0) {
            View.VISIBLE
        } else View.GONE
    } else {
        visibility = View.GONE
    }
}

fun View.setVisibleIfTrue(visible: Boolean?) {
    this.visibility = if (visible == true) View.VISIBLE else View.INVISIBLE
}

/**
 * The margin is set only when the layout params are MarginLayoutParams; other params are left
 * unchanged.
 */
fun View.setTicketDialogMargin(needsMarginTopMargin: Boolean) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
        if (needsMarginTopMargin) {
            resources.getDimensionPixelSize(R.dimen.pool_ticket_dialog_margin_top)
        } else {
            resources.getDimensionPixelSize(R.dimen.default_ticket_dialog_margin_top)
        }
}

fun TextView.setIntText(value: Int?) {
    // A null value becomes an empty string, and numbers are not grouped, so 1200 shows "1200".
    text = "${value ?: ""}"
}

fun TextView.setFormattedNumber(value: Int?) {
    text = if (value != null) {
        // String.format uses the default locale for grouping, as in setBoostPlayCost.
        String.format("%,d", value)
    } else {
        ""
    }
}

fun TextView.setPlainNumberText(value: Int?) {
    text = "${value ?: ""}"
}

fun View.setVisibleIfTrueFlag(visible: Boolean?) {
    visibility = if (visible == true) View.VISIBLE else View.INVISIBLE
}
