package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normerio.radiosuomi.model.CategoryDetailPojo;

import java.util.List;

/**
 * The stations of one category.
 */
public class CategoryDetailAdapter extends RecyclerView.Adapter<StationRowHolder> {
    private final List<Object> items;
    private final OnItemClickListener listener;

    public CategoryDetailAdapter(Context context, List<Object> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public StationRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return StationRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull StationRowHolder holder, int position) {
        CategoryDetailPojo station = (CategoryDetailPojo) items.get(position);
        holder.bind(station.getName(), station.getAdded(), station.getImageUrl(),
                v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
