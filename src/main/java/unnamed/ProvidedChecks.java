/*
 * Static helper only; checkProvided passes a non-null value through unchanged, so a provider can
 * return its result in one call.
 */
package unnamed;

public final class ProvidedChecks {
    private ProvidedChecks() {
    }

    /**
     * Throws NullPointerException when a provider returned null.
     */
    public static <T> T checkProvided(T value) {
        return Preconditions.checkNotNullWithMessage(value, "Cannot return null from a non-@Nullable @Provides method");
    }
}
