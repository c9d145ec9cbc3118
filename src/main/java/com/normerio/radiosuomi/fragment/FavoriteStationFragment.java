/*
 * Lists favourite stations read from the local StationDatabaseHelper store and lets the user
 * filter, refresh and play them. A load clears the shared stations list, refills it from the
 * database and switches between the list and the empty view. A full load also toggles the progress
 * bar, and a swipe refresh stops the refresh spinner. A receiver for the "FAVORITE_STATION" action
 * reloads the list; it is registered on the application context in onResume and unregistered in
 * onPause. Picking a station hands it to MainActivity, reports its id to the server and marks
 * playback as coming from favourites.
 */
package com.normerio.radiosuomi.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.activities.MainActivity;
import com.normerio.radiosuomi.model.CategoryDetailPojo;
import com.normerio.radiosuomi.model.GetCountriesResponse;
import com.normerio.radiosuomi.utils.AppFunction;
import com.normerio.radiosuomi.utils.widget.LoadMoreListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiClient;
import unnamed.ApiHandler;
import unnamed.Constants;
import unnamed.FavoriteStationAdapter;
import unnamed.StationDatabaseHelper;

public class FavoriteStationFragment extends Fragment  implements FavoriteStationAdapter.StationListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnClickListener{

    private LoadMoreListView stationList;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private LinearLayout emptyListView;
    private ArrayList<CategoryDetailPojo> stations = new ArrayList<>();
    SearchView searchView;
    private FavoriteStationAdapter stationAdapter;
    private Activity activity;

    private void sendStationId(String id) {
        try {
            ApiHandler apiHandler = new ApiClient().getClient().create(ApiHandler.class);
            // This is a fire-and-forget report. Failures are ignored, the body is only read to
            // consume it, and nothing touches the UI.
            apiHandler.postFavoriteStation(id, "YOUR_API_KEY").enqueue(new Callback<ResponseBody>() {
                @Override 
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }

                @Override 
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            response.body().string();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * refresh is true from the swipe gesture. It is false for the first load, on resume and on a
     * broadcast.
     */
    private void loadFavoriteStations(Boolean refresh) {
        try {
            stations.clear();
            if (!refresh) {
                progressBar.setVisibility(View.VISIBLE);
                emptyListView.setVisibility(View.GONE);
            }
            StationDatabaseHelper stationDatabaseHelper = new StationDatabaseHelper(getActivity());
            stations.clear();
            stations.addAll(stationDatabaseHelper.getAllStations());
            // A new adapter is built only when rows exist. With zero rows, stationAdapter and the
            // list keep whatever adapter they had before.
            if (stations.size() != 0) {
                stationAdapter = new FavoriteStationAdapter(getActivity(), stations, this);
                stationList.setAdapter(stationAdapter);
            }
            if (refresh) {
                swipeRefresh.setRefreshing(false);
                // This branch returns before the progress-bar line, because a refresh never made
                // the bar visible.
                AppFunction.switchViews(stations.size(), stationList, emptyListView);
                return;
            }
            progressBar.setVisibility(View.GONE);
            AppFunction.switchViews(stations.size(), stationList, emptyListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view) {
        stationList = view.findViewById(R.id.listView_station);
        swipeRefresh = view.findViewById(R.id.station_swipe_refresh);
        progressBar = view.findViewById(R.id.progressBar_station);
        emptyListView = view.findViewById(R.id.ln_empty_list);
        swipeRefresh.setOnRefreshListener(() -> refreshFavorites());
        // Favourites come from the database in one batch, so a load-more request is closed at once
        // with no extra rows.
        stationList.setOnLoadMoreListener(() -> loadMoreStations());
    }

   
    private void refreshFavorites() {
        loadFavoriteStations(true);
    }

    
    private void loadMoreStations() {
        stationList.finishLoading();
    }

    /**
     * Any "FAVORITE_STATION" broadcast triggers a full reload from the database, regardless of
     * extras.
     */
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() { 

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("FAVORITE_STATION")) {
                loadFavoriteStations(false);
            }

        }
    };


    @Override 
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The search item in this menu drives onQueryTextChange. When the activity's menu already
        // holds it, that one search view filters this list while the favourites page is shown.
        if (menu.findItem(R.id.action_search) == null) {
            menuInflater.inflate(R.menu.main, menu);
        }
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setOnSearchClickListener(this);
    }

    
    @Nullable
    @Override 
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        activity = getActivity();
        // Without this call, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        View inflate = layoutInflater.inflate(R.layout.fragment_favorite_channel, viewGroup, false);
        initViews(inflate);
        // onResume also loads, so on first display the list is filled twice.
        loadFavoriteStations(false);
        return inflate;
    }

    
    @Override 
    public void onDestroy() {
        if (favoriteReceiver != null && favoriteReceiver.isOrderedBroadcast()) {
            activity.unregisterReceiver(favoriteReceiver);
        }
        super.onDestroy();
    }

    
    @Override
    public void onPause() {
        // onResume registers the receiver again and reloads what changed in the meantime.
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. The
            // catch lets onPause go on in that case.
            activity.getApplicationContext().unregisterReceiver(favoriteReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override 
    public void onResume() {
        super.onResume();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("FAVORITE_STATION");
            // The receiver is registered on the application context, so it must be unregistered
            // from that same context, as onPause does.
            activity.getApplicationContext().registerReceiver(favoriteReceiver, intentFilter);
            // Stations saved while the page was not resumed are listed now.
            loadFavoriteStations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is registered as the search view's search-click listener, and opening the search does
     * nothing extra.
     */
    @Override 
    public void onClick(View view) {
    }


    @Override 
    public boolean onQueryTextSubmit(String query) {
        // Filtering happens on text changes only, so submitting adds nothing.
        return false;
    }

    @Override 
    public boolean onQueryTextChange(String newText) {
        // Filters the adapter's list on every keystroke; with no adapter yet there is nothing to
        // filter. Returning false leaves the search view's default handling in place.
        if (stationAdapter != null) {
            stationAdapter.getFilter().filter(newText);
        }
        return false;
    }

    @Override 
    public boolean onClose() {
        // Returning false lets the search view clear its text and collapse as usual.
        return false;
    }

    
    /**
     * index is a position in list, and the hosting activity must be a MainActivity. Playback
     * starts before the id is sent.
     */
    @Override 
    public void onStationSelected(List<CategoryDetailPojo> list, String sourceType, int index) {
        //pass the selected favorite station to the activity
        ((MainActivity) requireActivity()).openStationFromFavouriteView(list,sourceType,index);
        //send favorite station ID to server
        sendStationId(list.get(index).getId());
        // The flag is set only after both calls return. If either throws, for example on an index
        // outside list, it keeps its old value.
        Constants.playingFromFavorites = true;
    }

   
    @Override 
    public void onStationClick(GetCountriesResponse.Station station) {
    }
}
