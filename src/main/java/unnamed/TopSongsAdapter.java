/*
 * An ArrayAdapter over song results that fills the given row layout with each song's title and
 * artist, reusing recycled rows when the list offers them.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.model.TopSongsResponse;

import java.util.List;

/**
 * Songs found by the search API: title and artist.
 */
public class TopSongsAdapter extends ArrayAdapter<TopSongsResponse.ResultBean> {
    /**
     * Kept for getView, which inflates the layout itself instead of calling super; the layout must
     * contain tv_song_title and tv_song_artist.
     */
    private final int layout;

    public TopSongsAdapter(Context context, int layout, List<TopSongsResponse.ResultBean> songs) {
        super(context, layout, songs);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; attachToRoot false leaves adding the row to the list
        // view.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        TopSongsResponse.ResultBean song = getItem(position);
        ((TextView) view.findViewById(R.id.tv_song_title)).setText(song.getSongtitle());
        ((TextView) view.findViewById(R.id.tv_song_artist)).setText(song.getSongartist());
        return view;
    }
}
