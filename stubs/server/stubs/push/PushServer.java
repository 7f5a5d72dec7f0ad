// Stand-in for the maker's push server (http://push.example/v3/list, called by
// com.brarofen.push.fecther.OfflinePushFetcher), which can't be had. It keeps the pending pushes
// of each device id; a list request with status=0 gets that device's pending pushes as one batch
// (a JSON array of arrays of push entities), and they are no longer pending. It listens
// on 127.0.0.1 as an HTTP proxy: point http.proxyHost/http.proxyPort at it.
package stubs.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushServer {
    private final HttpServer server;
    private final Map<String, List<String>> pending = new HashMap<>();

    public PushServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Queues a push entity (JSON object) for a device. */
    public synchronized void queue(String did, String entityJson) {
        pending.computeIfAbsent(did, k -> new ArrayList<>()).add(entityJson);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        if (!"push.example".equals(uri.getHost()) || !"/v3/list".equals(uri.getPath())
                || !"0".equals(query.get("status")) || query.get("did") == null) {
            reply(exchange, 404, "");
            return;
        }
        List<String> pushes;
        synchronized (this) {
            pushes = pending.remove(query.get("did"));
        }
        reply(exchange, 200, pushes == null ? "[]" : "[[" + String.join(",", pushes) + "]]");
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
