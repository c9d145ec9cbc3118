/*
 * An empty listener interface that AdEventLogger implements alongside the other ad listeners.
 */
package unnamed;

public interface CloseListener {
}
