// Stand-in for the image loader: hands each load on to Glide.
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loader: c_2.a(context).a(pathOrUrl).a(imageView) draws a file path or URL into the view.
 */
public class c_2 {

    private final Context context;

    private c_2(Context context) {
        this.context = context;
    }

    public static c_2 a(Context context) {
        return new c_2(context);
    }

    /**
     * Names the image, a file path or an http(s) URL.
     */
    public Request a(String pathOrUrl) {
        return new Request(context, pathOrUrl);
    }

    /**
     * One image to load.
     */
    public static class Request {

        private final Context context;
        private final String pathOrUrl;

        Request(Context context, String pathOrUrl) {
            this.context = context;
            this.pathOrUrl = pathOrUrl;
        }

        /**
         * Loads the image into the view, asynchronously.
         */
        public void a(ImageView imageView) {
            Glide.with(context).load(pathOrUrl).into(imageView);
        }
    }
}
