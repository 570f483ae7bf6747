// Stand-in for the app's backend server: serves every endpoint of service/ on a free localhost port, data kept in memory.
package com.veltevan.qutouba.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private final List<Route> routes = new ArrayList<>();
    private Store store;
    private HttpServer http;

    /**
     * Starts on a free port of the loopback address with empty data and returns the base URL.
     */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(baseUrl);
        routes.clear();
        store.register(this);
        http.createContext("/", this::handle);
        http.start();
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The last SMS code issued to this phone (as sent in the "phone" field), or null.
     */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /**
     * What the payment service would report: marks the order paid and credits its score.
     */
    public void markPaid(String orderId) {
        synchronized (store) {
            store.markPaid(orderId);
        }
    }

    /**
     * Puts a thread on /api/threads/top with the text its pinned row shows, as an editor would;
     * a null text leaves the row to an article's title.
     */
    public void pin(int tid, String text) {
        synchronized (store) {
            store.thread(tid).top = 1;
            store.thread(tid).topContent = text;
        }
    }

    /**
     * Takes a thread off /api/threads/top, as an editor would.
     */
    public void unpin(int tid) {
        synchronized (store) {
            store.thread(tid).top = 0;
        }
    }

    /**
     * Changes one field of a market quote, as the market feed would.
     */
    public void setQuote(int id, String field, String value) {
        synchronized (store) {
            store.findQuote(id).addProperty(field, value);
        }
    }

    /**
     * Changes one field of the update info, as a new release would; a null value is sent as null.
     */
    public void setUpdate(String field, String value) {
        synchronized (store) {
            store.settings.getAsJsonObject("update").addProperty(field, value);
        }
    }

    /**
     * Gives a user a title tag, as a granted title application would.
     */
    public void setTag(int uid, String tag) {
        synchronized (store) {
            store.user(uid).tag = tag;
        }
    }

    /**
     * Whether a push of this thread to its author's followers was asked for.
     */
    public boolean notified(int tid) {
        synchronized (store) {
            return store.thread(tid).notify;
        }
    }

    /**
     * The push device id reported by this signed-in user, or null.
     */
    public String deviceId(int uid) {
        synchronized (store) {
            for (Map<String, String> config : store.pushConfigs.values()) {
                if (String.valueOf(uid).equals(config.get("uid"))) {
                    return config.get("device_id");
                }
            }
            return null;
        }
    }

    interface Handler {
        JsonElement handle(Call call);
    }

    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path.replace("{id}", "(\\d+)").replace("{key}", "([^/]+)")), handler));
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /**
     * What a handler refuses with: an HTTP code other than 200 (e.g. 401, 400), or HTTP 200 with a
     * JSON status and message.
     */
    static class Failure extends RuntimeException {
        final int http;
        final int status;

        Failure(int http, int status, String message) {
            super(message);
            this.http = http;
            this.status = status;
        }
    }

    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /**
     * One request: path groups, query and form fields, multipart files and the Authorization token.
     */
    static class Call {
        final List<String> args = new ArrayList<>();
        final Map<String, String> fields = new HashMap<>();
        final Map<String, List<Upload>> files = new HashMap<>();
        String token;
        String dataKey = "data";

        String param(String name) {
            return fields.get(name);
        }

        Integer intParam(String name) {
            String value = fields.get(name);
            return value == null || value.isEmpty() ? null : Integer.valueOf(value);
        }

        int arg(int i) {
            return Integer.parseInt(args.get(i));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/") || path.startsWith("/market/") || path.startsWith("/h5/") || path.startsWith("/web/")) {
                byte[] page;
                synchronized (store) {
                    page = store.page(path);
                }
                send(exchange, page == null ? 404 : 200, page == null ? new byte[0] : page,
                        path.startsWith("/files/") ? "application/octet-stream" : "text/html; charset=utf-8");
                return;
            }
            Call call = new Call();
            call.token = exchange.getRequestHeaders().getFirst("Authorization");
            parseForm(exchange.getRequestURI().getRawQuery(), call.fields);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), call);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), call.fields);
            }
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(path);
                if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                    for (int i = 1; i <= matcher.groupCount(); i++) {
                        call.args.add(matcher.group(i));
                    }
                    JsonElement data;
                    synchronized (store) {
                        data = route.handler.handle(call);
                    }
                    JsonObject envelope = new JsonObject();
                    envelope.addProperty("status", 200);
                    envelope.add(call.dataKey, data);
                    sendJson(exchange, 200, envelope);
                    return;
                }
            }
            throw new Failure(404, 404, "no such endpoint");
        } catch (Failure failure) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("status", failure.status);
            envelope.addProperty("message", failure.getMessage());
            sendJson(exchange, failure.http, envelope);
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject envelope = new JsonObject();
            envelope.addProperty("status", 500);
            envelope.addProperty("message", String.valueOf(e));
            sendJson(exchange, 500, envelope);
        }
    }

    private static void sendJson(HttpExchange exchange, int code, JsonObject json) throws IOException {
        send(exchange, code, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static void send(HttpExchange exchange, int code, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /**
     * Splits a multipart/form-data body at the boundary; parts with a filename become uploads,
     * the others text fields.
     */
    private static void parseMultipart(byte[] body, String boundary, Call call) {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                List<Upload> list = call.files.get(name);
                if (list == null) {
                    list = new ArrayList<>();
                    call.files.put(name, list);
                }
                list.add(new Upload(fileName, content));
            } else {
                call.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        Matcher matcher = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
