package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Backend stand-in: a small working copy of the server the app talks to, for running the app and its
 * tests here, where the real one cannot be had. Not part of the app.
 *
 * <p>The app sends every request as a form POST to {@code https://<host>/iphone_apis/<path>}; the hosts
 * in its code all mean this one server. It listens on 127.0.0.1:443 over HTTPS and answers every path
 * the app calls (see {@link Store}) from data kept in memory, seeded from
 * {@code stubs/backend/data/seed.json}. Replies are JSON with status 200, also for {@code success}
 * "false"; an unknown path gets 404. While the system property {@value #DOWN} is "true" (tests set
 * it), every request gets 503 with a plain-text page, as from a failing server. Image paths in replies
 * point at files it does not serve (404), so the app shows its placeholders.
 *
 * <p>The app's JVM needs no code change, only these settings (all paths relative to the project root,
 * which must be the working directory): {@code -Djdk.net.hosts.file=stubs/hosts} (the hosts resolve to
 * 127.0.0.1), {@code -Djavax.net.ssl.trustStore=target/stub-keystore.p12
 * -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12}. {@link #start()}
 * makes that keystore with the JDK's keytool (a self-signed certificate naming every host in
 * stubs/hosts) before it returns, when it is missing or lacks a host, so it exists before the first
 * HTTPS call reads the trust store.
 *
 * <p>Started two ways: {@link #main} (the README's start command, e.g. {@code mvn test-compile exec:java
 * -Dexec.mainClass=backend.BackendServer -Dexec.classpathScope=test}; runs until stopped), or in-process
 * by tests calling {@link #start()} once or more: it is idempotent within a JVM, and fails loudly
 * (IllegalStateException) when port 443 is held by another process, e.g. a copy started by hand.
 *
 * <p>Class loaders: Robolectric may load this class again in its sandbox loader, with fresh statics.
 * So the state (server and data) lives only in the copy seen by the system class loader: every public
 * method of another copy forwards to that one by reflection. Where the system class loader cannot see
 * this class (e.g. mvn exec:java), the calling copy keeps the state itself, and the system property
 * "backend.stub.running" stops a second copy from trying to bind the port again.
 */
public final class BackendServer {
    static final int PORT = 443;
    static final Path HOSTS = Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts"));
    /** The address the hosts file maps the hosts to; the server listens there. */
    private static String address = "127.0.0.1";
    static final Path SEED = Paths.get("stubs/backend/data/seed.json");
    static final Path KEYSTORE = Paths.get("target/stub-keystore.p12");
    static final String PASSWORD = "changeit";
    private static final String PREFIX = "/iphone_apis/";
    private static final String RUNNING = "backend.stub.running";
    public static final String DOWN = "backend.stub.down";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpsServer server;
    private static Store store;

    private BackendServer() {
    }

    /** Starts the server unless it already runs in this JVM; the keystore exists when this returns. */
    public static synchronized void start() {
        if (forward("start") != NOT_FORWARDED) return;
        if (server != null || Boolean.getBoolean(RUNNING)) return;
        List<String> hosts = readHosts();
        ensureKeystore(hosts);
        Store data = new Store(GSON, SEED);
        HttpsServer srv;
        try {
            srv = HttpsServer.create(new InetSocketAddress(address, PORT), 50);
        } catch (BindException e) {
            throw new IllegalStateException("Port " + PORT + " is already in use: another backend stand-in "
                    + "(or other server) is running. Stop it, or use that one instead of starting this.", e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        srv.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        srv.createContext("/", BackendServer::handle);
        srv.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stub");
            thread.setDaemon(true);
            return thread;
        }));
        // Started from a daemon thread, the server's dispatcher thread is a daemon too, so a test JVM
        // can end while it runs; main() keeps its JVM alive itself.
        Thread starter = new Thread(srv::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        store = data;
        server = srv;
        System.setProperty(RUNNING, "true");
        System.out.println("[backend] listening on https://" + srv.getAddress().getHostString() + ":" + PORT + " for " + hosts);
    }

    /** Puts every table back as the seed file has it (for tests that need a known state). */
    public static synchronized void reset() {
        if (forward("reset") != NOT_FORWARDED) return;
        running().load(SEED);
    }

    /** All tables as JSON, e.g. for a test to read back a stored contact message. */
    public static synchronized String snapshot() {
        Object forwarded = forward("snapshot");
        return forwarded != NOT_FORWARDED ? (String) forwarded : running().snapshot();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[backend] running; stop with Ctrl+C");
        Thread.currentThread().join();
    }

    private static Store running() {
        if (store == null) throw new IllegalStateException("The backend stand-in was not started by this copy: call start() first.");
        return store;
    }

    private static final Object NOT_FORWARDED = new Object();

    /** Calls the method on the system class loader's copy of this class, if that is another copy. */
    private static Object forward(String method) {
        Class<?> owner;
        try {
            owner = Class.forName(BackendServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return NOT_FORWARDED;
        }
        if (owner == BackendServer.class) return NOT_FORWARDED;
        try {
            return owner.getMethod(method).invoke(null);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            if (Boolean.getBoolean(DOWN)) {
                byte[] page = "Service Unavailable".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(503, page.length);
                exchange.getResponseBody().write(page);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            int status = 200;
            Map<String, Object> reply;
            if (path.startsWith(PREFIX)) {
                String api = path.substring(PREFIX.length());
                reply = store.call(api, params);
                if (reply == null) {
                    status = 404;
                    reply = Store.fail("Unknown API path: " + api);
                }
                System.out.println("[backend] " + api + " " + params.keySet() + " -> " + status + " success=" + reply.get("success")
                        + (reply.containsKey("error") ? " error=" + reply.get("error") : ""));
            } else {
                status = 404;
                reply = Store.fail("Not found: " + path);
            }
            byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] body = GSON.toJson(Store.fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    /** Adds the fields of an application/x-www-form-urlencoded text (UTF-8) that are not there yet. */
    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(key, value);
        }
    }

    /** The host names in stubs/hosts, in order. */
    static List<String> readHosts() {
        List<String> hosts = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(HOSTS)) {
                String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
                if (words.length > 1 && hosts.isEmpty()) address = words[0];
                for (int i = 1; i < words.length; i++) if (!hosts.contains(words[i])) hosts.add(words[i]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + HOSTS.toAbsolutePath() + " (run from the project root)", e);
        }
        return hosts;
    }

    /** Makes target/stub-keystore.p12 with keytool unless it holds a valid certificate naming every host. */
    private static void ensureKeystore(List<String> hosts) {
        if (Files.exists(KEYSTORE) && certificateNames().containsAll(hosts)) return;
        List<String> san = new ArrayList<>();
        for (String host : hosts) san.add("dns:" + host);
        san.add("ip:" + address);
        List<String> command = List.of(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + hosts.get(0) + ", O=Backend stand-in", "-ext", "SAN=" + String.join(",", san),
                "-storetype", "PKCS12", "-keystore", KEYSTORE.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        try {
            Files.createDirectories(KEYSTORE.toAbsolutePath().getParent());
            Files.deleteIfExists(KEYSTORE);
            Process keytool = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed: " + output);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot make " + KEYSTORE.toAbsolutePath(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** The DNS names of the keystore's certificate, or none if it is unreadable or expired. */
    private static Set<String> certificateNames() {
        Set<String> names = new HashSet<>();
        try {
            X509Certificate cert = (X509Certificate) loadKeystore().getCertificate("backend");
            cert.checkValidity();
            Collection<List<?>> alternatives = cert.getSubjectAlternativeNames();
            if (alternatives != null) for (List<?> name : alternatives) if (Integer.valueOf(2).equals(name.get(0))) names.add((String) name.get(1));
        } catch (Exception e) {
            names.clear();
        }
        return names;
    }

    private static KeyStore loadKeystore() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYSTORE)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        return keyStore;
    }

    private static SSLContext sslContext() {
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(loadKeystore(), PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
