package c2;

import audio.MusicPlayer;
import storage.PreferenceStorage;

/**
 * The process has one music player: the app's graph gets it here, and so do the legacy screens.
 */
public final class MusicPlayerFactory {
    private static MusicPlayer player;

    public static synchronized MusicPlayer create(PreferenceStorage preferenceStorage) {
        if (player == null) {
            player = new MusicPlayer(preferenceStorage);
        }
        return player;
    }
}
