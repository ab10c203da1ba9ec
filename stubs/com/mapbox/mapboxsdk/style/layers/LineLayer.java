// Stand-in for the Mapbox Maps SDK's LineLayer: LineString features drawn as lines (used for the navigation route).
package com.mapbox.mapboxsdk.style.layers;

public class LineLayer extends Layer {
    public LineLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }
}
