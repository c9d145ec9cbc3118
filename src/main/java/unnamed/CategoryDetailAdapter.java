/*
 * Binds each station of a category into a shared StationRowHolder row with its name, added value
 * and image, and sends taps to the listener as adapter positions; the context is unused.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.normerio.radiosuomi.model.CategoryDetailPojo;

import java.util.List;

/**
 * The stations of one category.
 */
public class CategoryDetailAdapter extends StationRowAdapter<Object> {
    private final OnItemClickListener listener;

    public CategoryDetailAdapter(Context context, List<Object> items, OnItemClickListener listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull StationRowHolder holder, int position) {
        // Items must be CategoryDetailPojo; anything else fails the cast.
        CategoryDetailPojo station = (CategoryDetailPojo) items.get(position);
        holder.bind(station.getName(), station.getAdded(), station.getImageUrl(),
                v -> listener.onItemClick(holder.getAdapterPosition()));
    }
}
