/*
 * Plays one internet radio stream at a time with ExoPlayer inside an Android Service, and keeps a
 * custom foreground notification in step with the playback state. Control comes in through
 * onStartCommand and app-internal broadcasts. The stored station JSON and the "streams" URL list
 * are read, and startPlayback builds a fresh player and media source for streams[streamIndex]. The
 * player listener turns state changes into the static playing, prepared and pausedByUser flags and
 * into displayCustomNotification calls, which also broadcast the new state to the app. Phone
 * calls, audio focus, headphone unplugging and connectivity changes pause or resume through
 * pausePlaying and resumePlaying. The static player, instance and station fields are shared with
 * the static NotificationRadioReceiver through package-level helpers, and createNotification must
 * run before any notification state is shown.
 */
package com.normerio.radiosuomi.receiver;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.activities.MainActivity;
import com.normerio.radiosuomi.model.CategoryDetailPojo;
import com.normerio.radiosuomi.model.TrendRadiosPojo;
import com.normerio.radiosuomi.utils.AppFunction;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.AppLog;
import unnamed.NetworkUtil;
import unnamed.PrefKeys;
import unnamed.PrefsUtil;
import unnamed.ServiceUtils;
import unnamed.StationDatabaseHelper;
import unnamed.StreamBuffer;

