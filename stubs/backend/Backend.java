// Stand-in for the app's backend, one server per country ("ec" and "pe"), which can't be reached
// here. Run it as a single-file program: java stubs/backend/Backend.java <port>
// It serves POST /{ec|pe}/actualizarInfoUsuario and /{ec|pe}/receivedAlertFCM on this machine,
// keeps what each country received, prints one line per request and answers {"Error":false},
// or {"Error":true} when the request lacks what its call needs.
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Backend {

    // the field each call needs
    static final Map<String, String> REQUIRED = Map.of("actualizarInfoUsuario", "usuario", "receivedAlertFCM", "idAlert");

    // what each country received: call and fields
    static final Map<String, List<String>> RECEIVED = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            Map<String, String> fields = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean known = exchange.getRequestMethod().equals("POST") && path.length == 3
                    && (path[1].equals("ec") || path[1].equals("pe")) && REQUIRED.containsKey(path[2]);
            boolean taken = known && !fields.getOrDefault(REQUIRED.get(path[2]), "").isEmpty();
            String line = known ? path[1] + " " + path[2] + " " + fields : exchange.getRequestURI().getPath();
            if (known) {
                RECEIVED.computeIfAbsent(path[1], country -> new CopyOnWriteArrayList<>()).add(path[2] + " " + fields);
                line += " (" + RECEIVED.get(path[1]).size() + " received by " + path[1] + ")";
            }
            System.out.println("backend: " + line + " -> Error:" + !taken);
            byte[] answer = ("{\"Error\":" + !taken + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(known ? 200 : 404, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("backend: listening on http://127.0.0.1:" + args[0] + "/");
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new TreeMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }
}
