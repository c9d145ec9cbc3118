/*
 * Hashes a float exactly as a boxed Float does, so equal bit patterns give equal hashes.
 */
package unnamed;

public final class FloatHashing extends PrimitiveHashing {
    public static int hashFloat(float f) {
        return Float.valueOf(f).hashCode();
    }
}
