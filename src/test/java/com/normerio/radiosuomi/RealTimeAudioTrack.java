/*
 * Keeps its own frame position. play records the start time and the frames already played.
 * getPlaybackHeadPosition adds the frames that the elapsed time allows at the sample rate, capped
 * at the count the base shadow reports. pause stores that value and stops the count.
 */
package com.normerio.radiosuomi;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's AudioTrack reports every written frame as played at once, so a player drains its
 * buffer and buffers again and again. As on a device, this one plays frames at the clock's pace
 * while it plays, and holds its position while paused.
 */
@Implements(AudioTrack.class)
public class RealTimeAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    /**
     * -1 means not playing; otherwise this is the uptime in ms at the last play().
     */
    private long playingSince = -1;
    private int playedBefore;
    private int position;

    @Implementation
    @Override
    protected void play() {
        super.play();
        // Playing again after a pause resumes from the stored position, not from zero.
        playedBefore = position;
        playingSince = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void pause() {
        // Called for its side effect: it stores the position reached so far before the clock stops
        // counting.
        getPlaybackHeadPosition();
        playingSince = -1;
        // The direct reflector runs AudioTrack's real pause, not this shadow method again.
        reflector(AudioTrackReflector.class, track).pause();
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        if (playingSince >= 0) {
            // Multiplying before dividing keeps precision. At 44100 Hz, with 1000 frames played
            // before, 500 ms later gives 1000 + 500 * 44100 / 1000 = 23050 frames.
            long played = playedBefore + (SystemClock.uptimeMillis() - playingSince) * track.getSampleRate() / 1000;
            // The cap keeps the position from passing the count the base shadow reports, so
            // playback cannot run ahead of the frames that were written.
            position = (int) Math.min(super.getPlaybackHeadPosition(), played);
        }
        return position;
    }

    @ForType(AudioTrack.class)
    interface AudioTrackReflector {
        @Direct
        void pause();
    }
}
