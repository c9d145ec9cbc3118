/*
 * Two static strings, null until assigned, with no defaults here.
 */
package unnamed;

/**
 * Filled by StartupTasks from AppController.serverUrl and serverKey.
 */
public class ApiConstants {
    public static String SEARCH_URL;
    public static String PARTNER_TOKEN;
}
