// Stand-in for the Mapbox annotation plugin's SymbolOptions: fluent description of a symbol to create.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class SymbolOptions {
    private LatLng latLng;
    private String iconImage;
    private Float iconSize;
    private Float[] iconOffset;
    private boolean draggable;
    private String textField;
    private Float textSize;

    public SymbolOptions withLatLng(LatLng latLng) { this.latLng = latLng; return this; }

    public SymbolOptions withIconImage(String iconImage) { this.iconImage = iconImage; return this; }

    public SymbolOptions withIconSize(Float iconSize) { this.iconSize = iconSize; return this; }

    public SymbolOptions withIconOffset(Float[] iconOffset) { this.iconOffset = iconOffset; return this; }

    public SymbolOptions withDraggable(boolean draggable) { this.draggable = draggable; return this; }

    public SymbolOptions withTextField(String textField) { this.textField = textField; return this; }

    public SymbolOptions withTextSize(Float textSize) { this.textSize = textSize; return this; }

    public LatLng getLatLng() { return latLng; }

    public String getIconImage() { return iconImage; }

    public Float getIconSize() { return iconSize; }

    public Float[] getIconOffset() { return iconOffset; }

    public boolean getDraggable() { return draggable; }

    public String getTextField() { return textField; }

    public Float getTextSize() { return textSize; }
}
