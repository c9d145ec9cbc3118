/*
 * Drives a playing MediaPlayerService through the interruptions it reacts to: lost network,
 * audio-focus changes, phone-call states and the noisy-output broadcast. Each test checks that the
 * interruption pauses playback and that its matching end resumes it. pausedThenResumedBy holds the
 * shared sequence: wait for steady play, clear the recorded states, run the interruption, wait for
 * PAUSED_RADIO, then run the end and wait for PLAYING_RADIO. The assertions read the service's
 * static flags playing, pausedByUser and prepared, so each one depends on the calls made just
 * before it.
 */
package com.normerio.radiosuomi.receiver;

import static com.normerio.radiosuomi.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import com.normerio.radiosuomi.AppRule;
import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServiceEventsTest {
    @Rule
    public AppRule app = new AppRule();

    private void pausedThenResumedBy(Runnable pause, Runnable resume) {
        waitFor("steady playing", AppRule::steadyPlaying);
        // States are cleared only after steady play, so a PLAYING_RADIO recorded before the pause
        // cannot satisfy the final wait.
        app.states.clear();
        pause.run();
        waitFor("paused", () -> app.states.contains("PAUSED_RADIO"));
        assertFalse(MediaPlayerService.playing);
        // pausedByUser is expected to be true even for these system-driven pauses, not only after
        // a tap.
        assertTrue(MediaPlayerService.pausedByUser);
        resume.run();
        waitFor("playing again", () -> app.states.contains("PLAYING_RADIO"));
        assertTrue(MediaPlayerService.playing);
    }

    @Test
    public void lostConnectivityPausesAndShowsTheBannerItsReturnResumes() {
        MainActivity main = app.playFromCategory(0, 0);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        View banner = main.findViewById(R.id.rl_connectivity_changed);
        pausedThenResumedBy(() -> {
            // A null active network stands for no connection. The broadcast is then sent
            // explicitly so the app's receiver reacts to the new state.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            // The pause and the banner change are given time to run before the visibility is read.
            AppRule.idle(100);
            assertEquals(View.VISIBLE, banner.getVisibility());
        }, () -> {
            // A connected Wi-Fi network restores connectivity, and the same broadcast must now
            // hide the banner again.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            AppRule.idle(100);
            assertEquals(View.GONE, banner.getVisibility());
        });
    }

    @Test
    public void focusLossCallsAndNoisyOutputPauseAndTheirEndResumes() {
        MainActivity main = app.playFromCategory(0, 0);
        MediaPlayerService service = app.service.get();
        // A transient focus loss pauses playback, and regaining focus resumes it.
        pausedThenResumedBy(() -> service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT),
                () -> service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN));
        // A ringing call pauses playback, and the return to idle resumes it.
        pausedThenResumedBy(() -> service.handleCallState(TelephonyManager.CALL_STATE_RINGING),
                () -> service.handleCallState(TelephonyManager.CALL_STATE_IDLE));
        // Noisy output has no matching "quiet again" event, so resumePlaying is called directly to
        // stand for the user resuming.
        pausedThenResumedBy(() -> main.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)),
                service::resumePlaying);

        // A call that finds the stream already paused leaves it paused when it ends.
        waitFor("steady playing", AppRule::steadyPlaying);
        main.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitFor("paused", () -> app.states.contains("PAUSED_RADIO") && !MediaPlayerService.playing);
        app.states.clear();
        service.handleCallState(TelephonyManager.CALL_STATE_RINGING);
        service.handleCallState(TelephonyManager.CALL_STATE_IDLE);
        // The wait gives a resume time to show up, so the missing PLAYING_RADIO proves the idle
        // call state did not restart the stream.
        AppRule.idle(500);
        assertFalse(app.states.contains("PLAYING_RADIO"));
        assertFalse(MediaPlayerService.playing);
    }

    @Test
    public void destroyedServiceStopsFollowingCalls() {
        // The permission must be granted before create() so that the service registers a telephony
        // callback while it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ServiceController<MediaPlayerService> listening = Robolectric.buildService(MediaPlayerService.class).create();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        Object callback = shadowOf(telephony).getLastTelephonyCallback();
        // Robolectric's private field is read by its name because it holds the current
        // registrations. A Robolectric upgrade that renames the field breaks this test.
        java.util.List<?> registered = ReflectionHelpers.getField(shadowOf(telephony), "telephonyCallbackRegistrations");
        assertTrue(registered.contains(callback));
        listening.destroy();
        assertFalse(registered.contains(callback));
    }

    @Test
    public void lastingFocusLossStopsAfterTwoMinutesUnlessFocusReturns() {
        app.playFromCategory(0, 0);
        MediaPlayerService service = app.service.get();
        pausedThenResumedBy(() -> service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS),
                () -> service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN));
        // Focus was regained before this point, so running the main looper 2 min 1 s ahead must
        // not fire any stop that was still pending.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(2).plusSeconds(1));
        AppRule.idle(200);
        assertFalse(app.states.contains("STOPPED_RADIO"));

        waitFor("steady playing", AppRule::steadyPlaying);
        // This time there is a lasting loss with no gain after it. Once just over two minutes
        // pass, the stream stops and prepared is cleared.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(2).plusSeconds(1));
        waitFor("stopped", () -> app.states.contains("STOPPED_RADIO"));
        assertFalse(MediaPlayerService.prepared);
    }

    @Test
    public void duckingOnlyMarksThePauseAndResumeNeedsARealPause() {
        app.playFromCategory(0, 0);
        MediaPlayerService service = app.service.get();
        waitFor("steady playing", AppRule::steadyPlaying);
        // Ducking keeps the stream playing but still sets pausedByUser.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(MediaPlayerService.playing);
        assertTrue(MediaPlayerService.pausedByUser);
        app.states.clear();
        // Neither resumePlaying nor the end of a call may produce PAUSED_RADIO or PLAYING_RADIO,
        // because nothing was actually paused.
        service.resumePlaying();
        service.handleCallState(TelephonyManager.CALL_STATE_IDLE);
        AppRule.idle(200);
        assertFalse(app.states.contains("PAUSED_RADIO"));
        assertFalse(app.states.contains("PLAYING_RADIO"));
    }
}
