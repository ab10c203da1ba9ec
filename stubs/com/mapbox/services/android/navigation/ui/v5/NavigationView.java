// Stand-in for the Mapbox Navigation UI's NavigationView (no turn-by-turn engine): reports ready, keeps the started options and shows a Cancel button.
package com.mapbox.services.android.navigation.ui.v5;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.services.android.navigation.ui.v5.listeners.NavigationListener;

public class NavigationView extends FrameLayout {
    private static final String KEY_RUNNING = "navigation_running";

    private final Button cancelButton;
    private NavigationViewOptions options;
    private boolean running;
    private boolean destroyed;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelNavigation();
            }
        });
        addView(cancelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) running = savedInstanceState.getBoolean(KEY_RUNNING, running);
    }

    /**
     * onStart, onResume, onPause, onStop and onLowMemory do nothing here; the real view passes
     * each on to its map.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        running = false;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_RUNNING, running);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) running = savedInstanceState.getBoolean(KEY_RUNNING, running);
    }

    /** Calls onNavigationReady(isRunning = false) posted to the main looper (not after onDestroy). */
    public void initialize(final OnNavigationReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always reports false, even after onCreate or onRestoreInstanceState set running
                // to true; the real view reports whether navigation was running.
                if (!destroyed) callback.onNavigationReady(false);
            }
        });
    }

    /** Keeps the options, marks navigation running and calls the listener's onNavigationRunning. */
    public void startNavigation(NavigationViewOptions options) {
        this.options = options;
        // No route is followed: the options are only kept, so a test can read the route back from
        // getDirectionsRoute.
        this.running = true;
        NavigationListener l = options.navigationListener();
        if (l != null) l.onNavigationRunning();
    }

    /** What the Cancel button does: stop and call the listener's onCancelNavigation. */
    public void cancelNavigation() {
        running = false;
        if (options != null && options.navigationListener() != null) options.navigationListener().onCancelNavigation();
    }

    public boolean isNavigationRunning() { return running; }

    /** The route given to startNavigation, or null. */
    public DirectionsRoute getDirectionsRoute() { return options == null ? null : options.directionsRoute(); }

    public Button getCancelButton() { return cancelButton; }
}
