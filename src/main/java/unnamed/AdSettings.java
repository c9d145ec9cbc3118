/*
 * Holds one static, mutable flag, false at start.
 */
package unnamed;

public class AdSettings {
    /** While set, a loaded app-open ad is kept but not shown. */
    public static boolean appOpenAdBlocked = false;
}
