/*
 * Stand-in for the link-parsing API and the media service that the app reads (servers that can't
 * be had here): serves the files of one folder.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP server on 127.0.0.1: /watch?v=ID (JSON for "Accept: application/json", else an HTML page
 * with og: tags), /search?q=&amp;page=, /media/FILE, /thumb/FILE and the link-parsing API
 * /parse?url=LINK. The folder is read again on every request.
 */
public final class MediaServer {
    static final int PAGE_SIZE = 10;
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern PROPERTY = Pattern.compile("(?<![\\w:-])(?:property|name)\\s*=\\s*([\"'])(.*?)\\1", Pattern.CASE_INSENSITIVE);
    private static final Pattern CONTENT = Pattern.compile("(?<![\\w:-])content\\s*=\\s*([\"'])(.*?)\\1", Pattern.CASE_INSENSITIVE);

    private final File folder;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** Per media file name: how many times it was served from its first byte. */
    private final Map<String, AtomicLong> views = new ConcurrentHashMap<>();

    private MediaServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // Several threads, so /parse can fetch this server's own pages.
        server.setExecutor(executor);
    }

    public static MediaServer start(File folder, int port) throws IOException {
        MediaServer mediaServer = new MediaServer(folder, port);
        mediaServer.server.start();
        return mediaServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Arguments: folder [port, default 8089]. Serves until killed. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1 || !new File(args[0]).isDirectory()) {
            System.err.println("Usage: MediaServer <folder> [port]");
            System.exit(2);
        }
        MediaServer mediaServer = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println(mediaServer.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (!exchange.getRequestMethod().equals("GET") && !exchange.getRequestMethod().equals("HEAD")) {
                send(exchange, 405, "text/plain", "Method not allowed");
            } else if (path.equals("/watch")) {
                watch(exchange, query.get("v"));
            } else if (path.equals("/search")) {
                search(exchange, query.get("q"), query.get("page"));
            } else if (path.equals("/parse")) {
                parse(exchange, query.get("url"));
            } else if (path.startsWith("/media/") || path.startsWith("/thumb/")) {
                file(exchange, path.substring(7), path.startsWith("/media/"));
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        } catch (IOException | RuntimeException e) {
            System.err.println(exchange.getRequestURI() + ": " + e);
            try {
                // Malformed %-escapes in the query are the client's fault; fails if already answered.
                send(exchange, e instanceof IllegalArgumentException ? 400 : 500, "text/plain", e.toString());
            } catch (IOException | RuntimeException ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private void watch(HttpExchange exchange, String id) throws IOException {
        List<MediaItem> items = MediaItem.scan(folder);
        MediaItem item = null;
        for (MediaItem candidate : items) {
            if (candidate.id.equals(id)) {
                item = candidate;
                break;
            }
        }
        if (item == null) {
            send(exchange, 404, "text/plain", "No media " + id);
            return;
        }
        String base = base(exchange);
        String mediaUrl = base + "media/" + encodePath(item.file.getName());
        String thumb = thumbUrl(base, item);
        String accept = exchange.getRequestHeaders().getFirst("Accept");
        if (accept != null && accept.contains("application/json")) {
            StringBuilder json = new StringBuilder("{\"id\":").append(q(item.id));
            appendItemFields(json.append(','), base, item);
            json.append(",\"description\":").append(q(item.description));
            String stream = "{\"url\":" + q(mediaUrl) + ",\"format\":" + q(item.format);
            json.append(",\"audioStreams\":[").append(stream).append(",\"bitrate\":").append(item.bitrateKbps).append("}]");
            json.append(",\"videoStreams\":[").append(item.video ? stream + "}" : "");
            json.append("],\"related\":[");
            String separator = "";
            for (MediaItem other : items) {
                if (other != item) {
                    appendItemFields(json.append(separator).append('{'), base, other).append('}');
                    separator = ",";
                }
            }
            send(exchange, 200, "application/json", json.append("]}").toString());
        } else {
            String title = html(item.title);
            String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title>\n"
                    + "<meta property=\"og:title\" content=\"" + title + "\">\n"
                    + "<meta property=\"og:" + (item.video ? "video" : "audio") + "\" content=\"" + html(mediaUrl) + "\">\n"
                    + (item.video && !thumb.isEmpty() ? "<meta property=\"og:image\" content=\"" + html(thumb) + "\">\n" : "")
                    + "</head><body><h1>" + title + "</h1><p>" + html(item.uploader) + "</p></body></html>\n";
            send(exchange, 200, "text/html", page);
        }
    }

    private void search(HttpExchange exchange, String text, String pageParam) throws IOException {
        int page;
        try {
            page = pageParam == null ? 0 : Integer.parseInt(pageParam);
        } catch (NumberFormatException e) {
            page = -1;
        }
        if (text == null || text.trim().isEmpty() || page < 0) {
            send(exchange, 400, "text/plain", "Needs q and a page number >= 0");
            return;
        }
        String needle = text.trim().toLowerCase(Locale.ROOT);
        List<MediaItem> matches = new ArrayList<>();
        for (MediaItem item : MediaItem.scan(folder)) {
            if (item.title.toLowerCase(Locale.ROOT).contains(needle) || item.uploader.toLowerCase(Locale.ROOT).contains(needle)) {
                matches.add(item);
            }
        }
        String base = base(exchange);
        StringBuilder json = new StringBuilder("{\"items\":[");
        long from = (long) page * PAGE_SIZE;
        for (long i = from; i < Math.min(from + PAGE_SIZE, matches.size()); i++) {
            appendItemFields(json.append(i > from ? ",{" : "{"), base, matches.get((int) i)).append('}');
        }
        boolean more = from + PAGE_SIZE < matches.size();
        json.append("],\"nextPage\":").append(more ? q(base + "search?q=" + encode(text) + "&page=" + (page + 1)) : "null");
        send(exchange, 200, "application/json", json.append('}').toString());
    }

    /** The link-parsing API: fetches link and lists its og:video, og:audio and og:image. */
    private void parse(HttpExchange exchange, String link) throws IOException {
        if (link == null || link.isEmpty()) {
            send(exchange, 400, "text/plain", "Needs url");
            return;
        }
        Map<String, String> tags = new HashMap<>();
        try {
            URL pageUrl = new URL(link);
            Matcher meta = META.matcher(fetch(pageUrl));
            while (meta.find()) {
                Matcher property = PROPERTY.matcher(meta.group());
                Matcher content = CONTENT.matcher(meta.group());
                if (property.find() && content.find() && !content.group(2).trim().isEmpty()) {
                    String value = new URL(pageUrl, unhtml(content.group(2).trim())).toString();
                    tags.putIfAbsent(property.group(2).toLowerCase(Locale.ROOT), value);
                }
            }
        } catch (IOException e) {
            System.err.println("parse " + link + ": " + e);
        }
        StringBuilder json = new StringBuilder();
        String[][] wanted = {{"og:video", "video", "true"}, {"og:audio", "audio", "false"}, {"og:image", "image", "false"}};
        for (String[] tag : wanted) {
            if (tags.containsKey(tag[0])) {
                json.append(json.length() == 0 ? "" : ",").append("{\"url\":").append(q(tags.get(tag[0])))
                        .append(",\"is_video\":").append(tag[2]).append(",\"label\":").append(q(tag[1])).append('}');
            }
        }
        boolean found = tags.containsKey("og:video") || tags.containsKey("og:audio");
        send(exchange, 200, "application/json", found ? "{\"status\":1,\"data\":[" + json + "]}" : "{\"status\":0,\"data\":[]}");
    }

    private static String fetch(URL url) throws IOException {
        if (!url.getProtocol().equals("http") && !url.getProtocol().equals("https")) {
            throw new IOException("Not an http(s) link");
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("Accept", "text/html");
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readNBytes(4 << 20), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** Serves a media (or thumbnail) file of the folder, honouring one "Range: bytes=a-[b]". */
    private void file(HttpExchange exchange, String name, boolean media) throws IOException {
        File file = new File(folder, name);
        String mime = MediaItem.mimeOf(name);
        boolean image = mime != null && mime.startsWith("image/");
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")
                || mime == null || image == media || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        boolean partial = m != null && m.matches();
        if (partial) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) end = Math.min(end, Long.parseLong(m.group(2)));
            if (start >= length || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, "text/plain", "Range not satisfiable");
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", mime);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
            exchange.sendResponseHeaders(partial ? 206 : 200, -1);
            return;
        }
        if (media && start == 0) views.computeIfAbsent(name, k -> new AtomicLong()).incrementAndGet();
        exchange.sendResponseHeaders(partial ? 206 : 200, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[64 * 1024];
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) break;
                out.write(buffer, 0, n);
                count -= n;
            }
        }
    }

    /** Writes the fields of an item JSON {url, name, uploader, duration, thumbnail, views, streamType}. */
    private StringBuilder appendItemFields(StringBuilder json, String base, MediaItem item) {
        AtomicLong served = views.get(item.file.getName());
        return json.append("\"url\":").append(q(base + "watch?v=" + encode(item.id)))
                .append(",\"name\":").append(q(item.title))
                .append(",\"uploader\":").append(q(item.uploader))
                .append(",\"duration\":").append(item.durationSeconds)
                .append(",\"thumbnail\":").append(q(thumbUrl(base, item)))
                .append(",\"views\":").append(served == null ? 0 : served.get())
                .append(",\"streamType\":").append(q(item.video ? "VIDEO_STREAM" : "AUDIO_STREAM"));
    }

    private static String thumbUrl(String base, MediaItem item) {
        return item.thumbnail == null ? "" : base + "thumb/" + encodePath(item.thumbnail);
    }

    /** Absolute URLs use the host the client asked for, so they work from wherever it reached us. */
    private String base(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? baseUrl() : "http://" + host + "/";
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            query.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String encodePath(String value) {
        return encode(value).replace("+", "%20");
    }

    /** A JSON string literal. */
    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String unhtml(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }
}
