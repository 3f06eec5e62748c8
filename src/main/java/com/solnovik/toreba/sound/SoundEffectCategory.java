/*
 * Gives each category a fixed int from 0 to 4, read through getInt. The int matches the ordinal
 * today, but reordering the constants would change only the ordinal.
 */
package com.solnovik.toreba.sound;

public enum SoundEffectCategory {
    Coin(0),
    Bar(1),
    Right(2),
    Open(3),
    PlayStart(4),

    ;



    private final int value;

    SoundEffectCategory(int value) {
        this.value = value;
    }

    public int getInt() {
        return value;
    }


}
