package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

final class LongFlag extends FlagDefinition {
    /**
     * The int argument is ignored and 1 is always passed up.
     */
    LongFlag(int i, String str, Long l) {
        super(1, str, l, null);
    }

    @Override
    public final Object readFromJson(JSONObject jSONObject) {
        return Long.valueOf(jSONObject.optLong(getKey(), ((Long) getDefaultValue()).longValue()));
    }

    @Override
    public final Object readFromBundle(Bundle bundle) {
        String key = getKey();
        Long value;
        // Bundle keys carry the "com.google.android.gms.ads.flag." prefix, but JSON and
        // preferences use the bare key. A missing key gives the default.
        if (bundle.containsKey(key.length() != 0 ? "com.google.android.gms.ads.flag.".concat(key) : new String("com.google.android.gms.ads.flag."))) {
            String prefixedKey = getKey();
            value = Long.valueOf(bundle.getLong(prefixedKey.length() != 0 ? "com.google.android.gms.ads.flag.".concat(prefixedKey) : new String("com.google.android.gms.ads.flag.")));
        } else {
            value = (Long) getDefaultValue();
        }
        return value;
    }

    @Override
    public final Object readFromPreferences(SharedPreferences sharedPreferences) {
        return Long.valueOf(sharedPreferences.getLong(getKey(), ((Long) getDefaultValue()).longValue()));
    }

    @Override
    public final void writeToPreferences(SharedPreferences.Editor editor, Object obj) {
        // A null or non-Long value throws here.
        Long l = (Long) obj;
        editor.putLong(getKey(), l.longValue());
    }
}
