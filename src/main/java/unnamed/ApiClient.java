/*
 * getClient builds a new Retrofit on every call, and the trend and search getters return that same
 * setup; baseUrl adds the trailing slash that Retrofit requires of a base URL.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.normerio.radiosuomi.AppController;

import retrofit2.Retrofit;

/**
 * Retrofit clients for the radio backend at AppController.serverUrl. Callbacks arrive on the main
 * thread.
 */
public class ApiClient {

    public static String baseUrl() {
        String url = AppController.serverUrl;
        // Example: "host/api" becomes "host/api/" while "host/api/" stays as is; a null serverUrl
        // throws NullPointerException here.
        return url.endsWith("/") ? url : url + "/";
    }

    public Retrofit getClient() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .callbackExecutor(mainThread::post)
                .build();
    }

    public Retrofit getTrendRetrofit() {
        return getClient();
    }

    public Retrofit getSearchRetrofit() {
        return getClient();
    }
}
