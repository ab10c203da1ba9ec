// Stand-in for the Mapbox Maps SDK's CameraUpdateFactory: builds camera updates, fitting bounds with Web Mercator maths.
package com.mapbox.mapboxsdk.camera;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(MapboxMap map) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(zoom).build());
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, padding, padding, padding, padding);
    }

    /**
     * Centres the bounds and picks the largest zoom at which they fit in the view minus padding.
     * Before layout (no view size) the display size is used instead.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int paddingLeft, final int paddingTop,
                                               final int paddingRight, final int paddingBottom) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(MapboxMap map) {
                double w = map.getWidth(), h = map.getHeight();
                if (w <= 0 || h <= 0) {
                    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                    // With neither a view size nor a display size, this stub falls back to a fixed
                    // 1080 by 1920 pixels. Mapbox's own factory fits the bounds to the map view's
                    // size instead.
                    w = dm.widthPixels > 0 ? dm.widthPixels : 1080;
                    h = dm.heightPixels > 0 ? dm.heightPixels : 1920;
                }
                double availW = w - paddingLeft - paddingRight, availH = h - paddingTop - paddingBottom;
                if (availW <= 0 || availH <= 0) {
                    availW = w;
                    availH = h;
                }
                // World pixels at zoom 0.
                double x1 = Projection.worldX(bounds.getLonWest(), 0), x2 = Projection.worldX(bounds.getLonEast(), 0);
                double y1 = Projection.worldY(bounds.getLatNorth(), 0), y2 = Projection.worldY(bounds.getLatSouth(), 0);
                double zx = Math.log(availW / Math.max(x2 - x1, 1e-12)) / Math.log(2);
                double zy = Math.log(availH / Math.max(y2 - y1, 1e-12)) / Math.log(2);
                double zoom = Math.max(MapboxMap.MIN_ZOOM, Math.min(MapboxMap.MAX_ZOOM, Math.min(zx, zy)));
                // Centre in pixel space, shifted so the padded area is centred.
                double cx = (x1 + x2) / 2, cy = (y1 + y2) / 2;
                double scale = Math.pow(2, zoom);
                cx -= (paddingLeft - paddingRight) / 2.0 / scale;
                cy -= (paddingTop - paddingBottom) / 2.0 / scale;
                LatLng center = new LatLng(Projection.latitudeAt(cy, 0), Projection.longitudeAt(cx, 0));
                return new CameraPosition(center, zoom, 0, 0);
            }
        };
    }
}
