/*
 * Stand-in for the newspaper reader's content server (the real one can't be had): a small working HTTP server on
 * the loopback interface that serves config.json, publications, zones, editions, page images and search from the
 * JSON files of its data folder. Every request may carry an apikey parameter; it is accepted and ignored.
 */
package com.sollario.contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContentServer {
    private static final String TAG = "PS_" + ContentServer.class.getSimpleName();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final ContentData mData;
    private final HttpServer mServer;
    private final ExecutorService mExecutor;

    private ContentServer(HttpServer server, ContentData data) {
        mServer = server;
        mData = data;
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        });
        mServer.createContext("/", this::handle);
        mServer.setExecutor(mExecutor);
    }

    /** Starts the server on localhost:{@code port} (0: a free port, see getPort) with the content of {@code dataDir}. */
    public static ContentServer start(int port, File dataDir) throws IOException {
        System.setProperty("java.awt.headless", "true");
        ContentServer server = new ContentServer(HttpServer.create(new InetSocketAddress("localhost", port), 0),
                new ContentData(dataDir));
        server.mServer.start();
        return server;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/content-server/data");
        ContentServer server = start(port, dataDir);
        System.out.println(TAG + ": serving " + dataDir + " at http://localhost:" + server.getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (!"GET".equals(exchange.getRequestMethod())) {
                notFound(exchange, "unknown method " + exchange.getRequestMethod());
            } else if (path.length == 1 && path[0].equals("config.json")) {
                json(exchange, mData.config(), "config");
            } else if (path.length == 2 && path[0].equals("publications")) {
                json(exchange, mData.publication(path[1], query.get("date")), "publication " + path[1]);
            } else if (path.length == 3 && path[0].equals("publications") && path[2].equals("zones")) {
                json(exchange, mData.zones(path[1]), "publication " + path[1]);
            } else if (path.length == 2 && path[0].equals("editions")) {
                json(exchange, mData.edition(path[1]), "edition " + path[1]);
            } else if (path.length == 5 && path[0].equals("editions") && path[2].equals("pages") && path[4].equals("image")) {
                int pageNum = integer(path[3], -1);
                int[] articles = mData.pageArticles(path[1], pageNum);
                if (articles == null) {
                    notFound(exchange, "page " + path[3] + " of edition " + path[1]);
                } else {
                    image(exchange, PageImages.page(path[1], pageNum, articles[0], articles[1], width(query)), "png", "image/png");
                }
            } else if (path.length == 2 && path[0].equals("pages") && path[1].endsWith(".jpg")) {
                String pid = path[1].substring(0, path[1].length() - ".jpg".length());
                ContentData.Image found = mData.image(pid);
                if (found == null) {
                    notFound(exchange, "page image " + pid);
                } else {
                    int width = width(query);
                    int[] articles = mData.pageArticles(found.mEditionGuid, found.mPageNum);
                    BufferedImage image = found.mArticleIndex >= 0
                            ? PageImages.article(found.mEditionGuid, found.mArticleIndex, width)
                            : PageImages.page(found.mEditionGuid, found.mPageNum, articles[0], articles[1], width);
                    image(exchange, image, "jpg", "image/jpeg");
                }
            } else if (path.length == 1 && path[0].equals("search")) {
                json(exchange, mData.search(query.get("text"), query.get("edition"), "true".equals(query.get("inEdition"))),
                        "edition " + query.get("edition"));
            } else {
                notFound(exchange, "unknown path " + exchange.getRequestURI().getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            send(exchange, 500, "application/json; charset=utf-8", GSON.toJson(error).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void json(HttpExchange exchange, JsonElement body, String what) throws IOException {
        if (body == null) {
            notFound(exchange, "unknown " + what);
        } else {
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void image(HttpExchange exchange, BufferedImage image, String format, String type) throws IOException {
        send(exchange, 200, type, PageImages.encode(image, format));
    }

    private static void notFound(HttpExchange exchange, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        send(exchange, 404, "application/json; charset=utf-8", GSON.toJson(error).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static int width(Map<String, String> query) {
        return PageImages.clampWidth(integer(query.get("size"), PageImages.DEFAULT_WIDTH));
    }

    private static int integer(String value, int fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> out = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }
}
