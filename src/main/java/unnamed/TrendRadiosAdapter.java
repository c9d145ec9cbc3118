package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normerio.radiosuomi.model.TrendRadiosPojo;

import java.util.List;

/**
 * Trending radios.
 */
public class TrendRadiosAdapter extends RecyclerView.Adapter<StationRowHolder> {
    private final List<TrendRadiosPojo.RadioBean> radios;
    private final OnRadioClickListener listener;

    public TrendRadiosAdapter(Context context, List<TrendRadiosPojo.RadioBean> radios, OnRadioClickListener listener) {
        this.radios = radios;
        this.listener = listener;
    }

    @NonNull
    @Override
    public StationRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return StationRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull StationRowHolder holder, int position) {
        TrendRadiosPojo.RadioBean radio = radios.get(position);
        holder.bind(radio.getName(), radio.getAdded(), radio.getImageUrl(),
                v -> listener.onRadioClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return radios.size();
    }
}
