// Stand-in for the Mapbox Navigation UI's NavigationViewOptions: what NavigationView.startNavigation is given.
package com.mapbox.services.android.navigation.ui.v5;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.services.android.navigation.ui.v5.listeners.NavigationListener;

public class NavigationViewOptions {
    private final NavigationListener navigationListener;
    private final DirectionsRoute directionsRoute;

    private NavigationViewOptions(Builder b) {
        navigationListener = b.navigationListener;
        directionsRoute = b.directionsRoute;
    }

    public static Builder builder() { return new Builder(); }

    public NavigationListener navigationListener() { return navigationListener; }

    public DirectionsRoute directionsRoute() { return directionsRoute; }

    public static class Builder {
        private NavigationListener navigationListener;
        private DirectionsRoute directionsRoute;

        public Builder navigationListener(NavigationListener listener) {
            this.navigationListener = listener;
            return this;
        }

        public Builder directionsRoute(DirectionsRoute route) {
            this.directionsRoute = route;
            return this;
        }

        /**
         * The tiles path and version are dropped in this stub; Mapbox's builder keeps them in the
         * options it builds.
         */
        public Builder offlineRoutingTilesPath(String path) {
            return this;
        }

        public Builder offlineRoutingTilesVersion(String version) {
            return this;
        }

        /**
         * The flag is ignored here, so no route is ever simulated; in Mapbox's builder it is kept
         * and makes NavigationView replay the route.
         */
        public Builder shouldSimulateRoute(boolean simulate) {
            return this;
        }

        public NavigationViewOptions build() {
            return new NavigationViewOptions(this);
        }
    }
}
