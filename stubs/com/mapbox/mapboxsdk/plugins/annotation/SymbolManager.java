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
    private final Style style;
    private final GeoJsonSource source;
    private final SymbolLayer layer;
    private final List<Symbol> symbols = new ArrayList<>();
    private final List<OnSymbolClickListener> clickListeners = new ArrayList<>();
    private long nextId;
    private Boolean iconAllowOverlap;
    private Boolean iconIgnorePlacement;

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
        this.style = style;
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

    public List<Symbol> create(List<SymbolOptions> options) {
        List<Symbol> created = new ArrayList<>();
        for (SymbolOptions o : options) {
            Symbol symbol = new Symbol(++nextId, o);
            symbols.add(symbol);
            created.add(symbol);
        }
        refresh();
        return created;
    }

    public void delete(Symbol symbol) {
        symbols.remove(symbol);
        refresh();
    }

    public void deleteAll() {
        symbols.clear();
        refresh();
    }

    /** The symbols in creation order. */
    public List<Symbol> getAnnotations() { return new ArrayList<>(symbols); }

    public String getLayerId() { return layer.getId(); }

    public String getSourceId() { return source.getId(); }

    public Boolean getIconAllowOverlap() { return iconAllowOverlap; }

    public void setIconAllowOverlap(Boolean value) {
        iconAllowOverlap = value;
        layer.setProperties(PropertyFactory.iconAllowOverlap(value));
    }

    public Boolean getIconIgnorePlacement() { return iconIgnorePlacement; }

    public void setIconIgnorePlacement(Boolean value) {
        iconIgnorePlacement = value;
        layer.setProperties(PropertyFactory.iconIgnorePlacement(value));
    }

    public void addClickListener(OnSymbolClickListener listener) { clickListeners.add(listener); }

    public void removeClickListener(OnSymbolClickListener listener) { clickListeners.remove(listener); }

    public List<OnSymbolClickListener> getClickListeners() { return new ArrayList<>(clickListeners); }

    /** Stops listening to taps and removes the layer and source from the style. */
    public void onDestroy() {
        map.removeOnMapClickListener(mapClickListener);
        style.removeLayer(layer.getId());
        style.removeSource(source.getId());
    }

    private Symbol find(long id) {
        for (Symbol s : symbols) if (s.getId() == id) return s;
        return null;
    }

    private void refresh() {
        List<Feature> features = new ArrayList<>();
        for (Symbol s : symbols) {
            if (s.getLatLng() == null) continue;
            Feature f = Feature.fromGeometry(Point.fromLngLat(s.getLatLng().getLongitude(), s.getLatLng().getLatitude()));
            f.addNumberProperty("id", s.getId());
            if (s.getIconImage() != null) f.addStringProperty("icon-image", s.getIconImage());
            f.addNumberProperty("icon-size", s.getIconSize() != null ? s.getIconSize() : 1f);
            f.addStringProperty("text-field", s.getTextField());
            features.add(f);
        }
        source.setGeoJson(FeatureCollection.fromFeatures(features));
        if (mapView != null) mapView.invalidate();
    }
}
