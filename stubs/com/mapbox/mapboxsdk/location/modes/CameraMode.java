// Stand-in for the Mapbox Maps SDK's CameraMode constants (the stand-in camera does not follow the user).
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {
    public static final int NONE = 1;
    public static final int NONE_COMPASS = 2;
    public static final int NONE_GPS = 3;
    public static final int TRACKING = 4;
    public static final int TRACKING_COMPASS = 5;
    public static final int TRACKING_GPS = 6;
    public static final int TRACKING_GPS_NORTH = 7;

    private CameraMode() {
    }
}
