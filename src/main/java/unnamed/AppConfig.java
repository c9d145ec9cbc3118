/*
 * Static, mutable ad and navigation switches with their starting values. With the threshold at 40,
 * ten of the fifty rolls (41 to 50) pass, which is one in five.
 */
package unnamed;

public class AppConfig {
    /** The first play of a session goes through an interstitial. */
    public static boolean showInterstitialOnFirstPlay = true;
    /** Later plays show one when a roll of 1 to 50 is above this. */
    public static int interstitialThreshold = 40;
    /** Back on the main screen finishes it instead of going to the home screen. */
    public static boolean backExitsApp = false;
}
