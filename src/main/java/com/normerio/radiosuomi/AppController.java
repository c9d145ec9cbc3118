package com.normerio.radiosuomi;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.normerio.radiosuomi.ads.AppOpenManager;
import com.normerio.radiosuomi.utils.AppFunction;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nitesh.ipinfo.lib.GeoInfo;
import com.nitesh.ipinfo.lib.GeoServices;

import kotlin.Unit;
import unnamed.AppLog;
import unnamed.Constants;
import unnamed.LruBitmapCache;

/**
 * Application singleton that owns the request queue, the image loader, analytics and the app-open
 * ad manager.
 */
public class AppController extends Application {

    private static final String TAG = AppController.class
            .getSimpleName();
    /**
     * locationLabel stays null until a geo lookup succeeds. serverUrl and serverKey stay null
     * until onCreate sets them.
     */
    public static String locationLabel,serverUrl = null,serverKey = null;
    public static boolean isLocalRegion = false;
    /** In test mode the main screen uses the layout's AdView and shows no random interstitials. */
    public static boolean isTestMode = false;
    private static AppOpenManager appOpenManager = null;
    private static FirebaseAnalytics firebaseAnalytics = null;


    public static FirebaseAnalytics  getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    /**
     * A singleton instance of the application class for easy access in other places
     */
    private static AppController instance;

    /**
     * Global request queue for Volley
     */
    private RequestQueue requestQueue;
    /**
     * Loader for network images, backed by the request queue
     */
    private ImageLoader imageLoader;

    /**
     * Returns null until onCreate reaches the assignment. If the analytics setup above it throws,
     * it stays null.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * @return The Volley Request queue, the queue will be created if it is null
     */
    private RequestQueue getRequestQueue() {
        // lazy initialize the request queue, the queue instance will be
        // created when it is accessed for the first time
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }
    /**
     * isLocalRegion is true when either value contains one of Constants.regionKeywords, compared
     * in lower case. If geoInfo or either value is null, the previous flag and label are kept. The
     * error is ignored and the result is always null.
     */
    private static Unit handleGeoInfo(@Nullable GeoInfo geoInfo, @Nullable String error) {
        if (geoInfo != null && geoInfo.a() != null && geoInfo.b() != null) {
            String countryLC = geoInfo.a() != null ? geoInfo.a().toLowerCase(): "";
            if(AppFunction.containsAnyWord(countryLC,Constants.regionKeywords)||AppFunction.containsAnyWord(geoInfo.b().toLowerCase(),Constants.regionKeywords)){
                AppController.isLocalRegion = true;
            }
            else{
                AppController.isLocalRegion = false;
            }
            AppController.locationLabel = geoInfo.b()+" - "+geoInfo.a();

        }
        return null;
    }

    /**
     * Adds the specified request to the global queue, if tag is specified
     * then it is used else Default TAG is used.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        try {
            AppLog.log("addToRequestQueue",req.getUrl());
            req.setShouldCache(false);
            // Every queued request gets the same 20000 ms value, whatever it was built with.
            int socketTimeout = 20000;// 20 seconds
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
                    1.0f);
            req.setRetryPolicy(policy);
            // A null or empty tag falls back to the class name, so cancelAll(TAG) reaches all
            // untagged requests.
            req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
            getRequestQueue().add(req);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancels all pending requests by the specified TAG, it is important to
     * specify a TAG so that the pending/ongoing requests can be cancelled.
     */
    public void cancelAll(Object tag) {
        // If the queue was never created, nothing was ever queued, so there is nothing to cancel.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public ImageLoader getImageLoader() {
        // Creates the lazy queue first, because the loader below reads the field directly.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this.requestQueue, new LruBitmapCache());
        }
        return this.imageLoader;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try{
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            FacebookSdk.sdkInitialize(getApplicationContext());
            FacebookSdk.fullyInitialize();

            AppEventsLogger.activateApp(this);
            instance = this;
            // Both stay null if anything earlier in this try block throws.
            serverUrl = new String(Base64.decode("aHR0cDovL2FwaS5kYXIuZm0=", Base64.DEFAULT));
            serverKey = new String(Base64.decode("OTY4NDEyOTA0MQ==", Base64.DEFAULT));

            GeoServices.d.a().d((geoInfo, error) -> {
                handleGeoInfo(geoInfo, error);
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try block, so it runs even when the setup above failed.
        MobileAds.initialize(this, initializationStatus -> {
        });
        appOpenManager = new AppOpenManager(this);

    }


}
