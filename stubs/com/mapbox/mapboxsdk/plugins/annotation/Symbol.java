// Stand-in for the Mapbox annotation plugin's Symbol: one created symbol with the options it was made from.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Symbol {
    private final long id;
    private final SymbolOptions options;

    Symbol(long id, SymbolOptions options) {
        this.id = id;
        this.options = options;
    }

    public long getId() { return id; }

    public LatLng getLatLng() { return options.getLatLng(); }

    public String getIconImage() { return options.getIconImage(); }

    public Float getIconSize() { return options.getIconSize(); }

    public Float[] getIconOffset() { return options.getIconOffset(); }

    public boolean isDraggable() { return options.getDraggable(); }

    /** The text set with withTextField, or "" when none was set. */
    public String getTextField() { return options.getTextField() != null ? options.getTextField() : ""; }

    public Float getTextSize() { return options.getTextSize(); }

    @Override
    public String toString() {
        return "Symbol(" + id + ", " + getLatLng() + ", " + getIconImage() + ")";
    }
}
