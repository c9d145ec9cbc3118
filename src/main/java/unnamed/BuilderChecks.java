/*
 * Static helper only; the private constructor blocks instances, and requireSet defers to
 * Preconditions.checkIsSet.
 */
package unnamed;

public final class BuilderChecks {
    private BuilderChecks() {
    }

    /**
     * Throws IllegalStateException naming the class ("... must be set") when the value is null.
     */
    public static <T> void requireSet(T value, Class<T> cls) {
        Preconditions.checkIsSet(value, cls);
    }
}
