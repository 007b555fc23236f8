// Stand-in for the app's config server, which cannot be reached from here: see the README.
// It answers ApiInterface.getData (POST /getData with the form field pid) with the record stored
// in config/<pid>.json beside this file, and 404 for a pid that has none.
// Start it from the project's root with: java stubs/server/ConfigServer.java [port]  (8383 by default)

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8383;
        Path config = Paths.get("stubs", "server", "config");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/getData", exchange -> {
            String pid = null;
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : form.split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2 && URLDecoder.decode(pair[0], StandardCharsets.UTF_8).equals("pid")) {
                    pid = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
                }
            }
            // Package names only: letters, digits, '_' and '.', never a path.
            Path record = pid != null && pid.matches("\\w+(\\.\\w+)*") ? config.resolve(pid + ".json") : null;
            if (!"POST".equals(exchange.getRequestMethod()) || record == null || !Files.isRegularFile(record)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(record);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.out.println("config server listening on http://localhost:" + port + "/");
    }
}
