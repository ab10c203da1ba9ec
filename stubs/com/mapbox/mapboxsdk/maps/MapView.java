// Stand-in for the Mapbox Maps SDK's MapView (no native renderer): forwards lifecycle, hands out its MapboxMap, turns taps into map clicks and draws a plain picture of the markers.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private static final String KEY_CAMERA = "mapbox_camera_position";

    private final MapboxMap map = new MapboxMap(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private String state = "new";
    private boolean pressed;
    private float downX, downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        // Only these four camera attributes are read, and only as literal numbers; every other
        // Mapbox layout attribute is ignored.
        if (attrs != null) readCameraAttributes(attrs);
    }

    /** Initial camera from the layout attributes mapbox_cameraTargetLat / _TargetLng / _Zoom / _Tilt. */
    private void readCameraAttributes(AttributeSet attrs) {
        double lat = 0, lng = 0, zoom = -1, tilt = -1;
        boolean target = false;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            try {
                double v = Double.parseDouble(attrs.getAttributeValue(i));
                if ("mapbox_cameraTargetLat".equals(name)) { lat = v; target = true; }
                else if ("mapbox_cameraTargetLng".equals(name)) { lng = v; target = true; }
                else if ("mapbox_cameraZoom".equals(name)) zoom = v;
                else if ("mapbox_cameraTilt".equals(name)) tilt = v;
            } catch (RuntimeException ignored) {
                // Not a plain number (or not a camera attribute).
            }
        }
        map.setCameraPosition(new CameraPosition(target ? new LatLng(lat, lng) : null, zoom, tilt, -1));
    }

    // ---- lifecycle ----

    /** Restores a camera saved by onSaveInstanceState and releases getMapAsync callbacks made before this. */
    public void onCreate(Bundle savedInstanceState) {
        state = "created";
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CAMERA)) {
            double[] c = savedInstanceState.getDoubleArray(KEY_CAMERA);
            if (c != null && c.length == 5) {
                map.setCameraPosition(new CameraPosition(new LatLng(c[0], c[1]), c[2], c[3], c[4]));
            }
        }
        List<OnMapReadyCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback cb : callbacks) postMapReady(cb);
    }

    public void onStart() { state = "started"; }

    public void onResume() { state = "resumed"; }

    public void onPause() { state = "paused"; }

    public void onStop() { state = "stopped"; }

    /**
     * Empty: nothing is released here, unlike the Mapbox view, which passes low memory on to its
     * native map.
     */
    public void onLowMemory() {
    }

    /** Pending getMapAsync callbacks are dropped. */
    public void onDestroy() {
        state = "destroyed";
        waiting.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition c = map.getCameraPosition();
        // Only the camera is saved; the Mapbox view also saves UI and gesture settings.
        outState.putDoubleArray(KEY_CAMERA, new double[]{c.target.getLatitude(), c.target.getLongitude(), c.zoom, c.tilt, c.bearing});
    }

    public boolean isDestroyed() { return "destroyed".equals(state); }

    // ---- map ----

    /**
     * Calls back with this view's single MapboxMap, posted to the main looper (run it by idling
     * the looper). Callbacks made before onCreate wait for it; none run after onDestroy.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (isDestroyed()) return;
        if ("new".equals(state)) waiting.add(callback);
        else postMapReady(callback);
    }

    private void postMapReady(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) callback.onMapReady(map);
            }
        });
    }

    /** The map itself, without waiting (for tests). */
    public MapboxMap getMapboxMap() { return map; }

    // ---- taps ----

    /** A tap at view pixel (x, y): the map's click listeners run (SymbolManagers listen there too). */
    public boolean performMapClick(float x, float y) {
        return map.performMapClick(new PointF(x, y));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are recognised; drags and pinches never move the camera, unlike the Mapbox
        // view's pan and zoom gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > slop) pressed = false;
                return true;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    pressed = false;
                    performClick();
                    performMapClick(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // ---- plain drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws in software on the view's canvas with no tiles, showing only the background, line
        // layers and symbol icons, whereas the Mapbox view renders the whole style with OpenGL.
        super.onDraw(canvas);
        Style style = map.getStyle();
        canvas.drawColor(style != null ? style.getBackgroundColor() : Style.DEFAULT_BACKGROUND);
        if (style == null) return;
        double zoom = map.getCameraPosition().zoom;
        for (Layer layer : style.getLayers()) {
            if (layer instanceof LineLayer) {
                drawLines(canvas, style, layer, zoom);
            } else if (layer instanceof SymbolLayer) {
                for (MapboxMap.RenderedIcon icon : map.getRenderedIcons(layer.getId())) {
                    if (icon.image != null && !icon.image.isRecycled()) {
                        canvas.drawBitmap(icon.image, null, icon.box, paint);
                    } else {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(0xFFE55E5E);
                        canvas.drawOval(icon.box, paint);
                    }
                }
            }
        }
    }

    private void drawLines(Canvas canvas, Style style, Layer layer, double zoom) {
        for (Feature f : MapboxMap.featuresOf(style, layer)) {
            if (!(f.geometry() instanceof LineString) || !MapboxMap.passesFilter(layer, f, zoom)) continue;
            Path path = new Path();
            boolean first = true;
            for (Point p : ((LineString) f.geometry()).coordinates()) {
                PointF s = map.getProjection().toScreenLocation(new LatLng(p.latitude(), p.longitude()));
                if (first) path.moveTo(s.x, s.y);
                else path.lineTo(s.x, s.y);
                first = false;
            }
            Object color = MapboxMap.value(layer, "line-color", f, zoom);
            Object width = MapboxMap.value(layer, "line-width", f, zoom);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color instanceof Integer ? (Integer) color
                    : color instanceof String ? Style.parseColor((String) color, 0xFF3887BE) : 0xFF3887BE);
            paint.setStrokeWidth((width instanceof Number ? ((Number) width).floatValue() : 5f) * map.getDensity());
            canvas.drawPath(path, paint);
        }
    }
}
