/*
 * Holds one AsyncHttpClient, created when the class loads and handed out by getInstance() to every
 * caller, so all requests share it.
 */
package com.alroro.gaurav.alroro.mService;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The one AsyncHttpClient that the screens send their form and query requests with.
 */
public class ApiClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static AsyncHttpClient getInstance() {
        return client;
    }
}
