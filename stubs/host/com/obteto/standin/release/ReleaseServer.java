/*
 * Stand-in for the firmware server that CheckFwVersion asks and for the update feed the update SDK
 * stand-in reads, which this machine cannot reach. It listens on 127.0.0.1 (a free port) and holds
 * one firmware and one app release:
 *   POST /firmware {"version": v}  -> {"version", "url", "content"} of the firmware it holds
 *   GET  /update.json              -> {"versionCode", "releaseNote", "downloadURL"} of the app release
 *   GET  /firmware.bin, /app.apk   -> the files
 * A run points the app at it with System.setProperty("eletta.firmware.url", server.firmwareUrl())
 * and System.setProperty("eletta.update.url", server.updateUrl()).
 */
package com.obteto.standin.release;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReleaseServer implements Closeable {

    private final HttpServer server;
    private final String firmwareVersion;
    private final String firmwareNote;
    private final byte[] firmware;
    private final int appVersionCode;
    private final String appNote;
    private final byte[] app;
    /** The paths asked, in order. */
    public final List<String> asked = new CopyOnWriteArrayList<>();

    public ReleaseServer(String firmwareVersion, String firmwareNote, byte[] firmware,
                         int appVersionCode, String appNote, byte[] app) throws IOException {
        this.firmwareVersion = firmwareVersion;
        this.firmwareNote = firmwareNote;
        this.firmware = firmware;
        this.appVersionCode = appVersionCode;
        this.appNote = appNote;
        this.app = app;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.add(exchange.getRequestURI().getPath());
                try {
                    answer(exchange);
                } catch (JSONException e) {
                    reply(exchange, 500, "text/plain", new byte[0]);
                }
            }
        });
        server.start();
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String firmwareUrl() {
        return base() + "/firmware";
    }

    public String updateUrl() {
        return base() + "/update.json";
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if ("/firmware".equals(path) && "POST".equals(exchange.getRequestMethod())) {
            JSONObject json = new JSONObject().put("version", firmwareVersion)
                    .put("url", base() + "/firmware.bin").put("content", firmwareNote);
            reply(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        } else if ("/update.json".equals(path)) {
            JSONObject json = new JSONObject().put("versionCode", appVersionCode)
                    .put("releaseNote", appNote).put("downloadURL", base() + "/app.apk");
            reply(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        } else if ("/firmware.bin".equals(path)) {
            reply(exchange, 200, "application/octet-stream", firmware);
        } else if ("/app.apk".equals(path)) {
            reply(exchange, 200, "application/vnd.android.package-archive", app);
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
