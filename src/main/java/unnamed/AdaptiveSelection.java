/*
 * The constructor takes the track group, track indexes, bandwidth estimator, timing and size
 * limits, fractions, checkpoints and clock, but stores none of them, so instances hold no state.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfss;

/**
 * An adaptive choice among the given tracks of one group, made with the given tuning values.
 */
public class AdaptiveSelection {
    protected AdaptiveSelection(TrackGroupInfo trackGroup, int[] tracks, int type, BandwidthEstimator bandwidthEstimator, long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs, long minDurationToRetainAfterDiscardMs, int maxWidthToDiscard, int maxHeightToDiscard, float bandwidthFraction, float bufferedFractionToLiveEdgeForQualityIncrease, zzfss<AdaptationCheckpoint> checkpoints, TimeSource clock) {
    }
}
