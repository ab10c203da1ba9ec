// Stand-in for the Mapbox Maps SDK's SymbolLayer: point features drawn as their icon images.
package com.mapbox.mapboxsdk.style.layers;

public class SymbolLayer extends Layer {
    public SymbolLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }
}
