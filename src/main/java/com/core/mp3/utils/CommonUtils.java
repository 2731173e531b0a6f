/*
 * Groups stateless helpers used across screens. They cover a blocking loading dialog, file size
 * and date formatting, and JSON parsing through one shared Gson. They also turn parsed media
 * entries into a VideoInfoList, open another app or its store page, decode base64 and build
 * ItemSong entries from finished downloads. The only shared state is the Gson instance, and the
 * other helpers work only from their arguments.
 */
package com.core.mp3.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.data.model.InstagramParseItem;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.data.model.VideoInfo;
import com.core.mp3.data.model.VideoInfoList;
import com.core.mp3.ui.base.BaseActivity;
import com.google.gson.Gson;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2core.Extras;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class CommonUtils {
    /**
     * Created once in the static block and reused by every toObject call.
     */
    private static Gson sGson;
    static {
        sGson = new Gson();
    }

    /**
     * The dialog is shown first, then its content is swapped for the custom layout. It cannot be
     * dismissed by back press or an outside touch, so the caller must dismiss the returned dialog.
     */
    public static ProgressDialog showLoadingDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.show();
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * Example: 512 gives "512.00B", 1536 gives "1.50KB", and 0 returns "0B" early. The largest
     * unit, 1024 cubed, still fits in an int. A negative size falls into the bytes branch.
     */
    public static String getFormatedFileSize(long size) {
        int GB = 1024 * 1024 * 1024;
        int MB = 1024 * 1024;
        int KB = 1024;
        if (size == 0) {
            return "0B";
        }
        String showSize = "";
        DecimalFormat df = new DecimalFormat("#.00");

        if (size < KB) {
            showSize = df.format((double) size) + "B";
        } else if (size < MB) {
            showSize = df.format((double) size / KB) + "KB";
        } else if (size < GB) {
            showSize = df.format((double) size / MB) + "MB";
        } else {
            showSize = df.format((double) size / GB) + "GB";
        }
        return showSize;
    }

    /**
     * The authority string must match a FileProvider declared by the app, and the path must lie
     * inside that provider's configured directories, otherwise FileProvider throws.
     */
    public static Uri getFileUri(Context context, String path) {
        return FileProvider.getUriForFile
                (context, "com.apfolife.star.socialvideodownloader.provider", new File(path));
    }

    /**
     * Any parse failure returns null instead of throwing, so callers must handle null.
     */
    public static <T> T toObject(String value, Type type) {
        try {
            return sGson.fromJson(value, type);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Exactly two entries, one video and one image, collapse into one selected video. That video
     * uses the image as its cover and gets a timestamped name. Example: [image, video] gives one
     * entry with the video's url and the image's url as cover. Any other input, including two
     * videos or an empty list, maps each entry to one selected VideoInfo with no name or cover.
     */
    public static VideoInfoList createVideoInfo(List<InstagramParseItem> list) {
        List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
        VideoInfoList videoInfoList = new VideoInfoList();
        if (list.size() == 2) {
            InstagramParseItem item1 = list.get(0);
            InstagramParseItem item2 = list.get(1);
            if (item1.is_video && !item2.is_video) {
                VideoInfo videoInfo = new VideoInfo(item1.url, item1.is_video);
                videoInfo.setSelected(true);
                videoInfo.setName("StarMaker " + System.currentTimeMillis());
                videoInfo.setLabel(item1.label);
                videoInfo.setCover(item2.url);
                videoInfos.add(videoInfo);
                videoInfoList.setVideoInfos(videoInfos);
                return videoInfoList;
            } else if (!item1.is_video && item2.is_video) {
                VideoInfo videoInfo = new VideoInfo(item2.url, item2.is_video);
                videoInfo.setSelected(true);
                videoInfo.setLabel(item2.label);
                videoInfo.setName("StarMaker " + System.currentTimeMillis());
                videoInfo.setCover(item1.url);
                videoInfos.add(videoInfo);
                videoInfoList.setVideoInfos(videoInfos);
                return videoInfoList;
            }
        }
        // Also reached for a two-entry list when both or neither are videos.
        for (InstagramParseItem item : list) {
            VideoInfo videoInfo = new VideoInfo(item.url, item.is_video);
            videoInfo.setSelected(true);
            videoInfo.setLabel(item.label);
            videoInfos.add(videoInfo);
        }
        videoInfoList.setVideoInfos(videoInfos);
        return videoInfoList;
    }

    public static void openInstagram(BaseActivity activity) {
        // Above Android 10, opens a fixed activity by class name. Older versions ask the package
        // manager for the launch intent. In either path, any exception falls back to offering the
        // store page.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.starmakerinteractive.starmaker",
                        "com.ushowmedia.starmaker.activity.SplashActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                String packageName = "com.starmakerinteractive.starmaker";
                askOpenInStore(activity, packageName);
            }

        } else {
            try {
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.starmakerinteractive.starmaker");
                activity.startActivity(launchIntent);
            } catch (Exception e) {
                String packageName = "com.starmakerinteractive.starmaker";
                askOpenInStore(activity, packageName);
            }
        }
    }

    /**
     * Yes opens the store through gotoAppStore. No only closes the dialog.
     */
    public static void askOpenInStore(BaseActivity activity, String packageName) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.install_app))
                .setMessage(activity.getResources().getString(R.string.install_app_content))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> gotoAppStore(packageName, activity))
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Tries the market scheme first. If that throws, it opens the web store page instead.
     */
    public static void gotoAppStore(String packageName, BaseActivity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Formats in GMT, not the device's time zone. Example: 0 gives "00:00 01/01/1970".
     */
    public static String formatFileDate(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date(millis));
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and this method does not
     * catch it.
     */
    public static String getStringFromBase64(String src) {
        // The bytes are turned into text with the platform default charset.
        byte[] data = Base64.decode(src, Base64.DEFAULT);
        return new String(data);
    }

    /**
     * Missing extras become empty strings. The id is the current time in milliseconds, and the one
     * cover url fills both the small and the big image.
     */
    public static ItemSong prepareSongFromDownload(Download download) {
        Extras extras = download.getRequest().getExtras();
        String cover = extras.getString("cover", "");
        String name = extras.getString("name", "");
        String duration = extras.getString("DURATION", "");
        ItemSong itemSong = new ItemSong("" + System.currentTimeMillis(), "", download.getFile(), null, name, duration, "");
        itemSong.setImageSmall(cover);
        itemSong.setImageBig(cover);
        return itemSong;
    }

    /**
     * Adding the loop index to the timestamp gives each song in one call its own id. Example: at
     * time T, three downloads get T+1, T+2 and T+3. A null or empty list returns an empty list.
     */
    public static List<ItemSong> prepareSongFromDownload(List<Download> downloads) {
        List<ItemSong> itemSongs = new ArrayList<>();
        if (downloads != null && downloads.size() > 0) {
            int i = 0;
            for (Download download : downloads) {
                i++;
                Extras extras = download.getRequest().getExtras();
                String cover = extras.getString("cover", "");
                String name = extras.getString("name", "");
                String duration = extras.getString("DURATION", "");
                ItemSong itemSong = new ItemSong("" + (System.currentTimeMillis() + i), "", download.getFile(), null, name, duration, "");
                itemSong.setImageSmall(cover);
                itemSong.setImageBig(cover);
                itemSongs.add(itemSong);
            }
        }
        return itemSongs;
    }
}
