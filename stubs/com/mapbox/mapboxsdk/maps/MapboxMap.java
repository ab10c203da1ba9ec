// Stand-in for the Mapbox Maps SDK's MapboxMap (no renderer): keeps camera, style and listeners, and places icons with plain maths so the app's code runs.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapboxMap {
    public static final double MIN_ZOOM = 0;
    public static final double MAX_ZOOM = 25.5;
    /** Icon size (dp) assumed when a symbol's image is missing. */
    public static final float MISSING_ICON_DP = 24f;

    private static final Pattern TOKEN = Pattern.compile("\\{([^}]+)\\}");

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    /** An icon as this stand-in places it on screen. */
    public static final class RenderedIcon {
        public final Feature feature;
        public final String imageName;
        /** Null when the style has no image of that name. */
        public final Bitmap image;
        public final RectF box;

        RenderedIcon(Feature feature, String imageName, Bitmap image, RectF box) {
            this.feature = feature;
            this.imageName = imageName;
            this.image = image;
            this.box = box;
        }

        public PointF getCenter() {
            return new PointF(box.centerX(), box.centerY());
        }
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final LocationComponent locationComponent = new LocationComponent();
    private final List<OnMapClickListener> clickListeners = new ArrayList<>();
    private final List<Style.OnStyleLoaded> styleWaiters = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private Style style;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** View width in pixels (0 before layout). */
    public float getWidth() { return mapView.getWidth(); }

    /** View height in pixels (0 before layout). */
    public float getHeight() { return mapView.getHeight(); }

    float getDensity() { return mapView.getResources().getDisplayMetrics().density; }

    void invalidate() { mapView.invalidate(); }

    // ---- camera ----

    public CameraPosition getCameraPosition() { return camera; }

    /** Unset parts (null target, negative zoom/tilt/bearing) keep the current values. */
    public void setCameraPosition(CameraPosition p) {
        LatLng target = p.target != null ? p.target : camera.target;
        double zoom = p.zoom >= 0 ? Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.zoom)) : camera.zoom;
        double tilt = p.tilt >= 0 ? Math.min(60, p.tilt) : camera.tilt;
        double bearing = p.bearing >= 0 ? p.bearing % 360 : camera.bearing;
        camera = new CameraPosition(target, zoom, tilt, bearing);
        invalidate();
    }

    public void moveCamera(CameraUpdate update) { apply(update); }

    public void easeCamera(CameraUpdate update) { apply(update); }

    public void animateCamera(CameraUpdate update) { apply(update); }

    /** Applied at once; there is no animation. */
    public void animateCamera(CameraUpdate update, int durationMs) { apply(update); }

    private void apply(CameraUpdate update) {
        CameraPosition p = update.getCameraPosition(this);
        if (p != null) setCameraPosition(p);
    }

    // ---- style ----

    /** The style counts as loaded at once; then every getStyle waiter runs. */
    public void setStyle(Style.Builder builder) {
        if (style != null) style.setFullyLoaded(false);
        style = new Style(builder, this);
        style.setFullyLoaded(true);
        Style loaded = style;
        List<Style.OnStyleLoaded> waiters = new ArrayList<>(styleWaiters);
        styleWaiters.clear();
        for (Style.OnStyleLoaded w : waiters) w.onStyleLoaded(loaded);
        invalidate();
    }

    /** The loaded style, or null before setStyle. */
    public Style getStyle() {
        return style != null && style.isFullyLoaded() ? style : null;
    }

    /** Calls back immediately when a style is loaded, otherwise once setStyle runs. */
    public void getStyle(Style.OnStyleLoaded callback) {
        if (getStyle() != null) callback.onStyleLoaded(style);
        else styleWaiters.add(callback);
    }

    // ---- other components ----

    public UiSettings getUiSettings() { return uiSettings; }

    public Projection getProjection() { return projection; }

    public LocationComponent getLocationComponent() { return locationComponent; }

    /** Removes legacy annotations; this stand-in has none, so it only redraws. */
    public void clear() { invalidate(); }

    // ---- clicks ----

    public void addOnMapClickListener(OnMapClickListener listener) { clickListeners.add(listener); }

    /**
     * A tap at a view pixel: converted to a LatLng and given to the click listeners in order
     * until one returns true. Returns whether one did.
     */
    public boolean performMapClick(PointF pixel) {
        LatLng point = projection.fromScreenLocation(pixel);
        for (OnMapClickListener l : new ArrayList<>(clickListeners)) {
            if (l.onMapClick(point)) return true;
        }
        return false;
    }

    // ---- rendered features ----

    /**
     * Features of the given symbol layers (all symbol layers when none are given) whose icon
     * covers the pixel: within half the icon's larger side of its centre. Nearest first.
     */
    public List<Feature> queryRenderedFeatures(PointF pixel, String... layerIds) {
        List<RenderedIcon> hits = new ArrayList<>();
        for (RenderedIcon icon : getRenderedIcons(layerIds)) {
            float r = Math.max(icon.box.width(), icon.box.height()) / 2;
            if (distance(icon, pixel) <= r) hits.add(icon);
        }
        final PointF p = pixel;
        Collections.sort(hits, new Comparator<RenderedIcon>() {
            @Override
            public int compare(RenderedIcon a, RenderedIcon b) {
                return Double.compare(distance(a, p), distance(b, p));
            }
        });
        List<Feature> result = new ArrayList<>();
        for (RenderedIcon icon : hits) result.add(icon.feature);
        return result;
    }

    private static double distance(RenderedIcon icon, PointF p) {
        return Math.hypot(icon.box.centerX() - p.x, icon.box.centerY() - p.y);
    }

    /**
     * Where each visible point feature of these symbol layers (all when none given) is drawn:
     * image from icon-image (expression or "{token}" string), scaled by icon-size, shifted by
     * icon-offset, centred on the projected point. Features failing the layer filter at the
     * current zoom are left out.
     */
    public List<RenderedIcon> getRenderedIcons(String... layerIds) {
        List<RenderedIcon> result = new ArrayList<>();
        Style s = getStyle();
        if (s == null) return result;
        List<Layer> layers = new ArrayList<>();
        if (layerIds == null || layerIds.length == 0) {
            layers.addAll(s.getLayers());
        } else {
            for (String id : layerIds) {
                Layer l = s.getLayer(id);
                if (l != null) layers.add(l);
            }
        }
        double zoom = camera.zoom;
        float density = getDensity();
        for (Layer layer : layers) {
            if (!(layer instanceof SymbolLayer)) continue;
            for (Feature f : featuresOf(s, layer)) {
                Geometry g = f.geometry();
                if (!(g instanceof Point) || !passesFilter(layer, f, zoom)) continue;
                Point pt = (Point) g;
                Object imageValue = value(layer, "icon-image", f, zoom);
                String name = null;
                if (imageValue != null) {
                    // Tokens are filled only in constant strings, not in expression results.
                    boolean constant = !(layer.getProperty("icon-image").value instanceof Expression);
                    name = constant ? resolveTokens(Expression.asText(imageValue), f) : Expression.asText(imageValue);
                }
                Bitmap image = name == null ? null : s.getImage(name);
                Object sizeValue = value(layer, "icon-size", f, zoom);
                float size = sizeValue instanceof Number ? ((Number) sizeValue).floatValue() : 1f;
                float w = image != null ? image.getWidth() * size : MISSING_ICON_DP * density * size;
                float h = image != null ? image.getHeight() * size : MISSING_ICON_DP * density * size;
                PointF c = projection.toScreenLocation(new LatLng(pt.latitude(), pt.longitude()));
                Object offset = value(layer, "icon-offset", f, zoom);
                if (offset instanceof Float[] && ((Float[]) offset).length >= 2) {
                    Float[] o = (Float[]) offset;
                    c.offset(o[0] * size * density, o[1] * size * density);
                }
                RectF box = new RectF(c.x - w / 2, c.y - h / 2, c.x + w / 2, c.y + h / 2);
                result.add(new RenderedIcon(f, name, image, box));
            }
        }
        return result;
    }

    static List<Feature> featuresOf(Style s, Layer layer) {
        Source src = s.getSource(layer.getSourceId());
        return src instanceof GeoJsonSource ? ((GeoJsonSource) src).getFeatures() : Collections.<Feature>emptyList();
    }

    static boolean passesFilter(Layer layer, Feature f, double zoom) {
        return layer.getFilter() == null || Boolean.TRUE.equals(layer.getFilter().evaluate(f, zoom));
    }

    /** A layer property's value for a feature: expressions are evaluated, constants returned as they are. */
    static Object value(Layer layer, String name, Feature f, double zoom) {
        PropertyValue<?> pv = layer.getProperty(name);
        if (pv == null) return null;
        return pv.value instanceof Expression ? ((Expression) pv.value).evaluate(f, zoom) : pv.value;
    }

    /** "guid{poi}" with poi = "12" gives "guid12"; a missing property gives "". */
    public static String resolveTokens(String text, Feature feature) {
        Matcher m = TOKEN.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(Expression.asText(Expression.property(feature, m.group(1)))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    @Override
    public String toString() {
        return "MapboxMap(" + camera + ", listeners=" + clickListeners.size() + ", style=" + (style != null) + ")";
    }
}
