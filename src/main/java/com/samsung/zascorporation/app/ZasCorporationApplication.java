/*
 * Holds process-wide state: a static reference to the running Application, a session object built
 * once at start-up, and one shared Volley request queue that every caller adds network requests
 * to.
 */
package com.samsung.zascorporation.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ZasCorporationApplication extends Application {

    private static ZasCorporationApplication mInstance;

    private RequestQueue mRequestQueue;
    AppSession appSession;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        appSession = new AppSession();
    }

    public static synchronized ZasCorporationApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The queue is built on first use with the application context, so the one shared
            // queue does not hold on to any activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    // the request keeps the tag its caller gave it, so cancelAll(tag) still finds it
    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
