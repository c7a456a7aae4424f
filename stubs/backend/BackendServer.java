// Stand-in for the app's backend, written for this project: a small HTTP server on
// 127.0.0.1:8080 that answers the app's *.php calls from in-memory state seeded by seed.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the API under settings.api_base ("/api/&lt;name&gt;.php", Basic auth checked against
 * settings.username/password, 401 on a mismatch) and the image paths the data names under
 * settings.image_base ("/images/&lt;path&gt;", all drawn by images/placeholder.png beside the seed).
 * The seed is stubs/backend/seed.json under the working directory, or the path in the system
 * property backend.seed. One server per class loader; its threads are daemons.
 */
public final class BackendServer {
    public static final int PORT = 8080;
    private static final Store STORE = new Store();
    private static final Api API = new Api(STORE);
    private static BackendServer running;

    private BackendServer() {
    }

    /** Loads the seed and starts listening; later calls return the running server. */
    public static synchronized BackendServer start() {
        if (running != null) return running;
        reset();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            http.createContext("/", BackendServer::handle);
            http.setExecutor(Executors.newFixedThreadPool(4, task -> {
                Thread t = new Thread(task, "backend-http");
                t.setDaemon(true);
                return t;
            }));
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(http::start, "backend-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            running = new BackendServer();
            return running;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot listen on 127.0.0.1:" + PORT, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Puts the seed data back into the store (the same Store object). */
    public static synchronized void reset() {
        try {
            STORE.load(new JSONObject(new String(Files.readAllBytes(seedPath()), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot load the seed " + seedPath().toAbsolutePath(), e);
        }
    }

    /** The live state; empty until start() or reset() has loaded the seed. */
    public static Store store() {
        return STORE;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in server on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    private static Path seedPath() {
        return Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json"));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            JSONObject settings = STORE.settings();
            String api = settings.optString("api_base"), images = settings.optString("image_base");
            if (path.startsWith(images) && STORE.namesImage(path.substring(images.length()))) {
                Path placeholder = seedPath().toAbsolutePath().getParent().resolve("images/placeholder.png");
                send(ex, 200, "image/png", Files.readAllBytes(placeholder));
            } else if (!path.startsWith(api) || !path.endsWith(".php") || !API.routes.containsKey(name(path, api))) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else if (!authorized(ex.getRequestHeaders().getFirst("Authorization"), settings)) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"store\"");
                send(ex, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject request;
                try {
                    request = new JSONObject(body);
                } catch (JSONException e) {
                    request = new JSONObject(); // an empty or non-JSON body counts as {}
                }
                String reply;
                synchronized (STORE) {
                    reply = API.routes.get(name(path, api)).call(request).toString();
                }
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String name(String path, String apiBase) {
        return path.substring(apiBase.length(), path.length() - ".php".length());
    }

    private static boolean authorized(String header, JSONObject settings) {
        if (header == null || !header.startsWith("Basic ")) return false;
        try {
            String given = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            return given.equals(settings.optString("username") + ":" + settings.optString("password"));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
