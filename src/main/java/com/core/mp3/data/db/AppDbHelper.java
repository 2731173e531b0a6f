/*
 * Keeps playlists in an SQLite database at schema version 1 with two tables: playlist rows, and
 * playlist_song rows linking a playlist id to a song stored whole as Gson JSON plus its id. Rows
 * are read back ordered by _id, so lists come out in insertion order. Callers pass ItemMyPlayList
 * objects whose id is the row id that createPlaylist returned.
 */
package com.core.mp3.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.core.mp3.data.model.ItemMyPlayList;
import com.core.mp3.data.model.ItemSong;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own database: the user's playlists and the songs in each, in the order added.
 */
public class AppDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "mp3.db";
    private final Gson mGson = new Gson();

    public AppDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
        // No foreign key or uniqueness constraint, so the same song can be added to a playlist
        // more than once.
        db.execSQL("CREATE TABLE playlist_song (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER NOT NULL,"
                + " song_id TEXT NOT NULL, song TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<ItemMyPlayList> getPlaylists() {
        List<ItemMyPlayList> playlists = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("playlist", null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                // Columns are read by index, 0 as _id and 1 as name, since a null column list
                // returns them in table order.
                playlists.add(new ItemMyPlayList(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return playlists;
    }

    public ItemMyPlayList createPlaylist(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // insert returns the new row id, or -1 when it fails, and that value becomes the
        // playlist's id.
        return new ItemMyPlayList(getWritableDatabase().insert("playlist", null, values), name);
    }

    public void deletePlaylist(ItemMyPlayList playList) {
        String[] args = {String.valueOf(playList.getId())};
        // Songs go first, then the playlist row, both matched by the same id argument.
        getWritableDatabase().delete("playlist_song", "playlist_id = ?", args);
        getWritableDatabase().delete("playlist", "_id = ?", args);
    }

    public void addSong(ItemMyPlayList playList, ItemSong itemSong) {
        ContentValues values = new ContentValues();
        values.put("playlist_id", playList.getId());
        values.put("song_id", itemSong.getId());
        // The whole song is serialized so getSongs rebuilds it from this row alone; song_id is
        // kept separately so removeSong can match it.
        values.put("song", mGson.toJson(itemSong));
        getWritableDatabase().insert("playlist_song", null, values);
    }

    public void removeSong(ItemMyPlayList playList, ItemSong itemSong) {
        // Deletes every row of that song in the playlist, so a song added twice is removed
        // entirely.
        getWritableDatabase().delete("playlist_song", "playlist_id = ? AND song_id = ?",
                new String[]{String.valueOf(playList.getId()), itemSong.getId()});
    }

    public List<ItemSong> getSongs(ItemMyPlayList playList) {
        List<ItemSong> songs = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("playlist_song", new String[]{"song"}, "playlist_id = ?",
                new String[]{String.valueOf(playList.getId())}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                songs.add(mGson.fromJson(cursor.getString(0), ItemSong.class));
            }
        }
        return songs;
    }
}
