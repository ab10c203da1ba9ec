// Stand-in for the Mapbox annotation plugin's SymbolManager: keeps symbols in its own GeoJSON source and symbol layer, and answers map taps near them with its click listeners.
package com.mapbox.mapboxsdk.plugins.annotation;

import android.graphics.PointF;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.List;

public class SymbolManager {
    private static int managers;

    private final MapView mapView;
    private final MapboxMap map;
    private final GeoJsonSource source;
    private final SymbolLayer layer;
    private final List<Symbol> symbols = new ArrayList<>();
    private final List<OnSymbolClickListener> clickListeners = new ArrayList<>();
    private long nextId;
    private Boolean iconAllowOverlap;

    /** Tap handling: the nearest symbol under the tap goes to the click listeners and consumes the tap. */
    private final MapboxMap.OnMapClickListener mapClickListener = new MapboxMap.OnMapClickListener() {
        @Override
        public boolean onMapClick(LatLng point) {
            if (clickListeners.isEmpty()) return false;
            PointF pixel = map.getProjection().toScreenLocation(point);
            List<Feature> hits = map.queryRenderedFeatures(pixel, layer.getId());
            if (hits.isEmpty()) return false;
            Symbol symbol = find(hits.get(0).getNumberProperty("id").longValue());
            if (symbol == null) return false;
            for (OnSymbolClickListener l : new ArrayList<>(clickListeners)) l.onAnnotationClick(symbol);
            return true;
        }
    };

    public SymbolManager(MapView mapView, MapboxMap mapboxMap, Style style) {
        this.mapView = mapView;
        this.map = mapboxMap;
        int n = ++managers;
        source = new GeoJsonSource("mapbox-android-symbol-source-" + n);
        layer = new SymbolLayer("mapbox-android-symbol-layer-" + n, source.getId());
        layer.setProperties(PropertyFactory.iconImage(Expression.get("icon-image")),
                PropertyFactory.iconSize(Expression.get("icon-size")));
        style.addSource(source);
        style.addLayer(layer);
        mapboxMap.addOnMapClickListener(mapClickListener);
    }

    public Symbol create(SymbolOptions options) {
        Symbol symbol = new Symbol(++nextId, options);
        symbols.add(symbol);
        refresh();
        return symbol;
    }

    public void deleteAll() {
        symbols.clear();
        refresh();
    }

    public Boolean getIconAllowOverlap() { return iconAllowOverlap; }

    public void setIconAllowOverlap(Boolean value) {
        iconAllowOverlap = value;
        layer.setProperties(PropertyFactory.iconAllowOverlap(value));
    }

    public void addClickListener(OnSymbolClickListener listener) { clickListeners.add(listener); }

    private Symbol find(long id) {
        for (Symbol s : symbols) if (s.getId() == id) return s;
        return null;
    }

    private void refresh() {
        List<Feature> features = new ArrayList<>();
        for (Symbol s : symbols) {
            // Symbols without a position are skipped silently; the plugin's SymbolOptions refuses
            // to build a symbol without geometry and throws instead.
            if (s.getLatLng() == null) continue;
            Feature f = Feature.fromGeometry(Point.fromLngLat(s.getLatLng().getLongitude(), s.getLatLng().getLatitude()));
            f.addNumberProperty("id", s.getId());
            if (s.getIconImage() != null) f.addStringProperty("icon-image", s.getIconImage());
            // Every feature gets icon-size 1 when none was given, and text-field is always the
            // empty string, because the stub cannot make text symbols.
            f.addNumberProperty("icon-size", s.getIconSize() != null ? s.getIconSize() : 1f);
            f.addStringProperty("text-field", s.getTextField());
            features.add(f);
        }
        source.setGeoJson(FeatureCollection.fromFeatures(features));
        if (mapView != null) mapView.invalidate();
    }
}
