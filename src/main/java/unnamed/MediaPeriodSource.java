package unnamed;

/**
 * A source of media periods.
 */
public interface MediaPeriodSource {
    /**
     * Identifies one period of the media.
     */
    final class PeriodId {
    }
}
