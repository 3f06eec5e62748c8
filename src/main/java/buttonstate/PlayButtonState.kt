package buttonstate

import com.solnovik.toreba.data.crane_state.CraneStateDataSource
import com.solnovik.toreba.sound.SoundEffectCategory
import com.solnovik.toreba.sound.SoundEffectPlayer
import kotlinx.serialization.json.JsonElement

/**
 * What the single play button does in the current crane state. A state that does not override a
 * step sends nothing for it.
 */
abstract class PlayButtonState {
    open fun press(craneStateDataSource: CraneStateDataSource, soundEffect: SoundEffectPlayer) {}

    open fun release(isButtonDown: Boolean, craneStateDataSource: CraneStateDataSource, soundEffect: SoundEffectPlayer) {}
}

/**
 * At the start position a release inside the button pays for the play with the given parameters.
 */
class PlayButtonStateStart : PlayButtonState() {
    fun releaseWithPlayParameters(isButtonDown: Boolean, craneStateDataSource: CraneStateDataSource, soundEffect: SoundEffectPlayer, element: JsonElement) {
        if (!isButtonDown) return
        soundEffect.play(SoundEffectCategory.Coin, false)
        craneStateDataSource.sendUfoCredit1(element)
    }
}

/**
 * The crane moves right while the button is held; lifting the finger stops it.
 */
class PlayButtonStateRight : PlayButtonState() {
    override fun press(craneStateDataSource: CraneStateDataSource, soundEffect: SoundEffectPlayer) {
        soundEffect.play(SoundEffectCategory.Right, false)
        craneStateDataSource.sendUfoRight()
    }

    override fun release(isButtonDown: Boolean, craneStateDataSource: CraneStateDataSource, soundEffect: SoundEffectPlayer) {
        craneStateDataSource.sendUfoButtonUp()
    }
}

/**
 * The crane moves back (in depth) while the button is held; lifting the finger stops it.
 */
class PlayButtonStateDepth : PlayButtonState() {
    override fun press(craneStateDataSource: CraneStateDataSource, soundEffect: SoundEffectPlayer) {
        soundEffect.play(SoundEffectCategory.Right, false)
        craneStateDataSource.sendUfoBack()
    }

    override fun release(isButtonDown: Boolean, craneStateDataSource: CraneStateDataSource, soundEffect: SoundEffectPlayer) {
        craneStateDataSource.sendUfoButtonUp()
    }
}

/**
 * The catch runs by itself, so the button sends nothing.
 */
class PlayButtonStateCatch : PlayButtonState()
