/*
 * Logs each checked-state change as the button's tag followed by the new value, and stores
 * nothing.
 */
package com.solnovik.toreba.settings

import android.widget.CompoundButton

import com.solnovik.toreba.util.Logger

internal object LogToggleListener : CompoundButton.OnCheckedChangeListener {
	override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
		Logger.debug("${buttonView.tag.toString()}: $isChecked")
	}
}
