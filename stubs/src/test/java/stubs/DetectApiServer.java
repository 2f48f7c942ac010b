package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the network-detection API (a server that cannot be had): a local HTTP server on
 * 127.0.0.1. getConfig answers code 200 with a fresh detect_id and the targets and commands the
 * run gave it; sendNet keeps each body and answers {"success":true} for JSON it can parse.
 * A run may set configCode to answer another code.
 */
public class DetectApiServer {
    public final List<String> sent = new CopyOnWriteArrayList<>();
    public volatile int configCode = 200;
    public volatile String lastDetectId;
    private final JSONArray targets = new JSONArray();
    private final JSONArray commands = new JSONArray();
    private final HttpServer server;

    public DetectApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/mobile/getConfig", this::getConfig);
        server.createContext("/api/v1/mobile/sendNet", this::sendNet);
        server.start();
    }

    /** A type "1" target (DNS, ping, TCP, and traceroute when trEnabled). */
    public DetectApiServer target(String id, String url, boolean trEnabled) throws Exception {
        targets.put(new JSONObject().put("id", id).put("url", url).put("tr_enabled", trEnabled));
        return this;
    }

    /** A type "2" command, run by the curl step. */
    public DetectApiServer command(String id, String cmd) throws Exception {
        commands.put(new JSONObject().put("id", id).put("cmd", cmd));
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void getConfig(HttpExchange exchange) throws IOException {
        ReportServer.readAll(exchange.getRequestBody());
        String reply;
        try {
            lastDetectId = UUID.randomUUID().toString();
            JSONArray config = new JSONArray()
                    .put(new JSONObject().put("type", "1").put("content", targets))
                    .put(new JSONObject().put("type", "2").put("content", commands));
            reply = new JSONObject().put("code", configCode)
                    .put("data", new JSONObject().put("detect_id", lastDetectId).put("config", config)).toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
        answer(exchange, reply);
    }

    private void sendNet(HttpExchange exchange) throws IOException {
        String body = new String(ReportServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        try {
            new JSONObject(body);
            sent.add(body);
            answer(exchange, "{\"success\":true}");
        } catch (Exception e) {
            answer(exchange, "{\"success\":false}");
        }
    }

    private static void answer(HttpExchange exchange, String reply) throws IOException {
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
