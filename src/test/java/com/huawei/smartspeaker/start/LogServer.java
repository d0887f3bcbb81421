package com.huawei.smartspeaker.start;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A log server on 127.0.0.1 for the start command (-Dlogserver=PORT), where the JavaScript side points the log
 * service's client ("logservice_cn"). It answers as far as the app's upload code reads it: the upload info (an upload
 * address on this server with the headers the upload is to carry, the file's flag, an access token and the upload
 * time), the file's upload there, and the notice that the upload succeeded. Not a test.
 */
final class LogServer {
    private LogServer() {
    }

    static void start(String port, PrintStream out) throws IOException {
        if (port.isEmpty()) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(port)), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        AtomicInteger files = new AtomicInteger();
        server.createContext("/v2/getUploadInfo", exchange -> {
            String form = new String(read(exchange), StandardCharsets.UTF_8);
            int file = files.incrementAndGet();
            out.println("start: log server: upload info asked for " + field(form, "fileName") + " ("
                    + field(form, "fileSize") + " bytes) -> " + base + "/upload/" + file);
            answer(exchange, "{\"uploadInfo\":{\"uploadUrl\":\"" + base + "/upload/" + file + "\",\"headers\":"
                    + "{\"Content-Type\":\"application/octet-stream\"}},\"fileUniqueFlag\":\"file-" + file
                    + "\",\"accessToken\":\"" + UUID.randomUUID() + "\",\"uploadTime\":\""
                    + System.currentTimeMillis() + "\"}");
        });
        server.createContext("/upload/", exchange -> {
            byte[] body = read(exchange);
            out.println("start: log server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                    + " received " + body.length + " bytes");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/v2/notifyUploadSucc", exchange -> {
            String form = new String(read(exchange), StandardCharsets.UTF_8);
            out.println("start: log server: upload of " + field(form, "fileUniqueFlag") + " noted as done");
            answer(exchange, "{\"reason\":\"success\"}");
        });
        server.start();
        out.println("start: log server on " + base);
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    /** A field of a form-encoded body. */
    private static String field(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}
