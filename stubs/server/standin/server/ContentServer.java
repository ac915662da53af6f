// Stand-in for the maker's content server ("Conceptis Server" in the manifest): a small HTTP server
// that serves a folder of static files on this machine: the config plist, serverinfo.aspx, the catalog,
// the volumes' XMLs and thumbnails, the weekly bonus and the mobile news.
// Run: java stubs/server/standin/server/ContentServer.java stubs/server/content 8391
package standin.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ContentServer {

    public static HttpServer start(Path folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            byte[] body = file.startsWith(folder) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null)
                    out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/server/content").toAbsolutePath().normalize(),
                args.length > 1 ? Integer.parseInt(args[1]) : 8391);
    }
}
