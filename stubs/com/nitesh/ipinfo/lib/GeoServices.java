// Stand-in for the com.nitesh.ipinfo.lib geo-IP library's GeoServices; the real library is not served here.
package com.nitesh.ipinfo.lib;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Looks up the location without any network: the country comes from the default Locale, the
 * city from the default time zone id. The result is delivered later on the main thread.
 */
public class GeoServices {
    public static final Companion d = new Companion();

    private static final GeoServices INSTANCE = new GeoServices();

    private GeoServices() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** The single GeoServices instance. */
        public GeoServices a() {
            return INSTANCE;
        }
    }

    /** Calls back with (geoInfo, null), or (null, "unknown location") when no country is known. */
    public void d(Function2<GeoInfo, String, Unit> callback) {
        String country = Locale.getDefault().getDisplayCountry(Locale.ENGLISH);
        String city = cityOf(TimeZone.getDefault().getID());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (country == null || country.isEmpty()) {
                callback.invoke(null, "unknown location");
            } else {
                callback.invoke(new GeoInfo(country, city), null);
            }
        });
    }

    /** "Europe/Helsinki" -> "Helsinki", "America/New_York" -> "New York". */
    static String cityOf(String zoneId) {
        if (zoneId == null) {
            return "";
        }
        return zoneId.substring(zoneId.lastIndexOf('/') + 1).replace('_', ' ');
    }
}
