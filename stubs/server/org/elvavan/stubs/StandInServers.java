/*
 * Stand-in for the app's servers: the premium config hosts (GET /conf.json, serving conf.json) and the free
 * user service (config from free-config.json, a free account per device id, timer, purchases, referrers; replies are
 * JSON encrypted with Crypt). One loopback HTTP server that the JVM uses as its HTTP proxy, so the app keeps
 * its own host names; the config hosts also over HTTPS, through a loopback CONNECT proxy, with a self-signed
 * certificate that the JVM trusts alone. Runs inside the (Robolectric) test JVM, where Crypt's android.util.Base64
 * works.
 */
package org.elvavan.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrorex.crypt.Crypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StandInServers {
    public static final String USER_SERVICE_HOST = "free.user-service.example";
    private static final String CONFIG_HOST_SUFFIX = ".config-host.example";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String KEY_STORE_PASSWORD = "stand-in";
    private static File keyStore;

    private final HttpServer server;
    private final ServerSocket tunnel;
    private final Crypt crypt = new Crypt();
    private final byte[] conf = read("conf.json");
    private final String freeConfig = new String(read("free-config.json"), UTF_8);
    private final Set<String> configHosts = new HashSet<>();
    private final Map<String, String> accounts = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();

    private StandInServers() throws IOException {
        for (JsonElement domain : new JsonParser().parse(new String(conf, UTF_8)).getAsJsonObject()
                .getAsJsonObject("android").getAsJsonObject("settings").getAsJsonArray("confdomains")) {
            configHosts.add(domain.getAsString());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    StandInServers.this.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        createKeyStore();
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
    }

    /**
     * Starts the servers and makes them the JVM's HTTP and HTTPS proxies ({@code http.proxyHost},
     * {@code https.proxyHost} and their ports).
     */
    public static StandInServers start() throws IOException {
        final StandInServers servers = new StandInServers();
        servers.server.start();
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                servers.acceptTunnels();
            }
        }, "stand-in CONNECT proxy");
        accept.setDaemon(true);
        accept.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servers.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(servers.tunnel.getLocalPort()));
        return servers;
    }

    public void stop() {
        server.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * One "METHOD host/path?query" line per request received, in order; the query raw, as sent.
     */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * One "host/path body" line per POST received, in order.
     */
    public synchronized List<String> bodies() {
        return new ArrayList<>(bodies);
    }

    /**
     * Unlike an HTTP proxy, which forwards a request to the host that it names, this server
     * answers every request itself; it takes the host from the absolute URI that a proxied client
     * sends, or, for requests that came through the tunnel, from the Host header with its port
     * removed.
     */
    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost()
                : String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String method = exchange.getRequestMethod();
        String path = uri.getPath();
        byte[] body = readAll(exchange.getRequestBody());
        synchronized (this) {
            requests.add(method + " " + host + path + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""));
            if ("POST".equals(method)) {
                bodies.add(host + path + " " + new String(body, UTF_8));
            }
        }

        if (host.endsWith(CONFIG_HOST_SUFFIX) || configHosts.contains(host)) {
            if ("GET".equals(method) && "/conf.json".equals(path)) {
                reply(exchange, 200, "application/json; charset=utf-8", conf);
                return;
            }
        } else if (USER_SERVICE_HOST.equals(host)) {
            String deviceId = query(uri, "device_id");
            if (deviceId == null || deviceId.isEmpty()) {
                reply(exchange, 400, null, null);
                return;
            }
            String json = null;
            if ("GET".equals(method) && "/config".equals(path)) {
                json = freeConfig;
            } else if ("GET".equals(method) && "/user".equals(path)) {
                json = account(deviceId);
            } else if ("GET".equals(method) && "/timer".equals(path)) {
                json = "{\"enabled\":true}";
            } else if ("POST".equals(method) && ("/purchases".equals(path) || "/referrer".equals(path)
                    || "/install_referrer".equals(path))) {
                reply(exchange, 200, null, null);
                return;
            }
            if (json != null) {
                reply(exchange, 200, "text/plain; charset=utf-8", encrypt(json));
                return;
            }
        }
        reply(exchange, 404, null, null);
    }

    /**
     * Answers each CONNECT, whatever its host, then ends its TLS and carries the requests to the HTTP server.
     */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                final Socket client = tunnel.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        tunnel(client);
                    }
                }).start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /**
     * A standard CONNECT proxy opens a connection to the host and port in the request line and
     * relays the encrypted bytes without reading them; this one discards the request head, always
     * connects to its own HTTP server, and ends the TLS itself with the certificate named for
     * *.config-host.example.
     */
    private void tunnel(Socket client) {
        try (Socket c = client; final Socket target = new Socket(InetAddress.getLoopbackAddress(), getPort())) {
            InputStream head = c.getInputStream();
            // The CONNECT request's head ends with an empty line.
            for (int b, newlines = 0; newlines < 2 && (b = head.read()) != -1; ) {
                newlines = b == '\n' ? newlines + 1 : b == '\r' ? newlines : 0;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
            // Made here, in the test, where Robolectric has installed its TLS provider.
            SSLSocket tls = (SSLSocket) tlsContext().getSocketFactory().createSocket(c, "localhost", c.getPort(), true);
            tls.setUseClientMode(false);
            final InputStream in = tls.getInputStream();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        copy(in, target.getOutputStream());
                        target.shutdownOutput();
                    } catch (IOException ignored) {
                    }
                }
            }).start();
            copy(target.getInputStream(), tls.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * A certificate for every config host, made once per JVM by the JDK's keytool; the JVM's trust store holds it
     * alone.
     */
    private static synchronized void createKeyStore() throws IOException {
        if (keyStore != null) {
            return;
        }
        File file = File.createTempFile("stand-in", ".p12");
        file.delete();
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", KEY_STORE_PASSWORD,
                "-alias", "config-hosts", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=config-host.example",
                "-ext", "SAN=dns:*" + CONFIG_HOST_SUFFIX).inheritIO().start();
        try {
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", KEY_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        keyStore = file;
    }

    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = new FileInputStream(keyStore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, KEY_STORE_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, KEY_STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private synchronized String account(String deviceId) {
        String account = accounts.get(deviceId);
        if (account == null) {
            JsonObject user = new JsonObject();
            user.addProperty("type", "FREE");
            user.addProperty("username", "free-" + random(8));
            user.addProperty("password", random(12));
            user.addProperty("timerEnabled", true);
            account = user.toString();
            accounts.put(deviceId, account);
        }
        return account;
    }

    private byte[] encrypt(String json) throws IOException {
        try {
            return crypt.encrypt(json.getBytes(UTF_8)).getBytes(UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String query(URI uri, String name) throws IOException {
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int i = pair.indexOf('=');
                if (i > 0 && name.equals(URLDecoder.decode(pair.substring(0, i), "UTF-8"))) {
                    return URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static String random(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }

    private static byte[] read(String name) throws IOException {
        InputStream in = StandInServers.class.getResourceAsStream(name);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }
}
