/*
 * Holds one shared ThreadFactory constant; the private constructor prevents instances, so callers
 * reach DEFAULT statically.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ThreadFactories {
    /**
     * Non-daemon threads of normal priority, as Executors.defaultThreadFactory makes them.
     */
    public static final ThreadFactory DEFAULT = Executors.defaultThreadFactory();

    private ThreadFactories() {
    }
}
