package unnamed;

import android.content.Context;

public final class ConfigService {
    private final Context context;

    public ConfigService(Context context) {
        this.context = context;
    }
}
