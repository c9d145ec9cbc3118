/*
 * Shows radio categories in a RecyclerView, inflating item_category rows and filling each with the
 * category's name and image. The item list is held by reference and not copied, so changes the
 * caller makes later show after a notify call. A tap reports the row's current adapter position to
 * the listener, which looks the item up itself.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.model.RadioCategoryPojo;

import java.util.List;

/**
 * Radio categories.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    /**
     * Typed as Object, but every item must be a RadioCategoryPojo or the cast in onBindViewHolder
     * throws ClassCastException.
     */
    private final List<Object> items;
    private final OnItemClickListener listener;

    /**
     * The context is unused; the inflater comes from the parent view.
     */
    public CategoryAdapter(Context context, List<Object> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_category_image);
            name = view.findViewById(R.id.tv_category_name);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RadioCategoryPojo category = (RadioCategoryPojo) items.get(position);
        holder.name.setText(category.getName());
        // Glide shows the launcher icon while loading and again when the image fails to load.
        Glide.with(holder.image).load(category.getImageUrl()).placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher).into(holder.image);
        // The position is read at click time, so it stays correct after rows move; it can be
        // NO_POSITION (-1) while a row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
