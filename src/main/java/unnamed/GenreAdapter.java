/*
 * Shows each genre string in the tv_genre_name view of an item_genre row, using ArrayAdapter's
 * default binding.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.normerio.radiosuomi.R;

/**
 * The genre names of R.array.gener.
 */
public class GenreAdapter extends ArrayAdapter<String> {

    public GenreAdapter(Context context, String[] genres) {
        super(context, R.layout.item_genre, R.id.tv_genre_name, genres);
    }
}
