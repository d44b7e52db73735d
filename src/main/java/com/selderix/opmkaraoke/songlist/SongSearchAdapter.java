/*
 * Shows songs for a search screen and narrows them as the query changes. filteredSongs starts as
 * the full list. getFilter builds a Filter that keeps songs whose title or band contains the
 * query, ignoring case. publishResults then swaps in the result and redraws every row. Row taps
 * report a position in the filtered list to MainActivity, so getFilteredSongs is needed to turn
 * that position into a Song.
 */
package com.selderix.opmkaraoke.songlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selderix.opmkaraoke.MainActivity;
import com.selderix.opmkaraoke.R;

import java.util.ArrayList;
import java.util.List;

/*
 * For searching tracks
 */

public class SongSearchAdapter extends RecyclerView.Adapter<SongSearchAdapter.SearchViewHolder>
        implements Filterable {
    /**
     * The field is static, so the listener is shared by every instance. Each new adapter replaces
     * the listener used by all of them.
     */
    private static SearchClickListener listener;
    private List<Song> songs;
    private List<Song> filteredSongs;
    private Context context;

    public SongSearchAdapter(Context context, List<Song> songs,
                             MainActivity activity) {
        this.context = context;
        this.songs = songs;
        this.filteredSongs = songs;
        listener = activity;
    }

    /**
     * Positions passed to the click listener index this list, not the full one. After a search,
     * position 0 is the first match.
     */
    public List<Song> getFilteredSongs() {
        return filteredSongs;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        // Binding reads the filtered list, so the rows match the last published filter result.
        final Song item = filteredSongs.get(position);
        TextView titleView = holder.titleView, bandView = holder.artistView;

        titleView.setText(item.getTitle());
        bandView.setText(item.getBand());
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_thumbnail,
                viewGroup, false);
        return new SearchViewHolder(itemView);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String search = charSequence.toString();
                // This runs on a worker thread: the shown list changes only in publishResults.
                List<Song> found;

                // An empty query returns the full list itself, which restores every song.
                if (search.isEmpty()) {
                    found = songs;
                } else {
                    List<Song> filtered = new ArrayList<>();

                    for (Song row : songs) {
                        String title = row.getTitle();
                        String band = row.getBand();

                        // Both sides are lowercased for the match. For example, the query "LOVE"
                        // matches a band named "Lovers" or a title containing "love", and a song
                        // matching both is added only once.
                        if (title.toLowerCase().contains(search.toLowerCase()) ||
                                band.toLowerCase().contains(search.toLowerCase())) {
                            filtered.add(row);
                        }
                    }

                    found = filtered;
                }

                FilterResults results = new FilterResults();
                results.values = found;

                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The list is replaced wholesale, and the full notify redraws every row, because
                // the filtered contents can differ from the old ones anywhere.
                filteredSongs = (ArrayList<Song>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so an empty result leaves the view empty.
        return filteredSongs.size();
    }

    public interface SearchClickListener {
        void onItemClick(View v, int position);
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView, artistView;

        public SearchViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.titleTxt);
            artistView = view.findViewById(R.id.bandnameTxt);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(view, getLayoutPosition());
        }
    }


}
