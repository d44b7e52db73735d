/*
 * Checks favourites. The bookmark on a lyrics page flips a song's favourite flag in songDatabase,
 * swaps its icon and shows a toast, and the favourites page lists the flagged songs. The bookmark
 * helpers read through the open LyricsFragment, so a song must be open before they are called.
 * Icons are compared by the drawable resource they were created from.
 */
package com.selderix.opmkaraoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private MainActivity activity;

    @Before
    public void openSongbook() {
        activity = TestApp.start();
        TestApp.click(activity.homeView, R.id.btn_songbook);
    }

    private Button bookmark() {
        return TestApp.lyrics(activity).getView().findViewById(R.id.lyricsFavorite);
    }

    /**
     * Robolectric records which resource a drawable came from, so the icon is checked by resource
     * id instead of by its pixels.
     */
    private int icon() {
        return shadowOf(bookmark().getBackground()).getCreatedFromResId();
    }

    /**
     * The fragment is looked up by tag only after the click has been idled, so the page must be
     * added under the tag FavoriteFragment.
     */
    private View openFavourites() {
        TestApp.click(activity.notesView, R.id.notesFavorite);
        Fragment favourites = activity.getSupportFragmentManager().findFragmentByTag("FavoriteFragment");
        return favourites.getView();
    }

    /** Taps the bookmark of the open song (Oh! Susanna, id 3) and checks its toast, icon and row. */
    private void tapBookmark(String toast, int icon, int favourite) {
        TestApp.click(bookmark(), R.id.lyricsFavorite);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(icon, icon());
        assertEquals(favourite, activity.songDatabase.findById(3).favourite);
    }

    @Test
    public void theBookmarkMarksASongThatShowsAsMarkedWhenOpenedAgainAndOneTapUnmarks() {
        // Row 2 of the title-sorted English list is Oh! Susanna, the song with id 3 that
        // tapBookmark checks.
        TestApp.tapRow(activity.findViewById(R.id.recyclerView), 2);
        assertEquals(R.drawable.ic_bookmarkborder, icon());
        tapBookmark("Marked as favorite", R.drawable.ic_bookmark, 1);

        activity.onBackPressed();
        TestApp.later();
        // Reopening the same song shows the filled icon, so the page takes its state from the
        // stored flag and not from the earlier view.
        TestApp.tapRow(activity.findViewById(R.id.recyclerView), 2);
        assertEquals(R.drawable.ic_bookmark, icon());
        tapBookmark("Removed as favorite", R.drawable.ic_bookmarkborder, 0);
    }

    @Test
    public void favouritesListsTheMarkedSongsAndATapOpensTheirLyrics() {
        View page = openFavourites();
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_empty).getVisibility());
        TestApp.click(page, R.id.back);
        // The back button removes the favourites fragment outright, so reopening it below builds a
        // fresh list.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FavoriteFragment"));

        // The song is marked straight in the database, not through a page, which shows that the
        // favourites page reads the database each time it opens.
        activity.songDatabase.setFavourite(4, 1);
        TestApp.later();
        page = openFavourites();
        assertEquals(View.GONE, page.findViewById(R.id.view_empty).getVisibility());
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Only the one marked song is listed, and its title shows that id 4 is Auld Lang Syne.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Auld Lang Syne", ((TextView) TestApp.row(list, 0).findViewById(R.id.titleTxt)).getText().toString());

        TestApp.tapRow(list, 0);
        assertEquals("Auld Lang Syne", ((TextView) TestApp.lyrics(activity).getView().findViewById(R.id.lyricsTitle)).getText().toString());
        // Opening a song from favourites highlights the lyre labels just as opening it from the
        // songbook does.
        assertEquals(" A3", ((Button) activity.findViewById(R.id.a3Min)).getText().toString());
    }
}
