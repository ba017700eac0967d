// Stand-in for the pixel's collector server: prints each POST to /page, /cart, /checkout or /contact
// as one line, the path then the body, and answers 200; anything else gets 404.
// Start: java stubs/Collector.java [port]   (default 8787)

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;

public class Collector {
    private static final Set<String> PATHS = Set.of("/page", "/cart", "/checkout", "/contact");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean known = exchange.getRequestMethod().equals("POST") && PATHS.contains(path);
            if (known) {
                synchronized (System.out) {
                    System.out.println(path + " " + body);
                    System.out.flush();
                }
            }
            exchange.sendResponseHeaders(known ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
        System.err.println("collector listening on http://localhost:" + port);
    }
}
