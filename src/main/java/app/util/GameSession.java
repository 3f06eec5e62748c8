package app.util;

import com.solnovik.toreba.model.device.DeviceIdType;
import com.solnovik.toreba.model.device.WidevineData;

/**
 * Process-wide holder of the user's session state; the fields are public and unsynchronized.
 */
public class GameSession {
    private static GameSession auth = null;
    public String amazonUserId;
    public String authKey;
    public String clientVersion;

    public DeviceIdType deviceIdType;
    public String deviceId = "";
    /**
     * The language defaults to "ja" until it is overwritten.
     */
    public String language = "ja";
    public int userId = 0;
    public String imei = "";
    public String idfa = "";
    public String mac = "";
    public boolean playing = false;
    public boolean loggedIn = false;
    public boolean isBackground = false;
    public String sessionToken = "";
    public WidevineData widevineData = null;

    private GameSession() {
        String str = "";
        this.authKey = str;
        this.amazonUserId = str;
        this.clientVersion = str;
        this.deviceIdType = null;
    }

    /**
     * The method and the block both lock GameSession.class, so only one instance is ever created.
     */
    public static synchronized GameSession getInstance() {
        GameSession gameSession;
        synchronized (GameSession.class) {
            if (auth == null) {
                auth = new GameSession();
            }
            gameSession = auth;
        }
        return gameSession;
    }

    /**
     * Assigning userId directly skips the analytics report made here.
     */
    public void setUserId(int i) {
        this.userId = i;
        AnalyticsTracker.logUserId(i);
    }

    @Override
    public String toString() {
        // Leaves out sessionToken, loggedIn, clientVersion, deviceIdType and widevineData.
        return "userID :" + this.userId + "\nauthKey :" + this.authKey + "\nlang :" + this.language + "\ndeviceID :" + this.deviceId + "\namazonUserId :" + this.amazonUserId + "\nimei :" + this.imei + "\nidfa :" + this.idfa + "\nmac :" + this.mac + "\nplaying :" + this.playing;
    }
}
