package com.normerio.radiosuomi.activities;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.normerio.radiosuomi.AppController;
import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.fragment.FavoriteStationFragment;
import com.normerio.radiosuomi.fragment.GenerMusic;
import com.normerio.radiosuomi.fragment.HomeFragment;
import com.normerio.radiosuomi.fragment.ListTopHitsAndMusicalGenres;
import com.normerio.radiosuomi.fragment.SleepTimerFragment;
import com.normerio.radiosuomi.model.CategoryDetailPojo;
import com.normerio.radiosuomi.model.GetCountriesResponse;
import com.normerio.radiosuomi.model.StationResponse;
import com.normerio.radiosuomi.model.TopSongsResponse;
import com.normerio.radiosuomi.model.TrendRadiosPojo;
import com.normerio.radiosuomi.receiver.MediaPlayerService;
import com.normerio.radiosuomi.utils.AppFunction;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.singh.daman.proprogressviews.DottedArcProgress;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AdHelper;
import unnamed.ApiClient;
import unnamed.ApiConstants;
import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.AppSetup;
import unnamed.DetailState;
import unnamed.FeedbackPrompt;
import unnamed.InterstitialManager;
import unnamed.PrefKeys;
import unnamed.PrefsUtil;
import unnamed.RatePrompt;
import unnamed.StartupTasks;
import unnamed.StationApi;
import unnamed.StationDatabaseHelper;
import unnamed.StationSearchAdapter;

/**
 * Acting as its own listener lets one instance answer station-list clicks from
 * StationSearchAdapter, drawer selections, volume seek bar moves, search text and close events,
 * and taps on the search icon.
 */
