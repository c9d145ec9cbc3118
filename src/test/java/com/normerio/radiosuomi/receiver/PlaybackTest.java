/*
 * Tests station playback end to end under Robolectric. It covers starting from a category,
 * stopping and restarting from either play button, and stream failures. It also covers the hidden
 * mini-player, volume keys, the share and favourite buttons, restored state, and the foreground
 * notification with its action receiver. Most tests begin with AppRule.playFromCategory and then
 * watch app.states, the player labels and MediaPlayerService.playing. text, image and
 * channelImportance read a label, the resource behind an ImageView's drawable, and the importance
 * of the default notification channel.
 */
package com.normerio.radiosuomi.receiver;

import static com.normerio.radiosuomi.AppRule.waitFor;
import static unnamed.StationDatabaseHelperTest.station;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normerio.radiosuomi.AppRule;
import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.activities.MainActivity;
import com.normerio.radiosuomi.model.CategoryDetailPojo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.StationDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule
    public AppRule app = new AppRule();
    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static int image(MainActivity main, int id) {
        // The shadow drawable reports the resource id it was created from, so icons are compared
        // by resource rather than by pixels.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int channelImportance() {
        Context context = RuntimeEnvironment.getApplication();
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(context.getString(R.string.default_notification_channel_id)).getImportance();
    }

    @Test
    public void stationPlaysThenTheButtonsStopAndRestartIt() {
        // The created service has its notification channel before it posts, at a level that shows.
        assertEquals(NotificationManager.IMPORTANCE_LOW, channelImportance());
        MainActivity main = app.playFromCategory(0, 0);
        // The level is still low after the service has posted its notification.
        assertEquals(NotificationManager.IMPORTANCE_LOW, channelImportance());
        assertEquals("Radio Helsinki Pop", text(main, R.id.tv_player_station_name));
        // The player may buffer again now and then; the labels come back to "Playing".
        waitFor("playing labels", () -> text(main, R.id.tv_player_station_category).equals(main.getString(R.string.message_playing))
                && text(main, R.id.tv_live_station_category).equals(main.getString(R.string.message_playing)));
        // While playing, the big player's button shows the stop icon.
        assertEquals(R.drawable.ic_stop, image(main, R.id.iv_player_station_play));
        assertTrue(MediaPlayerService.playing);

        waitFor("steady playing", AppRule::steadyPlaying);
        main.findViewById(R.id.iv_player_station_play).performClick();
        waitFor("stopped", () -> app.states.contains("STOPPED_RADIO"));
        AppRule.idle(100);
        // Stopping turns both play buttons, big and mini, back to the start icon.
        assertEquals(R.drawable.ic_start, image(main, R.id.iv_player_station_play));
        assertEquals(R.drawable.ic_start, image(main, R.id.iv_live_station_play));
        assertFalse(MediaPlayerService.playing);
        // The service has removed its foreground notification and given up audio focus, with
        // itself as the focus listener.
        assertTrue(shadowOf(app.service.get()).getNotificationShouldRemoved());
        assertEquals(app.service.get(), shadowOf((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());

        // Clearing the recorded states makes the next wait match only a new PLAYING_RADIO.
        app.states.clear();
        // The mini-player's button restarts the same station.
        main.findViewById(R.id.iv_live_station_play).performClick();
        waitFor("playing again", () -> app.states.contains("PLAYING_RADIO"));
        AppRule.idle(100);
        assertEquals(R.drawable.ic_stop, image(main, R.id.iv_live_station_play));
    }

    @Test
    public void stationWhoseStreamFailsShowsOffline() {
        StationDatabaseHelper db = new StationDatabaseHelper(RuntimeEnvironment.getApplication());
        CategoryDetailPojo missing = station("901", "Lost Signal");
        // Station 901 points at an audio path the backend does not serve. It is stored as a
        // favourite so it can be started from the favourites tab.
        missing.setRadioUrl(app.backend.baseUrl() + "audio/missing.wav");
        db.insertStation(missing);
        MainActivity main = app.launch();
        ((ViewPager2) main.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        AppRule.idle(200);
        ListView list = main.findViewById(R.id.listView_station);
        // The first data row, after any headers, is the only stored station.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        waitFor("service start", () -> app.deliverStart() != null);
        // The service reports ERROR_RADIO for the missing stream; after that and six more seconds,
        // both labels read as an offline channel.
        waitFor("error", () -> app.states.contains("ERROR_RADIO"));
        AppRule.idle(6000);
        assertEquals(main.getString(R.string.message_offline_channel), text(main, R.id.tv_player_station_category));
        assertEquals(main.getString(R.string.message_offline_channel), text(main, R.id.tv_live_station_category));
        // Both play buttons take a retry.
        assertTrue(main.findViewById(R.id.iv_player_station_play).isEnabled());
        assertTrue(main.findViewById(R.id.iv_live_station_play).isEnabled());
    }

    @Test
    public void stationPickedWhileThePlayerIsOpenIsTheOneThatPlays() {
        MainActivity main = app.playFromCategory(0, 0);
        List<String> sent = new ArrayList<>();
        // The PlayRadio broadcast carries a streams list whose entry 2 holds the station's name,
        // as the restore test also shows.
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getStringArrayListExtra("streams").get(2));
            }
        }, new IntentFilter("com.normerio.radiosuomi.audioplayer.PlayRadio"));
        ((RecyclerView) main.findViewById(R.id.rec_category_detail)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second station of the open category, Nova FM, is the one sent, not the station
        // already playing.
        waitFor("play request", () -> !sent.isEmpty());
        assertEquals("Nova FM", sent.get(0));
    }

    @Test
    public void activityRestoredAfterItsProcessEndedStartsTheService() {
        Bundle saved = new Bundle();
        // The saved bundle carries ServiceState as true, as after the process ended with the
        // service on; setup hands it to the new activity.
        saved.putBoolean("ServiceState", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        RecyclerView categories = main.findViewById(R.id.rec_radio_category);
        waitFor("categories", () -> categories.getAdapter().getItemCount() == 4);
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("stations", () -> main.findViewById(R.id.rec_category_detail) != null
                && ((RecyclerView) main.findViewById(R.id.rec_category_detail)).getAdapter().getItemCount() > 0);
        AppRule.idle(200);
        ((RecyclerView) main.findViewById(R.id.rec_category_detail)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Even so, a tap still records a start whose entry 2 is the station name.
        assertEquals("Radio Helsinki Pop", AppRule.waitForStart().get(2));
    }

    @Test
    public void hlsStationPlays() {
        // Station 2 of the first category is served as HLS and still reaches the playing state.
        MainActivity main = app.playFromCategory(0, 2);
        assertEquals("Hit Mix Radio", text(main, R.id.tv_player_station_name));
        assertTrue(MediaPlayerService.playing);
    }

    @Test
    public void playerPanelHidesVolumeFollowsKeysShareAndFavourite() {
        MainActivity main = app.playFromCategory(0, 0);
        // Hiding the player swaps the full panel for the mini-player, which keeps the station
        // name.
        main.findViewById(R.id.iv_hide_player).performClick();
        AppRule.idle(1000);
        assertEquals(View.GONE, main.findViewById(R.id.rl_player_media).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_player_miniature).getVisibility());
        assertEquals("Radio Helsinki Pop", text(main, R.id.tv_live_station_name));

        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = main.findViewById(R.id.seekbar_player_sound);
        // The seek bar drives the music stream volume directly: progress 3 sets volume 3.
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The activity consumes the volume-up key, raising the volume to 4 and moving the seek bar
        // to match.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, volume.getProgress());

        main.findViewById(R.id.iv_player_station_share).performClick();
        // The share button starts an ACTION_SEND intent whose text names the station.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Radio Helsinki Pop"));

        List<String> favouriteBroadcasts = new ArrayList<>();
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                favouriteBroadcasts.add(intent.getAction());
            }
        }, AppRule.filter("FAVORITE_STATION"));
        StationDatabaseHelper db = new StationDatabaseHelper(main);
        // The favourite button toggles. The first tap stores station 101 and shows ic_like, the
        // second removes it and shows ic_dislike, and each tap sends one FAVORITE_STATION
        // broadcast.
        main.findViewById(R.id.iv_player_station_favorite).performClick();
        AppRule.idle(100);
        assertTrue(db.hasStation("101"));
        assertEquals(R.drawable.ic_like, image(main, R.id.iv_player_station_favorite));
        main.findViewById(R.id.iv_player_station_favorite).performClick();
        AppRule.idle(100);
        assertFalse(db.hasStation("101"));
        assertEquals(R.drawable.ic_dislike, image(main, R.id.iv_player_station_favorite));
        assertEquals(2, favouriteBroadcasts.size());
    }

    @Test
    public void lastStationIsRestoredInTheMiniPlayerOnTheNextStart() {
        app.playFromCategory(1, 0);
        // A second activity built after play reads back the last station, Rock FM Suomi from
        // category 1, and shows it in the mini-player.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, next.findViewById(R.id.rl_player_miniature).getVisibility());
        assertEquals("Rock FM Suomi", text(next, R.id.tv_live_station_name));
    }

    @Test
    public void notificationShowsTheStationAndItsButtonsWork() {
        MainActivity main = app.playFromCategory(0, 0);
        waitFor("steady playing", AppRule::steadyPlaying);
        // The last foreground notification names the station, reads as playing and opens
        // MainActivity. Its small RemoteViews layout, inflated with apply, shows the name as well.
        Notification notification = shadowOf(app.service.get()).getLastForegroundNotification();
        assertEquals("Radio Helsinki Pop", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(main.getString(R.string.message_playing), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        View small = notification.contentView.apply(main.getApplicationContext(), null);
        assertEquals("Radio Helsinki Pop", ((TextView) small.findViewById(R.id.tv_small_notification_station_name)).getText().toString());

        // The notification's action receiver is driven directly with each action string. favorite
        // stores the station, Stop stops it and relabels the notification, Playing restarts it,
        // and clearNotification stops playback and removes every notification.
        MediaPlayerService.NotificationRadioReceiver buttons = new MediaPlayerService.NotificationRadioReceiver();
        buttons.onReceive(main, new Intent("favorite"));
        assertTrue(new StationDatabaseHelper(main).hasStation("101"));
        buttons.onReceive(main, new Intent("Stop"));
        waitFor("stopped", () -> app.states.contains("STOPPED_RADIO"));
        assertEquals(main.getString(R.string.message_stopped),
                shadowOf(app.service.get()).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        app.states.clear();
        buttons.onReceive(main, new Intent("Playing"));
        waitFor("steady playing again", AppRule::steadyPlaying);
        buttons.onReceive(main, new Intent("clearNotification"));
        AppRule.idle(100);
        assertFalse(MediaPlayerService.playing);
        assertTrue(shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
