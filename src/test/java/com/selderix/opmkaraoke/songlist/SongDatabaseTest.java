/*
 * Checks SongDatabase against the application context under Robolectric: listing by category,
 * reading one song by id, and marking favourites. The @Before method opens a fresh database before
 * each test, and the assertions depend on the songs it starts with, their ids and their order.
 */
package com.selderix.opmkaraoke.songlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SongDatabaseTest {

    private SongDatabase database;

    @Before
    public void open() {
        database = new SongDatabase(RuntimeEnvironment.getApplication());
        // Opened before any query, since every test calls the database straight away.
        database.open();
    }

    /**
     * Keeps list order, so each assertion checks order as well as content.
     */
    private static List<String> titles(List<Song> songs) {
        return songs.stream().map(Song::getTitle).collect(Collectors.toList());
    }

    @Test
    public void categoryZeroIsEnglishAndAnyOtherIsFilipinoEachByTitle() {
        assertEquals(List.of("Amazing Grace", "Auld Lang Syne", "Oh! Susanna", "Silent Night"), titles(database.getByCategory(0)));
        assertEquals(List.of("Bahay Kubo", "Leron Leron Sinta"), titles(database.getByCategory(1)));
        // Category 7 shows that any non-zero value, not only 1, gives the Filipino list.
        assertEquals(List.of("Bahay Kubo", "Leron Leron Sinta"), titles(database.getByCategory(7)));
    }

    @Test
    public void findByIdReadsEveryColumnOrGivesNullForAnUnknownId() {
        Song song = database.findById(6);
        assertEquals("Bahay Kubo", song.getTitle());
        assertEquals("PH", song.category);
        assertEquals("Filipino folk", song.getBand());
        assertEquals(0, song.favourite);
        // Id 99 matches no row, so the result is null rather than a Song.
        assertNull(database.findById(99));
    }

    @Test
    public void setFavouriteMarksAndUnmarksWhatGetFavouritesLists() {
        assertEquals(List.of(), titles(database.getFavourites()));

        database.setFavourite(3, 1);
        database.setFavourite(5, 1);
        assertEquals(List.of("Oh! Susanna", "Leron Leron Sinta"), titles(database.getFavourites()));
        assertEquals(1, database.findById(3).favourite);

        // Passing 0 unmarks id 3 and leaves only id 5 listed.
        database.setFavourite(3, 0);
        assertEquals(List.of("Leron Leron Sinta"), titles(database.getFavourites()));
    }
}
