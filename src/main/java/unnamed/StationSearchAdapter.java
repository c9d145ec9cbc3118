/*
 * Binds each search-result station into a shared station row and passes clicks on a row to the
 * listener given at construction, together with that row's station.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.normerio.radiosuomi.model.CategoryDetailPojo;
import com.normerio.radiosuomi.model.GetCountriesResponse;

import java.util.List;

/**
 * Station search results.
 */
public class StationSearchAdapter extends StationRowAdapter<GetCountriesResponse.Station> {
    private final OnStationClickListener listener;

    public interface OnStationClickListener {
        void onStationClicked(GetCountriesResponse.Station station);

        void openStationFromFavouriteView(List<CategoryDetailPojo> stations, String sourceType, int sourceIndex);
    }

    public StationSearchAdapter(Context context, List<GetCountriesResponse.Station> stations, OnStationClickListener listener) {
        super(stations);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull StationRowHolder holder, int position) {
        GetCountriesResponse.Station station = items.get(position);
        // The detail is city and country joined by ", ", so "Turku" and "Finland" give "Turku,
        // Finland". The click looks up the holder's current adapter position when it happens, so
        // inserts or removals after binding do not change which station is reported.
        holder.bind(station.getCallsign(), station.getCity() + ", " + station.getCountry(), station.getImageurl(),
                v -> listener.onStationClicked(items.get(holder.getAdapterPosition())));
    }
}
