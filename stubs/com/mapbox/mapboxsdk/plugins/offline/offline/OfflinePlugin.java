// Stand-in for the Mapbox offline plugin's OfflinePlugin: records started downloads; no tiles are fetched.
package com.mapbox.mapboxsdk.plugins.offline.offline;

import android.content.Context;

import com.mapbox.mapboxsdk.plugins.offline.model.OfflineDownloadOptions;

import java.util.ArrayList;
import java.util.List;

public class OfflinePlugin {
    private static OfflinePlugin instance;

    private final Context appContext;
    private final List<OfflineDownloadOptions> started = new ArrayList<>();

    private OfflinePlugin(Context appContext) {
        this.appContext = appContext;
    }

    /** One instance per application (a new application, e.g. a new test, gets a fresh one). */
    public static synchronized OfflinePlugin getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) instance = new OfflinePlugin(app);
        return instance;
    }

    public void startDownload(OfflineDownloadOptions options) {
        started.add(options);
    }

    /** Every download started, oldest first. */
    public List<OfflineDownloadOptions> getStartedDownloads() {
        return new ArrayList<>(started);
    }
}
