/*
 * Declares how a playback session tracker receives playback events, each stamped with an event
 * time, and how it reports session changes to listeners added through addSessionListener.
 */
package unnamed;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;

public interface SessionController {
    /**
     * Callbacks for session start, state changes, metadata updates and errors. Each one carries
     * the event time, and every callback except the error callback also carries the session id.
     */
    interface SessionEventListener {
        void onSessionError(AnalyticsListener.EventTime eventTime, String errorMessage);
        void onMetadataUpdate(AnalyticsListener.EventTime eventTime, String sessionId, String metadata);
        void onSessionStart(AnalyticsListener.EventTime eventTime, String sessionId);
        void onSessionStateChanged(AnalyticsListener.EventTime eventTime, String sessionId, boolean isActive);
    }

    String getSessionId();
    void onBufferingPosition(AnalyticsListener.EventTime eventTime, int position);
    void onSessionStarted(AnalyticsListener.EventTime eventTime);
    void onSessionEnded(AnalyticsListener.EventTime eventTime);
    String resolveSessionTitle(Timeline timeline, MediaSource.MediaPeriodId mediaItem);
    void onSessionPaused(AnalyticsListener.EventTime eventTime);
    void addSessionListener(SessionEventListener listener);
}
