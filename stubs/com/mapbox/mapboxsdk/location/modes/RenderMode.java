// Stand-in for the Mapbox Maps SDK's RenderMode constants (nothing is drawn for the user's location).
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {
    public static final int NORMAL = 1;
    public static final int COMPASS = 2;

    private RenderMode() {
    }
}
