/*
 * Constant preference key names, shared by writer and reader.
 */
package unnamed;

public class PrefKeys {
    /** "radioList" for a category or favourite station, any other value for a trend radio. */
    public static final String SOURCE_TYPE = "source_type";
}
