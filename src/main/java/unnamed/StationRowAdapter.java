/*
 * A shared RecyclerView base: every row comes from StationRowHolder.create, the row count is the
 * list's size, and subclasses supply onBindViewHolder.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of station rows (item_station) over items of one type; subclasses bind each item.
 */
public abstract class StationRowAdapter<T> extends RecyclerView.Adapter<StationRowHolder> {
    /**
     * The caller's list is kept by reference, not copied, so later changes show once the adapter
     * is notified; it must not be null, or getItemCount throws.
     */
    final List<T> items;

    StationRowAdapter(List<T> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public StationRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return StationRowHolder.create(parent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
