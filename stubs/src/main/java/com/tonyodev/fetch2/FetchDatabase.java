// Stand-in for the Fetch2 download library (not served by Maven Central): keeps downloads across
// restarts of the app in a small SQLite database.
package com.tonyodev.fetch2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tonyodev.fetch2core.Extras;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** One row per download, in enqueue order (rowid). Callers serialize access. */
class FetchDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "downloads";

    FetchDatabase(Context context) {
        super(context, "fetch2_downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER NOT NULL UNIQUE, url TEXT NOT NULL, file TEXT NOT NULL,"
                + " group_id INTEGER, status TEXT, downloaded INTEGER, total INTEGER, created INTEGER,"
                + " extras TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Updates the row of this id, or appends one. */
    void save(Download download) {
        Request request = download.getRequest();
        ContentValues values = new ContentValues();
        values.put("id", download.getId());
        values.put("url", request.getUrl());
        values.put("file", request.getFile());
        values.put("group_id", request.getGroupId());
        values.put("status", download.status.name());
        values.put("downloaded", download.downloaded);
        values.put("total", download.total);
        values.put("created", download.created);
        values.put("extras", new JSONObject(request.getExtras().getMap()).toString());
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(download.getId())};
        if (db.update(TABLE, values, "id = ?", args) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    void delete(int id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    List<Download> loadAll() {
        List<Download> result = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                Request request = Request.restore(c.getInt(c.getColumnIndexOrThrow("id")),
                        c.getString(c.getColumnIndexOrThrow("url")), c.getString(c.getColumnIndexOrThrow("file")),
                        c.getInt(c.getColumnIndexOrThrow("group_id")),
                        parseExtras(c.getString(c.getColumnIndexOrThrow("extras"))));
                Download download = new Download(request);
                download.status = Status.valueOf(c.getString(c.getColumnIndexOrThrow("status")));
                download.downloaded = c.getLong(c.getColumnIndexOrThrow("downloaded"));
                download.total = c.getLong(c.getColumnIndexOrThrow("total"));
                download.created = c.getLong(c.getColumnIndexOrThrow("created"));
                result.add(download);
            }
        }
        return result;
    }

    private static Extras parseExtras(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json == null ? "{}" : json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!object.isNull(key)) {
                    map.put(key, object.getString(key));
                }
            }
        } catch (JSONException ignored) {
        }
        return new Extras(map);
    }
}
