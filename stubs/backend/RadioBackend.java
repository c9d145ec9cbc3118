// Stand-in for the app's radio backend and station/song search API, which cannot be had here: a
// small local HTTP server that answers the app's requests from stubs/backend/catalogue.txt.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The radio backend (categories, stations, click counts, trends, favourites) and the search API
 * (station search, station details, songs) on 127.0.0.1, with generated streams and images. Paths
 * are relative to {@link #baseUrl()}:
 * <pre>
 * GET  categories                     GET  search?search=TEXT
 * GET  categories/{id}/stations       GET  station?station_id=ID&amp;partner_token=T
 * POST radios/click (radio_id)        GET  songs?q=QUERY&amp;page_size=N&amp;partner_token=T
 * GET  trends                         GET  audio/{id}.wav, hls/{id}.m3u8, hls/{id}/{n}.mp3
 * POST favorites (radio_id)           GET  images/{id}.png, images/{id}.svg
 * </pre>
 * Every answer is computed from the catalogue and the clicks counted so far.
 */
public final class RadioBackend {

    private static final String JSON = "application/json; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern SEGMENT = Pattern.compile("hls/([A-Za-z0-9_-]+)/(\\d{1,4})\\.mp3");
    /** Numeric ids (no leading zeros) in numeric order; other ids still get a stable order. */
    private static final Comparator<String> ID_ORDER =
            Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder());

    /** A reply with a body in memory, or streamed from wav. */
    private record Reply(int status, String type, byte[] body, Media.Wav wav) {
        Reply(int status, String type, byte[] body) {
            this(status, type, body, null);
        }
    }

    private final Catalogue catalogue;
    private final String partnerToken;
    private final HttpServer server;
    private final ExecutorService pool;
    /** Clicks per station id, in the order of each station's first click (its trend id). Guarded by this. */
    private final Map<String, Integer> clicks = new LinkedHashMap<>();
    private final List<String> favorites = new ArrayList<>();
    private volatile boolean logRequests;

    private RadioBackend(Catalogue catalogue, String partnerToken, int port) throws IOException {
        this.catalogue = catalogue;
        this.partnerToken = partnerToken;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.pool = Executors.newFixedThreadPool(16, task -> {
            Thread t = new Thread(task, "radio-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Reads the catalogue and starts serving on 127.0.0.1:port (0 = any free port). */
    public static RadioBackend start(int port, String partnerToken) {
        try {
            RadioBackend backend = new RadioBackend(Catalogue.load(), partnerToken, port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/": the app's server URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** How many clicks were reported for a station. */
    public synchronized int clicks(String radioId) {
        return clicks.getOrDefault(radioId, 0);
    }

    /** The radio ids reported as favourites, in order. */
    public synchronized List<String> favorites() {
        return List.copyOf(favorites);
    }

    /** args: [port (default 0)] [partner token (default local-token)]; runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String token = args.length > 1 ? args[1] : "local-token";
        RadioBackend backend = start(port, token);
        backend.logRequests = true;
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        Catalogue c = backend.catalogue;
        System.out.println("Radio backend listening on " + backend.baseUrl() + " (partner token " + token + ")");
        System.out.println(c.categories.size() + " categories, " + c.stations.size() + " stations, "
                + c.songs.size() + " songs from " + c.source);
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (IllegalArgumentException e) { // e.g. a malformed %-escape
            reply = json(400, Map.of("success", false, "error", "bad request: " + e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, Map.of("success", false, "error", String.valueOf(e)));
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.type());
            if (reply.wav() != null) {
                exchange.sendResponseHeaders(reply.status(), reply.wav().length());
                reply.wav().writeTo(exchange.getResponseBody());
            } else {
                exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
                exchange.getResponseBody().write(reply.body());
            }
        } catch (IOException e) {
            // The client stopped reading, e.g. a player that was released mid-stream.
        } finally {
            exchange.close();
        }
        if (logRequests) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status());
        }
    }

    private Reply route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        String[] parts = path.split("/");
        if (parts.length == 3 && parts[0].equals("categories") && parts[2].equals("stations")) {
            return get(method, () -> categoryStations(parts[1]));
        }
        switch (path) {
            case "categories": return get(method, this::categories);
            case "trends": return get(method, this::trends);
            case "search": return get(method, () -> search(query.getOrDefault("search", "")));
            case "station": return get(method, () -> station(query));
            case "songs": return get(method, () -> songs(query));
            case "radios/click": return post(method, exchange, this::click);
            case "favorites": return post(method, exchange, this::favorite);
            default:
                Supplier<Reply> media = media(path);
                return media != null ? get(method, media) : json(404, Map.of("success", false, "error", "not found"));
        }
    }

    private static Reply get(String method, Supplier<Reply> answer) {
        return method.equals("GET") ? answer.get() : notAllowed();
    }

    private static Reply post(String method, HttpExchange exchange, Function<Map<String, String>, Reply> answer)
            throws IOException {
        if (!method.equals("POST")) {
            return notAllowed();
        }
        return answer.apply(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
    }

    private static Reply notAllowed() {
        return json(405, Map.of("success", false, "error", "method not allowed"));
    }

    /** Decodes a query string or form body ("+" and %xx); the first value of a name wins. */
    private static Map<String, String> params(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                map.putIfAbsent(name, value);
            }
        }
        return map;
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, JSON, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object with its keys in the given order: obj("k1", v1, "k2", v2, ...). */
    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** An empty path (a station without a logo) stays empty. */
    private String url(String relativePath) {
        return relativePath.isEmpty() ? "" : baseUrl() + relativePath;

    }

    // ---- radio backend ----

    private Reply categories() {
        List<Object> list = new ArrayList<>();
        for (Catalogue.Category c : catalogue.categories.values()) {
            list.add(obj("id", c.id(), "name", c.name(), "image_url", url(c.image())));
        }
        return json(200, list);
    }

    private Reply categoryStations(String categoryId) {
        return json(200, catalogue.stationsIn(categoryId).stream().map(this::radio).toList());
    }

    /** A station as the backend lists it (CategoryDetailPojo, TrendRadiosPojo.RadioBean). */
    private Map<String, Object> radio(Catalogue.Station s) {
        return obj("id", s.id(), "cat_id", s.categoryId(), "name", s.name(), "image_file", s.imageFile(),
                "radio_url", url(s.stream()), "image_url", url(s.image()), "added", s.added());
    }

    private Reply click(Map<String, String> form) {
        String id = form.get("radio_id");
        if (catalogue.station(id) == null) {
            return json(404, Map.of("success", false));
        }
        int count;
        synchronized (this) {
            count = clicks.merge(id, 1, Integer::sum);
        }
        return json(200, obj("success", true, "radio_id", id, "count", count));
    }

    /** Every clicked station, most clicked first, ties by id. */
    private Reply trends() {
        record Trend(int trendId, String radioId, int count) {}
        List<Trend> trends = new ArrayList<>();
        synchronized (this) {
            clicks.forEach((id, count) -> trends.add(new Trend(trends.size() + 1, id, count)));
        }
        trends.sort(Comparator.comparingInt(Trend::count).reversed().thenComparing(Trend::radioId, ID_ORDER));
        List<Object> list = new ArrayList<>();
        for (Trend t : trends) {
            list.add(obj("radio", radio(catalogue.station(t.radioId())), "trend", obj("id", String.valueOf(t.trendId()),
                    "radio_id", t.radioId(), "count", String.valueOf(t.count()))));
        }
        return json(200, list);
    }

    private Reply favorite(Map<String, String> form) {
        String id = form.getOrDefault("radio_id", "");
        if (id.isEmpty()) {
            return json(400, Map.of("success", false, "error", "radio_id missing"));
        }
        synchronized (this) {
            favorites.add(id);
        }
        return json(200, Map.of("success", true));
    }

    // ---- search API ----

    private static String encoding(Catalogue.Station s) {
        return s.isHls() ? "HLS" : "WAV";
    }

    /** Stations whose name contains the text, ignoring case (GetCountriesResponse). */
    private Reply search(String text) {
        String needle = text.trim().toLowerCase(Locale.ROOT);
        List<Object> stations = new ArrayList<>();
        for (Catalogue.Station s : catalogue.stations.values()) {
            if (s.name().toLowerCase(Locale.ROOT).contains(needle)) {
                stations.add(obj("station_id", s.id(), "callsign", s.name(),
                        "genre", catalogue.category(s.categoryId()).name(), "imageurl", url(s.image()),
                        "city", s.city(), "country", s.country(), "encoding", encoding(s), "websiteurl", s.website()));
            }
        }
        Object result = stations.isEmpty() ? obj("stations", stations)
                : obj("city", null, "state", null, "zipcode", null, "stations", stations);
        return json(200, obj("success", true, "result", List.of(result)));
    }

    private boolean tokenOk(Map<String, String> query) {
        return partnerToken.equals(query.get("partner_token"));
    }

    private static Reply badToken() {
        return json(403, obj("success", false, "error", "invalid partner token"));
    }

    /** One station's stream details (StationResponse). */
    private Reply station(Map<String, String> query) {
        if (!tokenOk(query)) {
            return badToken();
        }
        Catalogue.Station s = catalogue.station(query.get("station_id"));
        if (s == null) {
            return json(200, obj("success", false, "result", List.of()));
        }
        return json(200, obj("success", true, "result", List.of(obj("station_id", s.id(), "callsign", s.name(),
                "encoding", encoding(s), "url", url(s.stream()), "image_url", url(s.image()),
                "websiteurl", s.website(), "country", s.country(), "city", s.city()))));
    }

    /** Songs by genre, title or artist, "Music" for all, at most page_size (TopSongsResponse). */
    private Reply songs(Map<String, String> query) {
        if (!tokenOk(query)) {
            return badToken();
        }
        String q = query.getOrDefault("q", "").trim();
        int pageSize = 20;
        try {
            pageSize = Integer.parseInt(query.getOrDefault("page_size", "20").trim());
        } catch (NumberFormatException ignored) {
            // keep the default
        }
        String lower = q.toLowerCase(Locale.ROOT);
        List<Object> result = new ArrayList<>();
        for (Catalogue.Song song : catalogue.songs) {
            if (result.size() >= Math.max(pageSize, 1)) {
                break;
            }
            boolean match = !q.isEmpty() && (q.equalsIgnoreCase("Music") || song.genre().equalsIgnoreCase(q)
                    || song.title().toLowerCase(Locale.ROOT).contains(lower)
                    || song.artist().toLowerCase(Locale.ROOT).contains(lower));
            if (match) {
                Catalogue.Station s = catalogue.station(song.stationId());
                result.add(obj("station_id", s.id(), "callsign", s.name(),
                        "currently_playing", song.title() + " - " + song.artist(),
                        "songtitle", song.title(), "songartist", song.artist(),
                        "uberurl", obj("station_id", s.id(), "callsign", s.name(), "encoding", encoding(s),
                                "url", url(s.stream()), "websiteurl", s.website()),
                        "playlist", obj("station_id", s.id(), "callsign", s.name(), "title", song.title(),
                                "artist", song.artist(), "genre", song.genre())));
            }
        }
        return json(200, obj("success", true, "result", result));
    }

    // ---- generated media ----

    /** The answer for a media path the catalogue names (or a segment of a named HLS stream), else null. */
    private Supplier<Reply> media(String path) {
        Matcher segment = SEGMENT.matcher(path);
        if (segment.matches() && catalogue.mediaPaths.contains("hls/" + segment.group(1) + ".m3u8")) {
            int n = Integer.parseInt(segment.group(2));
            return n < Media.HLS_SEGMENTS ? () -> new Reply(200, "audio/mpeg", Media.mp3Segment(n)) : null;
        }
        if (!catalogue.mediaPaths.contains(path)) {
            return null;
        }
        String file = path.substring(path.lastIndexOf('/') + 1);
        String name = file.substring(0, file.lastIndexOf('.'));
        if (path.endsWith(".wav")) {
            return () -> new Reply(200, "audio/wav", new byte[0], new Media.Wav(name));
        } else if (path.endsWith(".m3u8")) {
            return () -> new Reply(200, "application/vnd.apple.mpegurl", utf8(Media.playlist(name)));
        } else if (path.endsWith(".png")) {
            return () -> new Reply(200, "image/png", Media.png(name));
        } else {
            return () -> new Reply(200, "image/svg+xml", utf8(Media.svg(name)));
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
