// Stand-in for the Mapbox Maps SDK's Projection: flat Web Mercator (512-px world at zoom 0) centred on the view; tilt and bearing are ignored.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Converts a position by taking it and the camera target to Mercator world pixels at the camera
 * zoom, then offsetting from the view centre; fromScreenLocation runs the same steps backwards.
 */
public class Projection {
    public static final double TILE_SIZE = 512;
    private static final double MAX_LAT = 85.0511287798066;

    private final MapboxMap map;

    Projection(MapboxMap map) {
        this.map = map;
    }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition cam = map.getCameraPosition();
        double z = cam.zoom;
        double x = map.getWidth() / 2.0 + worldX(latLng.getLongitude(), z) - worldX(cam.target.getLongitude(), z);
        double y = map.getHeight() / 2.0 + worldY(latLng.getLatitude(), z) - worldY(cam.target.getLatitude(), z);
        return new PointF((float) x, (float) y);
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition cam = map.getCameraPosition();
        double z = cam.zoom;
        double wx = worldX(cam.target.getLongitude(), z) + point.x - map.getWidth() / 2.0;
        double wy = worldY(cam.target.getLatitude(), z) + point.y - map.getHeight() / 2.0;
        return new LatLng(latitudeAt(wy, z), longitudeAt(wx, z));
    }

    public static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    public static double worldX(double longitude, double zoom) {
        return (longitude + 180) / 360 * worldSize(zoom);
    }

    public static double worldY(double latitude, double zoom) {
        double lat = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude)));
        return (1 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / Math.PI) / 2 * worldSize(zoom);
    }

    public static double longitudeAt(double worldX, double zoom) {
        return worldX / worldSize(zoom) * 360 - 180;
    }

    public static double latitudeAt(double worldY, double zoom) {
        double n = Math.PI * (1 - 2 * worldY / worldSize(zoom));
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
