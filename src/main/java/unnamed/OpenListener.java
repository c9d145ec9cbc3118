/*
 * Declares no methods; it only tags a type as an open listener.
 */
package unnamed;

public interface OpenListener {
}
