/*
 * A final class built from an Android Context that declares no other members.
 */
package unnamed;

import android.content.Context;

public final class ConfigService {
    public ConfigService(Context context) {
    }
}
