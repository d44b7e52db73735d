/*
 * Checks the songbook list: English songs sorted by title, a search box that filters by title or
 * band, and a row tap that opens the lyrics page. The lyrics page loads the song as HTML into a
 * WebView against the lyrics asset folder together with a transposer script. While the page is
 * open it marks the lyre keys the song uses, and back clears that marking. search() drives the
 * adapter's Filter both directly and through the text box.
 */
package com.selderix.opmkaraoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selderix.opmkaraoke.fragments.LyricsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SongbookTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openSongbook() {
        activity = TestApp.start();
        TestApp.click(activity.homeView, R.id.btn_songbook);
        list = activity.findViewById(R.id.recyclerView);
    }

    private String title(int position) {
        return ((TextView) TestApp.row(list, position).findViewById(R.id.titleTxt)).getText().toString();
    }

    private ShadowWebView.LoadDataWithBaseURL loadedPage() {
        RelativeLayout container = TestApp.lyrics(activity).getView().findViewById(R.id.webViewContainer);
        // The WebView is the container's first child. ShadowWebView keeps the last
        // loadDataWithBaseURL arguments, so the HTML can be read without rendering it.
        return shadowOf((WebView) container.getChildAt(0)).getLastLoadDataWithBaseURL();
    }

    private void search(String text, int expectedRows) throws InterruptedException {
        // On a device performFiltering runs on a worker thread (Robolectric runs the whole filter at
        // once), so by itself it must leave the shown list alone until the results are published.
        int shown = list.getAdapter().getItemCount();
        // performFiltering is protected, so it is called through reflection, and its result is
        // thrown away.
        ReflectionHelpers.callInstanceMethod(((Filterable) list.getAdapter()).getFilter(), "performFiltering", ClassParameter.from(CharSequence.class, text));
        assertEquals(shown, list.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.notesSearch)).setText(text);
        // The text change goes through the Filter's normal path, which may finish on another
        // thread, so this polls until the count matches. The assert that follows reports a
        // timeout.
        TestApp.await(() -> list.getAdapter().getItemCount() == expectedRows);
        assertEquals(expectedRows, list.getAdapter().getItemCount());
    }

    @Test
    public void songbookListsTheEnglishSongsByTitleWithTheHalfLyreClosed() {
        assertEquals(View.GONE, activity.homeView.getVisibility());
        assertEquals(View.VISIBLE, activity.notesView.getVisibility());
        // The half lyre starts closed, shown by a height of 0.
        assertEquals(0, activity.lyreHalfView.getLayoutParams().height);

        assertEquals("Amazing Grace", title(0));
        assertEquals("John Newton", ((TextView) TestApp.row(list, 0).findViewById(R.id.bandnameTxt)).getText().toString());
        assertEquals("Auld Lang Syne", title(1));
        assertEquals("Oh! Susanna", title(2));
        assertEquals("Silent Night", title(3));
    }

    @Test
    public void searchFiltersByTitleAndATapOpensTheFilteredSong() throws InterruptedException {
        // Matching ignores case: NIGHT finds Silent Night.
        search("NIGHT", 1);
        assertEquals("Silent Night", title(0));

        TestApp.tapRow(list, 0);
        assertEquals("Silent Night", ((TextView) activity.findViewById(R.id.lyricsTitle)).getText().toString());

        activity.onBackPressed();
        // An empty query brings back all four songs.
        search("", 4);
    }

    @Test
    public void searchMatchesTheBandAndMayMatchNothing() throws InterruptedException {
        // The lowercase query matches the band text of Auld Lang Syne, not its title.
        search("burns", 1);
        assertEquals("Auld Lang Syne", title(0));
        search("no such song", 0);
    }

    @Test
    public void aTapOpensTheLyricsAndHighlightsTheLabelsUntilBack() {
        TestApp.tapRow(list, 1);

        LyricsFragment lyrics = TestApp.lyrics(activity);
        View page = lyrics.getView();
        assertEquals("Auld Lang Syne", ((TextView) page.findViewById(R.id.lyricsTitle)).getText().toString());
        ShadowWebView.LoadDataWithBaseURL loaded = loadedPage();
        // Relative names in the HTML resolve against this base URL, which is how the stylesheet
        // and scripts load from the lyrics assets.
        assertEquals("file:///android_asset/lyrics/", loaded.baseUrl);
        assertTrue(loaded.data.contains("Should auld acquaintance be forgot"));

        Button a3 = activity.findViewById(R.id.a3Min);
        // Keys the song uses get a bold label with an octave suffix, here " A3", and the screw
        // drawing beside the key is hidden.
        assertEquals(" A3", a3.getText().toString());
        assertEquals(Typeface.DEFAULT_BOLD, a3.getTypeface());
        assertEquals(View.GONE, activity.findViewById(R.id.a3MinScrew).getVisibility());

        activity.onBackPressed();
        TestApp.idle();
        assertEquals(null, TestApp.lyrics(activity));
        // Back restores the plain label and the screw on the same Button instance.
        assertEquals(" A", a3.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a3MinScrew).getVisibility());
    }

    @Test
    public void theLyricsPageLoadsTheTransposerOnTheSong() throws Exception {
        TestApp.tapRow(list, 0);

        String page = loadedPage().data;
        // The chord line stays plain text inside a pre element whose data-key is D, and the
        // transpose() call on pre elements runs over it.
        assertTrue(page.contains("<pre data-key=\"D\">          D      D/F#     G       D\nAmazing grace"));
        assertTrue(page.contains("$(\"pre\").transpose()"));
        for (String asset : new String[]{"style.css", "transposer-jquery.js", "transposer.js"}) {
            assertTrue(page.contains("\"" + asset + "\""));
            // Each asset named in the page must exist, and read() returning at least 0 means it
            // holds at least one byte.
            try (InputStream in = activity.getAssets().open("lyrics/" + asset)) {
                assertTrue(in.read() >= 0);
            }
        }
    }
}
