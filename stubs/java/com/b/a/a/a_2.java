// Stand-in for the async HTTP client: hands requests on to android-async-http.
package com.b.a.a;

import com.loopj.android.http.AsyncHttpClient;

/**
 * Asynchronous HTTP client. When the system property "flickr.api.origin" is set (e.g.
 * http://127.0.0.1:8080), it replaces the origin https://api.flickr.com at the start of a
 * requested URL; other URLs are requested as written.
 */
public class a_2 {

    /**
     * System property naming the origin that stands in for the Flickr API.
     */
    public static final String FLICKR_ORIGIN_PROPERTY = "flickr.api.origin";

    private static final String FLICKR_ORIGIN = "https://api.flickr.com";

    private final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Sets the connect and response timeouts, in milliseconds.
     */
    public void a(int timeoutMillis) {
        client.setTimeout(timeoutMillis);
    }

    /**
     * Sends a GET request; the handler's callbacks run on the main thread.
     */
    public void a(String url, c handler) {
        client.get(rewrite(url), handler.delegate);
    }

    private static String rewrite(String url) {
        String origin = System.getProperty(FLICKR_ORIGIN_PROPERTY);
        if (origin == null || !url.startsWith(FLICKR_ORIGIN)) {
            return url;
        }
        return origin + url.substring(FLICKR_ORIGIN.length());
    }
}
