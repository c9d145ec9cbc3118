/*
 * Base of typed settings: each keeps a key and a default, and subclasses turn JSON, Bundle or
 * preferences data into values and write values back under the key.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * A named setting with a default value, read from JSON, a Bundle or preferences and written to
 * preferences by the subclass for its value type.
 */
abstract class FlagDefinition {
    private final String key;
    private final Object defaultValue;

    /**
     * source and secondaryDefault are accepted but not stored, so only key and defaultValue reach
     * the getters.
     */
    FlagDefinition(int source, String key, Object defaultValue, Object secondaryDefault) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final String getKey() {
        return this.key;
    }

    public final Object getDefaultValue() {
        return this.defaultValue;
    }

    public abstract Object readFromJson(JSONObject json);

    public abstract Object readFromBundle(Bundle bundle);

    public abstract Object readFromPreferences(SharedPreferences sharedPreferences);

    public abstract void writeToPreferences(SharedPreferences.Editor editor, Object value);
}
