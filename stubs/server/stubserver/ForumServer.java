/*
 * Stand-in for the servers the app talks to (the forum API, the account server, the API server,
 * the push-settings server, the upload server): one small HTTP server on a free loopback port with
 * an in-memory store. The app reaches it through OkTkAjaxAction, which maps the code's placeholder
 * hosts (*.example) to the address in the system property forumhub.server; the placeholder host
 * comes in the X-Forwarded-Host header.
 */

package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForumServer {

    /** A request as the server received it. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String host, String path, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
        }
    }

    /** Computes the JSON answer to a request from the store. */
    public interface Endpoint {
        Object answer(Request request) throws JSONException;
    }

    /** The store: one JSON object, keyed by collection (function_config, forums, users ...). */
    public final JSONObject data;
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private HttpServer server;

    /** A server whose store starts empty, or from the JSON seed file named. */
    public ForumServer(String seedFile) throws IOException, JSONException {
        data = seedFile == null ? new JSONObject()
                : new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        AccountEndpoints.noVip(data);
        endpoint("/api/function_config", request -> data.optJSONObject("function_config") == null
                ? new JSONObject() : data.getJSONObject("function_config"));
        AdEndpoints.register(this);
        PrivacyManagerEndpoints.register(this);
        AccountEndpoints.register(this);
        PushEndpoints.register(this);
        SettingsEndpoints.register(this);
        AvatarEndpoints.register(this);
        ThreadEndpoints.register(this);
        KinEndpoints.register(this);
        GroupEndpoints.register(this);
        ForumEndpoints.register(this);
        ProfileEndpoints.register(this);
        SubforumEndpoints.register(this);
    }

    /** Answers requests to the path (on any placeholder host) with the endpoint. */
    public void endpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Starts on a free loopback port and points the app at it; returns the address. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("forumhub.server", address);
        return address;
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests sent to a path, oldest first. */
    public List<Request> requestsTo(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.equals(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        Request request = new Request(exchange.getRequestMethod(),
                exchange.getRequestHeaders().getFirst("X-Forwarded-Host"), exchange.getRequestURI().getPath(), params);
        requests.add(request);
        Endpoint endpoint = endpoints.get(request.path);
        if (endpoint == null && request.path.indexOf('/', 1) > 0) {
            // A path registered with a closing "/" answers the files below it.
            endpoint = endpoints.get(request.path.substring(0, request.path.indexOf('/', 1) + 1));
        }
        int status = 404;
        Object body = "{}";
        if (endpoint != null) {
            try {
                synchronized (data) {
                    body = endpoint.answer(request);
                }
                status = body == null ? 404 : 200;
            } catch (JSONException | RuntimeException e) {
                status = 500;
                body = JSONObject.quote(String.valueOf(e));
            }
        }
        // A file is answered as its bytes, anything else as JSON.
        byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
