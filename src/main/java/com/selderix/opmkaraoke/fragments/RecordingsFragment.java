/*
 * Lists the recording files in the shared Recordings folder, plays a tapped one with a seek bar,
 * and deletes one on a left swipe. onCreateView reads the folder once into recordingNames by bare
 * file name. onItemClick and onItemSwiped rebuild each full path from recordingsSubPath and
 * documentsPath in the same per-version way. During playback the progressUpdater Runnable reposts
 * itself on progressHandler every 100 ms until stopPlayback or onPause removes it, while user
 * drags on the seek bar seek the player. onPause, onStop and releaseViews each end and free the
 * MediaPlayer at different points of the lifecycle.
 */
package com.selderix.opmkaraoke.fragments;

import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderix.opmkaraoke.R;
import com.selderix.opmkaraoke.songlist.SwipeCallback;
import com.selderix.opmkaraoke.songlist.RecordingAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RecordingsFragment extends Fragment implements RecordingAdapter.RecordingClickListener, SwipeCallback.SwipeListener, MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener {

    ArrayList<String> recordingNames;
    MediaPlayer player;
    RecordingAdapter adapter = null;
    LinearLayout bottomNav;
    Button stopButton;
    LinearLayout emptyView;
    TextView titleView;
    private SeekBar progressBar;
    private Handler progressHandler = new Handler();

    RecyclerView recyclerView = null;

    File selectedFile, recordingsDir;
    String recordingsSubPath, documentsPath;
    private View rootView;
    private RecyclerView.LayoutManager layoutManager;
    private ItemTouchHelper.SimpleCallback swipeCallback;

    /**
     * Moves the bar to the player's position in milliseconds; the bar's max is the duration, so a
     * 30000 ms file read at 15000 ms shows half full. It reads player and progressBar, so it must
     * be removed from the handler before either is released.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            progressBar.setProgress(player.getCurrentPosition());
            progressHandler.postDelayed(this, 100);
        }
    };

    // Initialize player with media player
    private void preparePlayer() {
        player = new MediaPlayer();
        player.setOnErrorListener(this);
        // reset leaves the new player in the idle state, from which setDataSource in onItemClick
        // can be called.
        player.reset();
    }

    private void onStopClick(View v) {
        stopPlayback();
    }

    private void onBackClick(View v) {
        requireActivity().onBackPressed();
    }

    // Handle playback completion
    private void onPlaybackComplete(MediaPlayer mp) {
        Toast toast = Toast.makeText(getContext(), "Playback done" , Toast.LENGTH_SHORT);
        toast.show();
        // onError returns false, so a playback error also ends up here through the completion
        // listener.
        stopPlayback();
    }

    private void startPlayback() {
        if(!player.isPlaying()) {
            player.start();
        }
    }

    private void stopPlayback() {
        if (player == null) return; // Safe guard if player already released

        // stop runs only while playing; a completed player skips it and is left for onItemClick or
        // releaseViews to release.
        if(player.isPlaying()){
            player.stop();
        }

        // Stop progress updater
        progressHandler.removeCallbacks(progressUpdater);

        // slideOut's fillAfter keeps the bar shifted by its height; slideIn starts again from that
        // offset when the next recording plays.
        slideOut(bottomNav);
        bottomNav.setVisibility(View.GONE);
    }

    // Handle recording selection
    @Override
    public void onItemClick(View v, int position) {
        // Only one player exists at a time: the previous one is stopped if playing and released
        // before a new one is made.
        if (player != null) {
            if (player.isPlaying()) player.stop();
            player.release();
        }

        preparePlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Same folder LyricsFragment writes to on Q and later: public Documents plus
                // recordingsSubPath plus the listed file name.
                player.setDataSource(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + recordingsSubPath + recordingNames.get(position));
            } else {
                // Before Q the path is external storage, then documentsPath, then the subfolder
                // and the name.
                player.setDataSource(Environment.getExternalStorageDirectory().getAbsolutePath() + documentsPath + recordingsSubPath + recordingNames.get(position));
            }
            // prepare is synchronous, so the duration used for the bar's max is known right after
            // it.
            player.prepare();
            startPlayback();

            slideIn(bottomNav);
            bottomNav.setVisibility(View.VISIBLE);
            progressBar.setProgress(player.getCurrentPosition());
            progressBar.setMax(player.getDuration());

            progressBar.setOnSeekBarChangeListener(this);
            progressHandler.postDelayed(progressUpdater, 100);

            // Set after start; onPlaybackComplete shows a toast and hides the bar.
            player.setOnCompletionListener(mp -> onPlaybackComplete(mp));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Handle recording deletion
    @Override
    public void onItemSwiped(RecyclerView.ViewHolder holder, int direction, int position) {
        // The name is read at the holder's current adapter position, while the file path below
        // uses the position argument.
        String recordingName = recordingNames.get(holder.getAdapterPosition());

        // Playback is stopped before the file it may be reading is deleted.
        if (player != null && player.isPlaying()) stopPlayback();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selectedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), recordingsSubPath + recordingNames.get(position));
        } else {
            selectedFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + documentsPath + recordingsSubPath + recordingNames.get(position));
        }

        // The toast shows only when the file existed; the list entry is removed either way.
        if (selectedFile.exists()) {
            selectedFile.delete();
            Toast toast = Toast.makeText(getContext(), "Recording deleted", Toast.LENGTH_SHORT);
            toast.show();
        }

        recordingNames.remove(holder.getAdapterPosition());
        adapter.notifyDataSetChanged();

        // Rebuild the list with a fresh adapter
        adapter = new RecordingAdapter(getActivity(), recordingNames, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        adapter.notifyItemRemoved(holder.getAdapterPosition());
    }

    // Release views to avoid memory leaks
    public void releaseViews() {
        // The player is released here before its field is dropped.
        recordingNames = null;
        if (player != null) player.release();
        player = null;
        adapter = null;
        recyclerView = null;
        stopButton = null;
        bottomNav = null;
        emptyView = null;
        titleView = null;
        progressHandler = null;
        progressBar = null;
        rootView = null;
        recordingsDir = null;
        recordingsSubPath = null;
        documentsPath = null;
        layoutManager = null;
        swipeCallback = null;
    }

    // Slide out animation for the bottom navigation
    public void slideOut(View view) {
        // Moves the view from its place down by its own height; a 120 px tall bar ends 120 px
        // lower.
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    // Slide in animation for the bottom navigation
    public void slideIn(View view) {
        // Made visible first so the animation draws; it starts one view height below and ends at
        // the laid-out place.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                view.getHeight(),
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recording, container, false);
        // releaseViews drops the handler, so a view made again needs a new one.
        progressHandler = new Handler();
        recyclerView = rootView.findViewById(R.id.recyclerView);

        emptyView = rootView.findViewById(R.id.view_empty);
        // Kept as fields because onItemClick and onItemSwiped rebuild file paths from them; their
        // slashes let plain concatenation work.
        recordingsSubPath = "/Recordings/LyreMaster/";
        documentsPath = "/Documents";

        // Get SD card recordings directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            recordingsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), recordingsSubPath);
        } else {
            recordingsDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + documentsPath + recordingsSubPath);
        }

        // Create directory if needed
        if(!recordingsDir.exists()) recordingsDir.mkdirs();

        // Retrieve audio files and show empty view if none
        // Every entry in the folder is listed by name only; full paths are rebuilt at play and
        // delete time.
        File[] files = recordingsDir.listFiles();
        // null when the folder can't be listed, such as without storage permission; shown as empty.
        if (files == null) files = new File[0];
        if (files.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Holds names only, in the order listFiles returns them, which the adapter and the click
        // and swipe handlers index by position.
        recordingNames = new ArrayList<>();

        for(int i = 0; i < files.length; i++) {
            recordingNames.add(files[i].getName());
        }

        titleView = rootView.findViewById(R.id.recordTitle);

        setHasOptionsMenu(true);

        adapter = new RecordingAdapter(getActivity(), recordingNames, this);
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        bottomNav = rootView.findViewById(R.id.bottom_nav);
        stopButton = rootView.findViewById(R.id.btn_stop);
        stopButton.setOnClickListener(v -> onStopClick(v));
        progressBar = rootView.findViewById(R.id.playPgs);

        // Attach swipe callback for deletion using SwipeCallback
        swipeCallback = new SwipeCallback(0, ItemTouchHelper.LEFT, this);
        ItemTouchHelper swipeHelper = new ItemTouchHelper(swipeCallback);
        swipeHelper.attachToRecyclerView(recyclerView);

        // Attach a second callback that ignores moves and swipes
        ItemTouchHelper.SimpleCallback dragHelperCallback =
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP | ItemTouchHelper.LEFT) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        // Swipe handled by SwipeCallback
                    }

                    @Override
                    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }
                };

        ItemTouchHelper dragHelper = new ItemTouchHelper(dragHelperCallback);
        dragHelper.attachToRecyclerView(recyclerView);

        // Back button
        Button backButton = rootView.findViewById(R.id.back);
        backButton.setOnClickListener(v -> onBackClick(v));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Release heavy references before the view is destroyed
        releaseViews();
        super.onDestroyView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Each known error code is logged with its extra value; other codes fall through unlogged.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.d("MediaPlayer Error", "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.d("MediaPlayer Error", "MEDIA ERROR SERVER DIED " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.d("MediaPlayer Error", "MEDIA ERROR UNKNOWN " + extra);
                break;
        }
        // Returning false tells MediaPlayer the error was not handled, so it then calls the
        // completion listener, which runs onPlaybackComplete when one is set.
        return false;
    }

    @Override
    public void onPause() {
        // Only a playing player is torn down here; it is also nulled, so onProgressChanged and
        // stopPlayback then see null and do nothing.
        if (player != null && player.isPlaying()) {
            player.stop();
            player.reset();
            player.release();
            player = null;
            // Removes the update loop, which would otherwise read the nulled player.
            progressHandler.removeCallbacks(progressUpdater);
        }
        super.onPause();
    } 

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser keeps the updater's own setProgress calls from seeking back into the player.
        if (player != null && fromUser) {
            player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStop() {
        super.onStop();
        // Unlike onPause, the player field is not nulled here; an IllegalStateException from stop
        // or release is caught and printed.
        if (player != null && player.isPlaying()) {
            try {
                player.stop();
                player.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
