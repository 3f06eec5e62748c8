// A stand-in game server for the app's tests and start, not the real server.
package standin.server;

import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.ok;

import com.google.gson.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import standin.server.StandInServer.User;

/**
 * The machines, the service-state websocket (ServiceStateDataSource) and the crane websocket
 * (CraneStateDataSource: envelope {call,id,method,param,resp,type}; CraneState codes).
 * State changes hold the server's lock.
 */
public final class CraneFloor {
    /** One machine; hardwareId keys the play link and /ws/msg/{hardware_id}. */
    public static final class Machine {
        public final String hardwareId, prizeId, name;
        /** winEvery: every winEvery-th play of the machine wins (0 = never); videoOffset = viewer_video_ch. */
        public final int serviceId, cost, winEvery, videoOffset;
        public final boolean pool, freePlayTickets;
        /** service_data.super_mode (machine boost) or null. */
        public final JsonObject superMode;
        volatile int maintenance, plays;
        final Set<WebSocket> viewers = new LinkedHashSet<>();
        final List<Seat> queue = new ArrayList<>();
        Seat player;
        String phase = "idle";
        ScheduledFuture<?> timer;

        public Machine(String hardwareId, int serviceId, String prizeId, String name, int cost, int winEvery,
                       boolean pool, boolean freePlayTickets, JsonObject superMode, int videoOffset) {
            this.hardwareId = hardwareId; this.serviceId = serviceId; this.prizeId = prizeId; this.name = name; this.cost = cost;
            this.winEvery = winEvery; this.pool = pool; this.freePlayTickets = freePlayTickets; this.superMode = superMode;
            this.videoOffset = videoOffset;
        }
    }

    static List<Machine> defaultMachines() {
        return List.of(new Machine("1001", 501, "9001", "Plush bear", 100, 3, false, true, null, 0),
                new Machine("1002", 502, "9002", "Snack box", 50, 1, false, true, obj("allow_credit", List.of("ticket", "tp"),
                        "play_mode", List.of("1"), "tp", 50, "multi", 2, "is_beta", false), 2),
                new Machine("1003", 503, "9003", "Figure pool", 200, 0, true, false, null, 4));
    }

    /** A logged-in crane socket. */
    static final class Seat {
        final User user; final Machine m; final WebSocket ws;
        boolean quit, closed, tutorial;
        int pings;
        Seat(User user, Machine m, WebSocket ws) { this.user = user; this.m = m; this.ws = ws; }
    }

