// Stand-in for the Mapbox building plugin's BuildingPlugin: remembers the minimum zoom; no 3D buildings are drawn.
package com.mapbox.mapboxsdk.plugins.building;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

public class BuildingPlugin {
    private float minZoomLevel = 15f;

    public BuildingPlugin(MapView mapView, MapboxMap map, Style style) {
    }

    public float getMinZoomLevel() { return minZoomLevel; }

    public void setMinZoomLevel(float minZoomLevel) { this.minZoomLevel = minZoomLevel; }

    public void setVisibility(boolean visible) {
    }
}
