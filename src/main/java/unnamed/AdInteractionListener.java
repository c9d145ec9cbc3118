/*
 * Declares no methods; it only tags a type as an ad interaction listener.
 */
package unnamed;

public interface AdInteractionListener {
}
