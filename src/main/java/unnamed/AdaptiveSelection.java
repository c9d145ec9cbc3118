package unnamed;

import com.google.android.gms.internal.ads.zzfss;

/**
 * An adaptive choice among the given tracks of one group, holding its tuning values.
 */
public class AdaptiveSelection {
    private final TrackGroupInfo trackGroup;
    private final int[] tracks;
    private final int type;
    private final BandwidthEstimator bandwidthEstimator;
    private final long minDurationForQualityIncreaseMs;
    private final long maxDurationForQualityDecreaseMs;
    private final long minDurationToRetainAfterDiscardMs;
    private final int maxWidthToDiscard;
    private final int maxHeightToDiscard;
    private final float bandwidthFraction;
    private final float bufferedFractionToLiveEdgeForQualityIncrease;
    private final zzfss<AdaptationCheckpoint> checkpoints;
    private final TimeSource clock;

    protected AdaptiveSelection(TrackGroupInfo trackGroup, int[] tracks, int type, BandwidthEstimator bandwidthEstimator, long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs, long minDurationToRetainAfterDiscardMs, int maxWidthToDiscard, int maxHeightToDiscard, float bandwidthFraction, float bufferedFractionToLiveEdgeForQualityIncrease, zzfss<AdaptationCheckpoint> checkpoints, TimeSource clock) {
        this.trackGroup = trackGroup;
        this.tracks = tracks;
        this.type = type;
        this.bandwidthEstimator = bandwidthEstimator;
        this.minDurationForQualityIncreaseMs = minDurationForQualityIncreaseMs;
        this.maxDurationForQualityDecreaseMs = maxDurationForQualityDecreaseMs;
        this.minDurationToRetainAfterDiscardMs = minDurationToRetainAfterDiscardMs;
        this.maxWidthToDiscard = maxWidthToDiscard;
        this.maxHeightToDiscard = maxHeightToDiscard;
        this.bandwidthFraction = bandwidthFraction;
        this.bufferedFractionToLiveEdgeForQualityIncrease = bufferedFractionToLiveEdgeForQualityIncrease;
        this.checkpoints = checkpoints;
        this.clock = clock;
    }
}
