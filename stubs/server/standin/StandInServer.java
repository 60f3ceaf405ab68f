/*
 * STAND-IN SERVER (not part of the program): answers, on this machine, every backend that the
 * program calls (the telco API of the older screens, and later the platform, auth, chat, push,
 * monitoring and Places APIs). JDK only. It serves HTTPS with the self-signed certificate in
 * stand-in.jks; runs and tests map the program's host names to 127.0.0.1 with
 * -Djdk.net.hosts.file=stubs/server/hosts and trust the certificate with
 * -Djavax.net.ssl.trustStore=stubs/server/stand-in.jks.
 *
 * What it serves is the run's input: for a request to https://HOST/PATH?QUERY it answers with the
 * file DATA/HOST/PATH?QUERY, DATA/HOST/PATH, DATA/PATH?QUERY or DATA/PATH, the first that exists
 * (404 when none does). A file NAME.status beside it gives another status code; a file NAME.N (with
 * its own NAME.N.status) answers the N-th request for NAME instead, for answers that change from one
 * request to the next (a token that has expired, then a retry). Every request is
 * recorded (method, host, path, query, headers, body): in memory for tests, and with --record FILE
 * as one line a request.
 *
 * Run: java stubs/server/standin/StandInServer.java --data DIR [--port 443] [--record FILE]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** One request as the server received it. */
    public static final class Recorded {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final byte[] body;

        Recorded(String method, String host, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body read as a form (application/x-www-form-urlencoded). */
        public Map<String, String> form() {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : bodyText().split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return form;
        }

        @Override
        public String toString() {
            return method + " https://" + host + path + (query == null ? "" : "?" + query) + " " + bodyText();
        }
    }

    private static final String KEYSTORE_PASSWORD = "stand-in";

    private final Path data;
    private final Path recordFile;
    private final HttpsServer server;
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<Path, Integer> counts = new java.util.concurrent.ConcurrentHashMap<>();

    public StandInServer(Path data, int port, Path recordFile) throws Exception {
        this.data = data;
        this.recordFile = recordFile;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystoreFile().toFile())) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** stand-in.jks beside this file: from the working directory (the repo root) or stubs/server. */
    private static Path keystoreFile() {
        Path fromRoot = Paths.get("stubs", "server", "stand-in.jks");
        return Files.exists(fromRoot) ? fromRoot : Paths.get("stand-in.jks");
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void clearRequests() {
        requests.clear();
        counts.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), String.join(",", values)));
            byte[] body = exchange.getRequestBody().readAllBytes();
            Recorded recorded = new Recorded(exchange.getRequestMethod(), host, path, query, headers, body);
            requests.add(recorded);
            if (recordFile != null) {
                Files.write(recordFile, (recorded + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }

            Path file = find(host, path, query);
            int status = 404;
            byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
            if (file != null) {
                Path nth = file.resolveSibling(file.getFileName() + "." + counts.merge(file, 1, Integer::sum));
                if (Files.isRegularFile(nth)) {
                    file = nth;
                }
                status = 200;
                answer = Files.readAllBytes(file);
                Path statusFile = file.resolveSibling(file.getFileName() + ".status");
                if (Files.exists(statusFile)) {
                    status = Integer.parseInt(Files.readString(statusFile).trim());
                }
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(file));
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
    }

    private Path find(String host, String path, String query) {
        String relative = URLDecoder.decode(path, StandardCharsets.UTF_8).replaceFirst("^/+", "");
        List<Path> candidates = new ArrayList<>();
        for (Path base : new Path[]{data.resolve(host), data}) {
            if (query != null) candidates.add(base.resolve(relative + "?" + query));
            candidates.add(base.resolve(relative));
        }
        for (Path candidate : candidates) {
            Path normal = candidate.normalize();
            if (normal.startsWith(data.normalize()) && Files.isRegularFile(normal)) {
                return normal;
            }
        }
        return null;
    }

    private static String contentType(Path file) {
        String name = file == null ? ".json" : file.getFileName().toString();
        if (name.endsWith(".zip")) return "application/zip";
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".csv") || name.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/json; charset=utf-8";
    }

    public static void main(String[] args) throws Exception {
        Path data = null;
        Path record = null;
        int port = 443;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--data": data = Paths.get(args[++i]); break;
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--record": record = Paths.get(args[++i]); break;
                default: throw new IllegalArgumentException("unknown argument " + args[i]);
            }
        }
        if (data == null) {
            System.err.println("usage: java stubs/server/standin/StandInServer.java --data DIR [--port 443] [--record FILE]");
            System.exit(2);
        }
        StandInServer server = new StandInServer(data, port, record).start();
        System.out.println("stand-in server on https://127.0.0.1:" + server.port() + " serving " + data.toAbsolutePath());
    }
}
