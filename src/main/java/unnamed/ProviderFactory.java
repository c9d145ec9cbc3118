/*
 * Implementations decide whether each get returns a new object or a shared one.
 */
package unnamed;

/**
 * Supplies an object on each get call.
 */
public interface ProviderFactory {
    Object get();
}
