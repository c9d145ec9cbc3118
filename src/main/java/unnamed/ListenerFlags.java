/*
 * Holds one named boolean entry, a key with a starting value, in a static holder that cannot be
 * instantiated.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Map;

final class ListenerFlags {
    /**
     * Off by default; while off no ad event logger is registered. setValue turns it on.
     */
    static final Map.Entry<String, Boolean> LOGGING_ENABLED = new AbstractMap.SimpleEntry<>("ad_event_logging_enabled", Boolean.FALSE);

    private ListenerFlags() {
    }
}
