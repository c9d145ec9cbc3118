package unnamed;

/**
 * Playback analytics events.
 */
public interface AnalyticsEvents {
    /**
     * The time at which an event happened.
     */
    final class EventTime {
    }
}
