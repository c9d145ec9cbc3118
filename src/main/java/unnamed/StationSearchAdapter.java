package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normerio.radiosuomi.model.CategoryDetailPojo;
import com.normerio.radiosuomi.model.GetCountriesResponse;

import java.util.List;

/**
 * Station search results.
 */
public class StationSearchAdapter extends RecyclerView.Adapter<StationRowHolder> {
    private final List<GetCountriesResponse.Station> stations;
    private final OnStationClickListener listener;

    public interface OnStationClickListener {
        void onStationClicked(GetCountriesResponse.Station station);

        void openStationFromFavouriteView(List<CategoryDetailPojo> stations, String sourceType, int sourceIndex);
    }

    public StationSearchAdapter(Context context, List<GetCountriesResponse.Station> stations, OnStationClickListener listener) {
        this.stations = stations;
        this.listener = listener;
    }

    @NonNull
    @Override
    public StationRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return StationRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull StationRowHolder holder, int position) {
        GetCountriesResponse.Station station = stations.get(position);
        holder.bind(station.getCallsign(), station.getCity() + ", " + station.getCountry(), station.getImageurl(),
                v -> listener.onStationClicked(stations.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }
}
