// Stand-in for the Fetch2 download library (not served by Maven Central): what to download and
// where to write it.
package com.tonyodev.fetch2;

import android.net.Uri;

import com.tonyodev.fetch2core.Extras;

import java.io.File;
import java.util.HashMap;

/**
 * A URL and its target: a file path or a content Uri. The id is (url + file).hashCode(), so the
 * same URL and target always give the same id.
 */
public class Request {
    private final String url;
    private final String file;
    private final Uri fileUri;
    private int id;
    private int groupId;
    private Extras extras = new Extras(new HashMap<>());

    /** Writes to a content Uri (for example a MediaStore row). getFile() returns the Uri string. */
    public Request(String url, Uri fileUri) {
        this.url = url;
        this.fileUri = fileUri;
        this.file = fileUri.toString();
        this.id = (url + file).hashCode();
    }

    /** Writes to a file path; missing parent folders are created. */
    public Request(String url, String filePath) {
        this.url = url;
        this.file = filePath;
        this.fileUri = Uri.fromFile(new File(filePath));
        this.id = (url + file).hashCode();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    /** True when the target is a content Uri rather than a file path. */
    boolean isContentTarget() {
        return "content".equals(fileUri.getScheme());
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public Extras getExtras() {
        return extras;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }

    /** A request with a given id, as stored or as renamed. */
    static Request restore(int id, String url, String file, int groupId, Extras extras) {
        Request request = file.startsWith("content:") ? new Request(url, Uri.parse(file)) : new Request(url, file);
        request.id = id;
        request.groupId = groupId;
        request.extras = extras;
        return request;
    }
}
