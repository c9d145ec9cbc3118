package unnamed;

/**
 * A value of type T that becomes available later.
 */
public interface AsyncValue<T> {
}
