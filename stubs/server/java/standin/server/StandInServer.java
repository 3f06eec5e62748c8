// A stand-in game server for the app's tests and start, not the real server.
package standin.server;

import com.google.gson.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import okhttp3.Protocol;
import okhttp3.mockwebserver.*;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * HTTPS API and pages (MockWebServer + dispatcher), the two websockets (see {@link CraneFloor})
 * and the plain video endpoint (see {@link VideoEndpoint}). Replies are computed from the
 * requests and the in-memory state below; every state change holds the lock on this object.
 */
public final class StandInServer implements Closeable {
    public static final int DEFAULT_HTTPS_PORT = 443;
    public static final int DEFAULT_VIDEO_PORT = 8100;
    public static final Path DEFAULT_TRUST_STORE = Path.of("target", "standin-truststore.p12");
    public static final String TRUST_STORE_PASSWORD = "standin";
    /** The app's own link scheme (ServiceListActivity, TBTutorialActivity); the same word heads
     *  the check_key text RemoteBillingDataSource hashes and the app's package name. */
    static final String SCHEME = "toreba";
    static final String APP_TYPE = "android_google";
    static final int APP_VERSION = 141;
    static final Gson GSON = new Gson();
    static final List<String> COIN_ITEMS = List.of("coin_100", "coin_550", "coin_1200");
    static final List<String> SUBSCRIPTION_ITEMS = List.of("subscription_monthly");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final List<String> LOCALES = List.of("ja", "ko", "en", "cn", "tw");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HeldCertificate root, leaf;
    private static Path trustStore;

    /** Starting values for new accounts; tests may change them before registering. */
    public int newUserCoins = 500, newUserFreePlays = 1, newUserBoosts = 1, newUserTutorialCount = 0;
    /** Tests may set these: the newest app version (any other is told to update), server-wide
     *  maintenance, and asking a device with no probe hit to run the app's own checks (200). */
    public int latestAppVersion = APP_VERSION;
    public boolean maintenance, localChecks;

    final Map<String, User> byEmail = new HashMap<>();
    final Map<Integer, User> byId = new HashMap<>();
    private final Map<String, Integer> purchaseTokens = new HashMap<>();
    private final Deque<RecordedRequest> recent = new ArrayDeque<>();
    private final MockWebServer web = new MockWebServer();
    private final int wantedHttpsPort;
    final CraneFloor floor;
    public final VideoEndpoint video;
    private int nextUserId = 10001;

    static final class User {
        final int id;
        final String email, password;
        final boolean google;
        final long created = System.currentTimeMillis();
        String authKey, deviceId, token, lastHardwareId;
        int coins, freePlays, boosts, tutorialCount;
        boolean subscribed;

        User(int id, String email, String password, boolean google) {
            this.id = id; this.email = email; this.password = password; this.google = google;
        }
    }

    public StandInServer() { this(DEFAULT_HTTPS_PORT, DEFAULT_VIDEO_PORT); }

    /** Port 0 picks a free port. */
    public StandInServer(int httpsPort, int videoPort) { this(httpsPort, videoPort, CraneFloor.defaultMachines()); }

    public StandInServer(int httpsPort, int videoPort, List<CraneFloor.Machine> machines) {
        this.wantedHttpsPort = httpsPort;
        this.floor = new CraneFloor(this, machines);
        this.video = new VideoEndpoint(videoPort);
    }

