package jaldatec.photoframe.valentinedayphotoframe;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The promotion servers, on 127.0.0.1 port 80, where src/test/resources/hosts points their names.
 * It answers every request with the given text and keeps each request's method, query and body.
 */
final class PromoServer implements AutoCloseable {
    /** Two promoted apps and this app itself, in the shape that LoadAllApps reads. */
    static final String APPS = "{\"success\":1,\"message\":\"ok\",\"apps\":["
            + "{\"app_img\":\"http://apps.example/a.png\",\"app_name\":\"Alpha\",\"app_packages\":\"com.example.alpha\"},"
            + "{\"app_img\":\"http://apps.example/s.png\",\"app_name\":\"Self\",\"app_packages\":\"jaldatec.photoframe.valentinedayphotoframe\"},"
            + "{\"app_img\":\"http://apps.example/b.png\",\"app_name\":\"Beta\",\"app_packages\":\"com.example.beta\"}]}";

    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    PromoServer(final String answer) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                for (int b; (b = in.read()) != -1; ) {
                    body.write(b);
                }
            }
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
