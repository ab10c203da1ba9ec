// Stand-in for the Mapbox Maps SDK's PropertyValue: a style property name with its value (a constant or an Expression).
package com.mapbox.mapboxsdk.style.layers;

import java.util.Arrays;

public class PropertyValue<T> {
    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + ": " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
    }
}
