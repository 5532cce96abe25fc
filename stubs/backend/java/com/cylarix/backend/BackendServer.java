package com.cylarix.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's backend, as a stand-in (the real server can't be had here): a small HTTP server on
 * this machine that serves the REST paths the app's Retrofit interfaces declare, every answer
 * computed from BackendState (seeded from backend/seed.json). Tests run it in-process on a free
 * port; main() runs it alone.
 */
public final class BackendServer {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The CDN the seed's images are on; the stand-in serves them itself, under cdn/. */
    private static final String CDN = "https://cdn.example/";

    /** Every area's endpoints; each area adds one line for its own Routes class. */
    public static final List<Routes> ROUTES = List.of(new Routes[] {
            new AuthRoutes(),
            new ProgramRoutes(),
            new RewardRoutes(),
            new TrackerStubRoutes(),
            new CoachingRoutes(),
            new RegistrationRoutes(),
            new NoticeRoutes(),
            new TrackerRoutes(),
            new ReminderRoutes(),
            new DeviceRoutes(),
            new HraRoutes(),
            new AnnouncementRoutes(),
            new ChallengeDetailRoutes(),
            new CalendarRoutes(),
            new RewardsMallRoutes(),
            new UniversityRoutes(),
            new YouRoutes(),
            new BoardRoutes(),
            new OutcomeAlternativeRoutes(),
            new LoginRoutes(),
            new MainRoutes(),
            new ProgramDetailRoutes(),
            new ChallengeComposeRoutes(),
    });

    private final HttpServer server;
    private final ExecutorService executor;
    private final Router router = new Router();
    private volatile BackendState state = BackendState.load();

    private BackendServer(int port) throws IOException {
        ROUTES.forEach(r -> r.register(router));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on port (0: a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The state the requests read and change. */
    public BackendState state() {
        return state;
    }

    /** Back to the seed: sessions, entries and every other change are dropped. */
    public synchronized void reset() {
        state = BackendState.load();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        Object answer;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            String method = exchange.getRequestMethod();
            Router.Match match = router.match(method, path);
            if (match == null) {
                status = 404;
                answer = Map.of("message", "No route for " + method + " /" + path);
            } else {
                String body = readBody(exchange.getRequestBody());
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
                synchronized (this) {
                    Request request = new Request(method, path, match.params,
                            query(exchange.getRequestURI().getRawQuery()), body, token, state);
                    answer = match.handler.handle(request);
                }
                status = 200;
            }
        } catch (HttpError e) {
            status = e.status;
            answer = e.body != null ? e.body : Map.of("message", e.getMessage());
        } catch (Exception e) {
            status = 500;
            answer = Map.of("message", String.valueOf(e));
        }
        byte[] bytes;
        if (answer == null) {
            bytes = new byte[0];
        } else if (answer instanceof byte[]) {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            bytes = (byte[]) answer;
        } else if (answer instanceof String) {
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            bytes = ((String) answer).getBytes(StandardCharsets.UTF_8);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            bytes = GSON.toJson(answer).replace(CDN, baseUrl() + "cdn/").getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw == null || raw.isEmpty()) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    /** Runs the stand-in alone: java ... com.cylarix.backend.BackendServer [port] (default 8080). */
    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + server.baseUrl());
    }
}
