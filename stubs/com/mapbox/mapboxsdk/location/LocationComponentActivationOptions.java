// Stand-in for the Mapbox Maps SDK's LocationComponentActivationOptions: the context and style a LocationComponent is activated with.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public class LocationComponentActivationOptions {
    private final Context context;

    private LocationComponentActivationOptions(Context context) {
        this.context = context;
    }

    public static Builder builder(Context context, Style style) {
        return new Builder(context, style);
    }

    public Context context() { return context; }

    public static class Builder {
        private final Context context;

        /**
         * The style is ignored, whereas the Mapbox build() rejects a null or not fully loaded
         * style.
         */
        public Builder(Context context, Style style) {
            this.context = context;
        }

        public LocationComponentActivationOptions build() {
            if (context == null) throw new IllegalArgumentException("Context is required");
            return new LocationComponentActivationOptions(context);
        }
    }
}
