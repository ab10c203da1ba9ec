// Stand-in for the Mapbox Maps SDK's CannotAddLayerException: a layer id already used in the style.
package com.mapbox.mapboxsdk.style.layers;

public class CannotAddLayerException extends RuntimeException {
    public CannotAddLayerException(String message) {
        super(message);
    }
}
