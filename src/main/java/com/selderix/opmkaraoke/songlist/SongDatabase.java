/*
 * Opens the prepackaged SQLite file "db.db" through SQLiteAssetHelper and runs queries on its
 * songitems table. Reads return Song objects built from each cursor row. setFavourite updates a
 * single column. open() must run before any other method, because it is the only place the
 * database field is set.
 */
package com.selderix.opmkaraoke.songlist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class SongDatabase extends SQLiteAssetHelper {
    public String table = "songitems";
    public String idColumn = "id";
    public String categoryColumn = "category";
    public String favouriteColumn = "favourite";
    public SQLiteDatabase database;
    private Context context;

    public SongDatabase(Context context) {
        // Version 12 of the bundled asset. With forced upgrade, a higher version replaces the
        // installed copy with the asset, so favourite marks stored in the old copy are not carried
        // over.
        super(context, "db.db", null, 12);
        setForcedUpgrade();
        this.context = context;
    }

    public ArrayList<Song> getFavourites() {
        // Only rows whose favourite column equals 1 are returned. A row set to any other status,
        // such as 0, drops out.
        String query = String.format("select * from %s where %s = '1'", table, favouriteColumn);
        Cursor cursor = database.rawQuery(query, null);

        ArrayList<Song> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            items.add(new Song(cursor));
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return items;
    }

    public Song findById(int id) {
        // Returns null when no row has this id. If several rows share the id, only the first one
        // is used.
        String query = String.format("select * from %s where %s='%d'", table, idColumn, id);
        Cursor cursor = database.rawQuery(query, null);

        Song song = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            song = new Song(cursor);
        }

        cursor.close();

        return song;
    }

    public ArrayList<Song> getByCategory(int category) {
        String query;
        // Category 0 selects English songs ('EN'); any other number, such as 1 or 5, selects 'PH'.
        // Both results are sorted by title.
        if (category == 0) query = String.format("select * from %s where %s = 'EN' ORDER BY title", table, categoryColumn);
        else query = String.format("select * from %s where %s = 'PH' order by title", table, categoryColumn);

        Cursor cursor = database.rawQuery(query, null);

        ArrayList<Song> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            items.add(new Song(cursor));
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return items;
    }

    public void open() {
        database = getReadableDatabase();
    }

    /**
     * The status is stored as given. Pass 1 to make getFavourites include the song, or another
     * value to leave it out.
     */
    public void setFavourite(int id, int status) {
        ContentValues row = new ContentValues();
        row.put(favouriteColumn, status);
        database.update(table, row, String.format("%s='%d'", idColumn, id), null);
    }
}
