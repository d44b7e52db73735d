/*
 * Checks recording from the lyrics page and the recordings page that lists, plays and deletes the
 * files in the Documents/Recordings/LyreMaster folder. Recording state lives in the static
 * LyricsFragment.isRecording, which outlives any one activity and is reset after each test. Two
 * custom MediaRecorder shadows force a failed prepare and a failed stop. recording() creates empty
 * files and registers a 3000 ms length with ShadowMediaPlayer, so the player can treat them as
 * playable media.
 */
package com.selderix.opmkaraoke.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selderix.opmkaraoke.MainActivity;
import com.selderix.opmkaraoke.R;
import com.selderix.opmkaraoke.TestApp;
import com.selderix.opmkaraoke.songlist.SwipeCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

    private MainActivity activity;
    /**
     * This is the folder the app records into and lists; recording() creates it when a test needs
     * files.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Recordings/LyreMaster");

    @Before
    public void openSongbook() {
        activity = TestApp.start();
        TestApp.click(activity.findViewById(R.id.homeView), R.id.btn_songbook);
    }

    @After
    public void stopRecording() {
        // A failed test can leave the static flag set, so it is cleared here so that the next test
        // does not start out recording.
        LyricsFragment.isRecording = false;
    }

    /** Under Robolectric the recorder writes nothing and the player needs to be told a file's length. */
    private File recording(String name) throws Exception {
        // mkdirs returns false when the folder already exists, which is harmless here.
        // createNewFile then fails the test if the name is already taken.
        folder.mkdirs();
        File file = new File(folder, name);
        assertTrue(file.createNewFile());
        // The media info gives a 3000 ms duration with no preparation delay; the seek bar's
        // maximum later equals that duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return file;
    }

    private RecordingsFragment openRecordings() {
        TestApp.click(activity.findViewById(R.id.notesView), R.id.notesRecordings);
        // The recordings page is added under the tag RecordFragment.
        return (RecordingsFragment) activity.getSupportFragmentManager().findFragmentByTag("RecordFragment");
    }

    private LyricsFragment openLyricsAndRecord() {
        // Row 0 is Amazing Grace, so every recording made through this helper is named after that
        // song.
        TestApp.tapRow(activity.findViewById(R.id.recyclerView), 0);
        LyricsFragment lyrics = TestApp.lyrics(activity);
        TestApp.click(lyrics.getView(), R.id.lyricsRecord);
        return lyrics;
    }

    @Test
    public void recordingRecordsIntoTheRecordingsFolderUntilTheHeaderIsTapped() {
        LyricsFragment lyrics = openLyricsAndRecord();
        View page = lyrics.getView();

        ShadowMediaRecorder recorder = shadowOf(lyrics.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // The prefix pins both the folder and a name of the song title plus a suffix; the rest of
        // the name varies, so only the prefix is compared.
        assertTrue(recorder.getOutputPath().startsWith(folder.getAbsolutePath() + "/Amazing Grace 2"));
        assertTrue(folder.isDirectory());
        // While recording, the header turns brandRed, the record button hides and the title
        // becomes the stop prompt.
        assertEquals(activity.getResources().getColor(R.color.brandRed), ((ColorDrawable) page.findViewById(R.id.header).getBackground()).getColor());
        assertEquals(View.GONE, page.findViewById(R.id.lyricsRecord).getVisibility());
        assertEquals("Click to stop recording...", ((TextView) page.findViewById(R.id.lyricsTitle)).getText().toString());

        // Tapping the header is the stop control: it clears the flag, shows the saved name in a
        // toast and restores the title and record button.
        TestApp.click(page, R.id.header);
        assertFalse(LyricsFragment.isRecording);
        assertEquals("Saved as " + lyrics.recordingName, ShadowToast.getTextOfLatestToast());
        assertTrue(lyrics.recordingName.startsWith("Amazing Grace 2"));
        assertEquals("Amazing Grace", ((TextView) page.findViewById(R.id.lyricsTitle)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lyricsRecord).getVisibility());
    }

    /** A recorder whose output can't be opened, as on storage that can't be written. */
    @Implements(MediaRecorder.class)
    public static class UnwritableRecorder {
        @Implementation
        protected void prepare() throws FileNotFoundException {
            throw new FileNotFoundException("Documents/Recordings/LyreMaster is not writable");
        }
    }

    @Test
    @Config(shadows = UnwritableRecorder.class)
    public void aRecordingThatCannotStartIsNotShownAsOne() {
        LyricsFragment lyrics = openLyricsAndRecord();
        View page = lyrics.getView();

        assertFalse(LyricsFragment.isRecording);
        // On that failure the recorder field is cleared and the flag stays false, so the page
        // looks as it did before the tap, with a generic error toast.
        assertEquals(null, lyrics.recorder);
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lyricsRecord).getVisibility());
        assertEquals("Amazing Grace", ((TextView) page.findViewById(R.id.lyricsTitle)).getText().toString());
    }

    /** A recorder whose stop() fails, as after a very short recording. */
    @Implements(MediaRecorder.class)
    public static class EmptyRecorder extends ShadowMediaRecorder {
        /**
         * Extending ShadowMediaRecorder keeps the normal fake behaviour and state tracking for
         * every call except stop, which throws.
         */
        @Implementation
        @Override
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = EmptyRecorder.class)
    public void aFailedStopStillReleasesTheRecorder() {
        LyricsFragment lyrics = openLyricsAndRecord();
        ShadowMediaRecorder recorder = shadowOf(lyrics.recorder);

        TestApp.click(lyrics.getView(), R.id.header);
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        // The recorder still reaches the released state although stop threw, and an error toast
        // appears in place of the saved message.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse(LyricsFragment.isRecording);
    }

    @Test
    public void recreatingTheActivityWhileRecordingSavesTheRecording() {
        ShadowMediaRecorder recorder = shadowOf(openLyricsAndRecord().recorder);

        // Recreating the activity tears the lyrics page down mid-recording; the teardown must
        // stop, release and save, as the saved toast shows.
        activity.recreate();
        TestApp.idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse(LyricsFragment.isRecording);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved as Amazing Grace"));
    }

    @Test
    public void theFullLyreStaysClosedWhileRecordingAndBackStopsTheRecording() {
        LyricsFragment lyrics = openLyricsAndRecord();

        // The full lyre is refused with a toast while recording, and it stays hidden.
        TestApp.click(activity.findViewById(R.id.lyreHalfView), R.id.lyreFullscreen);
        assertEquals("Please stop recording first.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.lyreView).getVisibility());

        // The back key goes to the fragment's own view instead of onBackPressed, so the fragment's
        // key handling stops and saves the recording, then closes the lyrics page.
        lyrics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.idle();
        assertFalse(LyricsFragment.isRecording);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved as Amazing Grace"));
        assertEquals(null, TestApp.lyrics(activity));
    }

    @Test
    public void recordingsListsTheFolderAndPlaysATappedFileWithTheSeekBar() throws Exception {
        recording("Silent Night 2026_12_17_3_5_9");
        RecordingsFragment recordings = openRecordings();
        View page = recordings.getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, page.findViewById(R.id.view_empty).getVisibility());
        // The row title is the file name as it stands on disk, with nothing added.
        assertEquals("Silent Night 2026_12_17_3_5_9", ((TextView) TestApp.row(list, 0).findViewById(R.id.titleTxt)).getText().toString());

        TestApp.tapRow(list, 0);
        SeekBar bar = page.findViewById(R.id.playPgs);
        assertTrue(recordings.player.isPlaying());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_nav).getVisibility());
        // The seek bar's maximum is the player's duration from the registered media info, 3000.
        assertEquals(3000, bar.getMax());

        // Calling the listener with fromUser true stands in for a drag to 2000 ms, which the page
        // turns into a seek.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2000, true);
        TestApp.idle();
        assertTrue(recordings.player.getCurrentPosition() >= 2000);
        // Idling two seconds lets the fake player run from about 2000 ms past its 3000 ms end, so
        // completion fires with its toast and the player bar hides.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Playback done", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.bottom_nav).getVisibility());

        MediaPlayer finished = recordings.player;
        // Tapping a row again moves the finished player to the END state, which shows it is
        // released, and starts a new player.
        TestApp.tapRow(list, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
        // The stop button halts the new player and hides the player bar.
        TestApp.click(page, R.id.btn_stop);
        assertFalse(recordings.player.isPlaying());
        assertEquals(View.GONE, page.findViewById(R.id.bottom_nav).getVisibility());
    }

    @Test
    public void anEmptyFolderOrOneThatCannotBeListedShowsTheEmptyView() throws Exception {
        assertEquals(View.VISIBLE, openRecordings().getView().findViewById(R.id.view_empty).getVisibility());

        activity.onBackPressed();
        TestApp.idle();
        // Replacing the folder with a plain file makes listing it fail, and the page still shows
        // the empty view.
        assertTrue(folder.delete() && folder.createNewFile());
        assertEquals(View.VISIBLE, openRecordings().getView().findViewById(R.id.view_empty).getVisibility());
    }

    private void swipeLeft(RecordingsFragment recordings, RecyclerView list, int position) throws Exception {
        // swipeCallback is private, so it is read through reflection and its onSwiped is called
        // instead of performing a real swipe gesture.
        Field field = RecordingsFragment.class.getDeclaredField("swipeCallback");
        field.setAccessible(true);
        // row() idles so that the view holder is laid out, which keeps
        // findViewHolderForAdapterPosition below from returning null.
        TestApp.row(list, position);
        ((SwipeCallback) field.get(recordings)).onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        TestApp.idle();
    }

    @Test
    public void aLeftSwipeOrTheRowMenuDeletesTheFileAndTheRow() throws Exception {
        File first = recording("a");
        File second = recording("b");
        RecordingsFragment recordings = openRecordings();
        RecyclerView list = recordings.getView().findViewById(R.id.recyclerView);
        // File listing order is not assumed: whichever name row 0 shows is the file that must be
        // gone after the swipe.
        String firstShown = ((TextView) TestApp.row(list, 0).findViewById(R.id.titleTxt)).getText().toString();

        swipeLeft(recordings, list, 0);
        assertEquals("Recording deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, firstShown).exists());
        assertEquals(1, list.getAdapter().getItemCount());

        TestApp.click(TestApp.row(list, 0), R.id.btn_expand);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The delete item is chosen through the row popup's own listener, just as
        // TestApp.chooseMenuItem does for the main menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        TestApp.idle();
        // Both files are now gone from disk, and the list is empty.
        assertFalse(first.exists() || second.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aRowWhoseFileIsGoneStillLeavesTheList() throws Exception {
        File gone = recording("gone");
        RecordingsFragment recordings = openRecordings();
        RecyclerView list = recordings.getView().findViewById(R.id.recyclerView);
        assertTrue(gone.delete());

        // A swipe on a row whose file was already deleted still removes the row, and no toast is
        // shown at all.
        swipeLeft(recordings, list, 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
