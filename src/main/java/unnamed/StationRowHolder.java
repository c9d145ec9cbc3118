/*
 * Inflates one item_station row and looks up its three views once in the constructor. bind then
 * fills them for each item with a word-capitalized name, a detail text, an image loaded by Glide
 * and a click handler.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.utils.AppFunction;

/**
 * One station row (item_station): image, name and a detail line; shared by the station lists.
 */
public class StationRowHolder extends RecyclerView.ViewHolder {
    final ImageView image;
    final TextView name;
    final TextView detail;

    StationRowHolder(View view) {
        super(view);
        // The lookups happen once per row, so rebinding while scrolling does no findViewById
        // calls.
        image = view.findViewById(R.id.iv_station_image);
        name = view.findViewById(R.id.tv_station_name);
        detail = view.findViewById(R.id.tv_station_detail);
    }

    static StationRowHolder create(ViewGroup parent) {
        // attachToRoot is false: RecyclerView adds the row itself, but the parent still supplies
        // the layout params.
        return new StationRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station, parent, false));
    }

    void bind(String stationName, String detailText, String imageUrl, View.OnClickListener onClick) {
        name.setText(AppFunction.capitalizeWords(stationName));
        detail.setText(detailText);
        // The launcher icon shows while the image loads and stays if the load fails; loading into
        // the view replaces any earlier request for a recycled row.
        Glide.with(image).load(imageUrl).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(image);
        // The listener is replaced on every bind, so a recycled row never keeps the previous
        // item's handler.
        itemView.setOnClickListener(onClick);
    }
}
