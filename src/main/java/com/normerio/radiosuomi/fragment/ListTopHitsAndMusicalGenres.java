/*
 * Shows up to 20 songs for one genre in a list and starts playback when a row is tapped.
 * onCreateView inflates the layout and passes it to initViews, which binds the views, reads the
 * genre from the fragment arguments and sends the search. The Retrofit callback later refills
 * topSongs and builds the adapter over that same list. Row clicks read topSongs by position, so
 * they act on whatever the last successful reply stored. A static click counter, shared by every
 * instance of this fragment, decides when a tap goes through the interstitial first.
 */
package com.normerio.radiosuomi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.activities.MainActivity;
import com.normerio.radiosuomi.model.TopSongsResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiClient;
import unnamed.ApiConstants;
import unnamed.ApiService;
import unnamed.InterstitialManager;
import unnamed.TopSongsAdapter;

public class ListTopHitsAndMusicalGenres extends Fragment
{
    /**
     * Created once in the constructor and never replaced; the adapter wraps this same list object,
     * so refilling it in the callback is what the list view shows.
     */
    private ArrayList<TopSongsResponse.ResultBean> topSongs;
    private ListView listView;
    private TextView offlineText;
    private TextView unavailableText;
    private ProgressBar progressBar;
    private TopSongsAdapter adapter;
    private Bundle arguments;
    /**
     * Static, so the count carries over between instances and screens; it runs from 1 to 4: three
     * plain clicks raise it from 1 to 4, and the next click sees 4 and resets it to 1.
     */
    public static int clickCount = 1;
    /**
     * Set in onAttach, which runs before onCreateView, and used as the adapter's context when a
     * reply arrives.
     */
    private Activity hostActivity;

    public ListTopHitsAndMusicalGenres() {
        super();
        this.topSongs = new ArrayList<TopSongsResponse.ResultBean>();
    }

    /**
     * Sends one asynchronous search for genre. The shown songs change only on a successful,
     * non-empty reply.
     */
    private void loadSongs(final String genre) {
        try {
            // Each entry becomes a request parameter: q carries the genre and page_size asks for
            // 20 results.
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("q", genre);
            hashMap.put("intl", "1");
            hashMap.put("page_size", "20");
            hashMap.put("partner_token", ApiConstants.PARTNER_TOKEN);
            hashMap.put("callback", "json");
            // enqueue returns at once; exactly one of the two callbacks below runs later with the
            // outcome.
            new ApiClient().getSearchRetrofit().create(ApiService.class).searchSongs(hashMap).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                    // On a network failure the spinner is hidden and the "unavailable" text is
                    // shown.
                    ListTopHitsAndMusicalGenres.this.progressBar.setVisibility(View.GONE);
                    ListTopHitsAndMusicalGenres.this.unavailableText.setVisibility(View.VISIBLE);
                    ListTopHitsAndMusicalGenres.this.progressBar.setVisibility(View.GONE);
                    t.printStackTrace();
                }
                
                @Override
                public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                    try {
                        ListTopHitsAndMusicalGenres.this.progressBar.setVisibility(View.GONE);
                        // For a non-successful HTTP reply body() is null, and the resulting
                        // NullPointerException lands in the catch below, which shows the
                        // unavailable text.
                        final String body = response.body().string();
                        // An empty body leaves the previous list and views as they were, with the
                        // spinner already hidden.
                        if (body.length() > 0) {
                            final TopSongsResponse topSongsResponse = new Gson().fromJson(body, TopSongsResponse.class);
                            // A reply whose success flag is false is ignored in the same way.
                            if (topSongsResponse.isSuccess()) {
                                // clear followed by addAll keeps the same list object, so any
                                // adapter already bound to it stays valid.
                                ListTopHitsAndMusicalGenres.this.topSongs.clear();
                                ListTopHitsAndMusicalGenres.this.topSongs.addAll(topSongsResponse.getResult());
                                if (ListTopHitsAndMusicalGenres.this.topSongs.isEmpty()) {
                                    ListTopHitsAndMusicalGenres.this.unavailableText.setVisibility(View.VISIBLE);
                                    ListTopHitsAndMusicalGenres.this.progressBar.setVisibility(View.GONE);
                                }
                                else {
                                    ListTopHitsAndMusicalGenres.this.unavailableText.setVisibility(View.GONE);
                                    // A new adapter is built for each non-empty reply, wrapping
                                    // topSongs itself rather than a copy.
                                    ListTopHitsAndMusicalGenres.this.adapter = new TopSongsAdapter(hostActivity, R.layout.items_search_listview, ListTopHitsAndMusicalGenres.this.topSongs);
                                    ListTopHitsAndMusicalGenres.this.listView.setAdapter(ListTopHitsAndMusicalGenres.this.adapter);
                                    ListTopHitsAndMusicalGenres.this.adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    catch (Exception ex) {
                        ListTopHitsAndMusicalGenres.this.progressBar.setVisibility(View.GONE);
                        ListTopHitsAndMusicalGenres.this.unavailableText.setVisibility(View.VISIBLE);
                        ListTopHitsAndMusicalGenres.this.progressBar.setVisibility(View.GONE);
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch (Exception ex) {
            // Catches failures while building the request; no callback runs then, so the views are
            // left as they are.
            ex.printStackTrace();
        }
    }

    private void initViews(final View view) {
        this.listView = (ListView)view.findViewById(R.id.estaciones);
        this.offlineText = (TextView)view.findViewById(R.id.offline);
        this.unavailableText = (TextView)view.findViewById(R.id.nodisponible);
        this.progressBar = (ProgressBar)view.findViewById(R.id.myProgress);
        // getArguments returns null when the fragment was created without a bundle; getGenre then
        // falls back to "Music".
        this.arguments = this.getArguments();
        this.offlineText.setVisibility(View.GONE);
        this.loadSongs(this.getGenre(this.arguments));
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View itemView, final int position, final long id) {
                // Every fourth click hands playback to the InterstitialManager
                if (ListTopHitsAndMusicalGenres.clickCount == 4) {
					// playSongAt is passed as a callback instead of being called here, so on this
					// click playback starts only when InterstitialManager invokes it.
					InterstitialManager.getInstance().showAd(() -> playSongAt(position));
                    ListTopHitsAndMusicalGenres.clickCount = 1;
                    return;
                }
                // On counts 1 to 3 the counter advances and the song plays straight away.
                ++ListTopHitsAndMusicalGenres.clickCount;
                ((MainActivity)ListTopHitsAndMusicalGenres.this.requireActivity()).playTopSong(ListTopHitsAndMusicalGenres.this.topSongs.get(position));
            }
        });
    }
	
	/**
	 * Looks up the song when called, not when the click happened, so it reads whatever topSongs
	 * holds at that moment.
	 */
	private void playSongAt(int position)
	{
		((MainActivity) requireActivity()).playTopSong(topSongs.get(position));
	}
    
    @Override
    public void onAttach(final Activity hostActivity) {
        super.onAttach(hostActivity);
        this.hostActivity = hostActivity;
    }
	
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Opts this fragment into options-menu callbacks from the host activity.
        this.setHasOptionsMenu(true);
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_lista_de_radios, viewGroup, false);
        this.initViews(inflate);
        return inflate;
    }
    
    /**
     * Example: arguments holding genero="Rock" search for Rock; no arguments search for "Music"; a
     * bundle without the key makes getString return null, which goes into the query map as is.
     */
    public String getGenre(final Bundle bundle) {
        if (bundle != null) {
            return bundle.getString("genero");
        }
        return "Music";
    }
}
