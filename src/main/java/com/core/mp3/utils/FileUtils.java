/*
 * Chooses where downloaded media is written and builds download requests for a list of items. On
 * releases up to Q, a request gets a plain path in a folder under the external storage root;
 * getSaveDir creates that folder and resolveInFolder keeps the file name inside it. On later
 * releases, getFilePathAndroid11 inserts a MediaStore row under a shared collection folder, and
 * the request gets the returned content Uri instead. Each request also carries string extras and
 * the caller's group id. getRelativePathUri maps a stored Uri back to its MediaStore relative
 * folder.
 */
package com.core.mp3.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.core.mp3.data.model.VideoInfo;
import com.core.mp3.data.model.VideoInfoList;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.RequestInfo;
import com.tonyodev.fetch2core.Extras;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtils {
    /**
     * Relative paths under the shared Movies, Music and Pictures folders, used as MediaStore
     * RELATIVE_PATH. All three end in the same subfolder name.
     */
    private static final String ANDROI_11_ROOT = Environment.DIRECTORY_MOVIES + File.separator + "StarMaker Download";
    private static final String ANDROI_11_ROOT_MUSIC = Environment.DIRECTORY_MUSIC + File.separator + "StarMaker Download";
    private static final String ANDROI_11_ROOT_IMAGES = Environment.DIRECTORY_PICTURES + File.separator + "StarMaker Download";

    /**
     * Creates the folder on first use. Later calls find it already there and just return it.
     */
    private static File makeOutputFolder() {
        File rootSaveDir = Environment.getExternalStorageDirectory();
        File downloadsDir = new File(rootSaveDir, "StarMaker Download");
        if (!downloadsDir.exists()) {
            downloadsDir.mkdirs();
        }
        return downloadsDir;
    }

    /**
     * The result is a plain file path in the save folder. nameFile is kept inside that folder by
     * resolveInFolder.
     */
    public static String getFilePath(String url, Context context, String nameFile) {
        return resolveInFolder(new File(getSaveDir(context)), nameFile).getPath();
    }

    /**
     * Returns dir/nameFile when its canonical path starts with dir's canonical path plus a
     * separator, so a nested name like 'a/b.mp3' passes as given. Otherwise, or if canonicalising
     * throws, only the last name segment is kept: '../x.mp3' becomes dir/x.mp3. A segment that is
     * empty, '.' or '..' is replaced by the current time in milliseconds.
     */
    private static File resolveInFolder(File dir, String nameFile) {
        File target = new File(dir, nameFile);
        try {
            String base = dir.getCanonicalPath() + File.separator;
            if (target.getCanonicalPath().startsWith(base)) {
                return target;
            }
        } catch (IOException ignored) {
        }
        String baseName = new File(nameFile).getName();
        if (baseName.isEmpty() || ".".equals(baseName) || "..".equals(baseName)) {
            baseName = String.valueOf(System.currentTimeMillis());
        }
        return new File(dir, baseName);
    }

    /**
     * Inserts a pending MediaStore row and returns its Uri, or whatever insert returns when the
     * row is refused. With isVideo or isAudio set, isAudio picks the audio collection over the
     * video one. With neither the entry goes to images.
     */
    public static Uri getFilePathAndroid11(Context context, String nameFile, boolean isVideo, boolean isAudio) {
        ContentValues values;
        Uri collection;
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        if (isVideo || isAudio) {
            if (isAudio) {
                collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                values = new ContentValues();
                // DISPLAY_NAME and RELATIVE_PATH are shared MediaColumns names, so the Images and
                // Video constants name the same columns in the audio row.
                values.put(MediaStore.Images.Media.DISPLAY_NAME, nameFile);
                values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.RELATIVE_PATH, ANDROI_11_ROOT_MUSIC);

                return resolver.insert(collection, values);
            } else {
                collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, nameFile);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.RELATIVE_PATH, ANDROI_11_ROOT);

                return resolver.insert(collection, values);
            }
        } else {
            // Images go to EXTERNAL_CONTENT_URI, not to the primary-volume Uri used by the audio
            // and video branches.
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, nameFile);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, ANDROI_11_ROOT_IMAGES);

            return resolver.insert(collection, values);
        }
    }

    /**
     * The folder does not depend on the context: it is always the same fixed folder under the
     * external storage root.
     */
    public static String getSaveDir(Context context) {
        return makeOutputFolder().getAbsolutePath();
    }

    public static List<Request> getFetchRequests(Context context, VideoInfoList infoList, int groupId) {
        List<Request> requests = new ArrayList<>();
        List<VideoInfo> videoInfos = infoList.getVideoInfos();
        for (VideoInfo info : videoInfos) {
            // The default name is the current millis, an underscore and the URL's last path
            // segment, e.g. '<millis>_song.mp3' for a URL ending in /song.mp3. A non-empty item
            // name replaces it entirely, with no extension added.
            String filename = System.currentTimeMillis() + "_" + Uri.parse(info.getUrl()).getLastPathSegment();
            String name = info.getName();
            if (!TextUtils.isEmpty(name)) {
                filename = name;
            }

            Request request;
            // SDK above Q means Android 11 and later. isAudio is passed as true here, so these
            // requests target the audio collection whatever isVideo says. Older releases get a
            // file path instead of a content Uri.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                request = new Request(info.getUrl(), getFilePathAndroid11(context, filename, info.isVideo(), true));
            } else {
                request = new Request(info.getUrl(), getFilePath(info.getUrl(), context, filename));
            }

            // Every extra is a string: the video flag as 'true' or 'false', the final file name as
            // used above, and the item's cover value.
            Map<String, String> extras = new HashMap<>();
            extras.put("isVideo", info.isVideo() ? "true" : "false");
            extras.put("name", filename);
            extras.put("cover", info.getCover());
            request.setExtras(new Extras(extras));
            request.setGroupId(groupId);
            requests.add(request);
        }
        return requests;
    }

    public static boolean isFileExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Non-content Uris come back unchanged as their string form. For a content Uri, the first row
     * of a query supplies the RELATIVE_PATH column. The result is null when there is no row or
     * when any step of the lookup throws, and the cursor is closed either way.
     */
    public static String getRelativePathUri(Context context, Uri uri) {
        try {
            String uriString = uri.toString();
            if (!uriString.startsWith("content:")) {
                return uriString;
            }
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RELATIVE_PATH));
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

}
