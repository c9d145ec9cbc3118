/*
 * An interface with no methods, taken as a parameter by RequestHandler.handle.
 */
package unnamed;

public interface RequestCallback {
}
