/*
 * Shows the songs the database marks as favourites in a vertical list and opens the lyrics screen
 * for a tapped song. onCreateView opens a SongDatabase and reads the favourites once. It hands
 * that list both to the SongAdapter and to onItemClick, which indexes it by the tapped position.
 * onDestroyView closes the database and drops the view references through releaseViews, so the
 * database is open only while the view exists.
 */
package com.selderix.opmkaraoke.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderix.opmkaraoke.MainActivity;
import com.selderix.opmkaraoke.R;
import com.selderix.opmkaraoke.songlist.Song;
import com.selderix.opmkaraoke.songlist.SongAdapter;
import com.selderix.opmkaraoke.songlist.SongDatabase;

import java.util.ArrayList;

public class FavouriteFragment extends Fragment implements SongAdapter.SongClickListener {

    SongDatabase database;
    ArrayList<Song> favourites;
    LinearLayout emptyView;

    private View rootView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;

    // Release view references to avoid leaks
    private void releaseViews() {
        // Assumes onCreateView has already opened the database; the field is nulled right after,
        // so this runs once per created view.
        database.close();
        database = null;
        favourites = null;
        emptyView = null;
        rootView = null;
        recyclerView = null;
        layoutManager = null;
    }

    private void onBackClick(View v) {
        requireActivity().onBackPressed();
    }

    @Override
    public void onItemClick(View v, int position) {
        Bundle data = new Bundle();
        // The song id travels under the "ID" key, which LyricsFragment reads in its onCreateView
        // and looks up only when it is above zero.
        data.putInt("ID", favourites.get(position).getId());
        Fragment mFragment = new LyricsFragment();
        mFragment.setArguments(data);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // add keeps this fragment under the lyrics one, and the back stack entry lets a back press
        // pop the lyrics screen to return here.
        fragmentTransaction.add(R.id.frameLayout, mFragment,"LyricsFragment");
        fragmentTransaction.addToBackStack("LyricsFragment");
        fragmentTransaction.commit();
        MainActivity.publicButton.performClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        // Init database and retrieve favourites
        database = new SongDatabase(getContext());
        database.open();
        favourites = database.getFavourites();

        emptyView = rootView.findViewById(R.id.view_empty);
        // The empty view is only turned visible here; its starting visibility comes from the
        // layout.
        if (favourites.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }

        RecyclerView.Adapter adapter = new SongAdapter(getActivity(), favourites, this);
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        setHasOptionsMenu(true);

        // Back button
        Button backButton = rootView.findViewById(R.id.back);
        backButton.setOnClickListener(v -> onBackClick(v));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Release heavy references before the view is destroyed
        releaseViews();
        // Fields are cleared and the database closed first; a recreated view opens a new database
        // and reloads favourites.
        super.onDestroyView();
    }
}
