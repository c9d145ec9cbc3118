/*
 * The sole constructor is private, so no code outside this class can create an instance.
 */
package unnamed;

/**
 * Marks the package-private constructors of the service component. It is never created;
 * callers pass null.
 */
final class ServiceAccessTag {
    private ServiceAccessTag() {
    }
}
