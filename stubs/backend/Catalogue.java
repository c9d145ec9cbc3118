// Stand-in for the app's radio backend and search API, which cannot be had here: the station
// catalogue that backend.RadioBackend answers from, read from stubs/backend/catalogue.txt.
package backend;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/** Categories, stations and songs read from the line format documented at the top of catalogue.txt. */
final class Catalogue {

    record Category(String id, String name, String image) {}

    record Station(String id, String categoryId, String name, String image, String stream,
                   String city, String country, String added, String website) {

        /** The file name of the image, e.g. "101.png" (the backend's image_file field). */
        String imageFile() {
            return image.substring(image.lastIndexOf('/') + 1);
        }

        boolean isHls() {
            return stream.endsWith(".m3u8");
        }
    }

    record Song(String title, String artist, String genre, String stationId) {}

    static final String DEFAULT_FILE = "stubs/backend/catalogue.txt";
    private static final Pattern IMAGE = Pattern.compile("images/[A-Za-z0-9_-]+\\.(png|svg)");
    private static final Pattern STREAM = Pattern.compile("audio/[A-Za-z0-9_-]+\\.wav|hls/[A-Za-z0-9_-]+\\.m3u8");

    final String source;
    final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, Station> stations = new LinkedHashMap<>();
    final List<Song> songs = new ArrayList<>();
    /** Every image and stream path named above: the only media the server generates. */
    final Set<String> mediaPaths = new LinkedHashSet<>();

    private Catalogue(String source) {
        this.source = source;
    }

    /**
     * Reads the file named by the system property "catalogue" if set, else stubs/backend/catalogue.txt
     * relative to the working directory (Maven runs tests and exec:java from the project directory),
     * else the class-path resource backend/catalogue.txt.
     */
    static Catalogue load() throws IOException {
        String property = System.getProperty("catalogue");
        Path file = Path.of(property != null ? property : DEFAULT_FILE);
        if (Files.isRegularFile(file)) {
            return parse(Files.readAllLines(file, StandardCharsets.UTF_8), file.toString());
        }
        try (InputStream in = Catalogue.class.getResourceAsStream("catalogue.txt")) {
            if (in == null || property != null) {
                throw new FileNotFoundException("station catalogue not found: " + file.toAbsolutePath()
                        + " (run from the project directory or set -Dcatalogue=PATH)");
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return parse(Arrays.asList(text.split("\r?\n")), "class path backend/catalogue.txt");
        }
    }

    static Catalogue parse(List<String> lines, String source) {
        Catalogue c = new Catalogue(source);
        for (int n = 1; n <= lines.size(); n++) {
            String line = lines.get(n - 1).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = Arrays.stream(line.split("\\|", -1)).map(String::trim).toArray(String[]::new);
            String where = source + ":" + n + ": ";
            switch (f[0]) {
                case "category" -> {
                    check(f, 4, where);
                    checkPath(IMAGE, f[3], where);
                    if (c.categories.putIfAbsent(f[1], new Category(f[1], f[2], f[3])) != null) {
                        throw new IllegalArgumentException(where + "duplicate category id " + f[1]);
                    }
                    c.mediaPaths.add(f[3]);
                }
                case "station" -> {
                    check(f, 10, where);
                    if (!f[4].isEmpty()) {
                        checkPath(IMAGE, f[4], where);
                    }

                    checkPath(STREAM, f[5], where);
                    if (!c.categories.containsKey(f[2])) {
                        throw new IllegalArgumentException(where + "unknown category id " + f[2]);
                    }
                    Station s = new Station(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9]);
                    if (c.stations.putIfAbsent(s.id(), s) != null) {
                        throw new IllegalArgumentException(where + "duplicate station id " + s.id());
                    }
                    c.mediaPaths.add(s.image());
                    c.mediaPaths.add(s.stream());
                }
                case "song" -> {
                    check(f, 5, where);
                    if (!c.stations.containsKey(f[4])) {
                        throw new IllegalArgumentException(where + "unknown station id " + f[4]);
                    }
                    c.songs.add(new Song(f[1], f[2], f[3], f[4]));
                }
                default -> throw new IllegalArgumentException(where + "unknown record type " + f[0]);
            }
        }
        return c;
    }

    private static void check(String[] fields, int count, String where) {
        if (fields.length != count) {
            throw new IllegalArgumentException(where + fields[0] + " needs " + count + " fields, has " + fields.length);
        }
        for (int i = 0; i < fields.length; i++) {
            // A station's image (field 4) may be empty: a station without a logo.
            if (fields[i].isEmpty() && !(fields[0].equals("station") && i == 4)) {
                throw new IllegalArgumentException(where + "empty field");

            }
        }
    }

    private static void checkPath(Pattern pattern, String path, String where) {
        if (!pattern.matcher(path).matches()) {
            throw new IllegalArgumentException(where + "not a served media path: " + path);
        }
    }

    Station station(String id) {
        return id == null ? null : stations.get(id);
    }

    Category category(String id) {
        return categories.get(id);
    }

    List<Station> stationsIn(String categoryId) {
        List<Station> list = new ArrayList<>();
        for (Station s : stations.values()) {
            if (s.categoryId().equals(categoryId)) {
                list.add(s);
            }
        }
        return Collections.unmodifiableList(list);
    }
}
