// Stand-in for the Mapbox Maps SDK's Mapbox entry point: one instance per application; nothing to set up without a renderer.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;

    private final Context appContext;

    private Mapbox(Context appContext) {
        this.appContext = appContext;
    }

    /** Returns the instance for this application, creating it (or a fresh one for a new application) as needed. */
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new Mapbox(app);
        }
        return instance;
    }
}
