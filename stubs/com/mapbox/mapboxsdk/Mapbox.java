// Stand-in for the Mapbox Maps SDK's Mapbox entry point: remembers the access token and application context.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;

    private final Context appContext;
    private String accessToken;

    private Mapbox(Context appContext, String accessToken) {
        this.appContext = appContext;
        this.accessToken = accessToken;
    }

    /** Returns the instance for this application, creating it (or a fresh one for a new application) as needed. */
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new Mapbox(app, accessToken);
        } else {
            instance.accessToken = accessToken;
        }
        return instance;
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    public static synchronized String getAccessToken() {
        return instance == null ? null : instance.accessToken;
    }

    public static synchronized Context getApplicationContext() {
        return instance == null ? null : instance.appContext;
    }
}
