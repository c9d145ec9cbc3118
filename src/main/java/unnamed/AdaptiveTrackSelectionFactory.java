/*
 * Builds adaptive track selections, each given the same clock, which the constructor sets to the
 * default time source.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfss;

public final class AdaptiveTrackSelectionFactory {
    private final TimeSource clock;

    protected final AdaptiveSelection createTrackSelection(TrackGroupInfo trackGroup, int[] tracks, int type, BandwidthEstimator bandwidthEstimator, zzfss<AdaptationCheckpoint> checkpoints) {
        // The caller's group, tracks, bandwidth estimator and checkpoints pass through; the type
        // argument is ignored and every other parameter is a constant.
        return new AdaptiveSelection(trackGroup, tracks, 0, bandwidthEstimator, 10000, 25000, 25000, 1279, 719, 0.7f, 0.75f, checkpoints, this.clock);
    }

    public AdaptiveTrackSelectionFactory() {
        TimeSource defaultClock = TimeSource.DEFAULT;
        this.clock = defaultClock;
    }
}
