// Stand-in for the Mapbox Maps SDK's UiSettings: remembers the logo flag; attribution margins have nothing to move.
package com.mapbox.mapboxsdk.maps;

public class UiSettings {
    private boolean logoEnabled = true;

    UiSettings() {
    }

    public boolean isLogoEnabled() { return logoEnabled; }

    public void setLogoEnabled(boolean enabled) { logoEnabled = enabled; }

    public void setAttributionMargins(int left, int top, int right, int bottom) {
    }
}
