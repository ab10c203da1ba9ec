// Stand-in for the Mapbox Navigation UI's NavigationViewOptions: what NavigationView.startNavigation is given.
package com.mapbox.services.android.navigation.ui.v5;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.services.android.navigation.ui.v5.listeners.NavigationListener;

public class NavigationViewOptions {
    private final NavigationListener navigationListener;
    private final DirectionsRoute directionsRoute;
    private final String offlineRoutingTilesPath;
    private final String offlineRoutingTilesVersion;
    private final boolean shouldSimulateRoute;

    private NavigationViewOptions(Builder b) {
        navigationListener = b.navigationListener;
        directionsRoute = b.directionsRoute;
        offlineRoutingTilesPath = b.offlineRoutingTilesPath;
        offlineRoutingTilesVersion = b.offlineRoutingTilesVersion;
        shouldSimulateRoute = b.shouldSimulateRoute;
    }

    public static Builder builder() { return new Builder(); }

    public NavigationListener navigationListener() { return navigationListener; }

    public DirectionsRoute directionsRoute() { return directionsRoute; }

    public String offlineRoutingTilesPath() { return offlineRoutingTilesPath; }

    public String offlineRoutingTilesVersion() { return offlineRoutingTilesVersion; }

    public boolean shouldSimulateRoute() { return shouldSimulateRoute; }

    public static class Builder {
        private NavigationListener navigationListener;
        private DirectionsRoute directionsRoute;
        private String offlineRoutingTilesPath;
        private String offlineRoutingTilesVersion;
        private boolean shouldSimulateRoute;

        public Builder navigationListener(NavigationListener listener) {
            this.navigationListener = listener;
            return this;
        }

        public Builder directionsRoute(DirectionsRoute route) {
            this.directionsRoute = route;
            return this;
        }

        public Builder offlineRoutingTilesPath(String path) {
            this.offlineRoutingTilesPath = path;
            return this;
        }

        public Builder offlineRoutingTilesVersion(String version) {
            this.offlineRoutingTilesVersion = version;
            return this;
        }

        public Builder shouldSimulateRoute(boolean simulate) {
            this.shouldSimulateRoute = simulate;
            return this;
        }

        public NavigationViewOptions build() {
            return new NavigationViewOptions(this);
        }
    }
}
