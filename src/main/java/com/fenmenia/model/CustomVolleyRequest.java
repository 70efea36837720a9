/*
 * Lazily creates one CustomVolleyRequest and, on its first use, one RequestQueue, which
 * addToRequestQueue then feeds.
 */
package com.fenmenia.model;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue shared by the whole app.
 */
public class CustomVolleyRequest {

    private static CustomVolleyRequest customVolleyRequest;
    private Context context;
    private RequestQueue requestQueue;

    private CustomVolleyRequest(Context context) {
        // Keeping the application context stops the singleton from holding the activity that first
        // asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so two threads cannot both see null and create two instances.
     */
    public static synchronized CustomVolleyRequest getInstance(Context context) {
        if (customVolleyRequest == null) {
            customVolleyRequest = new CustomVolleyRequest(context);
        }
        return customVolleyRequest;
    }

    public RequestQueue getRequestQueue() {
        // The queue is built on first use and reused after that.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
