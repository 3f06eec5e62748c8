package com.solnovik.toreba.ui.game.video

import com.solnovik.toreba.data.ServiceProperty

/**
 * What VideoFragment.newInstance puts into the fragment's arguments.
 */
data class VideoFragmentArgs(val serviceProperty: ServiceProperty)
