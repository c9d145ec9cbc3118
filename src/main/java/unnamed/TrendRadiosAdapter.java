/*
 * Binds each trending radio into a shared station row, with its added value as the detail line,
 * and reports clicks by position.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.normerio.radiosuomi.model.TrendRadiosPojo;

import java.util.List;

/**
 * Trending radios.
 */
public class TrendRadiosAdapter extends StationRowAdapter<TrendRadiosPojo.RadioBean> {
    private final OnRadioClickListener listener;

    public TrendRadiosAdapter(Context context, List<TrendRadiosPojo.RadioBean> radios, OnRadioClickListener listener) {
        super(radios);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull StationRowHolder holder, int position) {
        TrendRadiosPojo.RadioBean radio = items.get(position);
        // Unlike the search adapter, the click passes on only the holder's current adapter
        // position, so the listener has to look the radio up by that index itself.
        holder.bind(radio.getName(), radio.getAdded(), radio.getImageUrl(),
                v -> listener.onRadioClick(holder.getAdapterPosition()));
    }
}
