// Stand-in for the Mapbox annotation plugin's SymbolOptions: fluent description of a symbol to create.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class SymbolOptions {
    private LatLng latLng;
    private String iconImage;
    private Float iconSize;

    public SymbolOptions withLatLng(LatLng latLng) { this.latLng = latLng; return this; }

    public SymbolOptions withIconImage(String iconImage) { this.iconImage = iconImage; return this; }

    public SymbolOptions withIconSize(Float iconSize) { this.iconSize = iconSize; return this; }

    /**
     * Offset, draggable and text size are ignored: each returns the options unchanged, while the
     * plugin's class stores them for the symbol it creates.
     */
    public SymbolOptions withIconOffset(Float[] iconOffset) { return this; }

    public SymbolOptions withDraggable(boolean draggable) { return this; }

    public SymbolOptions withTextSize(Float textSize) { return this; }

    public LatLng getLatLng() { return latLng; }

    public String getIconImage() { return iconImage; }

    public Float getIconSize() { return iconSize; }
}
