// Stand-in for the Mapbox Maps SDK's LocationComponent: activation, enabled flag and modes, and the last fix taken from Android's LocationManager.
package com.mapbox.mapboxsdk.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;

public class LocationComponent {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused", LocationManager.PASSIVE_PROVIDER};

    private LocationComponentActivationOptions options;
    private boolean enabled;
    private int cameraMode = CameraMode.NONE;
    private int renderMode = RenderMode.NORMAL;

    public LocationComponent() {
    }

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        this.options = options;
    }

    public boolean isLocationComponentEnabled() { return enabled; }

    public void setLocationComponentEnabled(boolean enabled) { this.enabled = enabled; }

    public int getCameraMode() { return cameraMode; }

    public void setCameraMode(int cameraMode) { this.cameraMode = cameraMode; }

    public int getRenderMode() { return renderMode; }

    public void setRenderMode(int renderMode) { this.renderMode = renderMode; }

    /**
     * Null until activated. Then LocationManager.getLastKnownLocation for the GPS, network,
     * fused and passive providers in that order; null without permission.
     */
    public Location getLastKnownLocation() {
        if (options == null) return null;
        LocationManager lm = (LocationManager) options.context().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        for (String provider : PROVIDERS) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null) return l;
            } catch (SecurityException e) {
                return null;
            } catch (IllegalArgumentException e) {
                // Unknown provider: try the next one.
            }
        }
        return null;
    }
}
