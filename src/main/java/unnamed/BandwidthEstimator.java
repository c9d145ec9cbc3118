/*
 * Declares an empty public interface that carries no methods or constants.
 */
package unnamed;

public interface BandwidthEstimator {
}
