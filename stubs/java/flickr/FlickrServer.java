// Stand-in for the Flickr REST API: a small local HTTP server that answers photo set queries
// from a data folder and serves the photo files themselves.
package flickr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Local Flickr API on 127.0.0.1 and an ephemeral port.
 *
 * <p>The data folder holds one folder per photo set, named by the set id. Each .png or .jpg file
 * in it is a photo whose title is the file name without extension; an optional .txt file of the
 * same name holds its description. Photos are listed in file name order.
 *
 * <p>GET /services/rest/?method=flickr.photosets.getPhotos&amp;photoset_id=ID answers
 * {"photoset":{"photo":[{"id","title","description":{"_content"},"url_o","url_m"},...]},
 * "stat":"ok"}, where both URLs point at /photos/ID/FILE on this server. An unknown set or
 * another method gives {"stat":"fail","code":1,"message":...}.
 */
public class FlickrServer {

    private final File dataDir;
    private final HttpServer server;

    private FlickrServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/services/rest", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                String json = "flickr.photosets.getPhotos".equals(query.get("method"))
                        ? photosetJson(query.get("photoset_id")) : failure("Method not found");
                send(exchange, json.getBytes("UTF-8"), "application/json; charset=utf-8");
            }
        });
        server.createContext("/photos/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(FlickrServer.this.dataDir, exchange.getRequestURI().getPath().substring("/photos/".length()));
                if (file.isFile()) {
                    send(exchange, Files.readAllBytes(file.toPath()), "image/png");
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                }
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

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Builds the answer for one photo set, or a failure when its folder does not exist.
     */
    private String photosetJson(String photosetId) throws IOException {
        File setDir = new File(dataDir, String.valueOf(photosetId));
        File[] files = photosetId == null ? null : setDir.listFiles();
        if (files == null) {
            return failure("Photoset not found");
        }
        Arrays.sort(files);
        StringBuilder photos = new StringBuilder();
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
                continue;
            }
            String title = name.substring(0, name.lastIndexOf('.'));
            File descriptionFile = new File(setDir, title + ".txt");
            String description = descriptionFile.isFile()
                    ? new String(Files.readAllBytes(descriptionFile.toPath()), "UTF-8").trim() : "";
            String url = getOrigin() + "/photos/" + photosetId + "/" + name;
            photos.append(photos.length() > 0 ? "," : "")
                    .append("{\"id\":").append(quote(String.valueOf((photosetId + "/" + title).hashCode() & 0x7fffffff)))
                    .append(",\"title\":").append(quote(title))
                    .append(",\"description\":{\"_content\":").append(quote(description))
                    .append("},\"url_o\":").append(quote(url))
                    .append(",\"url_m\":").append(quote(url)).append('}');
        }
        return "{\"photoset\":{\"id\":" + quote(photosetId) + ",\"photo\":[" + photos + "]},\"stat\":\"ok\"}";
    }

    private static String failure(String message) {
        return "{\"stat\":\"fail\",\"code\":1,\"message\":" + quote(message) + "}";
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> result = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                result.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return result;
    }

    /**
     * Returns the text as a JSON string literal.
     */
    private static String quote(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : value.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }
}
