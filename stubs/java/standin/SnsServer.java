/*
 * Stand-in for the SDK's own server (config, pre-config, reports, law texts, age page): a small HTTP server on
 * loopback, on a port chosen when it starts. It serves the files of a data folder (the example ships
 * example/server) in the wire format that com.android.sns.sdk.HttpClient reads, and keeps the reports it receives.
 */
package standin;

import com.android.sns.sdk.Base642;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SnsServer {
    private final File dataDir;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile int failCode;
    private HttpServer server;

    public SnsServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Starts on 127.0.0.1 and a free port; returns the base URL, e.g. "http://127.0.0.1:41234".
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return getUrl();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * With a code other than 0 every request is answered with that HTTP status and no body.
     */
    public void setFailCode(int code) {
        failCode = code;
    }

    /** The bodies of the reports received so far, oldest first. */
    public List<String> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** The paths and queries of the requests received so far, oldest first. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        String body = read(exchange.getRequestBody());
        if (failCode != 0) {
            answer(exchange, failCode, null);
        } else if (path.equals("/report")) {
            reports.add(body);
            answer(exchange, 200, encode("ok"));
        } else if (path.equals("/sdk")) {
            // The config is asked for with method "config"; any other method is the pre-config, which is read
            // with caching on and so travels plain.
            if ("config".equals(param(query, "method"))) {
                answer(exchange, 200, encode(file("config.json")));
            } else {
                answer(exchange, 200, file("preconfig.json"));
            }
        } else if (path.startsWith("/law/")) {
            // /law/<company>/<proto|privacy>
            answer(exchange, 200, file("law/" + path.substring(path.lastIndexOf('/') + 1) + ".txt"));
        } else if (path.startsWith("/age/")) {
            answer(exchange, 200, file("law/appropriate.txt"));
        } else if (path.startsWith("/hop/")) {
            // /hop/<n>?to=<location>: n more redirects (302) down the chain, then one to <location>
            int n = Integer.parseInt(path.substring(5));
            exchange.getResponseHeaders().set("Location", n > 0 ? "/hop/" + (n - 1) + "?" + query : param(query, "to"));
            answer(exchange, 302, null);
        } else {
            answer(exchange, 404, null);
        }
    }

    private String file(String name) throws IOException {
        File f = new File(dataDir, name);
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
    }

    /** Non-cached answers travel URL-encoded and then Base642-encoded. */
    private static String encode(String text) throws IOException {
        return text == null ? null : Base642.encode(URLEncoder.encode(text, "UTF-8").getBytes(StandardCharsets.UTF_8));
    }

    private static String param(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        if (code == 200 && text == null) {
            code = 404;
        }
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
