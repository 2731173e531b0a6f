package com.core.mp3.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.MediaStore;

import com.core.mp3.data.model.VideoInfoList;
import com.core.mp3.utils.FileUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

/**
 * The app's one Fetch, and the receiver that enqueues what the home page sends with ADD_DOWNLOAD.
 */
public final class Downloads {
    public static final String ACTION_GRANTED = "GRANTED_PERMISSON_READ_EXTRENAL";

    public static Fetch getFetch(Context context) {
        return Fetch.Impl.getInstance(new FetchConfiguration.Builder(context).setDownloadConcurrentLimit(2).build());
    }

    public static void register(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VideoInfoList list = (VideoInfoList) intent.getSerializableExtra("NEW_DOWNLOAD");
                if (list != null) {
                    // Each selection is its own group, which the library shows as an album.
                    int groupId = (int) (System.currentTimeMillis() / 1000);
                    getFetch(context).enqueue(FileUtils.getFetchRequests(context, list, groupId));
                }
            }
        }, new IntentFilter("ADD_DOWNLOAD"));
    }

    /** The file on disk: the path, or for a MediaStore row the file behind it. */
    public static String getFilePath(Context context, Download download) {
        if (!"content".equals(download.getFileUri().getScheme())) {
            return download.getFile();
        }
        try (Cursor cursor = context.getContentResolver().query(download.getFileUri(),
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : download.getFile();
        }
    }
}
