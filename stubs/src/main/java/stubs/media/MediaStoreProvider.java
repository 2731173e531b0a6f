// Plain stand-in for the device's MediaStore provider, which Robolectric lacks; runs and tests
// register it: Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.MediaColumns;
import android.webkit.MimeTypeMap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows live in a small SQLite table; a column the caller names that the table lacks is added.
 * Uris look like content://media/<volume>/<collection>[/<id>], e.g.
 * content://media/external_primary/audio/media/3. The volume is ignored, so "external" and
 * "external_primary" see the same rows, and the "file" collection holds every row. Each row is
 * backed by a real file, created on insert, at <root>/<relative_path>/<_display_name> where root
 * is the external storage folder; _data holds its absolute path. As on a device, a name without an
 * extension gets the one of its MIME type, and a name that is taken gets " (1)", " (2)" ... before
 * its extension.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "media";
    private static final String COLLECTION = "collection";

    private SQLiteOpenHelper helper;
    private final Set<String> columns = new HashSet<>();

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media_store_stand_in.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name TEXT, "
                        + COLLECTION + " TEXT, _display_name TEXT, mime_type TEXT, relative_path TEXT, _data TEXT, "
                        + "title TEXT, size INTEGER, duration INTEGER, is_pending INTEGER DEFAULT 0, date_added INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        String collection = collection(uri);
        builder.appendWhere("1");
        if (!"file".equals(collection)) {
            builder.appendWhere(" AND " + COLLECTION + " = ");
            builder.appendWhereEscapeString(collection);
        }
        long id = itemId(uri);
        if (id >= 0) {
            builder.appendWhere(" AND _id = " + id);
        }
        return builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (itemId(uri) >= 0) {
            throw new IllegalArgumentException("Insert into a collection, not " + uri);
        }
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        String collection = collection(uri);
        row.remove(MediaColumns._ID);
        row.put("volume_name", uri.getPathSegments().get(0));
        row.put(COLLECTION, collection);
        if (TextUtils.isEmpty(row.getAsString(MediaColumns.DISPLAY_NAME))) {
            row.put(MediaColumns.DISPLAY_NAME, String.valueOf(System.currentTimeMillis()));
        }
        if (TextUtils.isEmpty(row.getAsString(MediaColumns.RELATIVE_PATH))) {
            row.put(MediaColumns.RELATIVE_PATH, collection.startsWith("audio") ? Environment.DIRECTORY_MUSIC
                    : collection.startsWith("video") ? Environment.DIRECTORY_MOVIES
                    : collection.startsWith("images") ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS);
        }
        row.put(MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        place(row, null, row.getAsString(MediaColumns.MIME_TYPE));
        addMissingColumns(row);
        long id = helper.getWritableDatabase().insertOrThrow(TABLE, null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    /** Merges values into each matching row; a new name or relative path moves the backing file. */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues changes = new ContentValues(values);
        changes.remove(MediaColumns._ID);
        changes.remove(MediaColumns.DATA);
        changes.remove(COLLECTION);
        addMissingColumns(changes);
        List<String[]> rows = select(uri, selection, selectionArgs, MediaColumns.DISPLAY_NAME, MediaColumns.RELATIVE_PATH,
                MediaColumns.MIME_TYPE);
        for (String[] current : rows) {
            ContentValues row = new ContentValues(changes);
            if (changes.containsKey(MediaColumns.DISPLAY_NAME) || changes.containsKey(MediaColumns.RELATIVE_PATH)) {
                if (TextUtils.isEmpty(row.getAsString(MediaColumns.DISPLAY_NAME))) {
                    row.put(MediaColumns.DISPLAY_NAME, current[2]);
                }
                if (TextUtils.isEmpty(row.getAsString(MediaColumns.RELATIVE_PATH))) {
                    row.put(MediaColumns.RELATIVE_PATH, current[3]);
                }
                place(row, current[1] == null ? null : new File(current[1]), current[4]);
            }
            if (row.size() > 0) {
                helper.getWritableDatabase().update(TABLE, row, "_id = ?", new String[]{current[0]});
            }
        }
        return rows.size();
    }

    /** Removes the matching rows and their files. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String[]> rows = select(uri, selection, selectionArgs);
        for (String[] row : rows) {
            helper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{row[0]});
            if (row[1] != null) {
                new File(row[1]).delete();
            }
        }
        return rows.size();
    }

    @Override
    public String getType(Uri uri) {
        if (itemId(uri) < 0) {
            return null;
        }
        List<String[]> rows = select(uri, null, null, MediaColumns.MIME_TYPE);
        return rows.isEmpty() ? null : rows.get(0)[2];
    }

    /** Opens the row's backing file; mode is "r", "w", "wt", "wa", "rw" or "rwt". */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String[]> rows = itemId(uri) < 0 ? new ArrayList<>() : select(uri, null, null);
        if (rows.isEmpty()) {
            throw new FileNotFoundException("No media row for " + uri);
        }
        File file = new File(rows.get(0)[1]);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** _id, _data and the named columns of each row the Uri and selection match, as strings. */
    private List<String[]> select(Uri uri, String selection, String[] selectionArgs, String... extra) {
        String[] projection = new String[2 + extra.length];
        projection[0] = MediaColumns._ID;
        projection[1] = MediaColumns.DATA;
        System.arraycopy(extra, 0, projection, 2, extra.length);
        List<String[]> rows = new ArrayList<>();
        try (Cursor cursor = query(uri, projection, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                String[] row = new String[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Picks a free file for the row's relative path and display name, then moves oldFile there or
     * creates it empty. Puts the final display name and _data into row.
     */
    private void place(ContentValues row, File oldFile, String mimeType) {
        String name = row.getAsString(MediaColumns.DISPLAY_NAME);
        String relativePath = row.getAsString(MediaColumns.RELATIVE_PATH);
        if (name.contains("/") || name.equals(".") || name.equals("..")) {
            throw new IllegalArgumentException("Bad display name " + name);
        }
        try {
            File root = root().getCanonicalFile();
            File dir = new File(root, relativePath).getCanonicalFile();
            if (!dir.getPath().startsWith(root.getPath())) {
                throw new IllegalArgumentException("Bad relative path " + relativePath);
            }
            String mimeExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (name.lastIndexOf('.') <= 0 && mimeExtension != null) {
                name += "." + mimeExtension;
            }
            File file = new File(dir, name);
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            String extension = dot > 0 ? name.substring(dot) : "";
            for (int i = 1; file.exists() && !file.equals(oldFile); i++) {
                file = new File(dir, base + " (" + i + ")" + extension);
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            if (oldFile == null || !oldFile.exists()) {
                file.createNewFile();
            } else if (!file.equals(oldFile) && !oldFile.renameTo(file)) {
                throw new IOException("Cannot move " + oldFile + " to " + file);
            }
            row.put(MediaColumns.DISPLAY_NAME, file.getName());
            row.put(MediaColumns.DATA, file.getAbsolutePath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private File root() {
        return Environment.getExternalStorageDirectory();
    }

    /** Adds a TEXT-affinity column for each key the table does not have yet. */
    private void addMissingColumns(ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (columns.isEmpty()) {
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + TABLE + ")", null)) {
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                }
            }
        }
        for (String key : values.keySet()) {
            if (!columns.contains(key)) {
                if (!key.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                    throw new IllegalArgumentException("Bad column " + key);
                }
                db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN " + key);
                columns.add(key);
            }
        }
    }

    /** The Uri's path after the volume, without a trailing row id: "audio/media" and the like. */
    private static String collection(Uri uri) {
        List<String> segments = uri.getPathSegments();
        int end = itemId(uri) >= 0 ? segments.size() - 1 : segments.size();
        if (end < 2) {
            throw new IllegalArgumentException("Unknown media Uri " + uri);
        }
        return TextUtils.join("/", segments.subList(1, end));
    }

    /** The trailing row id, or -1 for a collection Uri. */
    private static long itemId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return segments.size() >= 3 && last.matches("\\d+") ? Long.parseLong(last) : -1;
    }
}
