// Stand-in for the Fetch2 download library (not served by Maven Central): the download engine,
// with the calls of Fetch2 this app uses.
package com.tonyodev.fetch2;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.tonyodev.fetch2core.Extras;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

/**
 * Downloads requests over HTTP to a file path or a content Uri, a few at a time. Every download
 * except deleted ones is kept across restarts of the app. Listener events and results arrive on
 * the main thread.
 */
public interface Fetch {

    /** Queues each request unless a download with its id is queued or running. */
    Fetch enqueue(List<Request> requests);

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    /** All downloads in enqueue order. */
    Fetch getDownloads(Func<List<Download>> func);

    Fetch getDownloadsWithStatus(Status status, Func<List<Download>> func);

    /** Forgets the download and deletes its file or content Uri row. */
    Fetch delete(int id);

    /**
     * Renames the file of a completed download: newFileName is a name in the same folder or a
     * full path; for a content Uri it becomes the row's display name and the Uri stays.
     */
    Fetch renameCompletedDownloadFile(int id, String newFileName, Func<Download> func, Func<Error> func2);

    Fetch replaceExtras(int id, Extras extras, Func<Download> func, Func<Error> func2);

    final class Impl implements Fetch {
        private static Impl instance;

        /**
         * The one instance of the process. One made for another application context (a new
         * Robolectric test) is closed and replaced.
         */
        public static synchronized Fetch getInstance(FetchConfiguration configuration) {
            // Unlike Fetch2, where getInstance builds a new Fetch object on each call, this stub
            // keeps one instance per application context; a later configuration for the same
            // context is ignored, including its concurrent download limit.
            if (instance != null && instance.context != configuration.getAppContext()) {
                instance.close();
                instance = null;
            }
            if (instance == null) {
                instance = new Impl(configuration);
            }
            return instance;
        }

        private final Context context;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final ExecutorService executor;
        private final FetchDatabase database;
        private final Map<Integer, Download> downloads = new LinkedHashMap<>();
        private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();
        private boolean closed;

        private Impl(FetchConfiguration configuration) {
            context = configuration.getAppContext();
            executor = Executors.newFixedThreadPool(configuration.getDownloadConcurrentLimit(), runnable -> {
                Thread thread = new Thread(runnable, "fetch-download");
                thread.setDaemon(true);
                return thread;
            });
            database = new FetchDatabase(context);
            for (Download download : database.loadAll()) {
                if (isRunning(download)) {
                    // The process ended during the transfer.
                    download.status = Status.FAILED;
                    // Unlike Fetch2, which can resume a partial file with a ranged request, this
                    // stub keeps no partial progress. The download is marked failed with zero
                    // bytes, and only a new enqueue runs it again, writing the target from the
                    // start.
                    download.downloaded = 0;
                    database.save(download);
                }
                downloads.put(download.getId(), download);
            }
        }

        @Override
        public synchronized Fetch enqueue(List<Request> requests) {
            for (Request request : requests) {
                Download old = downloads.get(request.getId());
                if (old != null && isRunning(old)) {
                    continue;
                }
                if (old != null) {
                    // A finished download of the same url and target is replaced and moves to the end.
                    downloads.remove(request.getId());
                    database.delete(request.getId());
                }
                Download download = new Download(request);
                download.created = System.currentTimeMillis();
                download.status = Status.QUEUED;
                downloads.put(request.getId(), download);
                database.save(download);
                executor.execute(() -> run(download));
                post(download, FetchListener::onQueued);
            }
            return this;
        }

        @Override
        public Fetch addListener(FetchListener listener) {
            listeners.add(listener);
            return this;
        }

        @Override
        public Fetch removeListener(FetchListener listener) {
            listeners.remove(listener);
            return this;
        }

        @Override
        public Fetch getDownloads(Func<List<Download>> func) {
            return getDownloadsWithStatus(null, func);
        }

        /** A null status matches every download. */
        @Override
        public synchronized Fetch getDownloadsWithStatus(Status status, Func<List<Download>> func) {
            List<Download> result = new ArrayList<>();
            for (Download download : downloads.values()) {
                if (status == null || download.status == status) {
                    result.add(download.copy());
                }
            }
            mainHandler.post(() -> func.call(result));
            return this;
        }

        @Override
        public synchronized Fetch delete(int id) {
            Download download = downloads.remove(id);
            if (download != null) {
                stop(download, Status.DELETED);
                database.delete(id);
                Request request = download.getRequest();
                try {
                    if (request.isContentTarget()) {
                        context.getContentResolver().delete(request.getFileUri(), null, null);
                    } else {
                        new File(request.getFile()).delete();
                    }
                } catch (RuntimeException ignored) {
                    // The row or file is already gone or not ours to delete.
                }
                post(download, FetchListener::onDeleted);
            }
            return this;
        }

        @Override
        public synchronized Fetch renameCompletedDownloadFile(int id, String newFileName, Func<Download> func,
                                                              Func<Error> func2) {
            Download download = downloads.get(id);
            Request request = download == null ? null : download.getRequest();
            boolean renamed = false;
            if (download != null && download.status == Status.COMPLETED && request.isContentTarget()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, newFileName);
                try {
                    renamed = context.getContentResolver().update(request.getFileUri(), values, null, null) > 0;
                } catch (RuntimeException ignored) {
                    // The provider refused the name.
                }
            } else if (download != null && download.status == Status.COMPLETED) {
                File from = new File(request.getFile());
                File to = newFileName.contains(File.separator) ? new File(newFileName)
                        : new File(from.getParentFile(), newFileName);
                renamed = !to.exists() && from.renameTo(to);
                if (renamed) {
                    download.request = Request.restore(id, request.getUrl(), to.getPath(), request.getGroupId(),
                            request.getExtras());
                    database.save(download);
                }
            }
            answer(renamed ? download : null, download == null ? Error.DOWNLOAD_NOT_FOUND : Error.UNKNOWN_IO_ERROR,
                    func, func2);
            return this;
        }

