/*
 * Stand-in for the theme server and the keyboard download host, the two fixed addresses of the
 * app (AppConstants.SUGGEST_THEME_URL and KEYBOARD_APK_URL), on this machine's loopback:
 *   GET /api/getjsonsuggestthemeapk?uid=X&...  the catalogue, less the theme whose packageId is X;
 *                                              a description that is a bare file name becomes
 *                                              a URL of /files/ on this server
 *   GET /files/NAME, GET /media/Res/NAME       the file NAME of the folder, 404 when missing
 * Alone: java -cp GSON_JAR stubs/server/ThemeServer.java PORT CATALOGUE FOLDER
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ThemeServer {

    private ThemeServer() {
    }

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, Path catalogue, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/getjsonsuggestthemeapk", exchange -> {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
            byte[] body = suggest(catalogue, queryValue(exchange, "uid"), base).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, body);
        });
        server.createContext("/files/", exchange -> serveFile(exchange, folder, "/files/"));
        server.createContext("/media/Res/", exchange -> serveFile(exchange, folder, "/media/Res/"));
        server.start();
        return server;
    }

    private static String suggest(Path catalogue, String uid, String base) throws IOException {
        JsonArray themes = JsonParser.parseString(Files.readString(catalogue)).getAsJsonArray();
        JsonArray answer = new JsonArray();
        for (JsonElement element : themes) {
            JsonObject theme = element.getAsJsonObject();
            if (theme.get("packageId").getAsString().equals(uid)) {
                continue;
            }
            String description = theme.get("description").getAsString();
            if (!description.contains("/")) {
                theme.addProperty("description", base + description);
            }
            answer.add(theme);
        }
        return answer.toString();
    }

    private static String queryValue(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && pair.substring(0, equals).equals(name)) {
                    return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static void serveFile(HttpExchange exchange, Path folder, String prefix) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(prefix.length());
        Path file = folder.resolve(name);
        if (name.isEmpty() || name.contains("/") || !Files.isRegularFile(file)) {
            send(exchange, 404, ("no file " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        System.out.println("ThemeServer on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