public class MainActivity extends AppCompatActivity implements StationSearchAdapter.OnStationClickListener,
        NavigationView.OnNavigationItemSelectedListener, SeekBar.OnSeekBarChangeListener, SearchView.OnQueryTextListener,
        SearchView.OnCloseListener, View.OnClickListener {

    /**
     * Set to this activity in onCreate and handed out by getInstance, so code outside can reach
     * the running activity; it is null until the first onCreate.
     */
    static MainActivity mainInstance;
    /**
     * Set in onCreate just before the favourites store is created from it; isEmulator reads it to
     * reach the telephony service, and while it is null that check throws and is skipped.
     */
    private static MainActivity activeInstance;
    RelativeLayout adsLayout;
    /**
     * The station opened from search or from playTopSong. setCurrentStation compares its first
     * result's station id with a new reply to choose between reopening and restarting, and both
     * refresh methods read its callsign when called with fromCurrentStation true.
     */
    private static StationResponse currentStation = new StationResponse();
    /**
     * Current station when the stored source type is "radioList"; openStationList,
     * rememberSearchedStation, playTopSong, restorePlayingStation and onCreate all overwrite it.
     */
    private static CategoryDetailPojo currentCategoryStation = new CategoryDetailPojo();
    /**
     * Current station for any other source type, read by the same methods on their non-"radioList"
     * branch; onFavoriteClick also replaces it with the stored copy.
     */
    private static TrendRadiosPojo.RadioBean currentTrendRadio = new TrendRadiosPojo.RadioBean();
    // Source type being displayed in main activity
    private static String sourceType;
    /**
     * Together with sourceIndex, selects the entry that openStationList serialises into the
     * "playRadioStream" preference.
     */
    private static List<Object> sourceItems = new ArrayList<>();
    // Source trend radios of the station being played in main activity
    private static List<TrendRadiosPojo.RadioBean> sourceRadios = new ArrayList<>();
    // Source index of selected item
    private static int sourceIndex;
    /**
     * Ad view taken from the layout by loadLegacyAdView; it stays null until then, which is why
     * onPause, onResume and onDestroy check it.
     */
    private AdView adView = null;
    /**
     * Ad view built in code by loadBannerAd and placed in adViewContainer; null until that runs.
     */
    private AdView bannerAdView;
    private static boolean stopRequested;
    /**
     * True while the full player panel is up. animatePlayerIn and startPlayingStation set it,
     * hidePlayer clears it, and the back key hides the player while it is true.
     */
    private Boolean playerOpen = false;
    /**
     * Filled in by onServiceConnected and never cleared, so only serviceBound says whether the
     * binding is live.
     */
    private MediaPlayerService mediaService;
    /**
     * Chooses how playback requests travel: false makes startPlaybackService start and bind the
     * service, true sends a broadcast to the running one. It also gates cancelPlaybackNotification
     * and the unbind in onDestroy.
     */
    private boolean serviceBound = false;
    private RelativeLayout playerLayout;
    private NetworkImageView playerStationImage;
    private ImageView playerPlayButton;
    private TextView playerStationCategory;
    private TextView playerStationName;
    private TextView playerCurrentTrack;
    private TextView miniStationCategory;
    private TextView miniStationName;
    private NetworkImageView miniStationImage;
    private ImageView miniPlayButton;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;
    private RelativeLayout miniPlayerLayout;
    private RelativeLayout connectivityLayout;
    private TextView connectivityStatusText;
    private RelativeLayout searchStationLayout;
    private ProgressBar searchProgressBar;
    private ProgressBar stationProgressBar;
    private LinearLayout emptyListLayout;
    /**
     * Favourites store, created in onCreate before initViews; the favourite button and
     * refreshPlayerPanel look stations up in it by id.
     */
    private StationDatabaseHelper favoriteStore;
    private RecyclerView stationList;
    private StationSearchAdapter stationAdapter;
    /**
     * Backing list handed to StationSearchAdapter in initViews. It is cleared and refilled in
     * place and, being final, never replaced, so the adapter keeps seeing the current results.
     */
    private final ArrayList<GetCountriesResponse.Station> searchResults = new ArrayList<>();
    private Toolbar toolbar;
    private Boolean searchReset = true;
    private String searchQuery = "";
    /**
     * Search results page. At 1 a response replaces the list and the spinner and empty view are
     * updated; onClose and onQueryTextChange set it back to 1.
     */
    private int searchPage = 1;
    private DottedArcProgress playerProgressArc;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Drawer item checked last, unchecked when another is picked so only one item shows as
     * checked.
     */
    private MenuItem checkedMenuItem;
    private ImageView shareButton;
    private ImageView favoriteButton;
    private ImageView hidePlayerButton;
    private ReviewManager reviewManager;
    private FragmentManager fragmentManager;
    private AudioManager audioManager;
    private SeekBar volumeSeekBar;
    /**
     * Volume last set from the hardware volume keys, kept in step with the seek bar.
     */
    private int currentVolume;
    private FrameLayout adViewContainer;
    /** Receives connectivity changes */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        // Registered without a handler, so it runs on the main thread and may touch the
        // connectivity banner directly.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.d("mediaPlayerServiceReceiver", "Action : " + action);
            if (action == null) {
                return;
            }
            switch (action) {
                case "CONNECTIVITY_LOST":
                    showOfflineStatus(); break;
                case "CONNECTIVITY_DISPO":
                    showOnlineStatus(); break;
            }
        }
    };
    /** Receives player state changes */
    private final BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {
        // Registered in onResume with a filter that also holds the two connectivity actions; those
        // match no case here and are ignored.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.d("mediaPlayerServiceReceiver", "Action : " + action);
            if (action == null) {
                return;
            }
            switch (action) {
                case "STOPPED_RADIO":
                    // A stop clears all three service flags so togglePlayback and onCreate treat
                    // the player as stopped. The label goes back to currentStation's genre,
                    // whichever source was playing.
                    MediaPlayerService.playing = false;
                    MediaPlayerService.prepared = false;
                    MediaPlayerService.pausedByUser = false;
                    playerStationCategory.setText(currentStation.getGenre());
                    miniStationCategory.setText(currentStation.getGenre());
                    playerProgressArc.setVisibility(View.GONE);
                    showPlayIcons();

                    break;
                case "BUFFERING_RADIO":
                    playerStationCategory.setText(R.string.message_buffering);
                    miniStationCategory.setText(R.string.message_buffering);
                    playerProgressArc.setVisibility(View.VISIBLE);
                    // Both play buttons stay disabled while buffering. PLAYING_RADIO and
                    // ERROR_RADIO enable them again.
                    playerPlayButton.setEnabled(false);
                    miniPlayButton.setEnabled(false);
                    break;
                case "PAUSED_RADIO":
                    MediaPlayerService.playing = false;
                    // Pausing clears playing but leaves prepared, so togglePlayback treats a
                    // paused stream as stopped and starts it afresh.
                    MediaPlayerService.pausedByUser = true;
                    playerStationCategory.setText(R.string.message_paused);
                    miniStationCategory.setText(R.string.message_paused);
                    break;
                case "PLAYING_RADIO":
                    // This is the only event that sets prepared; onCreate shows the stop icons
                    // only when prepared and playing are both true.
                    MediaPlayerService.prepared = true;
                    MediaPlayerService.playing = true;
                    MediaPlayerService.pausedByUser = false;
                    playerStationCategory.setText(R.string.message_playing);
                    miniStationCategory.setText(R.string.message_playing);
                    playerProgressArc.setVisibility(View.GONE);
                    playerPlayButton.setEnabled(true);
                    miniPlayButton.setEnabled(true);
                    showStopIcons();
                    break;
                case "ERROR_RADIO":
                    // An error leaves the service flags as they were. It changes the labels and
                    // icons, and enables the play buttons that buffering disabled, for a retry.
                    playerStationCategory.setText(R.string.message_offline_channel);
                    miniStationCategory.setText(R.string.message_offline_channel);
                    playerProgressArc.setVisibility(View.GONE);
                    playerPlayButton.setEnabled(true);
                    miniPlayButton.setEnabled(true);
                    showPlayIcons();
                    break;
            }
        }
    };

    /**
     * Sets the start icon on both players' buttons together; showStopIcons is its counterpart for
     * the stop icon.
     */
    private void showPlayIcons(){
        playerPlayButton.setImageResource(R.drawable.ic_start);
        miniPlayButton.setImageResource(R.drawable.ic_start);
    }

    private void showStopIcons(){
        playerPlayButton.setImageResource(R.drawable.ic_stop);
        miniPlayButton.setImageResource(R.drawable.ic_stop);
    }
    /**
     * Receives the binding made in startPlaybackService with BIND_AUTO_CREATE. Until
     * onServiceConnected runs, serviceBound stays false, so a second play request in that window
     * starts the service again instead of broadcasting.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        /**
         * Defines callbacks for service binding
         * Called when service is connected
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            AppLog.d("ServiceConnection", "onServiceConnected");
            // LocalBinder casted to its class
            MediaPlayerService.LocalBinder localBinder = (MediaPlayerService.LocalBinder) binder;
            mediaService = localBinder.getService();
            serviceBound = true;
        }

        /**
         * Called when service is disconnected
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.d("ServiceConnection", "onServiceDisconnected");
            serviceBound = false;
        }
    };

    /**
     * Called once from onCreate. It adds HomeFragment rather than replacing, and
     * commitAllowingStateLoss lets the commit go through even after state was saved. It also fills
     * the fragmentManager field that openSleepTimer and the favourites drawer item use without
     * fetching it again.
     */
    private void showHomeFragment(){
        fragmentManager = getSupportFragmentManager();

        fragmentManager.beginTransaction()
                .add(R.id.container, new HomeFragment())
                .commitAllowingStateLoss();
    }

    private void setupToolbarAndDrawer(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match whether the drawer is open.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.drawerNavigation);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Called by connectivityReceiver on CONNECTIVITY_DISPO; showOfflineStatus below is the
     * counterpart for CONNECTIVITY_LOST and shows the banner instead.
     */
    private void showOnlineStatus(){
        connectivityLayout.setVisibility(View.GONE);
        connectivityStatusText.setText(getString(R.string.connectivity_on));
    }

    private void showOfflineStatus(){
        connectivityLayout.setVisibility(View.VISIBLE);
        connectivityStatusText.setText(getString(R.string.connectivity_off));
    }

    /**
     * Fills the mini player from one of three sources: with fromCurrentStation true, the first
     * result of currentStation with the launcher icon as default; otherwise currentCategoryStation
     * for "radioList" or currentTrendRadio for other types. With no stored source type the name
     * and image stay as they were. The icon follows MediaPlayerService.playing, not the state of
     * the station shown.
     */
    private void refreshMiniPlayer(boolean fromCurrentStation) {
        if (fromCurrentStation) {
            miniStationImage.setDefaultImageResId(R.mipmap.ic_launcher);
            // Needs currentStation to hold at least one result; setCurrentStation has already read
            // get(0) before it calls animatePlayerIn.
            miniStationName.setText(AppFunction.capitalizeWords(currentStation.getResult().get(0).getCallsign()));

        } else {
            if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE) != null) {
                if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
                    miniStationImage.setImageUrl(currentCategoryStation.getImageUrl(),
                            AppController.getInstance().getImageLoader());

                    miniStationName.setText(AppFunction.capitalizeWords(currentCategoryStation.getName()));

                } else {
                    miniStationImage.setImageUrl(currentTrendRadio.getImageUrl(),
                            AppController.getInstance().getImageLoader());

                    miniStationName.setText(AppFunction.capitalizeWords(currentTrendRadio.getName()));

                }
            }

        }

        if (MediaPlayerService.playing) {
            miniPlayButton.setImageResource(R.drawable.ic_stop);

        } else {
            miniPlayButton.setImageResource(R.drawable.ic_start);

        }

    }

    /**
     * Same source selection as refreshMiniPlayer for the large panel, plus the category label, the
     * favourite heart and hiding the buffering arc while playing. It needs a stored source type,
     * as that value is compared without a null check.
     */
    private void refreshPlayerPanel(boolean fromCurrentStation) {
        playerStationImage.setVisibility(View.VISIBLE);

        if (fromCurrentStation) {
            playerStationImage.setDefaultImageResId(R.mipmap.ic_launcher);

            // Names are lowercased and "&amp;" is turned into "&" before capitalizeWords, so "ROCK
            // &amp; POP" reaches it as "rock & pop".
            playerStationName.setText(
                    AppFunction.capitalizeWords(currentStation.getResult().get(0).getCallsign()
                            .toLowerCase().replace("&amp;", "&")));

        } else {
            if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
                // A category station with no image URL gets the header image as its default
                // instead of a URL load.
                if (currentCategoryStation.getImageUrl() == null) {
                    playerStationImage.setDefaultImageResId(R.drawable.header_image);

                } else {

                    playerStationImage.setImageUrl(currentCategoryStation.getImageUrl(),
                            AppController.getInstance().getImageLoader());

                }

                playerStationName.setText(
                        AppFunction.capitalizeWords(currentCategoryStation.getName()
                                .toLowerCase().replace("&amp;", "&")));

            } else {

                playerStationImage.setImageUrl(currentTrendRadio.getImageUrl(),
                        AppController.getInstance().getImageLoader());

                playerStationName.setText(
                        AppFunction.capitalizeWords(currentTrendRadio.getName()
                                .toLowerCase().replace("&amp;", "&")));

            }
        }

        if (MediaPlayerService.playing) {
            playerPlayButton.setImageResource(R.drawable.ic_stop);
            playerProgressArc.setVisibility(View.GONE);

        } else {
            playerStationCategory.setText(currentCategoryStation.getName());
            playerPlayButton.setImageResource(R.drawable.ic_start);

        }

        // The heart reflects the favourites store, looked up by the id of the station for the
        // current source type.
        if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
            if (favoriteStore.hasStation(currentCategoryStation.getId())) {
                favoriteButton.setImageResource(R.drawable.ic_like);

            } else {
                favoriteButton.setImageResource(R.drawable.ic_dislike);

            }
        } else {
            if (favoriteStore.hasStation(currentTrendRadio.getId())) {
                favoriteButton.setImageResource(R.drawable.ic_like);

            } else {
                favoriteButton.setImageResource(R.drawable.ic_dislike);

            }
        }

    }

    /**
     * Sends a station to the service as a list read by position, and the two builders fill it
     * differently: restorePlayingStation puts url, id, name, catId, added, imageUrl, while
     * playStationResponse puts url, station id, callsign, city, country, image url. Unbound, the
     * service is started with the list and then bound; bound, the list goes out in the PlayRadio
     * broadcast. Any exception is printed and the request is dropped.
     */
    private void startPlaybackService(ArrayList<String> streams) {
        try {
            if (!serviceBound) {
                AppLog.d("startPlayingServiceMedia", "serviceBound not bound");
                Intent audioProcessIntent = new Intent(MainActivity.this, MediaPlayerService.class);
                audioProcessIntent.putExtra("streams", streams);
                startService(audioProcessIntent);
                // Starting before binding keeps the service running if the binding ends, and
                // onServiceConnected later sets serviceBound so the next request goes out as a
                // broadcast.
                bindService(audioProcessIntent, serviceConnection, BIND_AUTO_CREATE);
            } else {
                AppLog.d("startPlayingServiceMedia", "serviceBound bound & Service is active");
                Intent broadcastIntent = new Intent("com.normerio.radiosuomi.audioplayer.PlayRadio");
                broadcastIntent.putExtra("streams", streams);
                sendBroadcast(broadcastIntent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches send the same StopRadio broadcast; the bound branch only adds a log line and
     * the unbound one also swallows send failures. Flags and icons change only when
     * playerStateReceiver later gets a state broadcast.
     */
    private void stopPlaybackService() {
        if (serviceBound) {
            AppLog.d("stopPlayingServiceMedia", "serviceBound bound & Service is active");
            sendBroadcast(new Intent("com.normerio.radiosuomi.audioplayer.StopRadio"));

        } else {
            try {
                sendBroadcast(new Intent("com.normerio.radiosuomi.audioplayer.StopRadio"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads "playRadioStream" back into the static field for the stored source type, replacing it,
     * and sends its six fields to startPlaybackService. The preference must hold JSON of the
     * matching class; the methods that choose a station write it in that form.
     */
    private void restorePlayingStation() {
        // Build the stream data list depending on the type of the played radio.

        ArrayList<String> streams = new ArrayList<>();
        Gson gson = new Gson();

        if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
            currentCategoryStation = gson.fromJson(
                    PrefsUtil.getValue(this, "playRadioStream"),
                    CategoryDetailPojo.class);

            streams.add(currentCategoryStation.getRadioUrl());
            streams.add(currentCategoryStation.getId());
            streams.add(currentCategoryStation.getName());
            streams.add(currentCategoryStation.getCatId());
            streams.add(currentCategoryStation.getAdded());
            streams.add(currentCategoryStation.getImageUrl());

            startPlaybackService(streams);

        } else {
            currentTrendRadio = gson.fromJson(
                    PrefsUtil.getValue(this, "playRadioStream"),
                    TrendRadiosPojo.RadioBean.class);

            streams.add(currentTrendRadio.getRadioUrl());
            streams.add(currentTrendRadio.getId());
            streams.add(currentTrendRadio.getName());
            streams.add(currentTrendRadio.getCatId());
            streams.add(currentTrendRadio.getAdded());
            streams.add(currentTrendRadio.getImageUrl());

            startPlaybackService(streams);

        }
    }

    // Method to fetch station details like stream-url, image-url etc.
    private void fetchStationDetails(GetCountriesResponse.Station station) {
        // Asks the station API for a clicked search result's stream details and, on success,
        // remembers the station and opens the player. The call is asynchronous: the spinner shows
        // now and is hidden in each callback branch. Image, city and country come from the search
        // item, since setCurrentStation writes them into the reply.
        try {
            stationProgressBar.setVisibility(View.VISIBLE);
            HashMap<String, String> map = new HashMap<>();
            // All four values go in as one query map; station_id comes from the clicked search
            // item.
            map.put("station_id", station.getStationId());
            map.put("exact","1");
            map.put("callback", "json");
            map.put("partner_token", ApiConstants.PARTNER_TOKEN);
            new ApiClient().getClient()
                    .create(StationApi.class)
                    .getStation(map)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                            stationProgressBar.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(),"Error retrieving url Try again.",Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try{
                                stationProgressBar.setVisibility(View.GONE);
                                // A null body or unparsable JSON throws into the catch below and
                                // shows the error toast, as does a reply with no result. An empty
                                // body or an unsuccessful response only hides the spinner.
                                String json = response.body().string();
                                if(json.length() > 0){
                                    StationResponse stationResponse = new Gson().fromJson(json, StationResponse.class);
                                    // A reply whose success flag is false only hides the spinner;
                                    // nothing is played or stored.
                                    if(stationResponse.isSuccess()) {
                                        try {
                                            // The station is stored as the current "radioList"
                                            // station before the player opens, because the
                                            // favourite heart in refreshPlayerPanel reads that
                                            // stored station during the slide-up.
                                            rememberSearchedStation(stationResponse.getResult().get(0), station.getImageurl());

                                            setCurrentStation(stationResponse,station.getImageurl(),station.getCity(),station.getCountry());
                                        }catch (Exception e){
                                            Toast.makeText(getApplicationContext(),"Error retrieving url Try again.",Toast.LENGTH_LONG).show();
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }catch (Exception e){
                                Toast.makeText(getApplicationContext(),"Error retrieving url Try again.",Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                                stationProgressBar.setVisibility(View.GONE);
                            }

                        }
                    });

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),"Error retrieving url Try again.",Toast.LENGTH_LONG).show();
            e.printStackTrace();
            stationProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * A searched station is stored as the current "radioList" station, as playTopSong stores a
     * song's, because the player panel, favourites and the service read it from the preferences.
     */
    private void rememberSearchedStation(StationResponse.ResultBean result, String imageUrl) {
        // Both id and category id take the station id; the image comes from the search item, not
        // from the station reply.
        CategoryDetailPojo searched = new CategoryDetailPojo();
        searched.setId(result.getStationId());
        searched.setCatId(result.getStationId());
        searched.setName(result.getCallsign());
        searched.setRadioUrl(result.getUrl());
        searched.setImageUrl(imageUrl);
        currentCategoryStation = searched;
        PrefsUtil.putString(this, PrefKeys.SOURCE_TYPE, "radioList");
        // Written both as the last station, which onCreate restores into the mini player, and as
        // "playRadioStream", which restorePlayingStation and onFavoriteClick read.
        PrefsUtil.saveLastStation(getApplicationContext(), new Gson().toJson(searched));
        PrefsUtil.setValue(this, "playRadioStream", new Gson().toJson(searched));
    }

    /**
     * Only a bound service is told to drop its notification; while unbound this does nothing.
     */
    private void cancelPlaybackNotification() {
        if (serviceBound) {
            AppLog.d("stopPlayingServiceMedia", "serviceBound bound & Service is active");

            sendBroadcast(new Intent("com.normerio.radiosuomi.notification.cancel"));

        }
    }

    /**
     * Returns true when any of several independent checks matches, and no later check turns a true
     * result back to false. The first chain compares Build.PRODUCT with a fixed list of names and
     * looks for marker words in the fingerprint, manufacturer, model, brand and device. initViews
     * and showAdThenPlay call it to choose how ads are handled.
     */
    public static boolean isEmulator() {
        String product = Build.PRODUCT;
        String hardware = Build.HARDWARE;
        String fingerprint = Build.FINGERPRINT;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String brand = Build.BRAND;
        String device = Build.DEVICE;

        Log.i("LOB", "Build.PRODUCT " + product +
                "\nBuild.FINGERPRINT " + fingerprint+
                "\nBuild.MANUFACTURER " + manufacturer +
                "\nBuild.MODEL " + model +
                "\nBuild.BRAND " + brand +
                "\nBuild.DEVICE " + device +
                "\n");

        boolean result = false;
        if ("google_sdk".equals(product)
                || "sdk_google_phone_x86".equals(product)
                || ("sdk".equals(product)) || ("sdk_x86".equals(product)) || "vbox86p".equals(product)) {
            result = true;
        } else if (fingerprint.contains("generic")) {
            result = true;
        } else if (manufacturer.contains("Genymotion")) {
            result = true;
        } else if (model.contains("Emulator")) {
            result = true;
        } else if (model.contains("Android SDK built for x86")) {
            result = true;
        } else if (brand.contains("generic") && device.contains("generic")) {
            result = true;
        } else if (model.contains("google_sdk") || model.contains("Emulator")) {
            result = true;
        }

        try {
            // Seven Build strings are joined and lowercased, so a marker matches in any case and
            // even across field boundaries; a model of "Tablet X86", for example, becomes part of
            // "...tablet x86..." and matches "x86".
            String buildInfo = (fingerprint + device + model + brand + product + manufacturer + hardware).toLowerCase();
            if (buildInfo.contains("generic")
                    || buildInfo.contains("unknown")
                    || buildInfo.contains("emulator")
                    || buildInfo.contains("sdk")
                    || buildInfo.contains("genymotion")
                    || buildInfo.contains("x86") // Specific for Intel CPU based emulators
                    || buildInfo.contains("goldfish")
                    || buildInfo.contains("test-keys"))
                result = true;
        } catch (Throwable ignored) { /*Ignore*/ }

        try {
            // getActiveInstance is null until onCreate sets it, and the telephony service can be
            // absent; either way the throw is caught and this check is skipped.
            TelephonyManager tm = ((TelephonyManager) MainActivity.getActiveInstance().getBaseContext().getSystemService(TELEPHONY_SERVICE));
            String operator = tm.getNetworkOperatorName().toLowerCase();
            if (operator.equals("android"))
                result = true;
        } catch (Throwable ignored) { /*Ignore*/ }

        try {
            // A file named init.goldfish.rc at the filesystem root is the last marker; a failed
            // lookup is ignored.
            if (new File("/init.goldfish.rc").exists())
                result = true;
        } catch (Throwable ignored) { /*Ignore*/ }

        return result;
    }

    /**
     * Compares the new reply's first station id with the one already held. Opening station 1234
     * twice, the second time only reopens the player and leaves playback alone unless the service
     * has stopped. A different id replaces currentStation, copies the given image, city and
     * country into its first result, and asks animatePlayerIn to restart playback. Both replies
     * need at least one result, since get(0) is read without a size check.
     */
    private void setCurrentStation(StationResponse stationResponse, String imageUrl, String city, String country) {
        if (currentStation != null && currentStation.getResult() != null
                && currentStation.getResult().get(0).getStationId().equals(stationResponse.getResult().get(0).getStationId())) {
            animatePlayerIn(true, true, true);

        } else {
            currentStation = stationResponse;
            currentStation.getResult().get(0).setCountry(country);
            currentStation.getResult().get(0).setCity(city);
            currentStation.getResult().get(0).setImage_url(imageUrl);
            animatePlayerIn(true, false, true);

        }
    }

    /**
     * Adaptive banners take their width in dp, so the container's pixel width is divided by the
     * screen density and truncated: 1080 px at density 2.75 gives 392.7, so 392 dp. loadBannerAd
     * is posted to the container from initViews so the width is normally known by then.
     */
    private AdSize buildAdSize(){
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adViewContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Returns the instance stored in onCreate, or null before the first onCreate.
     */
    public static synchronized MainActivity getInstance() {
        return mainInstance;
    }

    /**
     * Sends a Volley GET for the search text. Cancelling every request tagged "search" first drops
     * an earlier query's undelivered response, so older results do not land in the list.
     * URLEncoder turns "rock fm" into "rock+fm"; the encoding changes only this parameter, which
     * hides the searchQuery field, so the field keeps the raw text.
     */
    private void searchStations(String searchQuery) {
        String requestTag = "search";
        AppController.getInstance().cancelAll(requestTag);

        try {
            searchQuery = URLEncoder.encode(searchQuery, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("search", searchQuery);

        // Only the first page shows the spinner and hides the empty view; later pages load behind
        // the existing list.
        if (searchPage == 1) {
            searchProgressBar.setVisibility(View.VISIBLE);
            emptyListLayout.setVisibility(View.GONE);

        }

        StringRequest searchRequest = new StringRequest(Request.Method.GET, AppFunction.buildUrlWithParams(ApiConstants.SEARCH_URL, map),
                this::onSearchSuccess, this::onSearchError) {
            // Volley sends getParams only as a body for POST and PUT, so for this GET the empty
            // map changes nothing and the query travels in the URL.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                return new HashMap<>();
            }
        };

        AppController.getInstance().addToRequestQueue(searchRequest, requestTag);
    }

    public static MainActivity getActiveInstance() {
        return activeInstance;
    }

    /**
     * Starts the service for a StationResponse. Labels show buffering and the arc appears at once,
     * before the service reports back. With a result, the buttons are enabled right after the
     * request and a later BUFFERING_RADIO broadcast disables them again; an empty result list
     * cancels the notification and shows the offline label instead.
     */
    private void playStationResponse(StationResponse stationResponse) {

        AppController.getInstance().cancelAll("test");

        playerStationCategory.setText(R.string.message_buffering);
        miniStationCategory.setText(R.string.message_buffering);
        playerProgressArc.setVisibility(View.VISIBLE);

        ArrayList<String> streams = new ArrayList<>();

        if (stationResponse.getResult().size() > 0) {
            streams.add(stationResponse.getResult().get(0).getUrl());
            streams.add(stationResponse.getResult().get(0).getStationId());
            streams.add(stationResponse.getResult().get(0).getCallsign());
            streams.add(stationResponse.getResult().get(0).getCity());
            streams.add(stationResponse.getResult().get(0).getCountry());
            streams.add(stationResponse.getResult().get(0).getImage_url());
            startPlaybackService(streams);
            playerPlayButton.setEnabled(true);
            miniPlayButton.setEnabled(true);

        } else {
            cancelPlaybackNotification();
            playerStationCategory.setText(R.string.message_offline_channel);
            miniStationCategory.setText(R.string.message_offline_channel);

        }
    }

    /**
     * Looks up every view and wires listeners, so it must run after setContentView and before
     * anything reads these fields; onCreate calls it after creating the favourites store and
     * before loading the slide animations and restoring the last station. Ad loading also starts
     * here.
     */
    @SuppressLint("StringFormatInvalid")
    private void initViews() {

        miniPlayerLayout = (RelativeLayout) findViewById(R.id.rl_player_miniature);
        miniPlayerLayout.setOnClickListener(MainActivity.this::onMiniPlayerClick);

        miniStationImage = (NetworkImageView) findViewById(R.id.iv_live_station_image);
        miniStationImage.setDefaultImageResId(R.mipmap.ic_launcher);
        miniStationImage.setErrorImageResId(R.mipmap.ic_launcher);

        miniStationName = (TextView) findViewById(R.id.tv_live_station_name);
        miniStationName.setSelected(true);

        miniStationCategory = (TextView) findViewById(R.id.tv_live_station_category);
        miniStationCategory.setSelected(true);

        miniPlayButton = (ImageView) findViewById(R.id.iv_live_station_play);
        miniPlayButton.setOnClickListener(MainActivity.this::onMiniPlayClick);

        adsLayout   =  (RelativeLayout) findViewById(R.id.layout_ads);
        adViewContainer = (FrameLayout) findViewById(R.id.ad_view_container);

        try {

            // Outside test mode and on a real device the adaptive banner loads once the container
            // has been laid out; otherwise the ad view from the layout is used.
            if (!AppController.isTestMode && !isEmulator()) {
                // Post a Runnable that loads an adaptive banner ad into the AdView.
                adViewContainer.post(this::loadBannerAd);

            } else{
                loadLegacyAdView();

            }

        } catch (Exception e){
            e.printStackTrace();
        }

        FeedbackPrompt.init(new FeedbackPrompt.Config(5, 26));

        playerLayout = (RelativeLayout) findViewById(R.id.rl_player_media);
        // A no-op listener still makes the full player clickable, so taps on its empty areas are
        // consumed instead of reaching views beneath it.
        playerLayout.setOnClickListener(MainActivity::onPlayerLayoutClick);

        playerStationName = (TextView) findViewById(R.id.tv_player_station_name);
        playerStationName.setSelected(true);

        playerStationCategory = (TextView) findViewById(R.id.tv_player_station_category);
        playerStationCategory.setSelected(true);

        playerCurrentTrack = (TextView) findViewById(R.id.tv_player_station_current_track);
        playerCurrentTrack.setSelected(true);

        playerStationImage = (NetworkImageView) findViewById(R.id.iv_player_station_image);
        playerStationImage.setDefaultImageResId(R.mipmap.ic_launcher);
        playerStationImage.setErrorImageResId(R.mipmap.ic_launcher);

        playerProgressArc = (DottedArcProgress) findViewById(R.id.progressBar_player);

        hidePlayerButton = (ImageView) findViewById(R.id.iv_hide_player);
        hidePlayerButton.setOnClickListener(MainActivity.this::onHidePlayerClick);

        //On Click on Large player

        playerPlayButton = (ImageView) findViewById(R.id.iv_player_station_play);
        playerPlayButton.setOnClickListener(MainActivity.this::onPlayerPlayClick);


        // While this activity is in front, hardware volume keys act on the music stream; onKeyDown
        // also handles those keys itself.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager) MainActivity.this.getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        volumeSeekBar = (SeekBar) findViewById(R.id.seekbar_player_sound);
        // The seek bar uses the stream's own range, 0 up to its maximum index, and starts at the
        // current volume.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(this);

        shareButton = (ImageView) findViewById(R.id.iv_player_station_share);
        shareButton.setOnClickListener(MainActivity.this::onShareClick);

        //Perform on favorite button click

        favoriteButton = (ImageView) findViewById(R.id.iv_player_station_favorite);
        favoriteButton.setOnClickListener(MainActivity.this::onFavoriteClick);

        connectivityLayout = (RelativeLayout) findViewById(R.id.rl_connectivity_changed);
        connectivityStatusText = (TextView) findViewById(R.id.tv_connectivity_status);

        searchStationLayout = (RelativeLayout) findViewById(R.id.rl_search_station);
        searchProgressBar = (ProgressBar) findViewById(R.id.progressBar_station);

        // Setup search stations recyclerview.
        stationList = (RecyclerView) findViewById(R.id.listView_station);
        emptyListLayout = (LinearLayout) findViewById(R.id.ln_empty_list);

        // The adapter gets this activity as its click listener, so taps on results arrive in
        // onStationClicked.
        stationAdapter = new StationSearchAdapter(this, searchResults, this);
        stationList.setAdapter(stationAdapter);
    }

    /**
     * Only a first-page failure changes the screen: the spinner goes and AppFunction.switchViews
     * gets the current count to choose between the list and the empty view.
     */
    private void onSearchError(VolleyError volleyError){
        if (searchPage == 1) {
            searchProgressBar.setVisibility(View.GONE);
            AppFunction.switchViews(searchResults.size(), stationList, emptyListLayout);

        }
    }

    /**
     * On the first page the old list is cleared before parsing, so a reply that fails to parse
     * leaves it empty and switchViews is given a count of 0.
     */
    private void onSearchSuccess(String response) {

        if (searchPage == 1) {
            searchResults.clear();

        }

        // Every result group's stations are listed; a reply that does not parse lists nothing.
        try {
            GetCountriesResponse reply = new Gson().fromJson(response, GetCountriesResponse.class);
            for (GetCountriesResponse.Result result : reply.getResult()) {
                searchResults.addAll(result.getStations());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stationAdapter.notifyDataSetChanged();

        if (searchPage == 1) {
            searchProgressBar.setVisibility(View.GONE);
            AppFunction.switchViews(searchResults.size(), stationList, emptyListLayout);

        }
    }

    private static void onPlayerLayoutClick(View v) {

    }

    /**
     * Tapping the mini player runs the interstitial check and then startPlayingStation, which
     * reopens the full player and sends the stored station to the service again.
     */
    private void onMiniPlayerClick(View v) {

        showAdThenPlay(false);

    }

    /**
     * Both play buttons share togglePlayback, so the mini and full players behave the same.
     */
    private void onMiniPlayClick(View v) {

        togglePlayback();

    }

    private void onHidePlayerClick(View v) {

        hidePlayer();

    }

    private void onPlayerPlayClick(View v) {

        togglePlayback();

    }

    /**
     * The name comes from the station of the stored source type and fills the first slot of
     * message_share, with the app name and a store link for this package in the other two.
     */
    private void onShareClick(View v) {
        // Share action
        String stationName;
        if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
            stationName = currentCategoryStation.getName();

        } else {
            stationName = currentTrendRadio.getName();

        }

        String shareAppUrl = "http://play.google.com/store/apps/details?id=" + getPackageName();

        // starting share intent with subject text
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.message_share, AppFunction.capitalizeWords(stationName.toLowerCase()),
                getString(R.string.app_name), shareAppUrl));
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);

    }

    /**
     * Toggles the station stored as "playRadioStream" in the favourites store, not the in-memory
     * current station. A trend radio is copied field by field into a CategoryDetailPojo because
     * the store takes that type. The FAVORITE_STATION broadcast lets any receiver of that action
     * refresh its list.
     */
    private void onFavoriteClick(View v) {

        CategoryDetailPojo stationToProcess = new CategoryDetailPojo();
        if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
            stationToProcess = new Gson().fromJson(
                    PrefsUtil.getValue(this, "playRadioStream"),
                    CategoryDetailPojo.class);
        } else {
            currentTrendRadio = new Gson().fromJson(
                    PrefsUtil.getValue(this, "playRadioStream"),
                    TrendRadiosPojo.RadioBean.class);

            stationToProcess.setId(currentTrendRadio.getId());
            stationToProcess.setName(currentTrendRadio.getName());
            stationToProcess.setRadioUrl(currentTrendRadio.getRadioUrl());
            stationToProcess.setAdded(currentTrendRadio.getAdded());
            stationToProcess.setCatId(currentTrendRadio.getCatId());
            stationToProcess.setImageUrl(currentTrendRadio.getImageUrl());
        }
        // Membership is decided by id alone, so a station saved under the same id from another
        // source counts as already a favourite and is removed.
        if (favoriteStore.hasStation(stationToProcess.getId())) {
            favoriteStore.deleteStation(stationToProcess);
            favoriteButton.setImageResource(R.drawable.ic_dislike);

        } else {
            favoriteStore.insertStation(stationToProcess);
            favoriteButton.setImageResource(R.drawable.ic_like);

        }

        Intent intent = new Intent();
        intent.setAction("FAVORITE_STATION");
        sendBroadcast(intent);

    }

    /**
     * Replaces the container's fragment; the drawer passes it as the callback to
     * InterstitialManager.showAd.
     */
    private void openTopHits() {

        fragmentManager = getSupportFragmentManager();

        fragmentManager.beginTransaction()
                .replace(R.id.container, new ListTopHitsAndMusicalGenres())
                .commitAllowingStateLoss();

    }

    /**
     * Adds the timer over the current fragment and records it on the back stack. It uses the
     * fragmentManager field filled by showHomeFragment, and commit, which throws if the activity
     * state was already saved.
     */
    private void openSleepTimer() {

        fragmentManager.beginTransaction()
                .add(R.id.container, new SleepTimerFragment())
                .addToBackStack(null)
                .commit();

    }

    /**
     * playAfterAd and playAfterInterstitial both only call startPlayingStation; showAdThenPlay
     * passes one or the other as the ad callback.
     */
    private void playAfterAd(boolean fromCurrentStation) {

        startPlayingStation(fromCurrentStation);

    }

    private void playAfterInterstitial(boolean fromCurrentStation) {

        startPlayingStation(fromCurrentStation);

    }

    /**
     * Completion handler for requestReview. A ready request launches the Play rating flow; a
     * failed one opens the store page instead.
     */
    private void onReviewInfoReady(Task task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(MainActivity::onReviewFlowComplete);
        } else {
            // There was some problem, open the store listing instead.
            openStoreListing();
        }
    }

    private static void onReviewFlowComplete(Task task) {
        // Nothing to do once the review flow has finished.
    }

    /**
     * Shows the full player and hides the mini one, refreshing both at the start of the slide. At
     * its end a new station (playStation true, reopen false) first stops the service and then
     * plays currentStation, or shows the offline label for id "-1"; any other combination plays
     * only if the service is not running. The listener replaces whatever startPlayingStation set
     * earlier on the shared slideUpAnimation, and still fires because the animation begins on the
     * next draw.
     */
    private void animatePlayerIn(Boolean playStation, Boolean reopen, boolean fromCurrentStation) {

        playerOpen = true;
        miniPlayerLayout.setVisibility(View.GONE);
        playerLayout.setVisibility(View.VISIBLE);
        playerLayout.startAnimation(slideUpAnimation);
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                refreshPlayerPanel(fromCurrentStation);
                refreshMiniPlayer(fromCurrentStation);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (playStation && !reopen) {
                    stopPlaybackService();
                    if (!currentStation.getResult().get(0).getStationId().equals("-1")) {
                        playStationResponse(currentStation);

                    } else {
                        cancelPlaybackNotification();
                        playerStationCategory.setText(R.string.message_offline_channel);
                        miniStationCategory.setText(R.string.message_offline_channel);
                    }
                } else {
                    if (!MediaPlayerService.isServiceRunning()) {
                        playStationResponse(currentStation);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    /**
     * Chooses between three ways to start. While the first-play flag is set an interstitial is
     * always shown and the flag is cleared; later plays draw a whole number from 1 to 50 and show
     * an ad when it exceeds AppConfig.interstitialThreshold, outside test mode and on real
     * devices; otherwise playback starts at once. With a threshold of 40, draws 41 to 50 win,
     * about one play in five.
     */
    private void showAdThenPlay(boolean fromCurrentStation) {

        if (AppConfig.showInterstitialOnFirstPlay) {

            InterstitialManager.getInstance().showAd(() -> playAfterAd(fromCurrentStation));
            AppConfig.showInterstitialOnFirstPlay = false;

        } else if ((int) ((Math.random() * 50) + 1) > AppConfig.interstitialThreshold && !AppController.isTestMode && !isEmulator()) {
            InterstitialManager.getInstance().showAd(() -> playAfterInterstitial(fromCurrentStation));

        } else {
            startPlayingStation(fromCurrentStation);

        }
    }

    /**
     * The market: scheme opens the store app; if no activity handles it, the web listing for the
     * same package id opens instead.
     */
    public void openStoreListing() {

        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {

            startActivity(goToMarket);

        } catch (ActivityNotFoundException e) {

            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

        }

    }


    /**
     * Used by the drawer's rate item; it hands straight to requestReview.
     */
    public void rateApp() {

        requestReview();

    }

    /**
     * Builds a fresh adaptive banner in code. Clearing the container first keeps repeated calls
     * from stacking banners. If the banner fails to load the container is hidden and the layout ad
     * view is tried, and loadLegacyAdView calls back here when its own ad fails, so the two hand
     * over to each other until one loads.
     */
    public void loadBannerAd() {
        try {
            // Create a new ad view.
            bannerAdView = new AdView(this);
            bannerAdView.setAdUnitId(getString(R.string.banner_admob));
            adViewContainer.removeAllViews();
            adViewContainer.addView(bannerAdView);

            AdSize adSize = buildAdSize();

            // Set the adaptive ad size on the ad view.
            bannerAdView.setAdSize(adSize);

            // Start loading the ad in the background.
            bannerAdView.loadAd(AdHelper.buildAdRequest(this));

            bannerAdView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {}

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    adViewContainer.setVisibility(View.GONE);

                    loadLegacyAdView();

                }

                @Override
                public void onAdLoaded() {
                    adViewContainer.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdClicked() {}

                @Override
                public void onAdOpened() {}
            });

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Uses the ad view declared in the layout under R.id.adView; a successful load shows it and a
     * failure hides it and starts loadBannerAd.
     */
    public void loadLegacyAdView() {
        try {
            adView = (AdView) findViewById(R.id.adView);
            adView.loadAd(AdHelper.buildAdRequest(MainActivity.this));
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {}

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    adView.setVisibility(View.GONE);

                    loadBannerAd();

                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdClicked() {}

                @Override
                public void onAdOpened() {}
            });

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Entry point for fragments opening a station from a list. It stores the source type, list and
     * index, makes the chosen entry the current station of that type, and saves it as the last
     * station and as "playRadioStream" before showAdThenPlay opens the player. For "radioList" the
     * item must be a CategoryDetailPojo; for other types radiosList must be non-null. An
     * out-of-range index or a wrong item type throws into the catch and nothing plays.
     */
    public void openStationList(List<Object> itemsList, List<TrendRadiosPojo.RadioBean> radiosList, String sType, int index) {
        try{

            // Remember the source type of the selected station
            PrefsUtil.putString(this, PrefKeys.SOURCE_TYPE, sType);

            sourceType = sType;
            sourceIndex = index;
            sourceItems = itemsList;
            sourceRadios = radiosList;

            Gson gson = new Gson();

            if (sType.equals("radioList")){
                currentCategoryStation = (CategoryDetailPojo) itemsList.get(index);

                PrefsUtil.saveLastStation(getApplicationContext(), gson.toJson(currentCategoryStation));

                // "playRadioStream" is the entry that restorePlayingStation and onFavoriteClick
                // read back, so it is saved before the station plays.
                PrefsUtil.setValue(this, "playRadioStream", gson.toJson(sourceItems.get(sourceIndex)));

                showAdThenPlay(false);

            } else {
                currentTrendRadio = radiosList.get(index);

                PrefsUtil.saveLastStation(getApplicationContext(), gson.toJson(currentTrendRadio));

                PrefsUtil.setValue(this, "playRadioStream", gson.toJson(sourceRadios.get(sourceIndex)));

                showAdThenPlay(false);

            }

        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Checks the chosen item by hand and unchecks the previous one, closes the drawer, then acts
     * on the item id. Top hits and the sleep timer open only through the interstitial callback;
     * recent, genre and favourites replace the container at once. Returning false tells the
     * NavigationView not to show the item as selected itself.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        if (checkedMenuItem != null) {
            checkedMenuItem.setChecked(false);
        }

        menuItem.setChecked(true);
        checkedMenuItem = menuItem;

        drawerLayout.closeDrawers();

        if(menuItem.getItemId() == R.id.drawer_recent){
            fragmentManager = getSupportFragmentManager();

            fragmentManager.beginTransaction()
                    .replace(R.id.container, new HomeFragment())
                    .commitAllowingStateLoss();
        }
        if(menuItem.getItemId() == R.id.drawer_genre){
            fragmentManager = getSupportFragmentManager();

            fragmentManager.beginTransaction()
                    .replace(R.id.container, new GenerMusic())
                    .commitAllowingStateLoss();
        }
        if(menuItem.getItemId() == R.id.drawer_tophits){

            InterstitialManager.getInstance().showAd(this::openTopHits);

        }

        if(menuItem.getItemId() == R.id.drawer_favorite){

            // Uses the fragmentManager field rather than fetching it, and commit, which throws if
            // state has already been saved.
            fragmentManager.beginTransaction()
                    .replace(R.id.container, new FavoriteStationFragment())
                    .commit();
        }

        if(menuItem.getItemId() == R.id.drawer_sleepTimer){

            // Timer to stop music after a time
            InterstitialManager.getInstance().showAd(this::openSleepTimer);

        }

        if(menuItem.getItemId() == R.id.drawer_rate){

            rateApp();

        }

        return false;
    }

    /**
     * Slides the full player down and swaps in the mini player when the animation ends. The mini
     * player is refreshed straight away from the stored source type, while it is still hidden.
     */
    public void hidePlayer() {

        playerOpen = false;
        playerLayout.startAnimation(slideDownAnimation);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                playerLayout.setVisibility(View.GONE);
                miniPlayerLayout.setVisibility(View.VISIBLE);
                playerLayout.clearAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        refreshMiniPlayer(false);

    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing the activity.
        // super.onBackPressed in onKeyDown runs the inherited handling, not this override.
        moveTaskToBack(true);
    }

    // Handles click on search box
    @Override
    public void onClick(View v) {

        // Opening the search box shows the search layout over the content and hides any
        // empty-result view left from an earlier search.
        AppLog.d("onClickSearchView","true");

            emptyListLayout.setVisibility(View.GONE);

        searchStationLayout.setVisibility(View.VISIBLE);

    }

    // Handles close on searchview
    @Override
    public boolean onClose() {

        // Closing the search hides its layout and resets paging so the next query starts as a
        // first page; returning false keeps the SearchView's own close behaviour.
        AppLog.d("onCloseSearchView","true");

        searchStationLayout.setVisibility(View.GONE);
        searchPage = 1;
        searchReset = true;

        return false;
    }

    /**
     * Order matters here: the layout is set before any lookup, ads and the rating manager are set
     * up early, activeInstance is set before the favourites store is built from it, and initViews
     * runs before the slide animations are loaded and the last station is restored. Set-up and
     * analytics failures are printed and start-up continues.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        AdHelper.initialize(this);

        InterstitialManager.getInstance().load(this);

        reviewManager = ReviewManagerFactory.create(this);

        mainInstance = this;

        StartupTasks.run();
        try {
            AppSetup.init(MainActivity.this);

            // Notification channels exist from API 26; this one is created with low importance, so
            // its notifications make no sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create channel to show notifications.
                String channelId  = getString(R.string.default_notification_channel_id);
                String channelName = getString(R.string.default_notification_channel_name);
                NotificationManager notificationManager =
                        getSystemService(NotificationManager.class);

                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_LOW));
            }

            Bundle params = new Bundle();
            params.putString("item_id", getResources().
                    getString(R.string.analytics_item_id_1));
            params.putString("item_name", getResources().
                    getString(R.string.analytics_item_name_1));

            AppController.getFirebaseAnalytics().logEvent("select_content", params);

            AppController.getFirebaseAnalytics().setAnalyticsCollectionEnabled(true);
            // The timeout is in milliseconds: 1,000,000 ms is 1,000 seconds, about 16.7 minutes.
            AppController.getFirebaseAnalytics().setSessionTimeoutDuration(1000000L);

        }catch (Exception e){
            e.printStackTrace();
        }

        stationProgressBar = (ProgressBar) findViewById(R.id.progressBar_station);
        stationProgressBar.setVisibility(View.GONE);

        setupToolbarAndDrawer();

        showHomeFragment();

        activeInstance = this;

        // Initialise favorites DB
        favoriteStore = new StationDatabaseHelper(activeInstance);

        initViews();

        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_animation);
        slideDownAnimation = AnimationUtils.loadAnimation(getActiveInstance(), R.anim.slide_down_animation);

        // A saved last station brings the mini player back, parsed into the class that matches the
        // stored source type; with no saved station the mini player stays hidden until something
        // plays.
        if (PrefsUtil.getLastStation(getActiveInstance()) != null) {
            miniPlayerLayout.setVisibility(View.VISIBLE);

            Gson gson = new Gson();

            if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE) != null) {
                if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
                    currentCategoryStation = gson.fromJson(
                            PrefsUtil.getLastStation(getApplicationContext()),
                            CategoryDetailPojo.class);

                } else {
                    currentTrendRadio = gson.fromJson(
                            PrefsUtil.getLastStation(getApplicationContext()),
                            TrendRadiosPojo.RadioBean.class);

                }

            }

            refreshMiniPlayer(false);

        } else {
            miniPlayerLayout.setVisibility(View.GONE);

        }

        //FirstTime Styling
        if (MediaPlayerService.prepared && MediaPlayerService.playing) {
            // Stop icons need both flags, so a paused stream, which keeps prepared but clears
            // playing, starts with the play icons.
            showStopIcons();

        } else {
            showPlayIcons();

        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers must have been registered in onResume, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered. Ads are destroyed before
        // the process ends.
        super.onDestroy();

        if (null != playerStateReceiver){
            unregisterReceiver(playerStateReceiver);
        }
        if (null != connectivityReceiver){
            unregisterReceiver(connectivityReceiver);
        }
        if (serviceBound && serviceConnection != null) {
            unbindService(serviceConnection);
        }

        if (adView != null){
            adView.destroy();
        }

        if (bannerAdView != null){
            bannerAdView.destroy();
        }

        // Killing the app's own process ends everything else running in it along with this
        // activity.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }

    // To handle click on back button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here in the order the existing note gives. Volume keys step the music
        // volume by one from its current level, show the system volume panel and move the seek bar
        // to match; returning true keeps the system from changing the volume a second time.
        switch ( keyCode ) {
            case KeyEvent.KEYCODE_BACK:
                AppLog.d("KEYCODE_BACK","Main activity "+keyCode);
                DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

                // Back is handled in order: the drawer check on Gravity.START, then an open full
                // player, then a category's station list stacked over the categories, then the
                // configured exit. Returning false leaves the event unconsumed.
                if (drawerLayout.isDrawerOpen(Gravity.START)){
                    drawerLayout.closeDrawer(Gravity.START);
                } else if (playerOpen) {
                    hidePlayer();
                } else if (DetailState.detailShown) {
                    DetailState.detailShown = false;
                    getSupportFragmentManager().popBackStack("categoryDetailFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else if (AppConfig.backExitsApp) {
                    // super.onBackPressed runs the inherited back handling, not this class's
                    // moveTaskToBack override.
                    super.onBackPressed();
                } else {
                    goToHomeScreen();
                }
                return false;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Moving the seek bar fires onProgressChanged, which sets the stream to that same
                // value; SeekBar keeps its progress between 0 and its max.
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,AudioManager.FLAG_SHOW_UI);

                volumeSeekBar.setProgress(currentVolume);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,AudioManager.FLAG_SHOW_UI);

                volumeSeekBar.setProgress(currentVolume);
                return true;
        }

        return false;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Wires the toolbar's SearchView to this activity for text changes, closing, and the click
        // that opens it.
        getMenuInflater().inflate(R.menu.main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setOnSearchClickListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPause() {

        // Ads are paused before super.onPause and resumed in onResume before super.onResume.
        if (adView != null){
            adView.pause();
        }

        if (bannerAdView != null){
            bannerAdView.pause();
        }
        super.onPause();

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Runs for user drags and for setProgress calls from the volume keys; a flags value of 0
        // sets the volume without showing the system panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);

    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Every keystroke starts a new first page. An empty box clears the results; one or two
        // characters do nothing, so the last results stay on screen; from three characters each
        // change sends a search. Typing "roc" sends one request, and "rock" cancels it and sends
        // another.
        searchPage = 1;

        searchReset = true;

        searchQuery = newText;

        if (searchQuery.length() < 1) {
            searchResults.clear();
            stationAdapter.notifyDataSetChanged();
            emptyListLayout.setVisibility(View.GONE);

        } else {
            if (searchQuery.length() > 2){
                searchStations(searchQuery);
            }
        }

        return false;

    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Submitting only logs, since searching already happens as the text changes; false leaves
        // the SearchView's default submit handling in place.
        AppLog.d("onQueryTextSubmit",query);

        return false;

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // Always call the super so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
        // Restore state members from saved instance
        // A binding does not outlive the activity that made it, so the saved flag counts only
        // while this instance holds a connected service. Playback binds again when it starts.
        serviceBound = savedInstanceState.getBoolean("ServiceState") && mediaService != null;
        AppLog.d("Main Activity","onRestoreInstanceState" + serviceBound);

    }

    @Override
    public void onResume(){

        if (adView != null){
            adView.resume();
        }

        if (bannerAdView != null){
            bannerAdView.resume();
        }

        super.onResume();

        // Both receivers are registered here and stay registered until onDestroy, so player and
        // connectivity updates keep reaching the views while the activity is paused.
        try{

        AppLog.d("MenuActivity","onResume");
        IntentFilter intentFilter = new IntentFilter();

        // Connectivity broadcast receiver
        intentFilter.addAction("CONNECTIVITY_LOST");
        intentFilter.addAction("CONNECTIVITY_DISPO");
        // connectivityReceiver is registered while the filter holds only the two connectivity
        // actions. The player-state actions are added afterwards.
        registerReceiver(connectivityReceiver, intentFilter);

        // Player state broadcast receiver
        intentFilter.addAction("PLAYING_RADIO");
        intentFilter.addAction("STOPPED_RADIO");
        intentFilter.addAction("PAUSED_RADIO");
        intentFilter.addAction("BUFFERING_RADIO");
        intentFilter.addAction("ERROR_RADIO");
        registerReceiver(playerStateReceiver, intentFilter);

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Stores the bound flag under "ServiceState" for onRestoreInstanceState to read back.
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        AppLog.d("Main Activity","onSaveInstanceState" + serviceBound);
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onStart() {

        try {
            // The feedback and rating prompts are set up and shown before super.onStart; an
            // exception from either is printed and start-up continues.
            FeedbackPrompt.onStart(MainActivity.this);

            FeedbackPrompt.showIfNeeded(MainActivity.this);

            RatePrompt.from(MainActivity.this)
                    .setDaysBeforePrompt(6)
                    .setLaunchesBeforePrompt(12)
                    .setShowNeutralButton(false)
                    .build();

            RatePrompt.showIfNeeded(MainActivity.this);

        }catch (Exception e){
            e.printStackTrace();
        }

        super.onStart();

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStop() {

        super.onStop();

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void goToHomeScreen(){

        // Opens the launcher as a new task, leaving this activity running behind it; the back key
        // uses it when AppConfig.backExitsApp is false.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    public void openStation(GetCountriesResponse.Station stationItem){

        // openStation and onStationClicked both lead to fetchStationDetails, so a tapped search
        // result plays only after the station API answers.
        fetchStationDetails(stationItem);

    }

    @Override
    public void openStationFromFavouriteView(List<CategoryDetailPojo> stations, String sourceType, int sourceIndex) {
        // Favourites are copied into a List<Object> for openStationList and pass no trend list, so
        // sourceType must be "radioList" for the entry to load.
        openStationList(new ArrayList<>(stations), null, sourceType, sourceIndex);

    }

    @Override
    public void onStationClicked(GetCountriesResponse.Station stationResult) {

        openStation(stationResult);

    }

    /**
     * Wraps a top song as a one-result StationResponse so it can reuse the search path. The song
     * title goes into city and the artist into country, which playStationResponse sends as the
     * fourth and fifth stream entries. The station is also saved as the current "radioList"
     * station, read back from the last-station preference into currentCategoryStation, and written
     * to "playRadioStream" before setCurrentStation opens the player.
     */
    public void playTopSong(TopSongsResponse.ResultBean song) {

        StationResponse.ResultBean station = new StationResponse.ResultBean();
        ArrayList<StationResponse.ResultBean> results = new ArrayList<>();

        station.setUrl(song.getUberurl().getUrl());
        station.setCallsign(song.getUberurl().getCallsign());
        station.setCity(song.getSongtitle());
        station.setCountry(song.getSongartist());
        station.setStationId(song.getStationId());
        // An empty image URL is stored in both records, so the panel shows its default image.
        station.setImage_url("");

        results.add(station);

        StationResponse stationResponse = new StationResponse();
        stationResponse.setResult(results);

        PrefsUtil.putString(this, PrefKeys.SOURCE_TYPE, "radioList");

        Gson gson = new Gson();
        CategoryDetailPojo currentRadio = new CategoryDetailPojo();

        currentRadio.setImageUrl("");
        currentRadio.setName(stationResponse.getResult().get(0).getCallsign());
        currentRadio.setRadioUrl(stationResponse.getResult().get(0).getUrl());
        currentRadio.setId(stationResponse.getResult().get(0).getStationId());
        currentRadio.setCatId(stationResponse.getResult().get(0).getStationId());

        PrefsUtil.saveLastStation(getApplicationContext(), gson.toJson(currentRadio));

        currentCategoryStation = gson.fromJson(
                PrefsUtil.getLastStation(getApplicationContext()),
                CategoryDetailPojo.class);

        PrefsUtil.setValue(this, "playRadioStream", gson.toJson(currentCategoryStation));

        setCurrentStation(stationResponse,
                stationResponse.getResult().get(0).getImage_url(),
                stationResponse.getResult().get(0).getCity(),
                stationResponse.getResult().get(0).getCountry());

    }

    // Method to dispatch message to start current station playback
    public void startPlayingStation(boolean fromCurrentStation) {
        // With the player already open, the stored station is sent at once; otherwise the panel
        // slides up first and the station is sent when the slide ends, after both players have
        // been refreshed at its start.
        miniPlayerLayout.setVisibility(View.GONE);

        playerLayout.setVisibility(View.VISIBLE);

        if (!playerOpen) {
            playerLayout.startAnimation(slideUpAnimation);
            slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    refreshMiniPlayer(fromCurrentStation);
                    refreshPlayerPanel(fromCurrentStation);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    restorePlayingStation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });

            // playerOpen is set as the slide begins, so a second call during the animation sends
            // the station right away.
            playerOpen = true;

        } else {
            restorePlayingStation();

        }

    }

    public void togglePlayback() {
        // A stop is sent first even though nothing is playing. This covers the paused state, where
        // playing is also false. An id of "-1" marks a station with no stream; it gets the
        // offline label instead of playback.
        if (!MediaPlayerService.playing) {
            stopPlaybackService();
            stopRequested = false;

            if (PrefsUtil.getString(this, PrefKeys.SOURCE_TYPE).equals("radioList")) {
                if (!currentCategoryStation.getId().equals("-1")) {
                    showAdThenPlay(false);

                } else {
                    cancelPlaybackNotification();
                    playerStationCategory.setText(R.string.message_offline_channel);
                    miniStationCategory.setText(R.string.message_offline_channel);
                }

            } else {
                if (!currentTrendRadio.getId().equals("-1")) {
                    showAdThenPlay(false);

                } else {
                    cancelPlaybackNotification();
                    playerStationCategory.setText(R.string.message_offline_channel);
                    miniStationCategory.setText(R.string.message_offline_channel);

                }

            }

        } else {
            // With a stream playing, the button only asks the service to stop; the icons change
            // when STOPPED_RADIO arrives.
            stopPlaybackService();

        }

    }

    /**
     * Requests the data for the Play rating flow; the answer arrives in the completion handler
     * above. A missing store activity at this point opens the store listing instead.
     */
    public void requestReview() {

        try {

            reviewManager.requestReviewFlow().addOnCompleteListener(this::onReviewInfoReady);

        } catch (ActivityNotFoundException e) {

            openStoreListing();

        }
    }

}
