/*
 * Defines a long-valued flag that is read from JSON, a Bundle or SharedPreferences under its key,
 * falls back to its default when the key is absent, and can be written back to preferences.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

final class LongFlag extends FlagDefinition {
    LongFlag(int source, String key, Long defaultValue) {
        // The source argument is ignored; the superclass always receives 1.
        super(1, key, defaultValue, null);
    }

    @Override
    public final Object readFromJson(JSONObject json) {
        return json.optLong(getKey(), (Long) getDefaultValue());
    }

    @Override
    public final Object readFromBundle(Bundle bundle) {
        String key = getKey();
        Long value;
        // Bundle entries use the key with a fixed prefix, while JSON and preferences use the bare
        // key.
        if (bundle.containsKey("com.google.android.gms.ads.flag.".concat(key))) {
            value = bundle.getLong("com.google.android.gms.ads.flag.".concat(key));
        } else {
            value = (Long) getDefaultValue();
        }
        return value;
    }

    @Override
    public final Object readFromPreferences(SharedPreferences sharedPreferences) {
        return sharedPreferences.getLong(getKey(), (Long) getDefaultValue());
    }

    @Override
    public final void writeToPreferences(SharedPreferences.Editor editor, Object value) {
        // The value must be a non-null Long; any other value fails the cast or the unboxing.
        editor.putLong(getKey(), (Long) value);
    }
}
