package com.solnovik.toreba.ui

import java.io.Serializable

/**
 * 通常のダイアログ : content は null でよい
 */
data class EventDialogParameters(
    val negativeButtonText: String? = null,
    val positiveButtonText: String? = null,
    val neutralButtonText: String? = null,
    val title: String? = null,
    val message: String,
    val errorCode: String? = null,
    val fireBaseTag: String? = null,
    val content: Serializable? = null,
    val dialogTag: String? = null
)
