/*
 * Stand-in for the sleep-test upload server that SleepTestActivity posts to
 * (https://upload.example:8080/service/user/data/upload), which this machine cannot reach.
 * It listens with TLS on 127.0.0.1 (a free port), keeps every JSON object posted to that path and
 * answers 200 with {"code":0,"count":<uploads kept>}; a body that is not a JSON object gets 400,
 * another path 404, another method 405. Its key and certificate (for 127.0.0.1) are made at start
 * by the JDK's keytool into a PKCS12 file, keyStore(), that a run trusts through
 * javax.net.ssl.trustStore. A run points the app at it with
 * System.setProperty("eletta.upload.host", server.host()).
 */
package com.obteto.standin.upload;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UploadServer implements Closeable {

    public static final String PATH = "/service/user/data/upload";

    public static final String PASSWORD = "standin";

    private final HttpsServer server;
    private final File keyStore;
    private final BlockingQueue<JSONObject> uploads = new LinkedBlockingQueue<>();
    private int count;

    public UploadServer() throws IOException, InterruptedException, GeneralSecurityException {
        keyStore = File.createTempFile("upload-standin", ".p12");
        keyStore.delete();
        keyStore.deleteOnExit();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "upload", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        read(keytool.getInputStream());
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** host:port to put in place of upload.example:8080. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The PKCS12 file (password PASSWORD) that holds the certificate to trust. */
    public String keyStore() {
        return keyStore.getPath();
    }

    /** The next upload kept, waiting up to the given time; null if none came. */
    public JSONObject take(long millis) throws InterruptedException {
        return uploads.poll(millis, TimeUnit.MILLISECONDS);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        if (!PATH.equals(exchange.getRequestURI().getPath())) {
            reply(exchange, 404, "{\"code\":404}");
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{\"code\":405}");
        } else {
            try {
                JSONObject upload = new JSONObject(body);
                int n;
                synchronized (this) {
                    n = ++count;
                }
                uploads.add(upload);
                reply(exchange, 200, "{\"code\":0,\"count\":" + n + "}");
            } catch (JSONException e) {
                reply(exchange, 400, "{\"code\":400}");
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    @Override
    public void close() {
        server.stop(0);
        keyStore.delete();
    }
}
