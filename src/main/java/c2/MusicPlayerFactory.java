package c2;

import audio.MusicPlayer;
import storage.PreferenceStorage;

public final class MusicPlayerFactory {
    public static MusicPlayer create(PreferenceStorage preferenceStorage) {
        return new MusicPlayer(preferenceStorage);
    }
}
