/*
 * Stand-in for the app's backend, which is not here: a small HTTP server on this machine that answers
 * each request with the reply stored for its path under stubs/backend/replies (path + ".json", or the
 * file itself for a path with an extension), and 404 for a path that has no reply. Like the real
 * backend it names charset ISO-8859-1 while sending UTF-8 bytes, which the app's re-decoding expects.
 * A request through it as an HTTP proxy (an absolute URI, such as the fixed item search address) is
 * answered the same way by its path. "${server}" in a reply is this server's own address. A reply
 * that holds a list (result_data.items) is cut to the "page" and "size" that the request's JSON body
 * asks for, as a backend pages; a request without them gets the whole list.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class BackendServer {
    private final HttpServer server;
    private final File replies;

    public BackendServer(File replies, int port) throws IOException {
        this.replies = replies;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::answer);
    }

    /** Starts serving and answers this server's address, e.g. http://localhost:8080. */
    public String start() {
        server.start();
        return address();
    }

    public String address() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String request;
        try (InputStream body = exchange.getRequestBody()) {
            request = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(replies, name.contains(".") ? path : path + ".json");
        byte[] bytes;
        int status = 200;
        if (file.isFile()) {
            bytes = Files.readAllBytes(file.toPath());
        } else {
            status = 404;
            bytes = "{\"result_code\":404}".getBytes(StandardCharsets.UTF_8);
        }
        if (file.getName().endsWith(".png")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            String text = page(new String(bytes, StandardCharsets.UTF_8), request).replace("${server}", address());
            bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=ISO-8859-1");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply with its result_data.items cut to the request's page (from 1) of its size. */
    private static String page(String reply, String request) {
        JsonObject asked;
        JsonObject answer;
        try {
            asked = JsonParser.parseString(request).getAsJsonObject();
            answer = JsonParser.parseString(reply).getAsJsonObject();
        } catch (RuntimeException notJsonObjects) {
            return reply;
        }
        JsonElement data = answer.get("result_data");
        if (!asked.has("page") || !asked.has("size") || data == null || !data.isJsonObject()
                || !data.getAsJsonObject().has("items")) {
            return reply;
        }
        JsonArray items = data.getAsJsonObject().getAsJsonArray("items");
        int size = asked.get("size").getAsInt();
        int from = (asked.get("page").getAsInt() - 1) * size;
        JsonArray cut = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, items.size()); i++) {
            cut.add(items.get(i));
        }
        data.getAsJsonObject().add("items", cut);
        return answer.toString();
    }

    /** Runs the stand-in on its own: java backend.BackendServer [port] (8080 by default). */
    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(new File("stubs/backend/replies"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + backend.start());
    }
}
