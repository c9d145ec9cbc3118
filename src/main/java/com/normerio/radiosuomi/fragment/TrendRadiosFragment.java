/*
 * Shows trending radios from one network call in a vertical list and opens the station list at a
 * tapped radio. onCreateView creates fresh lists, binds the RecyclerView to an adapter that wraps
 * radios, and then starts loadTrends. The callback parses the reply into trendPojos, copies the
 * qualifying radios into that same radios list and notifies the adapter. Taps come back through
 * onRadioClick with the adapter position, which indexes radios.
 */
package com.normerio.radiosuomi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.activities.MainActivity;
import com.normerio.radiosuomi.model.TrendRadiosPojo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.OnRadioClickListener;
import unnamed.TrendRadiosAdapter;

public class TrendRadiosFragment extends Fragment implements OnRadioClickListener
{
    /**
     * Holds the whole parsed reply; radios is the filtered part of it that the adapter shows.
     */
    private List<TrendRadiosPojo> trendPojos;
    private RecyclerView recyclerView;
    private TrendRadiosAdapter adapter;
    /**
     * Shared with TrendRadiosAdapter by reference, so adding to it and then notifying is how rows
     * appear.
     */
    private List<TrendRadiosPojo.RadioBean> radios;
    private ProgressBar progressBar;
    
    /**
     * Appends to trendPojos and radios rather than replacing them. Only onCreateView calls this, right after
     * both lists are created, so each view starts from empty lists.
     */
    private void loadTrends() {
        try {
            final Call<ResponseBody> trendCall = new ApiClient().getTrendRetrofit().create(ApiService.class).getTrendRadios();
            trendCall.timeout();
            trendCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                    // On failure only the spinner is hidden and the list stays empty.
                    TrendRadiosFragment.this.progressBar.setVisibility(View.GONE);
                }
                
                @Override
                @SuppressLint({ "NotifyDataSetChanged" })
                public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                    // Hidden first so it goes away even when the body is missing or reading it
                    // throws.
                    TrendRadiosFragment.this.progressBar.setVisibility(View.GONE);
                    try {
                        // A non-successful HTTP reply has a null body, so nothing is added.
                        if (response.body() != null) {
                            final String body = response.body().string();
                            // The TypeToken keeps the List element type at runtime so Gson builds
                            // TrendRadiosPojo objects; the body must be a JSON array.
                            final List<TrendRadiosPojo> list = new Gson().fromJson(body, new TypeToken<List<TrendRadiosPojo>>() {}.getType());
                            TrendRadiosFragment.this.trendPojos.addAll(list);
                            // Keep only radios that have both a name and an image
                            for (final TrendRadiosPojo trendRadiosPojo : TrendRadiosFragment.this.trendPojos) {
                                // Example: of three entries where one has an empty image URL, two
                                // rows are shown.
                                if (!trendRadiosPojo.getRadio().getName().isEmpty() && !trendRadiosPojo.getRadio().getImageUrl().isEmpty()) {
                                    TrendRadiosFragment.this.radios.add(trendRadiosPojo.getRadio());
                                }
                            }
                            // A full refresh because rows were added in bulk, which is why the
                            // NotifyDataSetChanged lint check is suppressed.
                            TrendRadiosFragment.this.adapter.notifyDataSetChanged();
                        }
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_trend_radios, viewGroup, false);
        // New lists each time the view is created, so a recreated view does not add onto earlier
        // results.
        this.trendPojos = new ArrayList<TrendRadiosPojo>();
        this.radios = new ArrayList<TrendRadiosPojo.RadioBean>();
        this.trendPojos.clear();
        this.recyclerView = (RecyclerView)inflate.findViewById(R.id.rec_trends_radio);
        this.progressBar = (ProgressBar)inflate.findViewById(R.id.progress_bar);
        this.progressBar.setVisibility(View.VISIBLE);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        // Vertical, matching the LinearLayoutManager default.
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this.requireActivity(), DividerItemDecoration.VERTICAL));
        // The adapter gets this fragment as its click listener, so taps arrive in onRadioClick.
        this.adapter = new TrendRadiosAdapter(this.getActivity(), this.radios, this);
        this.recyclerView.setAdapter(this.adapter);
        // Called last because the callback notifies the adapter, which must exist by then.
        this.loadTrends();
        return inflate;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }
    
    @SuppressLint({ "UseRequireInsteadOfGet" })
    @Override
    public void onRadioClick(final int position) {
        try {
            final TrendRadiosPojo.RadioBean radioBean = this.radios.get(position);
            ((MainActivity)this.requireActivity()).openStationList(null, this.radios, "Trend", position);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Returns true for every item, reporting each selection as handled without acting on it.
        return true;
    }
}
