/*
 * Stand-in server (test code, not a 4399 server): a plain JDK HTTP server on 127.0.0.1:80, and HTTPS on
 * 127.0.0.1:443, answering the endpoints that the code calls on its .example hosts (stubs/hosts maps them here).
 * Each answer is computed from the request. Endpoints are added by path:
 *     StandInServer.register("/some/path", request -> StandInServer.Response.json("{...}"));
 * A key "host.example/some/path" answers that host only and wins over the plain path.
 * HTTPS serves the keystore given as -Djavax.net.ssl.trustStore (made by keytool in the build, see pom.xml).
 * It keeps the URLs it was asked for (with the scheme they came over), for tests: requested("https://host/path").
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** One endpoint: computes the answer from the request. */
    public interface Endpoint {
        Response handle(Request request) throws Exception;
    }

    /** What the code sent. */
    public static final class Request {
        public final String method;
        /** Host header without the port. */
        public final String host;
        public final String path;
        /** Query and form parameters, decoded and merged (form wins). */
        public final Map<String, String> params;
        public final byte[] body;

        Request(String method, String host, String path, Map<String, String> params, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.body = body;
        }

        /** The parameter's value, or "" when absent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** The answer: status, content type and body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** scheme://host/path?query of every request so far */
    private static final Set<String> requested = ConcurrentHashMap.newKeySet();
    private static StandInServer instance;

    private StandInServer() {
    }

    /** Starts HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 once, with every stand-in's endpoints. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                GuestAccountServer.install();
                OperateServer.install();
                CollectServer.install();
                SdkApiServer.install();
                PayServer.install();
                for (HttpServer server : new HttpServer[]{http, https}) {
                    server.createContext("/", StandInServer::dispatch);
                    server.start();
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            instance = new StandInServer();
        }
        return instance;
    }

    /** Adds an endpoint under "/path" (any host) or "host.example/path" (that host only). */
    public static void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Whether a request came whose URL (scheme://host/path?query) starts with this. For tests. */
    public static boolean requested(String urlPrefix) {
        return requested.stream().anyMatch(url -> url.startsWith(urlPrefix));
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore");
        if (file == null) {
            throw new IllegalStateException("-Djavax.net.ssl.trustStore (the stand-in keystore) is not set");
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            requested.add((exchange instanceof HttpsExchange ? "https://" : "http://") + host + path
                    + (query == null ? "" : "?" + query));
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> params = new LinkedHashMap<>();
            parse(query, params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            Endpoint endpoint = endpoints.getOrDefault(host + path, endpoints.get(path));
            response = endpoint == null
                    ? new Response(404, "text/plain", ("no stand-in for " + path).getBytes(StandardCharsets.UTF_8))
                    : endpoint.handle(new Request(exchange.getRequestMethod(), host, path, params, body));
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
