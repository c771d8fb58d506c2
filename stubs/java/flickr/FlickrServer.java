// Stand-in for the Flickr REST API: a small local HTTP server that answers photo set queries
// from a data folder and serves the photo files themselves.
package flickr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Local Flickr API on 127.0.0.1 and an ephemeral port.
 *
 * <p>The data folder holds one folder per photo set, named by the set id. Each image file in it
 * (png, jpg, jpeg, gif, webp) is a photo whose title is the file name without extension; an
 * optional text file of the same name with extension .txt holds its description (UTF-8, trimmed).
 * Photos are listed in file name order.
 *
 * <p>GET /services/rest/?method=flickr.photosets.getPhotos&amp;photoset_id=ID answers
 * {"photoset":{"photo":[{"id","title","description":{"_content"},"url_o","url_m"},...]},
 * "stat":"ok"}, where both URLs point at /photos/ID/FILE on this server. An unknown set or
 * another method gives {"stat":"fail","code":1,"message":...}. Other query parameters are
 * ignored.
 */
public class FlickrServer {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String[] IMAGE_EXTENSIONS = {"png", "jpg", "jpeg", "gif", "webp"};

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor;

    private FlickrServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        this.server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "flickr-stub");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/services/rest", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleRest(exchange);
            }
        });
        server.createContext("/photos/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handlePhoto(exchange);
            }
        });
    }

    /**
     * Starts a server answering from the given data folder.
     */
    public static FlickrServer start(File dataDir) throws IOException {
        FlickrServer flickrServer = new FlickrServer(dataDir);
        flickrServer.server.start();
        return flickrServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Returns the origin to put in the "flickr.api.origin" property, e.g. http://127.0.0.1:40123.
     */
    public String getOrigin() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * Stops the server at once.
     */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Runs the server from the command line: the argument is the data folder (default
     * stubs/flickr); the origin is printed and the server runs until the process ends.
     */
    public static void main(String[] args) throws Exception {
        FlickrServer flickrServer = start(new File(args.length > 0 ? args[0] : "stubs/flickr"));
        System.out.println(flickrServer.getOrigin());
        Thread.currentThread().join();
    }

    private void handleRest(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                sendEmpty(exchange, 405);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            if (!path.equals("/services/rest") && !path.equals("/services/rest/")) {
                sendEmpty(exchange, 404);
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String method = query.get("method");
            String json;
            if (!"flickr.photosets.getPhotos".equals(method)) {
                json = failure("Method \"" + (method == null ? "" : method) + "\" not found");
            } else {
                json = photosetJson(query.get("photoset_id"));
            }
            byte[] body = json.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private void handlePhoto(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                sendEmpty(exchange, 405);
                return;
            }
            // The path is /photos/<set id>/<file name>.
            String[] parts = exchange.getRequestURI().getPath().split("/");
            if (parts.length != 4 || !isSetId(parts[2]) || parts[3].startsWith(".")
                    || extension(parts[3]) == null) {
                sendEmpty(exchange, 404);
                return;
            }
            File file = new File(new File(dataDir, parts[2]), parts[3]);
            if (!file.isFile()) {
                sendEmpty(exchange, 404);
                return;
            }
            String extension = extension(file.getName());
            exchange.getResponseHeaders().set("Content-Type",
                    "image/" + ("jpg".equals(extension) ? "jpeg" : extension));
            if ("HEAD".equals(method)) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            OutputStream out = exchange.getResponseBody();
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            out.close();
        } finally {
            exchange.close();
        }
    }

    /**
     * Builds the answer for one photo set, or a failure when the folder does not exist.
     */
    private String photosetJson(String photosetId) throws IOException {
        File setDir = isSetId(photosetId) ? new File(dataDir, photosetId) : null;
        File[] files = setDir == null ? null : setDir.listFiles();
        if (files == null) {
            return failure("Photoset not found");
        }
        Arrays.sort(files);
        StringBuilder photos = new StringBuilder();
        for (File file : files) {
            String name = file.getName();
            if (!file.isFile() || name.startsWith(".") || extension(name) == null) {
                continue;
            }
            String title = name.substring(0, name.lastIndexOf('.'));
            File descriptionFile = new File(setDir, title + ".txt");
            String description = descriptionFile.isFile()
                    ? new String(Files.readAllBytes(descriptionFile.toPath()), UTF_8).trim() : "";
            String url = getOrigin() + "/photos/" + photosetId + "/" + encode(name);
            String id = Long.toString((photosetId + "/" + title).hashCode() & 0xffffffffL);
            if (photos.length() > 0) {
                photos.append(',');
            }
            photos.append("{\"id\":").append(quote(id))
                    .append(",\"title\":").append(quote(title))
                    .append(",\"description\":{\"_content\":").append(quote(description))
                    .append('}')
                    .append(",\"url_o\":").append(quote(url))
                    .append(",\"url_m\":").append(quote(url))
                    .append('}');
        }
        return "{\"photoset\":{\"id\":" + quote(photosetId) + ",\"photo\":[" + photos + "]},"
                + "\"stat\":\"ok\"}";
    }

    private static String failure(String message) {
        return "{\"stat\":\"fail\",\"code\":1,\"message\":" + quote(message) + "}";
    }

    private static void sendEmpty(HttpExchange exchange, int status) throws IOException {
        exchange.sendResponseHeaders(status, -1);
    }

    private static boolean isSetId(String value) {
        return value != null && value.matches("[0-9]+");
    }

    /**
     * Returns the lower-case image extension of a file name, or null for a non-image.
     */
    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 1) {
            return null;
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        return Arrays.asList(IMAGE_EXTENSIONS).contains(extension) ? extension : null;
    }

    private static Map<String, String> parseQuery(String rawQuery)
            throws UnsupportedEncodingException {
        Map<String, String> result = new HashMap<>();
        if (rawQuery == null) {
            return result;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return result;
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }

    /**
     * Returns the value as a JSON string literal.
     */
    private static String quote(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '"':
                    out.append("\\\"");
                    break;
                case '\\':
                    out.append("\\\\");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                default:
                    if (ch < 0x20 || ch == 0x2028 || ch == 0x2029) {
                        out.append(String.format("\\u%04x", (int) ch));
                    } else {
                        out.append(ch);
                    }
            }
        }
        return out.append('"').toString();
    }
}
