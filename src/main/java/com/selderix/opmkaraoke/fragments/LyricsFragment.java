/*
 * Shows one song's lyrics in a WebView, lets the user mark the song as a favourite, and records
 * microphone audio to a file while the lyrics are on screen. onCreateView reads the song by the
 * "ID" argument, renders its content through loadLyrics, and wires the header, favourite, record
 * and back controls. Recording moves between two header looks: startRecording sets the static
 * isRecording flag and showRecordingState hides the buttons so a header tap stops it, while
 * stopRecording with showReadyState restores them. Back presses and onDestroyView stop a running
 * recording before leaving, and releaseViews closes the database opened in onCreateView.
 */
package com.selderix.opmkaraoke.fragments;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selderix.opmkaraoke.R;
import com.selderix.opmkaraoke.songlist.Song;
import com.selderix.opmkaraoke.songlist.SongDatabase;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LyricsFragment extends Fragment {

    Button favouriteButton, recordButton, backButton;
    TextView titleView;
    RelativeLayout header;

    private RelativeLayout webContainer;
    private WebView webView;
    private boolean isFavourite = false;
    private Song song;
    private SongDatabase database;

    public MediaRecorder recorder;
    public String recordingName;
    /**
     * Static, so the flag is shared by every instance of this fragment rather than tied to one
     * recorder.
     */
    public static boolean isRecording = false;

    // Release views to avoid memory leaks
    private void releaseViews() {
        // recorder is only nulled here, not released; onDestroyView stops a running recording
        // before calling this.
        database.close();
        song = null;
        recorder = null;
        recordingName = null;
        webContainer = null;
        webView = null;
        header = null;
        favouriteButton = null;
        recordButton = null;
        backButton = null;
        titleView = null;
    }

    private void onHeaderClick(View v) {
        // The header only acts as a stop control while a recording runs; in the ready state a tap
        // does nothing.
        if (isRecording) {
            stopRecording();
            showReadyState();
        }
    }

    private void toggleFavourite(SongDatabase database, View v) {
        // Flips the local flag and stores it as 1 or 0 through setFavourite, matching the
        // favourite == 1 test used when the view is built.
        if (!isFavourite) {
            isFavourite = true;
            database.setFavourite(song.getId(), 1);
            favouriteButton.setBackgroundResource(R.drawable.ic_bookmark);
            Toast toast = Toast.makeText(getContext(), "Marked as favorite", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            isFavourite = false;
            database.setFavourite(song.getId(), 0);
            favouriteButton.setBackgroundResource(R.drawable.ic_bookmarkborder);
            Toast toast = Toast.makeText(getContext(), "Removed as favorite", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private void onRecordClick(View v) {
        startRecording();
        // The header switches only if startRecording reached isRecording = true; a failed prepare
        // returns early and the ready look stays.
        if (isRecording) showRecordingState();
    }

    private void onBackClick(View v) {
        // Stopping first saves the file and frees the microphone before the fragment is popped.
        if (isRecording) stopRecording();
        requireActivity().onBackPressed();
    }

    private boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of the back key is consumed and routed through the back button, so
        // stopping and popping follow one path; other keys and the key-up return false for normal
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    backButton.performClick();
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    private void showReadyState() {
        header.setBackgroundColor(getResources().getColor(R.color.transparent));
        favouriteButton.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(song.getTitle());
        titleView.setTextColor(getResources().getColor(R.color.blackColor));
    }

    private void showRecordingState() {
        // Pairs with showReadyState: both set the header colour, the three buttons' visibility and
        // the title, so the two must be changed together.
        header.setBackgroundColor(getResources().getColor(R.color.brandRed));
        favouriteButton.setVisibility(View.GONE);
        recordButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        titleView.setText("Click to stop recording...");
        titleView.setTextColor(getResources().getColor(R.color.whiteColor));
    }

    private void loadLyrics() {
        String mimeType = "text/html";
        String encoding = "UTF-8";

        // The page links style.css and the two scripts by relative names, which resolve against
        // the base URL passed to loadDataWithBaseURL.
        String head = "<html>\n" +
                "<head>\n" +
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />" +
                "</head>";

        // The content goes inside a pre with data-key D, the element the inline script later
        // selects and passes to transpose.
        String body =
                "<body>" +
                    "<pre data-key=\"D\">" +
                        song.getContent() +
                    "</pre>" +
                "</body>";

        // The inline script waits for document ready, after both script files have loaded, then
        // runs transpose on every pre.
        String footer =
                "<script type=\"text/javascript\" src=\"transposer-jquery.js\"></script>\n" +
                "<script type=\"text/javascript\" src=\"transposer.js\"></script>\n" +
                "<script type=\"text/javascript\">$(function(){$(\"pre\").transpose();});</script>" +
                "</html>";

        String html = head + body + footer;

        // The base URL points into the app's assets lyrics folder, where the relative stylesheet
        // and script names are looked up.
        webView.loadDataWithBaseURL("file:///android_asset/lyrics/", html, mimeType, encoding, null);
        // With a WebViewClient set, navigation inside the page loads in this WebView instead of
        // handing the URL to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        String historyPath;

        // The public Documents directory is used on Q and later, external storage plus /Documents
        // before; both give the Recordings subfolder that RecordingsFragment rebuilds the same
        // way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            historyPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/Recordings/LyreMaster/" + song.getTitle();
        } else {
            historyPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Documents/Recordings/LyreMaster/" + song.getTitle();
        }

        // The folder may not exist yet on a new install.
        new File(historyPath).getParentFile().mkdirs();

        Calendar c = Calendar.getInstance();
        // h, m and s are not zero-padded, and h uses a 12-hour clock with no AM or PM marker.
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_h_m_s");
        String formattedDate = df.format(c.getTime());
        // The file has no extension; its name inside the folder is the title, a space and the
        // date, the same text kept in recordingName for the saved toast.
        recorder.setOutputFile(historyPath + " " + formattedDate);
        recordingName = song.getTitle() + " " + formattedDate;

        try {
            // prepare must follow the source, format, encoder and output file settings above and
            // come before start.
            recorder.prepare();
            recorder.start(); // recording started
            isRecording = true;
            Toast toast = Toast.makeText(getContext(), "Recording started...", Toast.LENGTH_SHORT);
            toast.show();
        } catch (IOException e) {
            Log.e("Log", "prepare() failed");
            // On failure the recorder is freed and the method returns before the flag is set, so
            // the caller sees isRecording unchanged.
            recorder.release();
            recorder = null;
            Toast toast = Toast.makeText(getContext(), "Something went wrong.", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        isRecording = true;
    }

    private void stopRecording() {
        try {
            // stop() can throw RuntimeException when nothing valid was captured; the catch shows a
            // message, still releases the recorder, and isRecording is cleared below.
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
            Toast toast = Toast.makeText(getContext(), "Saved as " + recordingName, Toast.LENGTH_SHORT);
            toast.show();
        } catch (RuntimeException stopException) {
            recorder.release();
            recorder = null;
            Toast toast = Toast.makeText(getContext(), "Something went wrong.", Toast.LENGTH_SHORT);
            toast.show();
        }

        isRecording = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lyrics, container, false);

        // Init database and retrieve song
        database = new SongDatabase(getContext());
        database.open();
        Bundle data = getArguments();
        // Defaults to 0 when the key is missing; only positive ids are looked up.
        int id = data.getInt("ID", 0);

        if (id > 0) {
            song = database.findById(id);
        }

        // Set lyrics title
        titleView = rootView.findViewById(R.id.lyricsTitle);
        titleView.setText(song.getTitle());

        // Setup web view for song content
        webContainer = rootView.findViewById(R.id.webViewContainer);
        webView = new WebView(getContext());
        webContainer.addView(webView);

        // Web view setup
        WebSettings webSettings = webView.getSettings();
        // Needed by the transpose scripts that loadLyrics pulls in; set before loadLyrics runs.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        // Enable hardware acceleration in web view
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Load web view with lyrics
        loadLyrics();

        header = rootView.findViewById(R.id.header);
        header.setOnClickListener(v -> onHeaderClick(v));

        // Setup favorite button
        favouriteButton = rootView.findViewById(R.id.lyricsFavorite);
        // The button's first icon comes from the stored flag; later taps flip it in
        // toggleFavourite.
        isFavourite = song.favourite == 1;
        favouriteButton.setBackgroundResource(isFavourite ? R.drawable.ic_bookmark : R.drawable.ic_bookmarkborder);
        favouriteButton.setOnClickListener(v -> toggleFavourite(database, v));

        // Record button
        recordButton = rootView.findViewById(R.id.lyricsRecord);
        recordButton.setOnClickListener(v -> onRecordClick(v));

        // Back button
        backButton = rootView.findViewById(R.id.lyricsBack);
        backButton.setOnClickListener(v -> onBackClick(v));

        // The root must be focusable and focused for its key listener to receive the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener((v, keyCode, event) -> onKey(v, keyCode, event));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A recording still running, as when the activity is recreated, is stopped and saved.
        if (isRecording) stopRecording();
        // Release heavy references before the view is destroyed
        releaseViews();
        super.onDestroyView();
    }
}
