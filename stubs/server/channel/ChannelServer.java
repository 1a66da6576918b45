/*
 * Stand-in for the channel's two servers, which can't be had here: the API host of
 * Constants.URL_API and the host that Contact posts its form to. It serves a channel data file
 * (GET /api), the photos under the data's "path" from the folder of that name beside the file,
 * and takes the contact form (POST /contact), printing and recording its fields.
 * The app's URLs stay as written: point the JVM's http.proxyHost/http.proxyPort at this server.
 * Contact posts over HTTPS, so its form reaches this server only through a tunnel that ends TLS;
 * the tests put one in front of it.
 *
 * Usage: java channel.ChannelServer PORT DATA_FILE
 */
package channel;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelServer {
    private final HttpServer server;
    /** Each contact form received, its fields in the order sent. */
    public final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();
    /** What the contact path answers as "result": "200" when the message is taken. */
    public volatile String contactResult = "200";

    public ChannelServer(int port, File dataFile) throws IOException {
        byte[] data = Files.readAllBytes(dataFile.toPath());
        String path = URI.create(JsonParser.parseString(new String(data, StandardCharsets.UTF_8))
                .getAsJsonObject().get("path").getAsString()).getPath();
        File photos = new File(dataFile.getParentFile(), path);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api", exchange -> answer(exchange, 200, "application/json", data));
        server.createContext(path, exchange -> {
            File photo = new File(photos, new File(exchange.getRequestURI().getPath()).getName());
            if (photo.isFile()) {
                answer(exchange, 200, "image/png", Files.readAllBytes(photo.toPath()));
            } else {
                answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/contact", exchange -> {
            Map<String, String> form = new LinkedHashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            forms.add(form);
            System.out.println("contact form: " + form);
            answer(exchange, 200, "application/json",
                    ("{\"result\":\"" + contactResult + "\"}").getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ChannelServer server = new ChannelServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("channel stand-in on 127.0.0.1:" + server.port());
    }
}
