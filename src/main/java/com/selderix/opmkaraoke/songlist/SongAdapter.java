/*
 * Shows a list of songs, with title and band on each row, for the favourites fragment. Row taps
 * are passed on to that fragment with the tapped row's layout position, and it can use that
 * position to index the same list.
 */
package com.selderix.opmkaraoke.songlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selderix.opmkaraoke.R;
import com.selderix.opmkaraoke.fragments.FavouriteFragment;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
    /**
     * The caller's list, not a copy; if it changes, the view shows the change only after a notify
     * call on this adapter.
     */
    private List<Song> songs;
    private SongClickListener listener;
    private Context context;

    public SongAdapter(Context context, List<Song> items, FavouriteFragment fragment) {
        this.context = context;
        songs = items;
        listener = fragment;
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        final Song item = songs.get(position);
        TextView titleView = holder.titleView;
        TextView artistView = holder.artistView;


        // Only title and band are shown; the other Song fields are not used here.
        titleView.setText(item.getTitle());
        artistView.setText(item.getBand());

    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.list_thumbnail, viewGroup, false);
        return new SongViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public interface SongClickListener {
        void onItemClick(View v, int position);
    }

    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView, artistView;

        public SongViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.titleTxt);
            artistView = view.findViewById(R.id.bandnameTxt);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The layout position is the row's index in songs as last drawn, so the fragment can
            // look the song up by that index.
            listener.onItemClick(view, getLayoutPosition());
        }
    }

}
