/*
 * Stand-in for the Valnevio configuration server (a remote web service that cannot be had here): a small HTTP
 * server on this machine answering the configuration SDK's backend.ValnevioApi.
 * Its properties hold "appId" (the one app it serves) and that app's parameters (every other key).
 * GET /config?clientId=..&affiliateId=..&appId=..&versionCode=.. answers {"status":0,"parameters":{...}},
 * or {"status":201,"message":..} without clientId, or {"status":202,"message":..} for an appId it does not hold.
 * Run: java stubs/com/valnevio/configserver/ConfigServer.java stubs/configserver.properties [port]  (none or 0: a free port)
 */
package com.valnevio.configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ConfigServer {

    private final HttpServer server;
    private final File file;
    private final Properties properties;

    private ConfigServer(File file, Properties properties, int port) throws IOException {
        this.file = file;
        this.properties = properties;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config", this::handle);
        server.start();
    }

    /** Serves the file, read again at each request, on a free port. */
    public static ConfigServer start(File file) throws IOException {
        return new ConfigServer(file, null, 0);
    }

    /** Serves these properties as they are at each request, on a free port. */
    public static ConfigServer start(Properties properties) throws IOException {
        return new ConfigServer(null, properties, 0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the SDK's configServerUrl. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private Properties current() throws IOException {
        if (file == null) {
            return properties;
        }
        Properties loaded = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            loaded.load(in);
        }
        return loaded;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        int httpCode = 200;
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Properties config = current();
            String appId = config.getProperty("appId");
            if (isEmpty(query.get("clientId"))) {
                answer = error(201, "Missing clientId");
            } else if (isEmpty(query.get("appId")) || !query.get("appId").equals(appId)) {
                answer = error(202, "Unknown appId: " + query.get("appId"));
            } else {
                StringBuilder parameters = new StringBuilder();
                for (String name : config.stringPropertyNames()) {
                    if (!name.equals("appId")) {
                        parameters.append(parameters.length() == 0 ? "" : ",")
                                .append(quote(name)).append(':').append(quote(config.getProperty(name)));
                    }
                }
                answer = "{\"status\":0,\"parameters\":{" + parameters + "}}";
            }
        } catch (Exception e) {
            httpCode = 500;
            answer = error(103, e.toString());
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpCode, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String error(int status, String message) {
        return "{\"status\":" + status + ",\"message\":" + quote(message) + "}";
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: ConfigServer <properties file> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        ConfigServer server = new ConfigServer(new File(args[0]), null, port);
        System.out.println("Configuration server at " + server.getUrl() + "/config serving " + args[0]);
    }
}
