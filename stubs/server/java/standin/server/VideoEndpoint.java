// A stand-in game server for the app's tests and start, not the real server.
package standin.server;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plain video stream (TCP, no TLS) the app's VideoView stand-in reads. Protocol: the client
 * sends one line "{offset} {channel}\n" (offset = service_data.viewer_video_ch, or 0 when playing;
 * channel = camera, 1 front, 2 side); the server then writes one dummy frame per 100 ms, each a
 * text line "FRAME {seq} {offset} {channel} {epochMillis}\n", until the client disconnects.
 */
public final class VideoEndpoint implements Closeable {
    private final int wantedPort;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    /** The request lines received, in order: "{offset} {channel}". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    VideoEndpoint(int port) { this.wantedPort = port; }

    void start() throws IOException {
        server = new ServerSocket(wantedPort, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket c = server.accept();
                    daemon(() -> stream(c));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    int port() { return server == null ? wantedPort : server.getLocalPort(); }

    /** The number of viewers connected now. */
    public int clients() { return clients.size(); }

    private void stream(Socket c) {
        clients.add(c);
        try (c) {
            String[] req = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.US_ASCII))
                    .readLine().trim().split("\\s+");
            String offset = req[0], channel = req.length > 1 ? req[1] : "1";
            requests.add(offset + " " + channel);
            OutputStream out = c.getOutputStream();
            for (long seq = 0; ; seq++) {
                out.write(("FRAME " + seq + " " + offset + " " + channel + " " + System.currentTimeMillis() + "\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | RuntimeException | InterruptedException e) {
            // the client went away (or sent no request line)
        } finally {
            clients.remove(c);
        }
    }

    /** Closes the viewers' connections, as a stream that ends. */
    public void drop() throws IOException { for (Socket c : clients) c.close(); }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in video");
        t.setDaemon(true);
        t.start();
    }

    @Override public void close() throws IOException {
        if (server != null) server.close();
        for (Socket c : clients) c.close();
    }
}
