/*
 * Stand-in for the gathering's server, which can't be had here: a small HTTP server on this
 * machine (JDK HttpServer and Gson) for the calls the app makes. It serves social feeds by owner,
 * posts, one post and a photo from its seed file (seed.json beside it), and stores what the upload
 * queue POSTs and PUTs: a new record gets an id and the answer is 201 with the stored record; the
 * favourites endpoints keep one record per favourite and answer with the whole list of that kind.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GatheringServer {
    static final Path HOME = Paths.get("stubs", "server");

    final HttpServer server;
    final JsonObject data;
    /** Each request as "METHOD path", in the order received. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    long nextId = 100;

    /** Serves under http://127.0.0.1:port/api/. */
    public GatheringServer(int port) throws IOException {
        String base = "http://127.0.0.1:" + port + "/api/";
        String seed = new String(Files.readAllBytes(HOME.resolve("seed.json")), StandardCharsets.UTF_8);
        data = JsonParser.parseString(seed.replace("{base}", base)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The records stored of one resource, such as "notes". */
    public synchronized JsonArray records(String resource) {
        if (!data.has(resource)) data.add(resource, new JsonArray());
        return data.getAsJsonArray(resource);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        requests.add(method + " " + path);
        String[] segments = path.split("/");
        try {
            if (segments[0].equals("photos")) {
                answer(exchange, 200, "image/png", Files.readAllBytes(HOME.resolve("photo.png")));
            } else if (method.equals("GET") && segments.length == 3 && segments[2].equals("social_feed")) {
                JsonArray feed = new JsonArray();
                for (JsonElement item : records("social_feed")) {
                    JsonObject object = item.getAsJsonObject();
                    if (object.get("owner_type").getAsString().equals(segments[0])
                            && object.get("owner_id").getAsString().equals(segments[1])) feed.add(object);
                }
                answer(exchange, 200, feed);
            } else if (method.equals("GET") && segments.length == 1) {
                answer(exchange, 200, records(segments[0]));
            } else if (method.equals("GET") && segments.length == 2) {
                JsonObject record = find(segments[0], segments[1]);
                answer(exchange, record == null ? 404 : 200, record);
            } else if (method.equals("POST") && segments.length == 1) {
                JsonObject record = readBody(exchange);
                if (segments[0].startsWith("favorited_")) {
                    answer(exchange, 201, storeFavorite(segments[0], record));
                } else {
                    record.addProperty("id", nextId++);
                    records(segments[0]).add(record);
                    answer(exchange, 201, record);
                }
            } else if (method.equals("PUT") && segments.length == 2) {
                JsonObject record = find(segments[0], segments[1]);
                if (record == null) {
                    answer(exchange, 404, null);
                } else {
                    JsonObject changes = readBody(exchange);
                    for (String key : changes.keySet()) {
                        if (!key.equals("id")) record.add(key, changes.get(key));
                    }
                    answer(exchange, 201, record);
                }
            } else {
                answer(exchange, 404, null);
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, null);
        }
    }

    private JsonObject readBody(HttpExchange exchange) {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private JsonObject find(String resource, String id) {
        for (JsonElement record : records(resource)) {
            if (record.getAsJsonObject().get("id").getAsString().equals(id)) return record.getAsJsonObject();
        }
        return null;
    }

    /** A favourite is kept once per event or exhibitor, and dropped when it comes with removed_at. */
    private JsonArray storeFavorite(String resource, JsonObject favorite) {
        String key = resource.equals("favorited_events") ? "event_id" : "exhibitor_id";
        JsonArray favorites = records(resource);
        for (int i = favorites.size() - 1; i >= 0; i--) {
            if (favorites.get(i).getAsJsonObject().get(key).equals(favorite.get(key))) favorites.remove(i);
        }
        if (!favorite.has("removed_at")) {
            favorite.addProperty("id", nextId++);
            favorites.add(favorite);
        }
        return favorites;
    }

    private void answer(HttpExchange exchange, int status, JsonElement json) throws IOException {
        answer(exchange, status, "application/json", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private void answer(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