public class MediaPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Set by registerPhoneStateListener and used again by onDestroy to detach the listener or
     * callback that was registered through it.
     */
    TelephonyManager telephonyManager;
    /**
     * Static so NotificationRadioReceiver can read it without a service reference. Only the READY
     * state and resumePlaying set it true, so it follows the last handled event rather than
     * querying the player.
     */
    public static boolean playing = false;
    /**
     * stopPlaying does its stop-and-reset work only while this is true. It is set together with
     * playing on READY and on a resume.
     */
    public static boolean prepared = false;
    /**
     * Works as a "paused and waiting to resume" marker: resumePlaying does nothing unless it is
     * true. pausePlaying and the duck focus case set it, and every playback state change clears
     * it.
     */
    public static boolean pausedByUser = false;
    /**
     * Handed out by onBind; LocalBinder.getService returns this same service object to bound
     * clients.
     */
    private final IBinder binder = new LocalBinder();
    private NotificationManager notificationManager;
    private boolean resumeAfterCall = false;
    /**
     * Static so the static createPlayer and getPlayer can reach it. startPlayback releases the old
     * instance and replaces it, so each station gets a new player.
     */
    private static ExoPlayer player;
    /**
     * Built when the service object is constructed. It posts the error broadcast and the delayed
     * stopRunnable, and resumePlaying removes that runnable from it.
     */
    private Handler handler = new Handler();
    /**
     * Position in streams that startPlayback plays. playReceiver resets it to 0, and
     * setStreamIndex is the only other writer.
     */
    private int streamIndex = 0;
    /**
     * Only built on API levels below 31; the newer path uses callStateCallback instead.
     */
    private PhoneStateListener phoneStateListener;
    /**
     * Buffer size used by the stream proxy.
     */

    private Long bufferSize = 90 * 1024 * 1024L;
    /**
     * Candidate stream URLs taken from the "streams" extra. startPlayback reads
     * streams.get(streamIndex), so the list must be non-null and long enough for that index before
     * playback starts.
     */
    private ArrayList<String> streams;
    /**
     * Created lazily on the first startPlayback and then kept for the life of the service across
     * station changes.
     */
    private StreamBuffer streamProxy;
    /**
     * Built by createNotification. displayCustomNotification changes their texts, icons and click
     * targets in place and then rebuilds the notification from them.
     */
    private RemoteViews smallViews, bigViews;
    /**
     * All are made in createNotification. contentIntent opens MainActivity, and the other four
     * send broadcasts to NotificationRadioReceiver with the actions "Playing", "Stop", "favorite"
     * and "clearNotification".
     */
    private PendingIntent stopIntent, playingIntent, contentIntent, favoriteIntent, clearIntent;
    /**
     * Made non-reference-counted in startPlayback, so a single release drops it no matter how many
     * times it was acquired.
     */
    private WifiManager.WifiLock wifiLock;
    /**
     * Guards registerPhoneStateListener against registering twice. It becomes true only when a
     * listener or callback was actually registered.
     */
    private boolean listeningToCalls = false;
    /**
     * Static and replaced by a Gson parse of the stored station at several entry points. It is
     * used only when SOURCE_TYPE is "radioList".
     */
    private static CategoryDetailPojo currentCategory = new CategoryDetailPojo();
    /**
     * The RadioBean counterpart of currentCategory, used whenever SOURCE_TYPE is anything other
     * than "radioList".
     */
    private static TrendRadiosPojo.RadioBean currentRadio = new TrendRadiosPojo.RadioBean();
    /**
     * Reassigned on every requestFocus call. abandonFocus checks it for null before use.
     */
    private AudioManager audioManager;
    /**
     * Receives ACTION_AUDIO_BECOMING_NOISY, which the platform sends when audio output is about to
     * switch to the speaker, such as when headphones are unplugged, and pauses playback.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.log("becomingNoisyReceiver", "onReceive");
            pausePlaying();
        }
    };
    /**
     * Removes only the NOTIFICATION_ID notification; it does not change playback.
     */
    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.log("MediaPlayerService", "cancelNotification onReceive");
            cancelNotification();
        }
    };
    /**
     * Switches station. It takes the new stream list from the intent, re-reads the stored station,
     * stops the current playback and starts again from the first URL with a Buffering
     * notification.
     */
    private BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.log("MediaPlayerService", "playRadio onReceive");
            try {
                // Missing extras throw a NullPointerException, which the catch below turns into a
                // stopSelf request. The steps after the catch still run with the streams value
                // already held.
                streams = intent.getExtras().getStringArrayList("streams");
                // SOURCE_TYPE picks which model the same stored JSON is parsed into. "radioList"
                // selects CategoryDetailPojo; any other value selects RadioBean. This same branch
                // repeats throughout the class.
                if (PrefsUtil.getString(getServiceInstance(), PrefKeys.SOURCE_TYPE).equals("radioList")) {
                    Gson gson = new Gson();
                    String json = PrefsUtil.getLastStation(MediaPlayerService.this.getApplicationContext());
                    currentCategory = gson.fromJson(json, CategoryDetailPojo.class);
                } else {
                    Gson gson = new Gson();
                    String json = PrefsUtil.getLastStation(MediaPlayerService.this.getApplicationContext());
                    currentRadio = gson.fromJson(json, TrendRadiosPojo.RadioBean.class);
                }
            } catch (NullPointerException e) {
                stopSelf();
            }
            // Stopping first drops the old notification state, audio focus and noisy receiver
            // before startPlayback sets them up again for the new station.
            stopPlaying();
            streamIndex = 0;
            startPlayback();
            displayCustomNotification("Buffering");
        }
    };
    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.log("MediaPlayerService", "stopRadio onReceive");
            stopPlaying();
        }
    };
    /**
     * Listens for the app's own "CONNECTIVITY_CHANGE" action. It relays the status to the UI as
     * CONNECTIVITY_LOST or CONNECTIVITY_DISPO, then pauses or resumes to match.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.log("mConnectivityReceiver", "Action : " + action);

            if (action == null) return;

            if (action.equals("CONNECTIVITY_CHANGE")) {
                // A missing "connectivity_status" extra defaults to TYPE_NOT_CONNECTED, so it is
                // handled as a lost connection.
                int status = intent.getIntExtra("connectivity_status", NetworkUtil.TYPE_NOT_CONNECTED);

                if (status == NetworkUtil.TYPE_NOT_CONNECTED) {
                    // connectivity lost
                    Intent lostIntent = new Intent();
                    lostIntent.setAction("CONNECTIVITY_LOST");
                    sendBroadcast(lostIntent);
                    pausePlaying();
                } else {
                    // connectivity available
                    Intent availableIntent = new Intent();
                    availableIntent.setAction("CONNECTIVITY_DISPO");
                    sendBroadcast(availableIntent);
                    // resumePlaying only acts when pausedByUser is true, so this restarts audio
                    // only after an earlier pause, such as the one taken when the connection
                    // dropped.
                    resumePlaying();
                }
                AppLog.log("mConnectivityReceiver", "ACTION_BROADCAST_CONNECTIVITY_CHANGE " + status);
            }
        }
    };
    /**
     * TelephonyCallback exists only from API 31, so the callback is built only there and is null
     * on older devices.
     */
    private CallStateCallback callStateCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new CallStateCallback() {
        @Override
        public void onCallStateChanged(int callState) {
            handleCallState(callState);
        }
    } : null;


    /**
     * Builds an ExoPlayer with an adaptive track selector, using the static instance as its
     * Context. It therefore needs onCreate to have set instance first. The result is stored in the
     * static player field as well as returned.
     */
    public static ExoPlayer createPlayer() {
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(getInstance(), trackSelectionFactory);
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(getInstance());
        playerBuilder.setTrackSelector(trackSelector);
        player = playerBuilder.build();
        return player;
    }

    /**
     * Returns the static reference set in onCreate. It is null before the first onCreate.
     */
    private static MediaPlayerService getInstance() {
        return instance;
    }

    /**
     * Util.getUserAgent combines the given name with platform and library details. Here the name
     * is the simple class name, "MediaPlayerService".
     */
    private String buildUserAgent() {
        String simpleClassName = getClass().getSimpleName();
        return Util.getUserAgent(this, simpleClassName);
    }

    /**
     * Prepares everything displayCustomNotification later mutates: the PendingIntents, both
     * RemoteViews and the builder. Any exception is printed and leaves those fields as they were.
     */
    private void createNotification() {
        try {
            // PendingIntents must state their mutability on newer API levels. Here the immutable
            // flag is added when AppFunction.isAndroid12OrAbove() is true.
            int pendingIntentFlags = AppFunction.isAndroid12OrAbove() ? (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.FLAG_UPDATE_CURRENT;
            contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), pendingIntentFlags);
            bigViews = new RemoteViews(getPackageName(), R.layout.layout_custom_big_notification);
            smallViews = new RemoteViews(getPackageName(), R.layout.layout_custom_notification);
            // One Intent is reused, and each getBroadcast is made right after setAction. Each
            // PendingIntent therefore captures its own action, and its distinct request code keeps
            // it separate from the others.
            Intent broadcastIntent = new Intent(this, NotificationRadioReceiver.class);
            broadcastIntent.setAction("Playing");
            playingIntent = PendingIntent.getBroadcast(this, 12345, broadcastIntent, pendingIntentFlags);
            broadcastIntent.setAction("Stop");
            stopIntent = PendingIntent.getBroadcast(this, 123456, broadcastIntent, pendingIntentFlags);
            broadcastIntent.setAction("favorite");
            favoriteIntent = PendingIntent.getBroadcast(this, 123457, broadcastIntent, pendingIntentFlags);
            broadcastIntent.setAction("clearNotification");
            clearIntent = PendingIntent.getBroadcast(this, 123458, broadcastIntent, pendingIntentFlags);
            // The title is taken from whichever station model SOURCE_TYPE selects, so that model
            // must already have been parsed, as onStartCommand does just before.
            if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
                notificationBuilder = new NotificationCompat.Builder(this, getResources().getString(R.string.default_notification_channel_id))
                        .setContentTitle(currentCategory.getName())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContent(smallViews)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCustomBigContentView(bigViews)
                        .setContentIntent(contentIntent);
            } else {
                notificationBuilder = new NotificationCompat.Builder(this, getResources().getString(R.string.default_notification_channel_id))
                        .setContentTitle(currentRadio.getName())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContent(smallViews)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCustomBigContentView(bigViews)
                        .setContentIntent(contentIntent);
            }
            // cancelNotification and cancelAllNotifications do nothing until this assignment has
            // run.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until createNotification succeeds. pausePlaying, resumePlaying and stopPlaying check it
     * before asking for a notification update.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Builds a new player for streams[streamIndex], attaches the state listener, and starts audio
     * only if focus is granted. The call and noisy receivers are registered only in that case. Any
     * exception, including an index outside streams, is printed and leaves the new player
     * unprepared.
     */
    private void startPlayback() {
        if (player != null) {
            player.release();
        }
        // The listener sets playing back to true once the new player reports READY.
        playing = false;

        // Create a proxy and prepare it
        if (streamProxy == null) {
            streamProxy = new StreamBuffer(bufferSize);
            streamProxy.prepare();
        }
        player = createPlayer();

        try {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // A lock still held from an earlier station is released before it is replaced.
            if (wifiLock != null) {
                wifiLock.release();
            }
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "MyWifiLock");
            // Without reference counting, the later releases in stopPlaying and the listener drop
            // the lock even if it was acquired more than once.
            wifiLock.setReferenceCounted(false);
            wifiLock.acquire();

            DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
            httpDataSourceFactory.setUserAgent(buildUserAgent());
            // Lets a redirect move between http and https; without it such a redirect would fail
            // the load.
            httpDataSourceFactory.setAllowCrossProtocolRedirects(true);
            httpDataSourceFactory.setTransferListener(null);

            // DefaultDataSource sends http and https URIs to the HTTP factory and handles local
            // schemes such as file and content itself.
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(getApplicationContext(), httpDataSourceFactory);

            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(streams.get(streamIndex)));
            Log.e("DCM", "======>start stream url stream=" + streams.get(streamIndex));

            MediaSource streamSource;

            // HLS playlists get their own source, everything else is progressive
            if (streams.get(streamIndex).endsWith(".m3u8") || streams.get(streamIndex).contains(".M3U8")) {
                // With chunkless preparation off, the player reads media segments to learn the
                // track formats before it reports READY.
                streamSource = new HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(false)
                        .setExtractorFactory(new DefaultHlsExtractorFactory(4, false))
                        .createMediaSource(mediaItem);

            } else {
                streamSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(mediaItem);

            }

            player.setMediaSource(streamSource);
            player.prepare();

            // The listener is attached once per player, and a new player is built on every
            // startPlayback, so listeners do not pile up on one instance.
            addPlayerListener();

            // Without focus the player is prepared but never told to play, and the call and noisy
            // receivers are not registered.
            if (requestFocus()) {
                player.setPlayWhenReady(true);
                // Returns early if already listening, so repeated station starts do not add extra
                // call listeners.
                registerPhoneStateListener();
                registerNoisyReceiver();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the static flag kept by the listener and the pause and resume methods, not a live
     * query of the player.
     */
    public static boolean isPlaying() {
        return playing;
    }

    /**
     * True only when onCreate has set instance and ServiceUtils also reports the service as
     * running.
     */
    public static boolean isServiceRunning() {
        return instance != null && ServiceUtils.isServiceRunning(instance, MediaPlayerService.class);
    }

    private static boolean isPrepared() {
        return prepared;
    }

    /**
     * Registers the noisy receiver. Failures are printed and ignored, so playback goes on without
     * headphone handling.
     */
    private void registerNoisyReceiver() {
        try {
            IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            registerReceiver(noisyReceiver, noisyFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerPhoneStateListener() {
        if (listeningToCalls) return;

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Without READ_PHONE_STATE nothing is registered and listeningToCalls stays false, so
            // a later call tries again.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                telephonyManager.registerTelephonyCallback(getMainExecutor(), callStateCallback);
                listeningToCalls = true;
            }
        } else {
            // The pre-31 path registers without checking for a permission and always marks the
            // service as listening.
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    handleCallState(state);
                }
            };
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            listeningToCalls = true;
        }
    }

    /**
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching these receivers; the
     * same applies to the play, stop and connectivity receivers below.
     */
    private void registerCancelReceiver() {
        IntentFilter cancelFilter = new IntentFilter("com.normerio.radiosuomi.notification.cancel");
        ContextCompat.registerReceiver(this, cancelReceiver, cancelFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter("CONNECTIVITY_CHANGE");
        ContextCompat.registerReceiver(this, connectivityReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    private void registerPlayReceiver() {
        IntentFilter playFilter = new IntentFilter("com.normerio.radiosuomi.audioplayer.PlayRadio");
        ContextCompat.registerReceiver(this, playReceiver, playFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void registerStopReceiver() {
        IntentFilter stopFilter = new IntentFilter("com.normerio.radiosuomi.audioplayer.StopRadio");
        ContextCompat.registerReceiver(this, stopReceiver, stopFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Returns true only when the manager exists and reports the abandon as granted. It returns
     * false on a null manager or an exception.
     */
    private boolean abandonFocus() {
        try {
            if (audioManager != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Requests long-term focus for the music stream with this service as the focus listener.
     * Refusal or a missing manager gives false.
     */
    private boolean requestFocus() {
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // obtain audio focus
        return audioManager != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Creates the channel whose ID the builder uses. Calling it again with the same ID leaves the
     * existing channel's importance unchanged, so the repeated calls after each post do not reset
     * user settings.
     */
    private void createNotificationChannel() {

        String channelId = getResources().getString(R.string.default_notification_channel_id);

        String channelName = getResources().getString(R.string.default_notification_channel_name);

        // IMPORTANCE_LOW shows the notification without sound.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);

        notificationChannel.setLightColor(Color.BLUE);

        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
    }

    /**
     * When prepared, it halts the player, releases the Wi-Fi lock, resets the three flags and
     * reposts the notification as stopped. Focus is abandoned and the noisy receiver detached in
     * every case. Exceptions are printed and swallowed.
     */
    private void stopPlaying() {
        try {
            AppLog.log("MediaPlayerService", "in stopPlaying");
            if (prepared) {
                AppLog.log("MediaPlayerService stopPlaying", "isPrepared");
                // The player is stopped only while the playing flag is true. A paused, prepared
                // player keeps its state, though the flags are still reset.
                if (isPlaying()) {
                    player.stop();
                    if (wifiLock != null) {
                        wifiLock.release();
                    }
                }
                playing = false;
                prepared = false;
                pausedByUser = false;

                // This removes the foreground notification, but the "Stop" display that follows
                // calls startForeground again with a dismissible stopped layout.
                stopForeground(true);
                if (notificationBuilder != null) {
                    AppLog.log("MediaPlayerService stopPlaying", "notificationBuilder != null");
                    displayCustomNotification("Stop");
                }
            }
            audioManager.abandonAudioFocus(this);

            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, which is ignored here so stopping works on repeated calls.
                unregisterReceiver(noisyReceiver);
                AppLog.log("MediaPlayerService myNoisyAudioStreamReceiver", "unregisterReceiver");
            } catch (IllegalArgumentException ignored) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Marks the builder auto-cancel, then removes NOTIFICATION_ID and every other notification
     * posted by the app.
     */
    private void cancelAllNotifications() {
        if (notificationManager != null) {
            notificationBuilder.setAutoCancel(true);
            notificationManager.cancel(NOTIFICATION_ID);
            notificationManager.cancelAll();
        }
    }

    /**
     * Favourites store created in onCreate. It sets the like icon in every notification state and
     * is toggled by the "favorite" action.
     */
    private static StationDatabaseHelper favorites;

    /**
     * Re-reads the stored station, then applies one of five states to both layouts and posts them
     * through startForeground. "Playing" and "Buffering" also fetch the station image. Any other
     * message only refreshes the station name without posting. Requires createNotification to have
     * run, otherwise the null builder throws and the exception is swallowed.
     */
    private void displayCustomNotification(String message) {
        try {
            AppLog.log("MediaPlayerService", "displayCustomNotification " + message);
            Gson gson = new Gson();
            // Parsing on every call means a station saved to preferences since the last update is
            // reflected in the name, image and favourite icon.
            if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
                String json = PrefsUtil.getLastStation(getApplicationContext());
                currentCategory = gson.fromJson(json, CategoryDetailPojo.class);
            } else {
                String json = PrefsUtil.getLastStation(getApplicationContext());
                currentRadio = gson.fromJson(json, TrendRadiosPojo.RadioBean.class);
            }


            if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
                // The name is lower-cased and "&amp;" becomes "&" before
                // AppFunction.capitalizeWords is applied.
                bigViews.setTextViewText(R.id.tv_station_name, AppFunction.capitalizeWords(currentCategory.getName().toLowerCase().replace("&amp;", "&")));
                smallViews.setTextViewText(R.id.tv_small_notification_station_name, AppFunction.capitalizeWords(currentCategory.getName().toLowerCase().replace("&amp;", "&")));
            } else {
                bigViews.setTextViewText(R.id.tv_station_name, AppFunction.capitalizeWords(currentRadio.getName().toLowerCase().replace("&amp;", "&")));
                smallViews.setTextViewText(R.id.tv_small_notification_station_name, AppFunction.capitalizeWords(currentRadio.getName().toLowerCase().replace("&amp;", "&")));
            }


            // Each state also broadcasts an app action: PLAYING_RADIO, PAUSED_RADIO, STOPPED_RADIO
            // or BUFFERING_RADIO. "clearNotification" broadcasts nothing.
            switch (message) {
                case "Playing": {
                    // we are playing;
                    Intent intent = new Intent();
                    intent.setAction("PLAYING_RADIO");
                    sendBroadcast(intent);
                    notificationBuilder.setContentText(getString(R.string.message_playing));
                    notificationBuilder.setAutoCancel(false);
                    notificationBuilder.setOngoing(true);
                    bigViews.setTextViewText(R.id.tv_station_category, getString(R.string.message_playing));
                    bigViews.setImageViewResource(R.id.iv_player_station_play, R.drawable.ic_stop);
                    bigViews.setOnClickPendingIntent(R.id.iv_player_station_play, stopIntent);
                    bigViews.setOnClickPendingIntent(R.id.iv_player_station_favorite, favoriteIntent);

                    smallViews.setTextViewText(R.id.tv_small_notification_station_category, getString(R.string.message_playing));
                    smallViews.setImageViewResource(R.id.iv_small_notification_player_station_play, R.drawable.ic_stop);
                    smallViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_play, stopIntent);
                    smallViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_favorite, favoriteIntent);
                    smallViews.setOnClickPendingIntent(R.id.iv_small_notification_close, clearIntent);
                    bigViews.setOnClickPendingIntent(R.id.iv_big_notification_close, clearIntent);

                    if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
                        // The favourite icon is like when the station's id, turned into a String,
                        // is found in the store, and dislike otherwise.
                        if (favorites.hasStation(String.valueOf(currentCategory.getId()))) {
                            bigViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_like);
                            smallViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_like);
                        } else {
                            bigViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_dislike);
                            smallViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_dislike);
                        }
                    } else {
                        if (favorites.hasStation(String.valueOf(currentRadio.getId()))) {
                            bigViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_like);
                            smallViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_like);
                        } else {
                            bigViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_dislike);
                            smallViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_dislike);
                        }
                    }

                    // All posts share NOTIFICATION_ID, so each startForeground replaces the same
                    // notification. This first post goes out before the station image is known.
                    startForeground(NOTIFICATION_ID, notificationBuilder.build());
                    // onCreate already created the channel on API 26 and above, so this repeat
                    // leaves it unchanged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        createNotificationChannel();
                    }

                    if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
                        String imagePath = currentCategory.getImageUrl();

                        // With no image URL both layouts get the launcher icon and are posted at
                        // once. Otherwise Glide loads the image in the background and reposts when
                        // it finishes.
                        if (AppFunction.isEmptyOrNull(imagePath)) {
                            bigViews.setImageViewResource(R.id.iv_notification_station_image, R.mipmap.ic_launcher);
                            smallViews.setImageViewResource(R.id.iv_small_notification_station_image, R.mipmap.ic_launcher);
                            startForeground(NOTIFICATION_ID, notificationBuilder.build());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                createNotificationChannel();
                            }
                        } else {
                            loadNotificationImage(currentCategory.getImageUrl());
                        }
                    } else {
                        String imagePath = currentRadio.getImageUrl();

                        if (AppFunction.isEmptyOrNull(imagePath)) {
                            bigViews.setImageViewResource(R.id.iv_notification_station_image, R.mipmap.ic_launcher);
                            smallViews.setImageViewResource(R.id.iv_small_notification_station_image, R.mipmap.ic_launcher);
                            startForeground(NOTIFICATION_ID, notificationBuilder.build());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                createNotificationChannel();
                            }
                        } else {
                            loadNotificationImage(currentRadio.getImageUrl());
                        }
                    }


                    break;
                }
                // Paused keeps the notification ongoing, but the button switches to the start icon
                // and sends playingIntent, which NotificationRadioReceiver handles as a restart.
                case "Pause": {
                    // media paused
                    Intent intent = new Intent();
                    intent.setAction("PAUSED_RADIO");
                    sendBroadcast(intent);
                    notificationBuilder.setContentText(getString(R.string.message_paused));
                    notificationBuilder.setAutoCancel(false);
                    notificationBuilder.setOngoing(true);
                    bigViews.setTextViewText(R.id.tv_station_category, getString(R.string.message_paused));
                    bigViews.setImageViewResource(R.id.iv_player_station_play, R.drawable.ic_start);
                    bigViews.setOnClickPendingIntent(R.id.iv_player_station_play, playingIntent);
                    bigViews.setOnClickPendingIntent(R.id.iv_player_station_favorite, favoriteIntent);

                    smallViews.setTextViewText(R.id.tv_small_notification_station_category, getString(R.string.message_paused));
                    smallViews.setImageViewResource(R.id.iv_small_notification_player_station_play, R.drawable.ic_start);
                    smallViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_play, playingIntent);
                    smallViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_favorite, favoriteIntent);
                    smallViews.setOnClickPendingIntent(R.id.iv_small_notification_close, clearIntent);
                    bigViews.setOnClickPendingIntent(R.id.iv_big_notification_close, clearIntent);

                    if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
                        if (favorites.hasStation(String.valueOf(currentCategory.getId()))) {
                            bigViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_like);
                            smallViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_like);
                        } else {
                            bigViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_dislike);
                            smallViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_dislike);
                        }
                    } else {
                        if (favorites.hasStation(String.valueOf(currentRadio.getId()))) {
                            bigViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_like);
                            smallViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_like);
                        } else {
                            bigViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_dislike);
                            smallViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_dislike);
                        }
                    }

                    startForeground(NOTIFICATION_ID, notificationBuilder.build());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        createNotificationChannel();
                    }

                    break;
                }
                // Stopped is the only posted state that sets autoCancel true and ongoing false, so
                // the notification can be dismissed.
                case "Stop": {
                    // media stopped
                    Intent intent = new Intent();
                    intent.setAction("STOPPED_RADIO");
                    sendBroadcast(intent);
                    notificationBuilder.setContentText(getString(R.string.message_stopped));
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setOngoing(false);
                    bigViews.setTextViewText(R.id.tv_station_category, getString(R.string.message_stopped));
                    bigViews.setImageViewResource(R.id.iv_player_station_play, R.drawable.ic_start);
                    bigViews.setOnClickPendingIntent(R.id.iv_player_station_play, playingIntent);
                    bigViews.setOnClickPendingIntent(R.id.iv_player_station_favorite, favoriteIntent);

                    smallViews.setTextViewText(R.id.tv_small_notification_station_category, getString(R.string.message_stopped));
                    smallViews.setImageViewResource(R.id.iv_small_notification_player_station_play, R.drawable.ic_start);
                    smallViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_play, playingIntent);
                    smallViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_favorite, favoriteIntent);
                    smallViews.setOnClickPendingIntent(R.id.iv_small_notification_close, clearIntent);
                    bigViews.setOnClickPendingIntent(R.id.iv_big_notification_close, clearIntent);

                    if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
                        if (favorites.hasStation(String.valueOf(currentCategory.getId()))) {
                            bigViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_like);
                            smallViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_like);
                        } else {
                            bigViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_dislike);
                            smallViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_dislike);
                        }
                    } else {
                        if (favorites.hasStation(String.valueOf(currentRadio.getId()))) {
                            bigViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_like);
                            smallViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_like);
                        } else {
                            bigViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_dislike);
                            smallViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_dislike);
                        }
                    }

                    startForeground(NOTIFICATION_ID, notificationBuilder.build());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        createNotificationChannel();
                    }
                    break;
                }
                // This leaves the foreground state and removes every notification of the app, not
                // just NOTIFICATION_ID.
                case "clearNotification": {
                    // getInstance() here is this same service once onCreate has run.
                    stopForeground(true);
                    getInstance().cancelAllNotifications();
                    break;
                }
                // Buffering uses the same stop button and click targets as Playing and differs
                // only in text, broadcast action and when it is shown.
                case "Buffering": {
                    // media buffering
                    Intent intent = new Intent();
                    intent.setAction("BUFFERING_RADIO");
                    sendBroadcast(intent);
                    notificationBuilder.setContentText(getString(R.string.message_buffering));
                    notificationBuilder.setAutoCancel(false);
                    notificationBuilder.setOngoing(true);
                    bigViews.setTextViewText(R.id.tv_station_category, getString(R.string.message_buffering));
                    bigViews.setImageViewResource(R.id.iv_player_station_play, R.drawable.ic_stop);
                    bigViews.setOnClickPendingIntent(R.id.iv_player_station_play, stopIntent);
                    bigViews.setOnClickPendingIntent(R.id.iv_player_station_favorite, favoriteIntent);

                    smallViews.setTextViewText(R.id.tv_small_notification_station_category, getString(R.string.message_buffering));
                    smallViews.setImageViewResource(R.id.iv_small_notification_player_station_play, R.drawable.ic_stop);
                    smallViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_play, stopIntent);
                    smallViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_favorite, favoriteIntent);
                    smallViews.setOnClickPendingIntent(R.id.iv_small_notification_close, clearIntent);
                    bigViews.setOnClickPendingIntent(R.id.iv_big_notification_close, clearIntent);

                    if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
                        if (favorites.hasStation(String.valueOf(currentCategory.getId()))) {
                            bigViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_like);
                            smallViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_like);
                        } else {
                            bigViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_dislike);
                            smallViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_dislike);
                        }
                    } else {
                        if (favorites.hasStation(String.valueOf(currentRadio.getId()))) {
                            bigViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_like);
                            smallViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_like);
                        } else {
                            bigViews.setImageViewResource(R.id.iv_player_station_favorite, R.drawable.ic_dislike);
                            smallViews.setImageViewResource(R.id.iv_small_notification_player_station_favorite, R.drawable.ic_dislike);
                        }
                    }

                    startForeground(NOTIFICATION_ID, notificationBuilder.build());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        createNotificationChannel();
                    }

                    if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
                        String imagePath = currentCategory.getImageUrl();

                        if (AppFunction.isEmptyOrNull(imagePath)) {
                            bigViews.setImageViewResource(R.id.iv_notification_station_image, R.mipmap.ic_launcher);
                            smallViews.setImageViewResource(R.id.iv_small_notification_station_image, R.mipmap.ic_launcher);
                            startForeground(NOTIFICATION_ID, notificationBuilder.build());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                createNotificationChannel();
                            }
                        } else {
                            loadNotificationImage(currentCategory.getImageUrl());
                        }
                    } else {
                        String imagePath = currentRadio.getImageUrl();

                        if (AppFunction.isEmptyOrNull(imagePath)) {
                            bigViews.setImageViewResource(R.id.iv_notification_station_image, R.mipmap.ic_launcher);
                            smallViews.setImageViewResource(R.id.iv_small_notification_station_image, R.mipmap.ic_launcher);
                            startForeground(NOTIFICATION_ID, notificationBuilder.build());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                createNotificationChannel();
                            }
                        } else {
                            loadNotificationImage(currentRadio.getImageUrl());
                        }
                    }

                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RINGING and OFFHOOK pause and remember to resume. IDLE resumes only when a call caused the
     * pause. resumeAfterCall is set only when the call finds the player playing, so a pause from
     * before the call stays.
     */
    public void handleCallState(int callState) {
        // resumePlaying itself checks pausedByUser and focus, so the IDLE branch can still leave
        // the player paused.
        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE: {
                if (player != null && resumeAfterCall) {
                    resumeAfterCall = false;
                    resumePlaying();
                }
                break;
            }
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK: {
                if (player != null) {
                    // Only a call that interrupts playback resumes it when it ends.
                    if (isPlaying()) {
                        resumeAfterCall = true;
                    }
                    pausePlaying();
                }
                break;
            }
        }
    }

    /**
     * Pauses only in READY or BUFFERING. Setting pausedByUser is what lets a later resumePlaying
     * restart audio. In IDLE or ENDED it only logs the state.
     */
    public void pausePlaying() {
        try {
            if (player != null) {
                if (player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_BUFFERING) {
                    player.setPlayWhenReady(false);
                    playing = false;
                    pausedByUser = true;
                    if (notificationBuilder != null) {
                        displayCustomNotification("Pause");
                    }
                }

                AppLog.log("pausePlaying", " " + player.getPlaybackState());
            } else {
                // With no player, a new one is built and left not playing; it has no media source
                // until startPlayback runs.
                player = createPlayer();
                player.setPlayWhenReady(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any pending delayed stop first, so a focus loss followed by a quick regain does not
     * stop playback later. It then resumes only an existing, paused, not-playing player and only
     * when focus is granted again.
     */
    public void resumePlaying() {
        try {
            AppLog.log("MediaPlayerService", "on resumePlaying");
            handler.removeCallbacks(stopRunnable);
            if (player != null && pausedByUser && !isPlaying()) {
                if (requestFocus()) {
                    player.setPlayWhenReady(true);
                    if (notificationBuilder != null) {
                        displayCustomNotification("Playing");
                    }
                    prepared = true;
                    playing = true;
                    pausedByUser = false;
                    AppLog.log("MediaPlayerService resumePlaying", "resume player " + isPlaying());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A final field, so the same Runnable object is both posted in onAudioFocusChange and removed
     * in resumePlaying; a new lambda at each site would not match.
     */
    private final Runnable stopRunnable = this::stopPlaying;

    /**
     * Must be called after a new player is assigned, because it attaches to the current static
     * player. Each state change resets the three flags and posts the matching notification.
     */
    public void addPlayerListener() {
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {

                // Every playback error re-prepares the same media source on the same player. The
                // stream list is not advanced here, so streamIndex keeps pointing at the URL that
                // failed. ERROR_RADIO is posted, so it is broadcast after the Stop and Buffering
                // states that the failure and the re-prepare bring.
                try {
                    Intent intent = new Intent();
                    intent.setAction("ERROR_RADIO");
                    handler.post(() -> sendBroadcast(intent));
                    player.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                switch (state) {
                    case Player.STATE_BUFFERING: {
                        prepared = false;
                        playing = false;
                        pausedByUser = false;
                        // The Buffering notification is posted only when the player reports that
                        // it is not loading at that moment; otherwise only the flags change.
                        if (!player.isLoading()) {
                            displayCustomNotification("Buffering");
                        }
                        break;
                    }
                    case Player.STATE_READY: {
                        prepared = true;
                        playing = true;
                        pausedByUser = false;
                        displayCustomNotification("Playing");
                        break;
                    }
                    // Covers IDLE and ENDED: playback is treated as stopped, the Wi-Fi lock is
                    // released and the Stop state is shown.
                    default: {
                        prepared = false;
                        playing = false;
                        pausedByUser = false;
                        wifiLock.release();
                        displayCustomNotification("Stop");
                        break;
                    }
                }
            }
        });
    }

    /**
     * Returned from onBind, so a client in the same process can get this service object.
     */
    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            AppLog.log("LocalBinder", "getService");
            return MediaPlayerService.this;
        }
    }

    /**
     * Maps focus changes onto the pause and resume methods: gain resumes, the loss cases pause,
     * and ducking only sets a flag.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                try {
                    // resume playback
                    AppLog.log("MediaPlayerService", "AUDIOFOCUS_GAIN");
                    resumePlaying();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                try {
                    // Lost focus for an unbounded amount of time: pause now, stop after two minutes
                    AppLog.log("MediaPlayerService", "AUDIOFOCUS_LOSS");
                    pausePlaying();
                    // TimeUnit gives 120,000 ms. If focus comes back before then, resumePlaying
                    // removes this runnable and playback continues.
                    handler.postDelayed(stopRunnable, TimeUnit.MINUTES.toMillis(2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                try {
                    // Lost focus for a short time, but we have to pause
                    // playback. We don't release the media player because playback
                    // is likely to resume
                    AppLog.log("MediaPlayerService", "AUDIOFOCUS_LOSS_TRANSIENT");
                    pausePlaying();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                try {
                    AppLog.log("MediaPlayerService", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    // The player is neither paused nor made quieter here. Because playing stays
                    // true, a later AUDIOFOCUS_GAIN passes through resumePlaying without changing
                    // anything.
                    pausedByUser = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every bind gets the same LocalBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Registers the call, noisy, play, stop, cancel and connectivity receivers. It then sets
     * instance before anything uses it, since createPlayer and the static helpers depend on it,
     * and opens the favourites store.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.log("MediaPlayerService", "onCreate");
        registerPhoneStateListener();
        registerNoisyReceiver();
        registerPlayReceiver();
        registerStopReceiver();
        registerCancelReceiver();
        registerConnectivityReceiver();
        instance = this;
        favorites = new StationDatabaseHelper(instance);
        // The channel must exist before the first startForeground posts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

    }

    /**
     * Stops and releases the player, gives up focus, detaches whichever call listener was used,
     * and removes the notification and all receivers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLog.log("MediaPlayerService", "onDestroy");

        // player
        if (player != null) {
            stopPlaying();
            player.release();
        }

        abandonFocus();

        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The API 31 callback is detached only when one was registered; the pre-31 listener is
        // handled by the check above.
        if (listeningToCalls && callStateCallback != null) {
            // The callback registered on API 31 and above is detached as well.
            telephonyManager.unregisterTelephonyCallback(callStateCallback);
        }

        cancelNotification();

        try {
            unregisterReceiver(noisyReceiver);
            AppLog.log("MediaPlayerService myNoisyAudioStreamReceiver", "unregisterReceiver");
        } catch (IllegalArgumentException ignored) {
        }
        // These four were registered unconditionally in onCreate, so they are unregistered without
        // the try block the noisy receiver needs.
        unregisterReceiver(playReceiver);
        unregisterReceiver(stopReceiver);
        unregisterReceiver(cancelReceiver);
        unregisterReceiver(connectivityReceiver);
        AppLog.log("MediaPlayerService", "onDestroy end");
    }

    /**
     * Only logs; no buffers or player resources are freed here.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        AppLog.log("MediaPlayerService", "onLowMemory");
    }

    /**
     * Parses the stored station, builds the notification, then starts playback if a non-empty
     * stream list is present. If audio focus is refused it asks the service to stop. The value
     * from super decides how the system restarts the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Gson gson = new Gson();
        if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
            String json = PrefsUtil.getLastStation(getApplicationContext());
            currentCategory = gson.fromJson(json, CategoryDetailPojo.class);

        } else {
            String json = PrefsUtil.getLastStation(getApplicationContext());
            currentRadio = gson.fromJson(json, TrendRadiosPojo.RadioBean.class);
        }

        AppLog.log("MediaPlayerService", "onStartCommand");
        createNotification();

        AppLog.log("MediaPlayerService", "onStartCommand " + startId + " flag " + flags);
        try {
            // A null intent or missing extras throws a NullPointerException that is only logged,
            // so streams keeps the list from an earlier start, if any.
            streams = intent.getExtras().getStringArrayList("streams");
        } catch (NullPointerException e) {
            AppLog.log("onStartCommand", "stopSelf");
        }

        if (streams != null && streams.size() > 0) {
            startPlayback();
        }
        // Focus is requested again here even after startPlayback's own request. A refusal leads to
        // stopSelf even if a player was already prepared above.
        if (!requestFocus()) {
            AppLog.log("!requestAudioFocus", "stopSelf");
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Every post and cancel uses this one ID, so there is a single notification that is replaced
     * in place.
     */
    private static final int NOTIFICATION_ID = 101;

    /**
     * Combines TelephonyCallback with its CallStateListener so a single object can be passed to
     * registerTelephonyCallback. It is left abstract so the anonymous subclass supplies
     * onCallStateChanged.
     */
    private static abstract class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    }

    /**
     * Handles the notification button broadcasts. It has no service field and reaches the running
     * service only through the static instance, so each action depends on onCreate having run.
     */
    public static class NotificationRadioReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "Stop":
                    AppLog.log("MediaPlayerService", "Notification Pressed stop");
                    // Stop acts only when both static flags say the player is prepared and
                    // playing; otherwise the tap does nothing.
                    if (isPreparedStatic() && isPlaying()) {
                        AppLog.log("MediaPlayerService NotificationRadioReceiver", "isPrepared && isPlaying");
                        stopPlayingStatic(getActiveService());
                    }
                    break;
                case "favorite": {
                    AppLog.log("MediaPlayerService", "favorite_action");
                    // The favourite is always stored as a CategoryDetailPojo. For the RadioBean
                    // source the fields are copied across one by one, and currentRadio is
                    // overwritten with the parsed value.
                    CategoryDetailPojo favoriteStation = new CategoryDetailPojo();
                    if (PrefsUtil.getString(getServiceInstance(), PrefKeys.SOURCE_TYPE).equals("radioList")) {
                        Gson gson = new Gson();
                        // For favorites, the station is read from the "playRadioStream" entry, not
                        // from PrefsUtil.getLastStation.
                        String json = PrefsUtil.getValue(getServiceInstance(), "playRadioStream");
                        favoriteStation = gson.fromJson(json, CategoryDetailPojo.class);
                    } else {
                        Gson gson = new Gson();
                        String json = PrefsUtil.getValue(getServiceInstance(), "playRadioStream");
                        currentRadio = gson.fromJson(json, TrendRadiosPojo.RadioBean.class);
                        favoriteStation.setId(currentRadio.getId());
                        favoriteStation.setName(currentRadio.getName());
                        favoriteStation.setRadioUrl(currentRadio.getRadioUrl());
                        favoriteStation.setAdded(currentRadio.getAdded());
                        favoriteStation.setCatId(currentRadio.getCatId());
                        favoriteStation.setImageUrl(currentRadio.getImageUrl());
                    }
                    // Toggles membership by id: an existing station is deleted, a new one
                    // inserted. The notification's like icon changes only on the next
                    // displayCustomNotification call.
                    if (getFavorites().hasStation(String.valueOf(favoriteStation.getId()))) {
                        getFavorites().deleteStation(favoriteStation);
                        Toast.makeText(getServiceInstance(), "Removed from favorite", Toast.LENGTH_LONG).show();
                    } else {
                        getFavorites().insertStation(favoriteStation);
                        Toast.makeText(getServiceInstance(), "Added to favorite", Toast.LENGTH_LONG).show();
                    }

                    Intent favoriteIntent = new Intent();
                    favoriteIntent.setAction("FAVORITE_STATION");
                    getServiceInstance().sendBroadcast(favoriteIntent);
                    break;
                }
                // Stops playback if running, then leaves the foreground state and removes all of
                // the app's notifications.
                case "clearNotification":
                    if (isPreparedStatic() && isPlaying()) {
                        AppLog.log("MediaPlayerService NotificationRadioReceiver", "isPrepared && isPlaying");
                        stopPlayingStatic(getActiveService());
                    }
                    getActiveService().stopForeground(true);
                    clearNotificationsStatic(getActiveService());
                    break;
                case "Playing":
                    // play or stop the radio stream
                    AppLog.log("MediaPlayerService", "Notification Pressed play");
                    // When not playing, for example after a pause, the stream is not unpaused:
                    // stopPlaying runs and startPlayback builds a new player for
                    // streams[streamIndex]. When playing, the tap only stops.
                    if (!isPlaying()) {
                        stopPlayingStatic(getActiveService());
                        if (PrefsUtil.getString(getServiceInstance(), PrefKeys.SOURCE_TYPE).equals("radioList")) {
                            // An id equal to "-1" removes the notification instead of starting
                            // playback.
                            if (!getCategory().getId().equals("-1")) {
                                startPlaybackStatic(getActiveService());
                            } else {
                                cancelNotificationStatic(getActiveService());
                            }
                        } else {
                            if (!getCurrentRadio().getId().equals("-1")) {
                                startPlaybackStatic(getActiveService());
                            } else {
                                cancelNotificationStatic(getActiveService());
                            }
                        }

                    } else {
                        if (isPreparedStatic()) {
                            stopPlayingStatic(getActiveService());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Loads the station image with Glide in the background. The result, or the launcher icon on
     * failure, is written into both layouts, and the notification is reposted under the same ID.
     * onLoadCleared is left empty, so the views keep the last bitmap.
     */
    public void loadNotificationImage(String url) {
        Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // On failure both layouts fall back to the launcher icon, matching the branch in
                // displayCustomNotification used when no URL is set.
                getBigViews(MediaPlayerService.this).setImageViewResource(R.id.iv_notification_station_image, R.mipmap.ic_launcher);
                getSmallViews(MediaPlayerService.this).setImageViewResource(R.id.iv_small_notification_station_image, R.mipmap.ic_launcher);
                startForeground(NOTIFICATION_ID, getNotificationBuilder(MediaPlayerService.this).build());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createChannelStatic(MediaPlayerService.this);
                }
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                getBigViews(MediaPlayerService.this).setImageViewBitmap(R.id.iv_notification_station_image, resource);
                getSmallViews(MediaPlayerService.this).setImageViewBitmap(R.id.iv_small_notification_station_image, resource);
                startForeground(NOTIFICATION_ID, getNotificationBuilder(MediaPlayerService.this).build());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createChannelStatic(MediaPlayerService.this);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    /**
     * Set in onCreate and read by every static accessor below; it stays null until the service has
     * been created.
     */
    private static MediaPlayerService instance;

    /**
     * These static helpers let the nested and anonymous classes reach private state through a
     * service reference.
     */
    static NotificationCompat.Builder getNotificationBuilder(MediaPlayerService service) {
        return service.notificationBuilder;
    }

    static RemoteViews getBigViews(MediaPlayerService service) {
        return service.bigViews;
    }

    static RemoteViews getSmallViews(MediaPlayerService service) {
        return service.smallViews;
    }

    static WifiManager.WifiLock getWifiLock(MediaPlayerService service) {
        return service.wifiLock;
    }

    /**
     * Takes effect on the next startPlayback, which reads streams.get(streamIndex); the caller
     * must keep it within the list size.
     */
    static void setStreamIndex(MediaPlayerService service, int value) {
        service.streamIndex = value;
    }

    /**
     * Replaces the list used by the next startPlayback. It is overwritten again when playReceiver
     * or onStartCommand reads a "streams" extra.
     */
    static void setStreams(MediaPlayerService service, ArrayList<String> streams) {
        service.streams = streams;
    }

    static void cancelNotificationStatic(MediaPlayerService service) {
        service.cancelNotification();
    }

    static void clearNotificationsStatic(MediaPlayerService service) {
        service.cancelAllNotifications();
    }

    /**
     * Passes the message straight to displayCustomNotification, so only the five handled message
     * strings change the posted notification.
     */
    static void updateNotificationState(MediaPlayerService service, String message) {
        service.displayCustomNotification(message);
    }

    static void startPlaybackStatic(MediaPlayerService service) {
        service.startPlayback();
    }

    static void createChannelStatic(MediaPlayerService service) {
        service.createNotificationChannel();
    }

    static void stopPlayingStatic(MediaPlayerService service) {
        service.stopPlaying();
    }

    static CategoryDetailPojo getCategory() {
        return currentCategory;
    }

    static StationDatabaseHelper getFavorites() {
        return favorites;
    }

    static MediaPlayerService getServiceInstance() {
        return instance;
    }

    static ExoPlayer getPlayer() {
        return player;
    }

    static TrendRadiosPojo.RadioBean getCurrentRadio() {
        return currentRadio;
    }

    /**
     * Returns the same static instance as getServiceInstance.
     */
    static MediaPlayerService getActiveService() {
        return getInstance();
    }

    /**
     * Reads the static prepared flag, which the player listener and stopPlaying maintain.
     */
    static boolean isPreparedStatic() {
        return isPrepared();
    }

    /**
     * The value holds only until the next parse of the stored station, which
     * displayCustomNotification, onStartCommand and playReceiver each perform.
     */
    static void setCategory(CategoryDetailPojo cat) {
        currentCategory = cat;
    }

    /**
     * Like setCategory, this is replaced on the next parse of the stored station or by the
     * "favorite" action.
     */
    static void setCurrentRadio(TrendRadiosPojo.RadioBean radio) {
        currentRadio = radio;
    }

}
