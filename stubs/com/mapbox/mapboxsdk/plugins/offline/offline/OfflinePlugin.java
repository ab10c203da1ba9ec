// Stand-in for the Mapbox offline plugin's OfflinePlugin: records started downloads; no tiles are fetched, so a
// download succeeds at once when the device has a network and fails without one.
package com.mapbox.mapboxsdk.plugins.offline.offline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mapbox.mapboxsdk.plugins.offline.model.OfflineDownloadOptions;

import java.util.ArrayList;
import java.util.List;

public class OfflinePlugin {
    private static OfflinePlugin instance;

    private final Context appContext;
    private final List<OfflineDownloadOptions> started = new ArrayList<>();
    private final List<OfflineDownloadChangeListener> listeners = new ArrayList<>();

    private OfflinePlugin(Context appContext) {
        this.appContext = appContext;
    }

    /** One instance per application (a new application, e.g. a new test, gets a fresh one). */
    public static synchronized OfflinePlugin getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) instance = new OfflinePlugin(app);
        return instance;
    }

    public void addOfflineDownloadStateChangeListener(OfflineDownloadChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOfflineDownloadStateChangeListener(OfflineDownloadChangeListener listener) {
        listeners.remove(listener);
    }

    public void startDownload(OfflineDownloadOptions options) {
        started.add(options);
        NetworkInfo network = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        for (OfflineDownloadChangeListener listener : new ArrayList<>(listeners)) {
            listener.onCreate(options);
            if (network != null && network.isConnected()) listener.onSuccess(options);
            else listener.onError(options, "Connection", "No network to download the region");
        }
    }

    /** Every download started, oldest first. */
    public List<OfflineDownloadOptions> getStartedDownloads() {
        return new ArrayList<>(started);
    }
}
