// Stand-in for the async HTTP library's response handler: adapts android-async-http's handler.
package com.b.a.a;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import a.a.a.a.e_2;
import cz.msebera.android.httpclient.Header;

/**
 * Response handler. a(status, headers, body) is called on success, a(status, headers, body,
 * error) on failure, then c() when the request has finished; all on the main thread.
 */
public abstract class c {

    final AsyncHttpResponseHandler delegate = new AsyncHttpResponseHandler(Looper.getMainLooper()) {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            a(statusCode, convert(headers), responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                Throwable error) {
            a(statusCode, convert(headers), responseBody, error);
        }

        @Override
        public void onFinish() {
            c();
        }
    };

    public abstract void a(int statusCode, e_2[] headers, byte[] responseBody);

    public abstract void a(int statusCode, e_2[] headers, byte[] responseBody, Throwable error);

    /**
     * Called when the request has finished, after success or failure. Does nothing here.
     */
    public void c() {
    }

    private static e_2[] convert(Header[] headers) {
        if (headers == null) {
            return null;
        }
        e_2[] result = new e_2[headers.length];
        for (int i = 0; i < headers.length; i++) {
            result[i] = new e_2(headers[i].getName(), headers[i].getValue());
        }
        return result;
    }
}
