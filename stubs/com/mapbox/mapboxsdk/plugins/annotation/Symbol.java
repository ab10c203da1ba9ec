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

    /** Always "": symbols are made without text. */
    public String getTextField() { return ""; }

    @Override
    public String toString() {
        return "Symbol(" + id + ", " + getLatLng() + ", " + getIconImage() + ")";
    }
}
