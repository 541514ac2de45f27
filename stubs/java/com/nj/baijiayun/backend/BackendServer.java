// Stand-in for the app's back-end HTTP API (not served): a small HTTP server on the loopback that
// answers the Retrofit calls from an in-memory store, filled from stubs/backend-data.json. Each path
// has one handler, registered in Routes; answers go out in the back-end's {code, msg, data} envelope
// (a picture, a handler's byte[], goes out as it is).
// start() points the app's base-URL setting ("app.baseUrl") at it.
package com.nj.baijiayun.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {
    public static final String BASE_URL_KEY = "app.baseUrl";
    private static BackendServer running;

    private final HttpServer server;
    private final Store store;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final Gson gson = new Gson();

    /** Answers one path: returns the envelope's data, or throws Refused for a refused request. */
    public interface Handler {
        Object handle(Request request, Store store) throws Refused;
    }

    /** A refused request: answered with the given code and message. */
    public static final class Refused extends Exception {
        final int code;

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private BackendServer(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        Routes.register(this);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server once per JVM (from the data file) and points the app at it. */
    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer(Store.load(System.getProperty("backend.data", "stubs/backend-data.json")));
            } catch (IOException e) {
                throw new IllegalStateException("back-end did not start", e);
            }
            System.setProperty(BASE_URL_KEY, running.baseUrl());
        }
        return running;
    }

    /** Adds the handler of a path ("api/app/config"), without the leading slash. */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Serves raw bytes (files, pages) under a path prefix ("pb/"), outside the JSON envelope. */
    public void onRaw(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext("/" + prefix, handler);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Request request = new Request(exchange);
        JsonObject envelope = new JsonObject();
        int status = 200;
        Handler handler = handlers.get(path);
        if (handler == null) {
            status = 404;
            envelope.addProperty("code", 404);
            envelope.addProperty("msg", "no such endpoint: " + path);
        } else {
            try {
                Object data = handler.handle(request, store);
                if (data instanceof byte[]) {
                    // a picture, as it is
                    exchange.getResponseHeaders().add("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, ((byte[]) data).length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write((byte[]) data);
                    }
                    return;
                }
                envelope.addProperty("code", 200);
                envelope.addProperty("msg", "ok");
                envelope.add("data", gson.toJsonTree(data));
            } catch (Refused r) {
                status = r.code >= 400 && r.code < 600 ? r.code : 200;
                envelope.addProperty("code", r.code);
                envelope.addProperty("msg", r.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                envelope.addProperty("code", 500);
                envelope.addProperty("msg", String.valueOf(e));
            }
        }
        byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
