// Stand-in for the Mapbox Maps SDK's CameraMode constants (the stand-in camera does not follow the user).
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {
    public static final int NONE = 1;
    public static final int TRACKING = 4;

    private CameraMode() {
    }
}
