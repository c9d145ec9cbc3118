package unnamed;

/**
 * A source of a dependency of type T.
 */
public interface DependencySource<T> {
}
