/*
 * Stateless marker with one shared instance; the private constructor allows no other instances.
 */
package unnamed;

public final class NoOpProvider implements TypeMarker {
    public static final NoOpProvider INSTANCE = new NoOpProvider();

    private NoOpProvider() {
    }
}
