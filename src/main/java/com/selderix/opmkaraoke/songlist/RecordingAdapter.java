/*
 * Lists recording file names in a RecyclerView, with a button on each row that opens a popup menu
 * offering deletion. Choosing delete builds the file's path under the shared Documents directory,
 * removes the file if it exists, then drops the name from the list and notifies the view. Taps
 * elsewhere on a row go to the fragment's listener with the row's layout position. The list given
 * to the constructor is used directly, so each removal also changes the caller's list.
 */
package com.selderix.opmkaraoke.songlist;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selderix.opmkaraoke.R;
import com.selderix.opmkaraoke.fragments.RecordingsFragment;

import java.io.File;
import java.util.List;

public class RecordingAdapter extends RecyclerView.Adapter<RecordingAdapter.RecordingViewHolder> {
    /**
     * The caller's list itself; removeAt shrinks it in place, so the fragment holding it sees
     * every deletion.
     */
    private final List<String> files;
    private final Context context;
    private RecordingClickListener listener;

    public RecordingAdapter(Context context, List<String> files, RecordingsFragment fragment) {
        this.context = context;
        this.files = files;
        listener = fragment;
    }

    /**
     * Only the delete item acts: the file named at that position is removed from disk and its row
     * from the list. False is returned whichever item was chosen.
     */
    private boolean onRecordingMenuClick(int position, MenuItem item) {
        if(item.getItemId() == R.id.menu_delete) {
            File file;
            // On Android 10 and later the path is resolved through the public Documents directory;
            // on older versions it joins the external storage root with "/Documents". Both give
            // the same layout: for a name "take1", the file is
            // Documents/Recordings/<folder>/take1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "/Recordings/LyreMaster/" + files.get(position));
            else file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Documents/Recordings/LyreMaster/" + files.get(position));

            // The row is removed even when no file is found, so a name whose file is already gone
            // can still be cleared from the list.
            if (file.exists()) file.delete();
            removeAt(position);
        }
        return false;
    }

    private void showPopupMenu(RecordingViewHolder holder, int position, View view) {
        // A row whose removal is still pending has no position to delete.
        if (position == RecyclerView.NO_POSITION) return;
        // The menu is anchored to the row's expand button, so it opens next to the row that was
        // tapped.
        PopupMenu popup = new PopupMenu(context, holder.expandButton);
        popup.inflate(R.menu.menu_recording);

        popup.setOnMenuItemClickListener(item -> onRecordingMenuClick(position, item));

        popup.show();
    }

    @Override
    public void onBindViewHolder(RecordingViewHolder holder, int position) {
        final String file = files.get(position);
        TextView titleView = holder.titleView;

        titleView.setText(file);
        // Position is read at click time, since removals shift items without rebinding them
        holder.expandButton.setOnClickListener(view -> showPopupMenu(holder, holder.getAdapterPosition(), view));
    }

    @Override
    public RecordingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_rec, viewGroup, false);
        return new RecordingViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * The list changes first so that getItemCount already matches when the view reacts to the
     * notification. A position outside the list makes List.remove throw.
     */
    public void removeAt(int position) {
        files.remove(position);
        notifyItemRemoved(position);
    }

    public interface RecordingClickListener {
        void onItemClick(View v, int position);
    }

    public class RecordingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public RelativeLayout backgroundView, foregroundView;
        public Button expandButton;

        public RecordingViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.titleTxt);
            backgroundView = view.findViewById(R.id.view_background);
            foregroundView = view.findViewById(R.id.view_foreground);
            expandButton = view.findViewById(R.id.btn_expand);

            // Each bind replaces this listener with the popup opener, so once a row is bound the
            // expand button shows the menu instead of reaching the fragment.
            this.expandButton.setOnClickListener(this);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(view, getLayoutPosition());
        }
    }

}
