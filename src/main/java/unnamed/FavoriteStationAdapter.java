/*
 * Backs a ListView of saved stations and filters them by name. allStations stays the full list,
 * while shown points at either that list or the latest filter result; getCount, getItem and
 * getView all read shown. A tap hands the listener the list shown when the row was bound, the
 * "radioList" source type and the row's position in that list, so the player can step through the
 * same filtered set.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.normerio.radiosuomi.model.CategoryDetailPojo;
import com.normerio.radiosuomi.model.GetCountriesResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Saved stations for the favourites list; its filter keeps the stations whose name contains the
 * search text.
 */
public class FavoriteStationAdapter extends BaseAdapter implements Filterable {
    private final List<CategoryDetailPojo> allStations;
    /**
     * Starts as the very same list object as allStations. An empty search text later yields a new
     * list of every station with a non-null name, not allStations itself.
     */
    private List<CategoryDetailPojo> shown;
    private final StationListener listener;

    public interface StationListener {
        void onStationSelected(List<CategoryDetailPojo> stations, String sourceType, int index);

        void onStationClick(GetCountriesResponse.Station station);
    }

    public FavoriteStationAdapter(Context context, List<CategoryDetailPojo> stations, StationListener listener) {
        this.allStations = stations;
        this.shown = stations;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public CategoryDetailPojo getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycles rows: a new holder comes from StationRowHolder.create, and a reused view
        // returns the holder stored in its tag, which the next line sets so later reuse finds it.
        StationRowHolder holder = convertView == null ? StationRowHolder.create(parent) : (StationRowHolder) convertView.getTag();
        holder.itemView.setTag(holder);
        CategoryDetailPojo station = shown.get(position);
        // Captured now so that a tap after a later filter still passes the list this row was bound
        // from, matching position.
        List<CategoryDetailPojo> list = shown;
        holder.bind(station.getName(), station.getAdded(), station.getImageUrl(),
                v -> listener.onStationSelected(list, "radioList", position));
        return holder.itemView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Null counts as empty text. Lower-casing both sides with Locale.ROOT makes the
                // match case-insensitive without locale rules; for example " Rock " becomes "rock"
                // and matches "Classic ROCK FM".
                String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT).trim();
                List<CategoryDetailPojo> matches = new ArrayList<>();
                for (CategoryDetailPojo station : allStations) {
                    // Stations with a null name never match, not even for empty text.
                    if (station.getName() != null && station.getName().toLowerCase(Locale.ROOT).contains(text)) {
                        matches.add(station);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls performFiltering on a worker thread and publishResults on the main
                // thread, so shown only changes on the UI thread.
                shown = (List<CategoryDetailPojo>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
