// Stand-in for the Mapbox Maps SDK's OfflineRegionDefinition: what an offline download covers.
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public interface OfflineRegionDefinition {
    LatLngBounds getBounds();

    double getMinZoom();

    double getMaxZoom();

    float getPixelRatio();

    String getStyleURL();
}
