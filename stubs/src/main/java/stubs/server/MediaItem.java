/*
 * Stand-in for the link-parsing API and the media service that the app reads (servers that can't
 * be had here): serves the files of one folder.
 */
package stubs.server;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * One media file of the folder, with what its name, its sidecar "&lt;id&gt;.properties" and (for WAV)
 * its header tell.
 */
final class MediaItem {
    final File file;
    final String id;
    final String title;
    final String uploader;
    final String description;
    /** File name of "&lt;id&gt;.png" or "&lt;id&gt;.jpg", or null. */
    final String thumbnail;
    final long durationSeconds;
    final int bitrateKbps;
    final String format;
    final boolean video;

    private MediaItem(File file, String extension) throws IOException {
        this.file = file;
        String name = file.getName();
        id = name.substring(0, name.length() - extension.length() - 1);
        Properties sidecar = new Properties();
        File sidecarFile = new File(file.getParentFile(), id + ".properties");
        if (sidecarFile.isFile()) {
            try (InputStreamReader reader = new InputStreamReader(new FileInputStream(sidecarFile), StandardCharsets.UTF_8)) {
                sidecar.load(reader);
            }
        }
        title = sidecar.getProperty("title", id.replace('_', ' '));
        uploader = sidecar.getProperty("uploader", "Unknown");
        description = sidecar.getProperty("description", "");
        thumbnail = new File(file.getParentFile(), id + ".png").isFile() ? id + ".png"
                : new File(file.getParentFile(), id + ".jpg").isFile() ? id + ".jpg" : null;
        video = extension.equals("mp4");
        format = extension.equals("wav") ? "WAV" : extension.equals("mp3") ? "MP3"
                : extension.equals("m4a") ? "M4A" : "MPEG_4";
        long[] wav = extension.equals("wav") ? readWavHeader(file) : null;
        long duration = 0;
        try {
            duration = Long.parseLong(sidecar.getProperty("duration", "0").trim());
        } catch (NumberFormatException ignored) {
        }
        durationSeconds = wav != null ? wav[1] / wav[0] : duration;
        bitrateKbps = wav != null ? (int) (wav[0] * 8 / 1000)
                : duration > 0 ? (int) (file.length() * 8 / 1000 / duration) : 0;
    }

    /** Every *.wav, *.mp3, *.m4a and *.mp4 file of folder, sorted by name. */
    static List<MediaItem> scan(File folder) {
        List<MediaItem> items = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) return items;
        Arrays.sort(files);
        for (File file : files) {
            String extension = extensionOf(file.getName());
            if (file.isFile() && Arrays.asList("wav", "mp3", "m4a", "mp4").contains(extension)) {
                try {
                    items.add(new MediaItem(file, extension));
                } catch (IOException e) {
                    System.err.println("Skipping " + file + ": " + e);
                }
            }
        }
        return items;
    }

    static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** Content type by extension, or null for files the server does not serve. */
    static String mimeOf(String name) {
        switch (extensionOf(name)) {
            case "wav": return "audio/wav";
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "mp4": return "video/mp4";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            default: return null;
        }
    }

    /**
     * Walks the RIFF chunks: {byte rate from "fmt ", size of "data" (capped at what the file
     * holds)}, or null when the file is no readable WAVE file.
     */
    private static long[] readWavHeader(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long length = file.length();
            byte[] chunk = new byte[12];
            in.readFully(chunk);
            if (!ascii(chunk, 0).equals("RIFF") || !ascii(chunk, 8).equals("WAVE")) return null;
            long byteRate = 0;
            for (long position = 12; position + 8 <= length; ) {
                in.readFully(chunk, 0, 8);
                String id = ascii(chunk, 0);
                long size = le32(chunk, 4);
                if (id.equals("data")) {
                    return byteRate > 0 ? new long[]{byteRate, Math.min(size, length - position - 8)} : null;
                }
                long body = size + (size & 1);
                if (id.equals("fmt ") && size >= 12) {
                    in.readFully(chunk, 0, 12);
                    byteRate = le32(chunk, 8);
                    body -= 12;
                }
                in.skipNBytes(body);
                position += 8 + size + (size & 1);
            }
        } catch (IOException e) {
            System.err.println("Unreadable WAV header " + file + ": " + e);
        }
        return null;
    }

    private static String ascii(byte[] b, int offset) {
        return new String(b, offset, 4, StandardCharsets.US_ASCII);
    }

    private static long le32(byte[] b, int offset) {
        return (b[offset] & 0xffL) | (b[offset + 1] & 0xffL) << 8 | (b[offset + 2] & 0xffL) << 16
                | (b[offset + 3] & 0xffL) << 24;
    }
}
