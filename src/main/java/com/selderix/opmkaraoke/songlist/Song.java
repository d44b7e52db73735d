/*
 * Holds one song row from the bundled database: title, band, name, category, lyrics content, id
 * and a favourite flag, built straight from a Cursor.
 */
package com.selderix.opmkaraoke.songlist;

import android.database.Cursor;

public class Song {
    public String name, title, band, category, content;
    public int songId, favourite;

    public Song() {
    }


    public String getBand() {
        return band;
    }

    public int getId() {
        return songId;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The cursor must already be positioned on a row, and every column read here must be present.
     * getColumnIndex returns -1 for a missing name, which makes the getter fail. A favourite value
     * of 1 is what SongDatabase.getFavourites selects.
     */
    public Song(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String category = cursor.getString(cursor.getColumnIndex("category"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String band = cursor.getString(cursor.getColumnIndex("band"));
        String content = cursor.getString(cursor.getColumnIndex("content"));

        int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));

        this.name = name;
        songId = id;
        this.category = category;
        this.title = title;
        this.band = band;
        this.content = content;
        this.favourite = favourite;
    }
}