    public synchronized StandInServer start() throws IOException {
        Path store;
        synchronized (StandInServer.class) { store = trustStore != null ? trustStore : trustStandIn(); }
        web.useHttps(new HandshakeCertificates.Builder().heldCertificate(leaf, root.certificate()).build()
                .sslSocketFactory(), false);
        web.setProtocols(List.of(Protocol.HTTP_1_1));
        web.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) { return handle(request); }
        });
        web.start(InetAddress.getByName("127.0.0.1"), wantedHttpsPort);
        video.start();
        System.out.println("stand-in server: https://localhost:" + httpsPort() + "/ (trust store " + store
                + "), video 127.0.0.1:" + videoPort() + ", machines " + floor.machines.keySet());
        return this;
    }

    @Override public void close() throws IOException {
        floor.close();
        video.close();
        web.shutdown();
    }

    public int httpsPort() { return web.getPort(); }
    public int videoPort() { return video.port(); }
    /** Machines and play: machine(hw), sendNotification, sendMessage, setMaintenance, lastCraneCall, timings. */
    public CraneFloor floor() { return floor; }
    public synchronized String registrationToken(int userId) { User u = byId.get(userId); return u == null ? null : u.token; }
    public synchronized int coins(int userId) { User u = byId.get(userId); return u == null ? -1 : u.coins; }

    /** The latest request whose path contains pathPart (bodies stay readable), or null. */
    public synchronized RecordedRequest lastRequest(String pathPart) {
        for (Iterator<RecordedRequest> it = recent.descendingIterator(); it.hasNext(); ) {
            RecordedRequest r = it.next();
            if (r.getPath() != null && r.getPath().contains(pathPart)) return r;
        }
        return null;
    }

    /**
     * Makes this JVM trust the stand-in's certificate: writes the root certificate (made once per
     * JVM) into a PKCS12 trust store and sets javax.net.ssl.trustStore, trustStorePassword and
     * trustStoreType. Call it before the first TLS use in the process.
     */
    public static Path trustStandIn() throws IOException { return trustStandIn(DEFAULT_TRUST_STORE); }

    public static synchronized Path trustStandIn(Path file) throws IOException {
        if (root == null) {
            root = new HeldCertificate.Builder().certificateAuthority(0).commonName("stand-in root").build();
            leaf = new HeldCertificate.Builder().commonName("localhost").addSubjectAlternativeName("localhost")
                    .addSubjectAlternativeName("127.0.0.1").signedBy(root).build();
        }
        Path abs = file.toAbsolutePath();
        if (abs.getParent() != null) Files.createDirectories(abs.getParent());
        try (OutputStream out = Files.newOutputStream(abs)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setCertificateEntry("standin-root", root.certificate());
            ks.store(out, TRUST_STORE_PASSWORD.toCharArray());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        trustStore = abs;
        System.setProperty("javax.net.ssl.trustStore", abs.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return abs;
    }

    // ---- HTTP ----

    private MockResponse handle(RecordedRequest r) {
        synchronized (this) {
            recent.addLast(r);
            if (recent.size() > 200) recent.removeFirst();
        }
        String full = r.getPath() == null ? "/" : r.getPath();
        int q = full.indexOf('?');
        String path = q < 0 ? full : full.substring(0, q);
        Map<String, String> f = form(q < 0 ? "" : full.substring(q + 1));
        f.putAll(form(r.getBody().clone().readUtf8()));
        String[] seg = path.split("/");
        String loc = seg.length > 1 && LOCALES.contains(seg[1]) ? seg[1] : "ja";
        String p = seg.length > 1 && LOCALES.contains(seg[1]) ? path.substring(3) : path;
        if (p.isEmpty()) p = "/";
        String base = "https://" + (r.getHeader("Host") == null ? "localhost" : r.getHeader("Host"));
        try {
            if (p.startsWith("/ws/msg/")) return floor.serviceStateSocket(p.substring(8));
            if (p.startsWith("/crane/")) return floor.craneSocket(p, f);
            if (p.startsWith("/image/")) return png(p);
            if (p.endsWith(".mp4")) return mp4();
            synchronized (this) {
                if (p.startsWith("/android_api/") || p.startsWith("/client_api/") || p.startsWith("/_/"))
                    return json(api(p, f, loc, base));
                return page(p, f, loc, base);
            }
        } catch (Redirect e) {
            return new MockResponse().setResponseCode(302).setHeader("Location", e.getMessage());
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            return json(obj("code", 500, "messages", String.valueOf(e))).setResponseCode(500);
        }
    }

    private static final class Redirect extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Redirect(String location) { super(location, null, false, false); }
    }

    private JsonElement api(String p, Map<String, String> f, String loc, String base) {
        String[] s = p.split("/");
        User u = user(f.get("user_id"));
        switch (p) {
            case "/_/version_check/android": { // RemoteVersionCheckResultDataSource, VersionCheckResultData
                if (!APP_TYPE.equals(f.get("app_type"))) return obj("code", 3, "messages", "Unknown app type.");
                if (maintenance) return obj("code", 2, "messages", "The server is under maintenance.");
                if (!String.valueOf(latestAppVersion).equals(f.get("app_version")))
                    return obj("code", 1, "messages", "A new version is available. Please update the app.");
                return ok(null);
            }
            case "/android_api/get_abuse_detection_config": return abuseConfig(); // AbuseDetectionConfigData
            case "/android_api/evaluate_abuse_detection": {
                int verdict = abuseVerdict(f.get("abuse_detection_data_json"));
                return obj("code", verdict == 0 && localChecks ? 200 : verdict);
            }
            case "/android_api/get_playintegrity_nonce": // PlayIntegrityNonceResultData; 202 = API unavailable, log in without a token
                return obj("code", 202, "messages", "", "data", obj("nonce", newKey()));
            case "/android_api/login/default_account": case "/android_api/login/google_account":
            case "/android_api/login/default_register": case "/android_api/login/google_register":
                return login(s[3], f);
            case "/android_api/get_auth_key": // RemoteDataSource.getAuthKey: data is the key itself
                return u == null || u.authKey == null ? obj("code", 1, "messages", "Not logged in.")
                        : ok(u.authKey);
            case "/android_api/auto_login": { // OpenWebContentUseCase
                if (u == null || u.authKey == null || !u.authKey.equals(f.get("auth_key")))
                    throw new Redirect("/" + loc + "/app_view/android/login_required");
                String t = f.getOrDefault("target", "/");
                throw new Redirect(t.startsWith("http") ? t : t.startsWith("/" + loc + "/") ? t
                        : "/" + loc + (t.startsWith("/") ? t : "/" + t));
            }
            case "/android_api/get_service_data": return floor.serviceData(u, f.get("hardware_id"));
            case "/android_api/get_play_state": return floor.playState(u, f.get("hardware_id"));
            case "/android_api/get_prime_button_show_type": // RemotePrimeButtonShowTypeDataSource
                return u == null ? obj("code", 1, "messages", "Unknown user.", "data", null)
                        : ok(obj("show_type", u.subscribed ? 0 : 1));
            case "/android_api/get_purchase_item": return ok(COIN_ITEMS);
            case "/android_api/get_subscription_item": return ok(SUBSCRIPTION_ITEMS);
            case "/android_api/get_obfuscated_account_id": // GetObfuscatedAccountIdResult: data is required
                return u == null ? obj("code", 1, "messages", "Unknown user.", "data", "")
                        : ok(obfuscatedId(u));
            case "/android_api/purchase": return obj("code", purchase(u, f), "messages", "");
            case "/android_api/register_subscription": return obj("code", subscribe(u, f), "messages", "");
            case "/android_api/set_registration_token": { // PushNotificationService -> TokenApi.updateToken
                User t = u != null ? u : user(f.getOrDefault("id", f.get("uid")));
                String token = first(f, "registration_token", "token");
                if (t == null || token == null) return obj("code", 1, "messages", "Unknown user or no token.");
                t.token = token;
                return ok(null);
            }
            default:
        }
        // /client_api/{get_ticket_data|get_tutorial_count|get_coin}/{uid}/{auth_key}/...
        User k = s.length > 4 ? user(s[3]) : null;
        boolean authed = k != null && k.authKey != null && k.authKey.equals(s[4]);
        if (p.startsWith("/client_api/get_coin/"))
            return authed ? ok(obj("coin", k.coins)) : obj("code", 1, "data", obj());
        if (p.startsWith("/client_api/get_tutorial_count/"))
            return authed ? ok(obj("tutorial_count", k.tutorialCount)) : obj("code", 1, "data", obj());
        if (p.startsWith("/client_api/get_ticket_data/")) { // ResponseTicketData
            String tz = f.getOrDefault("timezone", "UTC");
            if (!authed) return obj("code", 1, "messages", "Authentication failed.", "data", obj(), "timezone", tz);
            ZoneId zone;
            try { zone = ZoneId.of(tz); } catch (RuntimeException e) { zone = ZoneId.of("UTC"); }
            String expiry = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(zone)
                    .format(Instant.ofEpochMilli(k.created).plusSeconds(30L * 24 * 3600));
            JsonObject dates = k.freePlays > 0 ? obj(expiry, k.freePlays) : obj();
            return obj("code", 0, "messages", "", "timezone", tz, "data", obj(
                    "free_play", obj("id", "free_play", "name", "Free play ticket", "value", k.freePlays, "limit_date_list", dates),
                    "super_mode", obj("id", "super_mode", "name", "Machine boost ticket", "value", k.boosts)));
        }
        return obj("code", 404, "messages", "No such API: " + p);
    }

    /** AccountRemoteDataSource + the codes AccountInputViewModel/AccountSelectViewModel map: the app
     *  words those codes itself, so refusals carry no message; an address registered the other way
     *  (Google or password) is guided to the contact form. */
    private JsonObject login(String kind, Map<String, String> f) {
        String email = f.getOrDefault("email", "").trim(), pw = f.getOrDefault("password", "");
        boolean google = kind.startsWith("google"), register = kind.endsWith("register");
        if (!EMAIL.matcher(email).matches()) return refused(108, false);
        User u = byEmail.get(email.toLowerCase());
        boolean other = u != null && u.google != google;
        if (register && google) { // sign in or register with a Google account
            if (other) return refused(104, true);
            if (u == null) u = newUser(email, "", true);
        } else if (register) {
            if (pw.length() < 6) return refused(109, false);
            if (u != null) return refused(104, other);
            u = newUser(email, pw, false);
        } else {
            if (u == null) return refused(101, false);
            if (other || !google && !u.password.equals(pw)) return refused(102, other);
        }
        u.authKey = newKey();
        u.deviceId = f.get("device_id");
        return obj("code", 0, "messages", "", "data", obj("user_id", u.id, "auth_key", u.authKey));
    }

    private static JsonObject refused(int code, boolean guideToContact) {
        JsonObject reply = obj("code", code, "messages", ""); // LoginResultData.Data needs user_id and auth_key, even null
        reply.add("data", guideToContact ? JsonParser.parseString("{\"user_id\":null,\"auth_key\":null,\"guide_to_contact\":1}") : JsonNull.INSTANCE);
        return reply;
    }

    private User newUser(String email, String pw, boolean google) {
        User u = new User(nextUserId++, email, pw, google);
        u.coins = newUserCoins; u.freePlays = newUserFreePlays; u.boosts = newUserBoosts; u.tutorialCount = newUserTutorialCount;
        byEmail.put(email.toLowerCase(), u);
        byId.put(u.id, u);
        return u;
    }

    /** A few probes the stand-in cares about; binary_runs stays off (it would run host binaries). */
    private static JsonObject abuseConfig() {
        Map<String, List<String>> probes = Map.of("hardware", List.of("goldfish", "ranchu"),
                "product", List.of("^sdk_gphone", "^vbox86p$"), "fingerprint", List.of("^generic/"),
                "build_tags", List.of("test-keys"), "file", List.of("/system/xbin/su", "/system/app/Superuser.apk"),
                "installed_package", List.of("com.example.rooting.tool"));
        JsonObject data = new JsonObject();
        for (String k : List.of("device_id", "product", "manufacturer", "brand", "device", "model", "hardware",
                "fingerprint", "file", "opengl", "mac_address", "network_operator_name", "build_tags",
                "installed_package", "stack_trace", "binary_runs")) {
            List<String> list = probes.getOrDefault(k, List.of());
            data.add(k, obj("is_need_check", !list.isEmpty(), "check_list", list));
        }
        return ok(data);
    }

    /** 0 when no probe reports a hit (empty detection_list, code not 1), 201 on a hit, 200 when unreadable. */
    static int abuseVerdict(String json) {
        try {
            JsonObject all = JsonParser.parseString(json).getAsJsonObject();
            if (all.size() == 0) return 200;
            for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                JsonObject r = e.getValue().getAsJsonObject();
                JsonArray hits = r.getAsJsonArray("detection_list");
                if ((hits != null && hits.size() > 0) || (r.has("code") && r.get("code").getAsInt() == 1)) return 201;
            }
            return 0;
        } catch (RuntimeException e) {
            return 200;
        }
    }

    /** RemoteBillingDataSource: MD5 of "{scheme}_{user_id}_{device_id}_{app_version}", lower-case hex. */
    static String checkKey(String userId, String deviceId, String version) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(
                    (SCHEME + "_" + userId + "_" + deviceId + "_" + version).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String obfuscatedId(User u) { return checkKey("account", String.valueOf(u.id), "stand-in"); }

    /** BillingRepository consumes on 0 (credited) and 2 (already credited); 1 = rejected. */
    private int purchase(User u, Map<String, String> f) {
        if (u == null || !checkKey(f.get("user_id"), f.get("device_id"), f.get("version")).equals(f.get("check_key"))) return 1;
        JsonObject pd;
        try { pd = JsonParser.parseString(f.getOrDefault("purchase_data", "")).getAsJsonObject(); } catch (RuntimeException e) { return 1; }
        String product = pd.has("productId") ? pd.get("productId").getAsString()
                : pd.has("productIds") ? pd.getAsJsonArray("productIds").get(0).getAsString() : "";
        String token = pd.has("purchaseToken") ? pd.get("purchaseToken").getAsString() : null;
        if (!COIN_ITEMS.contains(product) || token == null) return 1;
        if (pd.has("obfuscatedAccountId") && !obfuscatedId(u).equals(pd.get("obfuscatedAccountId").getAsString())) return 1;
        if (purchaseTokens.containsKey(token)) return 2;
        purchaseTokens.put(token, u.id);
        u.coins += Integer.parseInt(product.substring(product.indexOf('_') + 1));
        floor.coinsChanged(u);
        return 0;
    }

    /** RegisterSubscriptionResponseCode: 0 ok, 1 error, 2 already owned, 3 other user. */
    private int subscribe(User u, Map<String, String> f) {
        if (u == null || !checkKey(f.get("user_id"), f.get("device_id"), f.get("app_version")).equals(f.get("check_key"))) return 1;
        String token = f.get("purchase_token");
        if (!SUBSCRIPTION_ITEMS.contains(f.get("sku")) || token == null || token.isEmpty()) return 1;
        Integer owner = purchaseTokens.get("subs:" + token);
        if (owner != null) return owner == u.id ? 2 : 3;
        purchaseTokens.put("subs:" + token, u.id);
        u.subscribed = true;
        return 0;
    }

    // ---- pages ----

    private MockResponse page(String p, Map<String, String> f, String loc, String base) {
        User u = user(f.get("user_id"));
        if (p.equals("/smartphone/goto_store/android")) // TitleActivity follows only this store URL out
            throw new Redirect("https://play.google.com/store/apps/details?id=com.solnovik." + SCHEME + ".android");
        if (p.equals("/app_view/android/service_list")) { // ServiceListActivity.handleUrlLoading
            if (u == null) return html("Machines", "<p>Please sign in.</p>" + link("login", "Sign in"));
            if ("1".equals(f.get("tutorial_end"))) u.tutorialCount = 0;
            StringBuilder sb = new StringBuilder("<script>function getTpState(){return " + u.coins + ";}</script><p id=\"user\">User "
                    + u.id + ": " + u.coins + " coins, " + u.freePlays + " free plays</p><ul>");
            for (CraneFloor.Machine m : floor.machines.values())
                sb.append("<li>").append(link("play?hardware_id=" + m.hardwareId + "&prize_id=" + m.prizeId, m.name + " (" + m.cost + " coins)")).append("</li>");
            sb.append("</ul>");
            String[] links = {"purchase", "Buy coins", "purchase?type=subs", "Subscription", "offer", "Free coins", "resolution_menu",
                    "Settings", "send_web?target=/mypage&open_type=0", "My page", "send_web?target=/info/li/info_news&open_type=2", "News",
                    "send_external_webview?url=" + URLEncoder.encode(base + "/" + loc + "/info/li", StandardCharsets.UTF_8), "Information",
                    "reload", "Reload", "back", "Quit", "login", "Switch account", "test_mode?mode=review", "Review server"};
            for (int i = 0; i < links.length; i += 2) sb.append(link(links[i], links[i + 1]));
            return html("Machines", sb.toString());
        }
        if (p.equals("/app_view/android/purchase") || p.equals("/app_view/android/subscription")) { // PurchaseActivity.shouldOpenUrl
            boolean subs = p.endsWith("subscription");
            List<String> ids = new ArrayList<>();
            try {
                for (JsonElement e : JsonParser.parseString(f.getOrDefault(subs ? "subs_sku_details" : "inapp_sku_details", "[]")).getAsJsonArray())
                    ids.add(e.getAsJsonObject().get("productId").getAsString());
            } catch (RuntimeException e) { ids.clear(); }
            if (ids.isEmpty()) ids.addAll(subs ? SUBSCRIPTION_ITEMS : COIN_ITEMS);
            StringBuilder sb = new StringBuilder("<script>function " + SCHEME + "_android_app_load(){}</script>");
            for (String id : ids) sb.append(link("in_app_billing?product_id=" + id + "&sku_type=" + (subs ? "subs" : "inapp"), id));
            return html(subs ? "Subscription" : "Buy coins", sb + link("offer", "Free coins") + link("close", "Close"));
        }
        if (p.equals("/app_view/home/page/nolayout/tutorial") || p.equals("/app_view/home/page/nolayout/playguide")) // TBTutorialActivity
            return html(p.endsWith("tutorial") ? "Tutorial" : "Play guide", "<p>Move right, then back; then the claw drops.</p>"
                    + link("finish", "Finish") + link("back", "Back") + link("login", "Sign in"));
        if (p.startsWith("/app_view/play/service_list/android/")) { // .../{uid}/{hardware_id}/{prize_id}
            String[] s = p.split("/");
            CraneFloor.Machine m = s.length > 6 ? floor.machines.get(s[6]) : null;
            if (m == null) return html("Prizes", "<p>No such machine.</p>").setResponseCode(404);
            return html("Prizes", "<img src=\"/" + loc + "/image/prize/" + m.prizeId + "/l/\">" + link("play_prize_view?prize_id="
                    + m.prizeId + "&prize_name=" + URLEncoder.encode(m.name, StandardCharsets.UTF_8), m.name));
        }
        if (p.equals("/info/li")) // ExternalWebActivity: the page's close link
            return html(p, "<p>Stand-in page</p>" + link("close", "Close"));
        if (p.equals("/") || p.equals("/genpassword") || p.startsWith("/contact") || p.startsWith("/mypage")
                || p.startsWith("/info/li") || p.startsWith("/support/terms/") || p.startsWith("/app_view/"))
            return html(p.equals("/") ? "Home" : p, "<p>Stand-in page" + (f.containsKey("email") ? " for " + esc(f.get("email")) : "") + "</p>");
        return html("Not found", "<p>" + esc(p) + "</p>").setResponseCode(404);
    }

    private static String link(String hostAndQuery, String text) {
        return "<a href=\"" + SCHEME + "://" + esc(hostAndQuery) + "\">" + esc(text) + "</a> ";
    }

    private static MockResponse png(String p) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int c = p.hashCode() | 0x404040;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? c : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }

    /** A play video (TBPlayHistoryVideoActivity): a bare MP4: a file type and a ten-second movie header, no tracks. */
    private static MockResponse mp4() {
        Buffer b = new Buffer().writeInt(20).writeUtf8("ftypisom").writeInt(0).writeUtf8("isom").writeInt(116).writeUtf8("moov")
                .writeInt(108).writeUtf8("mvhd").writeLong(0).writeInt(0).writeInt(1000).writeInt(10_000)
                .writeInt(0x10000).writeShort(0x100).write(new byte[10]);
        for (int m : new int[] {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) b.writeInt(m);
        return new MockResponse().setHeader("Content-Type", "video/mp4").setBody(b.write(new byte[24]).writeInt(1));
    }

    private static MockResponse html(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<!DOCTYPE html><html><head>"
                + "<meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    private static MockResponse json(JsonElement e) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(e.toString());
    }

    // ---- helpers ----

    User user(String id) {
        try { return id == null ? null : byId.get(Integer.parseInt(id.trim())); } catch (NumberFormatException e) { return null; }
    }

    static String newKey() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static JsonObject ok(Object data) { return data == null ? obj("code", 0, "messages", "") : obj("code", 0, "messages", "", "data", data); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            try { m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8)); }
            catch (IllegalArgumentException e) { m.put(k, v); } // the app's QueryBuilder does not encode
        }
        return m;
    }

    private static String first(Map<String, String> f, String... keys) {
        return Arrays.stream(keys).map(f::get).filter(v -> v != null && !v.isEmpty()).findFirst().orElse(null);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Runs alone: java -cp ... standin.server.StandInServer [httpsPort [videoPort]] */
    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTPS_PORT,
                args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_VIDEO_PORT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { try { s.close(); } catch (IOException ignored) { } }));
        System.out.println("trust store password: " + TRUST_STORE_PASSWORD + "; Ctrl-C stops");
        Thread.currentThread().join();
    }
}
