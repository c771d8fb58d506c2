package com.taldalio.collage.maker.utils;

/**
 * Address of the Flickr REST API. The system property "flickr.api.origin" (e.g.
 * http://127.0.0.1:8080) replaces the origin https://api.flickr.com at the start of a requested
 * URL, so the app can be pointed at another server; unset, URLs are requested as written.
 */
public class FlickrApi {

    private static final String ORIGIN = "https://api.flickr.com";

    public static String url(String url) {
        String origin = System.getProperty("flickr.api.origin");
        if (origin == null || !url.startsWith(ORIGIN)) {
            return url;
        }
        return origin + url.substring(ORIGIN.length());
    }
}
