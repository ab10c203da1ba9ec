// Stand-in for the Mapbox building plugin's BuildingPlugin: remembers visibility and minimum zoom (no 3D buildings are drawn).
package com.mapbox.mapboxsdk.plugins.building;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

public class BuildingPlugin {
    private final MapboxMap map;
    private final Style style;
    private float minZoomLevel = 15f;
    private boolean visible;

    public BuildingPlugin(MapView mapView, MapboxMap map, Style style) {
        this.map = map;
        this.style = style;
    }

    public float getMinZoomLevel() { return minZoomLevel; }

    public void setMinZoomLevel(float minZoomLevel) { this.minZoomLevel = minZoomLevel; }

    public void setVisibility(boolean visible) { this.visible = visible; }

    public boolean isVisible() { return visible; }

    /** Whether buildings would show now: visible and the camera at or above the minimum zoom. */
    public boolean isShowingBuildings() {
        return visible && map.getCameraPosition().zoom >= minZoomLevel;
    }

    public Style getStyle() { return style; }
}
