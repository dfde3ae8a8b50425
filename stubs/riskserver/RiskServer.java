/*
 * Stand-in for the risk server that the com.rc SDK posts to (the http section of
 * src/main/assets/rc_settings.json), on the JDK's com.sun.net.httpserver, loopback only.
 * Every request is the SDK's {"datagram":{"head":{deviceId, package, time},"body":{...}}};
 * anything else gets {"status":"400"}.
 *   /rc/config     → {"status":"200","result":<the configuration it holds>}
 *   /rc/info       → {"status":"200","result":{"rcid":<id assigned and kept per device fields>}}
 *   /rc/detection, /rc/bug, /rc/warning → keeps the datagram, {"status":"200"}
 * Start it alone with main([port]), or in-process with start(port).
 */
package riskserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers every request under /rc/ with HTTP 200, the outcome being the status in the JSON: it
 * requires head deviceId, package and time, then chooses by the path's tail, and an unknown tail
 * gets 404. The rcid is a name-based UUID of the body's five device fields joined by newlines, so
 * equal fields give the same id, even across restarts. Ids and datagrams stay in memory under the
 * object's lock; kept returns a copy.
 */
public class RiskServer {
    /** The port of the URLs in the SDK's settings. */
    public static final int PORT = 18960;

    private static final String[] DEVICE_FIELDS = {"deviceId", "model", "brand", "osVersion", "package"};

    private final HttpServer server;
    private final JSONObject configuration;
    private final Map<String, String> rcids = new HashMap<>();
    private final Map<String, List<JSONObject>> kept = new HashMap<>();

    private RiskServer(int port) throws IOException, JSONException {
        configuration = new JSONObject("{\"attack\":{\"threats\":{"
                + "\"pc0001\":\"de.robv.android.xposed.installer\","
                + "\"pc0002\":\"com.saurik.substrate\","
                + "\"pc0003\":\"org.meowcat.edxposed.manager\"}}}");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rc/", this::handle);
        server.start();
    }

    public static RiskServer start(int port) throws IOException, JSONException {
        return new RiskServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The datagrams kept for "detection", "bug" or "warning", oldest first. */
    public synchronized List<JSONObject> kept(String kind) {
        return new ArrayList<>(kept.getOrDefault(kind, Collections.emptyList()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String kind = exchange.getRequestURI().getPath().substring("/rc/".length());
        JSONObject answer = new JSONObject();
        try {
            JSONObject datagram = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getJSONObject("datagram");
            JSONObject head = datagram.getJSONObject("head");
            JSONObject body = datagram.getJSONObject("body");
            head.getString("deviceId");
            head.getString("package");
            head.getLong("time");
            answer.put("status", "200");
            switch (kind) {
                case "config":
                    answer.put("result", configuration);
                    break;
                case "info":
                    answer.put("result", new JSONObject().put("rcid", rcid(body)));
                    break;
                case "detection":
                case "bug":
                case "warning":
                    keep(kind, datagram);
                    break;
                default:
                    answer.put("status", "404");
            }
        } catch (JSONException e) {
            answer = new JSONObject(Map.of("status", "400"));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String rcid(JSONObject body) throws JSONException {
        StringBuilder device = new StringBuilder();
        for (String field : DEVICE_FIELDS) {
            device.append(body.getString(field)).append('\n');
        }
        return rcids.computeIfAbsent(device.toString(),
                key -> UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
    }

    private synchronized void keep(String kind, JSONObject datagram) {
        kept.computeIfAbsent(kind, k -> new ArrayList<>()).add(datagram);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Risk server stand-in on http://127.0.0.1:" + port + "/rc/ (Ctrl-C stops it)");
    }
}
