/*
 * The supplied value is typed as Object, so callers cast it themselves.
 */
package unnamed;

/**
 * Supplies a service object on each supply call.
 */
public interface ServiceSupplier {
    Object supply();
}
