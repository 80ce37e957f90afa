// Stand-in for the remote audio API server behind request.ApiUrls (it can't be had here), serving a folder
// of audio files on loopback; the class comment says what it serves.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the remote audio API behind request.ApiUrls, serving a folder of audio files:
 * folder/itunes/CATEGORY/* and folder/dubs/CATEGORY/* (one subfolder a category; a file
 * "Artist - Title.aac" gives artist and title; a .png/.jpg in a category is its cover).
 * GET /vm/v1/audios/itunes?term=T (search, a JSON list), /vm/v1/audios/itunes/topsongs,
 * /vm/v1/audios/{itunes|dubs}/categories[/NAME] (pages {"cursor","items"}; optional count and
 * offset; the cursor is the path of the next page), /vm/v1/files/... (the files themselves),
 * POST /vm/v1/logs (a JSON object; kept in getLogs()).
 * Run: java -cp target/test-classes:GSON_JAR standin.ApiServer FOLDER [PORT]
 */
public class ApiServer implements HttpHandler {
    private static final int PAGE_SIZE = 20;
    private static final String AUDIOS = "/vm/v1/audios/", FILES = "/vm/v1/files/";
    private final File root;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<String> logs = new CopyOnWriteArrayList<>();

    private ApiServer(File root, int port) throws IOException {
        this.root = root;
        // Binds to loopback only, so unlike the remote server it answers only clients on this
        // machine.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.setExecutor(executor);
        server.start();
    }

    /** Port 0 picks a free port; see getPort(). */
    public static ApiServer start(File folder, int port) throws IOException {
        return new ApiServer(folder, port);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + args[0] + " at http://localhost:" + server.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<String> getLogs() {
        return logs;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.equals("/vm/v1/logs") && ex.getRequestMethod().equals("POST")) {
                postLog(ex);
            } else if (path.startsWith(FILES)) {
                sendFile(ex, new File(root, path.substring(FILES.length())));
            } else if (path.equals(AUDIOS + "itunes")) {
                String term = query.getOrDefault("term", "").toLowerCase(Locale.ROOT);
                JsonArray found = new JsonArray();
                for (File file : audioFiles("itunes")) {
                    if (file.getName().toLowerCase(Locale.ROOT).contains(term)) {
                        found.add(audio(file, base));
                    }
                }
                send(ex, 200, found);
            } else if (path.equals(AUDIOS + "itunes/topsongs")) {
                List<JsonElement> items = new ArrayList<>();
                for (File file : audioFiles("itunes")) {
                    items.add(audio(file, base));
                }
                send(ex, 200, page(items, path, query));
            } else if (path.matches(AUDIOS + "(itunes|dubs)/categories/?")) {
                List<JsonElement> items = new ArrayList<>();
                for (File dir : sorted(new File(root, path.split("/")[4]))) {
                    if (dir.isDirectory()) {
                        items.add(category(dir, base));
                    }
                }
                send(ex, 200, page(items, path, query));
            } else if (path.matches(AUDIOS + "(itunes|dubs)/categories/[^/]+")) {
                String[] parts = path.split("/");
                File dir = new File(new File(root, parts[4]), parts[6]);
                List<JsonElement> items = new ArrayList<>();
                for (File file : sorted(dir)) {
                    if (isAudio(file)) {
                        items.add(audio(file, base));
                    }
                }
                if (dir.isDirectory()) {
                    send(ex, 200, page(items, path, query));
                } else {
                    send(ex, 404, error("No category " + parts[6]));
                }
            } else {
                send(ex, 404, error("No such resource " + path));
            }
        } catch (IOException e) {
            // The client went away (e.g. a paused download).
        } finally {
            ex.close();
        }
    }

    private void postLog(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
        try {
            JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, error("Not a JSON object"));
            return;
        }
        logs.add(body);
        ex.sendResponseHeaders(204, -1);
    }

    private void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
            send(ex, 404, error("No such file"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, file.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    /** items from offset, count of them; the cursor repeats this request with the next offset. */
    private JsonObject page(List<JsonElement> all, String path, Map<String, String> query)
            throws IOException {
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int end = Math.min(all.size(), offset + Integer.parseInt(query.getOrDefault("count", "" + PAGE_SIZE)));
        JsonObject page = new JsonObject();
        JsonArray items = new JsonArray();
        for (JsonElement item : all.subList(Math.min(offset, end), end)) {
            items.add(item);
        }
        if (end < all.size()) {
            query.put("offset", "" + end);
            StringBuilder cursor = new StringBuilder(path);
            for (Map.Entry<String, String> e : query.entrySet()) {
                cursor.append(cursor.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            page.addProperty("cursor", cursor.toString());
        }
        page.add("items", items);
        return page;
    }

    private JsonObject audio(File file, String base) {
        String name = file.getName().replaceFirst("\\.[^.]*$", "");
        int dash = name.indexOf(" - ");
        JsonObject audio = new JsonObject();
        audio.addProperty("title", dash < 0 ? name : name.substring(dash + 3));
        audio.addProperty("artist", dash < 0 ? null : name.substring(0, dash));
        audio.addProperty("cover", cover(file.getParentFile(), base));
        JsonObject audioFile = new JsonObject();
        audioFile.addProperty("uri", url(file, base));
        audio.add("audioFile", audioFile);
        return audio;
    }

    private JsonObject category(File dir, String base) {
        JsonObject category = new JsonObject();
        category.addProperty("name", dir.getName());
        category.addProperty("displayName", dir.getName().replace('_', ' '));
        category.addProperty("cover", cover(dir, base));
        return category;
    }

    private String cover(File dir, String base) {
        for (File file : sorted(dir)) {
            if (file.isFile() && !isAudio(file)) {
                return url(file, base);
            }
        }
        return null;
    }

    private String url(File file, String base) {
        String relative = root.toURI().relativize(file.toURI()).getRawPath();
        return base + FILES + relative;
    }

    private List<File> audioFiles(String kind) {
        List<File> files = new ArrayList<>();
        for (File dir : sorted(new File(root, kind))) {
            for (File file : sorted(dir)) {
                if (isAudio(file)) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    private static boolean isAudio(File file) {
        return file.isFile() && !file.getName().startsWith(".")
                && !file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|webp)");
    }

    private static List<File> sorted(File dir) {
        File[] files = dir.listFiles();
        List<File> list = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        list.sort(null);
        return list;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        byte[] bytes = json.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
