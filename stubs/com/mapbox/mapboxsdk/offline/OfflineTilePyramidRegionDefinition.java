// Stand-in for the Mapbox Maps SDK's OfflineTilePyramidRegionDefinition: style URL, bounds, zoom range and pixel ratio.
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * Only the max zoom has a getter in this stub; the SDK class also exposes the style URL, bounds,
 * min zoom and pixel ratio.
 */
public class OfflineTilePyramidRegionDefinition implements OfflineRegionDefinition {
    private final String styleURL;
    private final LatLngBounds bounds;
    private final double minZoom;
    private final double maxZoom;
    private final float pixelRatio;

    public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, double minZoom, double maxZoom,
                                              float pixelRatio) {
        this.styleURL = styleURL;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.pixelRatio = pixelRatio;
    }

    public double getMaxZoom() { return maxZoom; }

    @Override
    public String toString() {
        return "OfflineTilePyramidRegionDefinition(" + styleURL + ", " + bounds + ", z" + minZoom + "-" + maxZoom
                + ", x" + pixelRatio + ")";
    }
}
