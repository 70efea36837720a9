package com.fenmenia;

import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * Blocking GET; it must run off the main thread.
 */
public class HttpHandler {

    /**
     * A new OkHttpClient is built for every call, so calls share no pool or cache.
     */
    private static final String TAG = HttpHandler.class.getSimpleName();

    /**
     * Returns the response body, or null when the call fails.
     */
    public String makeServiceCall(String reqUrl) {
        try {
            Request request = new Request.Builder().url(reqUrl).build();
            // Returns the body for any HTTP status, not only success; only an IOException gives
            // null.
            return new OkHttpClient().newCall(request).execute().body().string();
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.getMessage());
        }
        return null;
    }
}
