package app.listener

/**
 * Press and release of a CheckableFrameLayout driven from the keyboard (DPAD centre).
 */
interface ActionListener {
    fun onPress()
    fun onRelease()
}
