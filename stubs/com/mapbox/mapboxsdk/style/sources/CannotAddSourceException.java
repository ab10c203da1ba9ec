// Stand-in for the Mapbox Maps SDK's CannotAddSourceException: a source id already used in the style.
package com.mapbox.mapboxsdk.style.sources;

public class CannotAddSourceException extends RuntimeException {
    public CannotAddSourceException(String message) {
        super(message);
    }
}
