// Stand-in for the Mapbox Navigation UI's NavigationMapRoute: puts the route's line into the map's style as a GeoJSON source and a line layer.
package com.mapbox.services.android.navigation.ui.v5.route;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

public class NavigationMapRoute {
    public static final String ROUTE_SOURCE_ID = "mapbox-navigation-route-source";
    public static final String ROUTE_LAYER_ID = "mapbox-navigation-route-layer";

    private final MapView mapView;
    private final MapboxMap map;

    /** navigation (the app passes null) and styleRes are unused. */
    public NavigationMapRoute(Object navigation, MapView mapView, MapboxMap mapboxMap, int styleRes) {
        this.mapView = mapView;
        this.map = mapboxMap;
    }

    /**
     * Shows this route (replacing the one shown before, also one shown by another
     * NavigationMapRoute on the same style); the line layer sits under the markers.
     */
    public void addRoute(DirectionsRoute directionsRoute) {
        if (directionsRoute == null || directionsRoute.geometry() == null) return;
        final FeatureCollection line = FeatureCollection.fromFeature(
                Feature.fromGeometry(LineString.fromPolyline(directionsRoute.geometry(), 6)));
        map.getStyle(new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(Style style) {
                Source existing = style.getSource(ROUTE_SOURCE_ID);
                if (existing instanceof GeoJsonSource) {
                    ((GeoJsonSource) existing).setGeoJson(line);
                } else {
                    style.addSource(new GeoJsonSource(ROUTE_SOURCE_ID, line));
                }
                if (style.getLayer(ROUTE_LAYER_ID) == null) {
                    LineLayer layer = new LineLayer(ROUTE_LAYER_ID, ROUTE_SOURCE_ID);
                    layer.setProperties(PropertyFactory.lineColor("#3887be"), PropertyFactory.lineWidth(5f));
                    style.addLayerAt(layer, 0);
                }
                if (mapView != null) mapView.invalidate();
            }
        });
    }
}
