/*
 * Final, empty class; its instances carry no state.
 */
package unnamed;

public final class AdaptationCheckpoint {
}