        @Override
        public synchronized Fetch replaceExtras(int id, Extras extras, Func<Download> func, Func<Error> func2) {
            Download download = downloads.get(id);
            if (download != null) {
                Request request = download.getRequest();
                download.request = Request.restore(id, request.getUrl(), request.getFile(), request.getGroupId(), extras);
                database.save(download);
            }
            answer(download, Error.DOWNLOAD_NOT_FOUND, func, func2);
            return this;
        }

        /** Stops running downloads (they count as failed on the next start) and drops the listeners. */
        private void close() {
            synchronized (this) {
                closed = true;
                listeners.clear();
                database.close();
            }
            executor.shutdownNow();
        }

        private static boolean isRunning(Download download) {
            return download.status == Status.QUEUED || download.status == Status.DOWNLOADING;
        }

        /** Sets a final status; a worker still writing sees its token gone and stops. */
        private void stop(Download download, Status status) {
            download.status = status;
            download.runToken = null;
            download.etaInMilliSeconds = -1;
            download.downloadedBytesPerSecond = 0;
        }

        /** Sends a snapshot of the download to every listener on the main thread. */
        private void post(Download download, BiConsumer<FetchListener, Download> event) {
            Download snapshot = download.copy();
            mainHandler.post(() -> {
                for (FetchListener listener : listeners) {
                    event.accept(listener, snapshot);
                }
            });
        }

        private void answer(Download download, Error error, Func<Download> func, Func<Error> func2) {
            Download snapshot = download == null ? null : download.copy();
            mainHandler.post(() -> {
                if (snapshot != null && func != null) {
                    func.call(snapshot);
                } else if (snapshot == null && func2 != null) {
                    func2.call(error);
                }
            });
        }

        private synchronized boolean isCurrent(Download download, Object token) {
            return !closed && download.runToken == token;
        }

        /** The worker: one HTTP transfer into the request's target. */
        private void run(Download download) {
            Object token = new Object();
            synchronized (this) {
                if (closed || download.status != Status.QUEUED || downloads.get(download.getId()) != download) {
                    return;
                }
                download.status = Status.DOWNLOADING;
                download.runToken = token;
                database.save(download);
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(download.getRequest().getUrl()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                // Any answer outside 200 to 299 only sets FAILED here, with no error detail on the
                // download. Fetch2 also records an Error value on the download, such as a
                // not-found or network error.
                if (connection.getResponseCode() / 100 != 2) {
                    fail(download, token);
                    return;
                }
                long length = connection.getContentLengthLong();
                synchronized (this) {
                    if (!isCurrent(download, token)) {
                        return;
                    }
                    download.total = length;
                    post(download, (listener, d) -> listener.onProgress(d, -1, 0));
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = openTarget(download.getRequest())) {
                    byte[] buffer = new byte[16 * 1024];
                    long windowStart = System.nanoTime();
                    long windowBytes = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        synchronized (this) {
                            if (!isCurrent(download, token)) {
                                return;
                            }
                            out.write(buffer, 0, n);
                            download.downloaded += n;
                            windowBytes += n;
                            long elapsed = System.nanoTime() - windowStart;
                            // Progress is posted at a fixed interval of about half a second.
                            // Fetch2 reads this interval from its configuration.
                            if (elapsed >= 500_000_000L) {
                                long speed = windowBytes * 1_000_000_000L / elapsed;
                                download.downloadedBytesPerSecond = speed;
                                download.etaInMilliSeconds = download.total < 0 || speed == 0 ? -1
                                        : (download.total - download.downloaded) * 1000 / speed;
                                windowStart = System.nanoTime();
                                windowBytes = 0;
                                post(download, (listener, d) -> listener.onProgress(d,
                                        d.etaInMilliSeconds, d.downloadedBytesPerSecond));
                            }
                        }
                    }
                }
                synchronized (this) {
                    if (!isCurrent(download, token)) {
                        return;
                    }
                    if (download.total >= 0 && download.downloaded != download.total) {
                        fail(download, token); // the body ended early
                        return;
                    }
                    stop(download, Status.COMPLETED);
                    download.total = download.downloaded;
                    download.etaInMilliSeconds = 0;
                    database.save(download);
                    post(download, FetchListener::onCompleted);
                }
            } catch (IOException | RuntimeException e) {
                fail(download, token);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private synchronized void fail(Download download, Object token) {
            if (!isCurrent(download, token)) {
                return;
            }
            stop(download, Status.FAILED);
            database.save(download);
            post(download, FetchListener::onError);
        }

        private OutputStream openTarget(Request request) throws IOException {
            if (request.isContentTarget()) {
                OutputStream out = context.getContentResolver().openOutputStream(request.getFileUri(), "wt");
                if (out == null) {
                    throw new FileNotFoundException(request.getFile());
                }
                return out;
            }
            File file = new File(request.getFile());
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            return new FileOutputStream(file);
        }
    }
}
