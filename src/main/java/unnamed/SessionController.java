package unnamed;

/**
 * Tracks playback sessions and reports their start, end, pause and errors, each with the event's
 * time.
 */
public interface SessionController {
    /**
     * Each callback gets the event time, and all but onSessionError also get the session id.
     */
    interface SessionEventListener {
        void onSessionError(AnalyticsEvents.EventTime eventTime, String errorMessage);
        void onMetadataUpdate(AnalyticsEvents.EventTime eventTime, String sessionId, String metadata);
        void onSessionStart(AnalyticsEvents.EventTime eventTime, String sessionId);
        void onSessionStateChanged(AnalyticsEvents.EventTime eventTime, String sessionId, boolean isActive);
    }

    String getSessionId();
    void onBufferingPosition(AnalyticsEvents.EventTime eventTime, int position);
    void onSessionStarted(AnalyticsEvents.EventTime eventTime);
    void onSessionEnded(AnalyticsEvents.EventTime eventTime);
    String resolveSessionTitle(com.google.android.exoplayer2.Timeline timeline, MediaPeriodSource.PeriodId mediaItem);
    void onSessionPaused(AnalyticsEvents.EventTime eventTime);
    void addSessionListener(SessionEventListener listener);
}
