package com.solnovik.toreba.domain.game.spectate_menu

/**
 * A message for the spectating player and whether it shows as a toast or a dialog.
 */
data class SpectateMessage(val body: String, val mediaType: MediaType)
