// Replacement for the Google Drive v3 server that GenGoogleDriveManager talks to (Google's is not
// reachable here): the app data folder's file list with appProperties, resumable uploads, media
// downloads (with byte ranges) and deletes. File contents are kept in a folder, metadata in memory.
// The app uses it when the system property drive.rootUrl is its root URL, e.g. http://localhost:8392/.
// Run: java -cp <gson jar> stubs/drive/standin/drive/DriveServer.java <folder> 8392
package standin.drive;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class DriveServer {

    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");
    private static final Pattern READ_RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final Gson gson = new Gson();
    private final Path folder;
    private final int port;
    private final Map<String, JsonObject> files = new LinkedHashMap<>();     // id -> metadata
    private final Map<String, JsonObject> uploads = new HashMap<>();         // upload id -> metadata
    private HttpServer server;

    private DriveServer(Path folder, int port) {
        this.folder = folder;
        this.port = port;
    }

    public static DriveServer start(Path folder, int port) throws IOException {
        DriveServer drive = new DriveServer(folder, port);
        Files.createDirectories(folder);
        drive.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        drive.server.createContext("/", exchange -> {
            try {
                drive.handle(exchange);
            } catch (RuntimeException e) {
                drive.respond(exchange, 500, null, new byte[0]);
            }
        });
        drive.server.start();
        return drive;
    }

    public void stop() {
        server.stop(0);
    }

    // The files kept, as the app data folder lists them.
    public synchronized List<JsonObject> getFiles() {
        return new ArrayList<>(files.values());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return params;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
        Map<String, String> params = query(exchange);
        byte[] body = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                ? new GZIPInputStream(exchange.getRequestBody()).readAllBytes() : exchange.getRequestBody().readAllBytes();

        // Ignores q, spaces, pageSize and fields, and never returns a nextPageToken, so every kept
        // file comes back in one page; Drive filters and pages this list.
        if (method.equals("GET") && path.equals("/drive/v3/files")) {
            JsonObject list = new JsonObject();
            list.add("files", gson.toJsonTree(files.values()));
            respondJson(exchange, 200, list);
        } else if (method.equals("POST") && path.equals("/upload/drive/v3/files")) {
            JsonObject metadata = body.length > 0 ? gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class) : new JsonObject();
            String uploadId = UUID.randomUUID().toString();
            uploads.put(uploadId, metadata);
            exchange.getResponseHeaders().set("Location", "http://localhost:" + port + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
            respond(exchange, 200, null, new byte[0]);
        } else if (method.equals("PUT") && path.equals("/upload/drive/v3/files") && uploads.containsKey(params.get("upload_id"))) {
            receiveChunk(exchange, params.get("upload_id"), body);
        } else if (path.startsWith("/drive/v3/files/") && files.containsKey(path.substring(16))) {
            String id = path.substring(16);
            if (method.equals("DELETE")) {
                files.remove(id);
                Files.deleteIfExists(folder.resolve(id));
                respond(exchange, 204, null, null);
            } else if (method.equals("GET") && "media".equals(params.get("alt"))) {
                sendMedia(exchange, Files.readAllBytes(folder.resolve(id)));
            } else {
                // Any other method, PATCH included, just returns the stored metadata unchanged,
                // where Drive would update it; fields is ignored here too.
                respondJson(exchange, 200, files.get(id));
            }
        } else {
            // Errors here carry no body, whereas Drive sends a JSON error object.
            respond(exchange, 404, null, new byte[0]);
        }
    }

    // A chunk of a resumable upload, "Content-Range: bytes first-last/total": 308 until the last one.
    private void receiveChunk(HttpExchange exchange, String uploadId, byte[] body) throws IOException {
        Path part = folder.resolve(uploadId + ".part");
        Files.write(part, body, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        long received = Files.size(part);
        String contentRange = exchange.getRequestHeaders().getFirst("Content-Range");
        Matcher range = contentRange != null ? RANGE.matcher(contentRange) : null;
        if (range != null && range.find() && received < Long.parseLong(range.group(3))) {
            exchange.getResponseHeaders().set("Range", "bytes=0-" + (received - 1));
            respond(exchange, 308, null, new byte[0]);
            return;
        }
        JsonObject metadata = uploads.remove(uploadId);
        String id = UUID.randomUUID().toString().replace("-", "");
        Files.move(part, folder.resolve(id));
        metadata.addProperty("id", id);
        metadata.addProperty("size", Long.toString(received));
        if (!metadata.has("createdTime"))
            metadata.addProperty("createdTime", Instant.now().toString());
        files.put(id, metadata);
        respondJson(exchange, 200, metadata);
    }

    // The file's bytes, or the part a "Range: bytes=first-last" header asks for.
    private void sendMedia(HttpExchange exchange, byte[] content) throws IOException {
        String rangeHeader = exchange.getRequestHeaders().getFirst("Range");
        Matcher range = rangeHeader != null ? READ_RANGE.matcher(rangeHeader) : null;
        if (range == null || !range.find()) {
            respond(exchange, 200, "application/octet-stream", content);
            return;
        }
        int first = Integer.parseInt(range.group(1));
        int last = range.group(2).isEmpty() ? content.length - 1 : Math.min(Integer.parseInt(range.group(2)), content.length - 1);
        byte[] part = java.util.Arrays.copyOfRange(content, first, last + 1);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + content.length);
        respond(exchange, 206, "application/octet-stream", part);
    }

    private void respondJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        respond(exchange, status, "application/json; charset=UTF-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null)
            exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null)
                out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args[0]).toAbsolutePath(), args.length > 1 ? Integer.parseInt(args[1]) : 8392);
    }
}
