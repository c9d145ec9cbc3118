package unnamed;

public class Constants {
    /** Words in a geo result's country or city that mark the app's own region. */
    public static final String[] regionKeywords = {"finland", "suomi", "helsinki", "espoo", "tampere", "vantaa", "oulu", "turku"};
    /** Set while a genre's songs are shown over the genre list; the back key clears it. */
    public static boolean isGenreListOpen = false;
    public static boolean playingFromFavorites = false;
}
