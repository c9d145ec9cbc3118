/*
 * Copies the current values into ApiConstants at call time, so later changes to
 * AppController.serverKey or the base URL stay unseen until run() is called again.
 */
package unnamed;

import com.normerio.radiosuomi.AppController;

/**
 * Points the search URL and the partner token at the server AppController names.
 */
public class StartupTasks {

    public static void run() {
        ApiConstants.SEARCH_URL = ApiClient.baseUrl() + "search";
        ApiConstants.PARTNER_TOKEN = AppController.serverKey;
    }
}
