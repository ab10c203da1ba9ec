// Stand-in for the Mapbox Maps SDK's UiSettings: only remembers the flags and margins the app sets.
package com.mapbox.mapboxsdk.maps;

public class UiSettings {
    private boolean logoEnabled = true;
    private boolean attributionEnabled = true;
    private boolean compassEnabled = true;
    private final int[] attributionMargins = new int[4];

    UiSettings() {
    }

    public boolean isLogoEnabled() { return logoEnabled; }

    public void setLogoEnabled(boolean enabled) { logoEnabled = enabled; }

    public boolean isAttributionEnabled() { return attributionEnabled; }

    public void setAttributionEnabled(boolean enabled) { attributionEnabled = enabled; }

    public boolean isCompassEnabled() { return compassEnabled; }

    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }

    public void setAttributionMargins(int left, int top, int right, int bottom) {
        attributionMargins[0] = left;
        attributionMargins[1] = top;
        attributionMargins[2] = right;
        attributionMargins[3] = bottom;
    }

    /** left, top, right, bottom */
    public int[] getAttributionMargins() { return attributionMargins.clone(); }
}
