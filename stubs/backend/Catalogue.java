// Stand-in for the app's radio backend and search API, which cannot be had here: the station
// catalogue that backend.RadioBackend answers from, read from stubs/backend/catalogue.txt.
package backend;

import java.io.IOException;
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
     * relative to the working directory (Maven runs tests and exec:java from the project directory).
     */
    static Catalogue load() throws IOException {
        String property = System.getProperty("catalogue");
        Path file = Path.of(property != null ? property : DEFAULT_FILE);
        return parse(Files.readAllLines(file, StandardCharsets.UTF_8), file.toString());
    }

    static Catalogue parse(List<String> lines, String source) {
        Catalogue c = new Catalogue(source);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = Arrays.stream(line.split("\\|", -1)).map(String::trim).toArray(String[]::new);
            switch (f[0]) {
                case "category" -> {
                    c.categories.put(f[1], new Category(f[1], f[2], f[3]));
                    c.mediaPaths.add(f[3]);
                }
                case "station" -> {
                    Station s = new Station(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9]);
                    c.stations.put(s.id(), s);
                    c.mediaPaths.add(s.image());
                    c.mediaPaths.add(s.stream());
                }
                case "song" -> c.songs.add(new Song(f[1], f[2], f[3], f[4]));
            }
        }
        return c;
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