    /** Timings; tests may shorten them. stepMillis must exceed the app's 1 s delay on states 242/254. */
    public volatile long stepMillis = 1200;
    public volatile int creditSeconds = 30, moveSeconds = 10, purchaseSeconds = 120, maxQueue = 5;
    final Map<String, Machine> machines = new LinkedHashMap<>();
    private final StandInServer srv;
    private final Set<Seat> seats = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonElement> lastCalls = new ConcurrentHashMap<>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in crane clock");
        t.setDaemon(true);
        return t;
    });
    private int nextNotification = 1;

    CraneFloor(StandInServer srv, List<Machine> list) {
        this.srv = srv;
        for (Machine m : list) machines.put(m.hardwareId, m);
        clock.scheduleAtFixedRate(this::ping, 10, 10, TimeUnit.SECONDS);
    }

    void close() { clock.shutdownNow(); }

    public Machine machine(String hardwareId) { return machines.get(hardwareId); }

    /** The last param the app sent with a crane method (pong, dialogResponse, ufoCredit1...), or null. */
    public JsonElement lastCraneCall(String method) { return lastCalls.get(method); }

    /** 0 normal, 1 maintenance, 2/3 replenishing (MaintenanceType); -1 makes get_play_state send players out. */
    public void setMaintenance(String hardwareId, int value) {
        synchronized (srv) { Machine m = machines.get(hardwareId); m.maintenance = value; push(m); }
    }

    /** sendNotification (GenerateCraneNotificationParametersUseCase) to the user's crane sockets; returns its id. */
    public String sendNotification(int userId, String message, List<String> replies, Integer displayTimeMillis, String imageUrl) {
        synchronized (srv) {
            String id = "n" + nextNotification++;
            JsonObject p = obj("notification_id", id, "message", message, "reply_list", replies);
            if (displayTimeMillis != null) p.addProperty("display_time", displayTimeMillis);
            if (imageUrl != null) p.addProperty("image_url", imageUrl);
            for (Seat s : seats) if (s.user.id == userId) call(s, "sendNotification", p);
            return id;
        }
    }

    public void sendMessage(int userId, String message) {
        for (Seat s : seats) if (s.user.id == userId) call(s, "sendMessage", obj("message", message));
    }

    /** RemoteDataSource.getServiceData -> ServiceProperty. */
    JsonObject serviceData(User u, String hardwareId) {
        Machine m = hardwareId == null ? null : machines.get(hardwareId);
        if (u == null || u.authKey == null) return obj("code", 1, "messages", "Please sign in again.");
        if (m == null) return obj("code", 2, "messages", "No such machine.");
        u.lastHardwareId = m.hardwareId;
        int port = srv.httpsPort(), video = srv.videoPort();
        JsonObject sd = obj("service_id", m.serviceId, "hardware_id", m.hardwareId, "service_name", m.name,
                "service_info", m.cost + " coins a play", "hardware_name", "Machine " + m.hardwareId, "hardware_info",
                m.pool ? "pool" : "two buttons", "prizeID", m.prizeId, "websocket_port", port, "websocket_ssl_port", port,
                "viewer_address", "127.0.0.1", "viewer_video_port", video, "viewer_websocket_ssl_port", video,
                "viewer_video_ch", m.videoOffset, "server_address", "localhost", "play_video_port", video, "is_admin", 0,
                "user_id", u.id, "auth_key", u.authKey, "pay_rates", obj("amount", String.valueOf(m.cost), "currency", "coin"),
                "is_pool", m.pool, "api_address", port == 443 ? "localhost" : "localhost:" + port);
        if (m.superMode != null) sd.add("super_mode", m.superMode);
        return ok(obj("service_data", sd));
    }

    /** PlayStateDataSource -> PlayStateResultData. */
    JsonObject playState(User u, String hardwareId) {
        Machine m = hardwareId == null ? null : machines.get(hardwareId);
        if (u == null || m == null) return obj("code", 1, "messages", "Unknown user or machine.", "data", obj());
        return ok(obj("maintenance", m.maintenance));
    }

    void coinsChanged(User u) { for (Seat s : seats) if (s.user == u) call(s, "setCoinNum", obj("coin", u.coins)); }

    /** wss://{api_address}/ws/msg/{hardware_id} */
    MockResponse serviceStateSocket(String hardwareId) {
        Machine m = machines.get(hardwareId);
        if (m == null) return new MockResponse().setResponseCode(404);
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override public void onOpen(WebSocket ws, Response r) { synchronized (srv) { m.viewers.add(ws); push(m); } }
            @Override public void onClosing(WebSocket ws, int code, String reason) { ws.close(1000, null); gone(ws); }
            @Override public void onFailure(WebSocket ws, Throwable t, Response r) { gone(ws); }
            private void gone(WebSocket ws) { synchronized (srv) { if (m.viewers.remove(ws)) push(m); } }
        });
    }

    /** The frame ServiceStateDataSource.parseMessage reads; every value is a string. */
    private void push(Machine m) {
        String frame = obj("data", obj("connector_num", "" + m.viewers.size(), "waiter_num", "" + m.queue.size(),
                "maintenance", "" + m.maintenance, "waiting_list", m.queue.stream().map(s -> "" + s.user.id)
                        .collect(Collectors.joining(",", "[", "]")), "coin1", "" + m.cost, "BGMThema", "1", "play1", "" + m.plays,
                "isFreePlayTicket", "" + m.freePlayTickets, "super_mode", "" + (m.superMode != null))).toString();
        for (WebSocket ws : m.viewers) ws.send(frame);
    }

    /**
     * /crane/{uid}/{auth_key}/20/{language}/{1|2}?app_version&app_type[&prize_id]. The URL names no
     * machine: prize_id picks it, else the user's last get_service_data.
     */
    MockResponse craneSocket(String path, Map<String, String> query) {
        String[] s = path.split("/");
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            Seat seat;

            @Override public void onOpen(WebSocket ws, Response r) {
                synchronized (srv) {
                    User u = s.length > 3 ? srv.user(s[2]) : null;
                    Machine m = machines.values().stream().filter(x -> x.prizeId.equals(query.get("prize_id"))).findFirst()
                            .orElse(u == null || u.lastHardwareId == null ? null : machines.get(u.lastHardwareId));
                    if (u == null || u.authKey == null || !u.authKey.equals(s[3]) || m == null) {
                        ws.send(envelope("loginNG", JsonNull.INSTANCE)); // the app closes the socket
                        return;
                    }
                    seats.add(seat = new Seat(u, m, ws));
                    call(seat, "loginOK", JsonNull.INSTANCE);
                }
            }

            @Override public void onMessage(WebSocket ws, String text) { if (seat != null) received(seat, text); }
            // The close is answered a round trip later, as a server across the network answers it.
            @Override public void onClosing(WebSocket ws, int code, String reason) {
                CompletableFuture.delayedExecutor(200, TimeUnit.MILLISECONDS).execute(() -> ws.close(1000, null));
                left();
            }
            @Override public void onFailure(WebSocket ws, Throwable t, Response r) { left(); }

            private void left() {
                if (seat == null) return;
                synchronized (srv) {
                    if (seat.closed) return;
                    seat.closed = true;
                    seats.remove(seat);
                    seat.m.queue.remove(seat);
                    if (seat.m.player == seat && "credit".equals(seat.m.phase)) endTurn(seat.m);
                    push(seat.m);
                }
            }
        });
    }

    private void received(Seat seat, String text) {
        JsonObject msg;
        try { msg = JsonParser.parseString(text).getAsJsonObject(); } catch (RuntimeException e) { return; }
        String method = msg.has("method") ? msg.get("method").getAsString() : "";
        JsonElement param = msg.has("param") ? msg.get("param") : JsonNull.INSTANCE;
        lastCalls.put(method, param);
        Machine m = seat.m;
        synchronized (srv) {
            boolean mine = m.player == seat, waiting = mine && "credit".equals(m.phase);
            switch (method) {
                case "reserve": { // the reply: type resp, resp true, the request's id, param 0 or the bitmask
                    int mask = reserveMask(seat);
                    seat.ws.send(obj("call", false, "id", msg.get("id"), "method", "reserve", "param", mask, "resp", true,
                            "type", "resp").toString());
                    if (mask == 0) { m.queue.add(seat); push(m); next(m); }
                    break;
                }
                case "cancelReserve": case "quitAction":
                    if (m.queue.remove(seat)) push(m);
                    if (mine) seat.quit = true; // the app leaves the turn itself: no endPlay for it
                    if (waiting) endTurn(m);
                    break;
                case "purchaseStart":
                    if (waiting) {
                        call(seat, "sendLimitTime", obj("limitTime", purchaseSeconds * 1000));
                        arm(m, purchaseSeconds * 1000L, () -> timeOut(m, seat));
                    }
                    break;
                case "ufoCredit1": if (waiting) credit(m, seat, param); break;
                case "ufoRight": if (mine && "right".equals(m.phase)) move(m, seat, "rightMoving"); break;
                case "ufoBack": if (mine && "depth".equals(m.phase)) move(m, seat, "depthMoving"); break;
                case "ufoButtonUp": if (mine) advance(m, seat); break;
                default: // pong, dialogResponse, updateLogin, notifyPlay: only recorded
            }
        }
    }

    /** ReserveFailedMessageCreator bits: 1<<1 no prize, 1<<4 reserve error, 1<<5 not enough points, 1<<7 queue full. */
    private int reserveMask(Seat seat) {
        Machine m = seat.m;
        User u = seat.user;
        int mask = 0;
        if (m.queue.contains(seat) || m.player == seat || m.maintenance == 1 || m.maintenance < 0) mask |= 1 << 4;
        if (m.maintenance == 2 || m.maintenance == 3) mask |= 1 << 1;
        if (u.coins < m.cost && u.tutorialCount <= 0 && !(m.freePlayTickets && u.freePlays > 0)) mask |= 1 << 5;
        if (m.queue.size() >= maxQueue) mask |= 1 << 7;
        return mask;
    }

    private void next(Machine m) {
        if (m.player != null || m.queue.isEmpty()) return;
        Seat s = m.player = m.queue.remove(0);
        call(s, "startPlay", JsonNull.INSTANCE);
        waitForCredit(m, s);
        push(m);
    }

    private void waitForCredit(Machine m, Seat s) {
        m.phase = "credit";
        call(s, "sendLimitTime", obj("limitTime", creditSeconds * 1000)); // PlayTimer reads milliseconds
        call(s, "setCoinNum", obj("coin", s.user.coins));
        call(s, "setTicketData", obj("free_play", s.user.freePlays, "super_mode", s.user.boosts));
        arm(m, creditSeconds * 1000L, () -> timeOut(m, s));
    }

    private void timeOut(Machine m, Seat s) {
        if (m.player != s || !"credit".equals(m.phase)) return;
        call(s, "sendTimeOut", JsonNull.INSTANCE);
        endTurn(m);
    }

    private void endTurn(Machine m) {
        if (m.timer != null) m.timer.cancel(false);
        if (m.player != null && !m.player.quit) call(m.player, "endPlay", JsonNull.INSTANCE);
        if (m.player != null && m.player.tutorial) { m.player.tutorial = false; m.player.user.tutorialCount--; }
        m.player = null;
        m.phase = "idle";
        push(m);
        next(m);
    }

    /** ufoCredit1: CreditData {useTicket:[{ticketName,isUse}], superMode} or PlayParameter flags {free_play, super_mode}. */
    private void credit(Machine m, Seat s, JsonElement param) {
        User u = s.user;
        JsonObject p = param.isJsonObject() ? param.getAsJsonObject() : new JsonObject();
        boolean free = truthy(p.get("free_play")), boost = m.superMode != null && (truthy(p.get("superMode")) || truthy(p.get("super_mode")));
        if (p.get("useTicket") instanceof JsonArray)
            for (JsonElement t : p.getAsJsonArray("useTicket"))
                if (t.isJsonObject() && "free_play".equals(String.valueOf(t.getAsJsonObject().get("ticketName")).replace("\"", "")))
                    free = truthy(t.getAsJsonObject().get("isUse"));
        int extra = boost && u.boosts <= 0 ? m.superMode.get("tp").getAsInt() : 0;
        if (u.tutorialCount > 0) s.tutorial = true; // free, and counted when its turn is over (endTurn): the app reads the count in the turn
        else if (free && m.freePlayTickets && u.freePlays > 0) u.freePlays--;
        else if (u.coins >= m.cost + extra) u.coins -= m.cost;
        else { call(s, "sendMessage", obj("message", "Not enough coins.")); return; }
        if (boost) { if (extra > 0) u.coins -= extra; else u.boosts--; }
        m.plays++;
        call(s, "setCoinNum", obj("coin", u.coins));
        call(s, "setTicketData", obj("free_play", u.freePlays, "super_mode", u.boosts));
        push(m);
        m.phase = "right";
        state(s, 253);
        arm(m, moveSeconds * 1000L, () -> advance(m, s));
    }

    private void move(Machine m, Seat s, String phase) {
        m.phase = phase;
        state(s, 202);
        arm(m, moveSeconds * 1000L, () -> advance(m, s));
    }

    /** A released button or a move timeout: right -> depth (254), depth -> the automatic catch. */
    private void advance(Machine m, Seat s) {
        if (m.player != s) return;
        if (m.phase.startsWith("right")) {
            m.phase = "depth";
            state(s, 254);
            arm(m, moveSeconds * 1000L, () -> advance(m, s));
        } else if (m.phase.startsWith("depth")) {
            m.phase = "auto";
            m.timer.cancel(false);
            int[] states = {242, 203, 201, 205, 204}; // drop, open, rise, return, stop
            for (int i = 0; i < states.length; i++) { int st = states[i]; later(i * stepMillis, () -> state(s, st)); }
            later(states.length * stepMillis, () -> finish(m, s));
        }
    }

    private void finish(Machine m, Seat s) {
        if (m.player != s) return;
        if (m.winEvery > 0 && m.plays % m.winEvery == 0) call(s, "getPrize", obj("prize_id", m.prizeId, "service_id", m.serviceId));
        if (s.quit || s.closed || s.tutorial) endTurn(m); else waitForCredit(m, s); // a tutorial turn is its one play
    }

    private void state(Seat s, int state) { call(s, "changeMachineState", obj("state", state)); }

    private void call(Seat s, String method, JsonElement param) { if (!s.closed) s.ws.send(envelope(method, param)); }

    private static String envelope(String method, JsonElement param) {
        return obj("call", false, "id", null, "method", method, "param", param, "resp", false, "type", "call").toString();
    }

    private static boolean truthy(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return false;
        String v = e.getAsString();
        return v.equals("true") || v.matches("0*[1-9][0-9]*");
    }

    private void arm(Machine m, long millis, Runnable r) {
        if (m.timer != null) m.timer.cancel(false);
        m.timer = later(millis, r);
    }

    private ScheduledFuture<?> later(long millis, Runnable r) {
        return clock.schedule(() -> { synchronized (srv) { r.run(); } }, millis, TimeUnit.MILLISECONDS);
    }

    /** ping{ping_count, ping_date} every 10 s; the app answers pong. */
    private void ping() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS", Locale.JAPAN).format(new Date());
        synchronized (srv) { for (Seat s : seats) call(s, "ping", obj("ping_count", ++s.pings, "ping_date", now)); }
    }
}
