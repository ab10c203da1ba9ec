// Stand-in for the Mapbox Maps SDK's PropertyFactory: the icon and line properties the app and stand-ins use.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

public final class PropertyFactory {
    private PropertyFactory() {
    }

    /** A plain name, or a token string such as "guid{poi}" filled from the feature's properties. */
    public static PropertyValue<String> iconImage(String value) { return new PropertyValue<>("icon-image", value); }

    public static PropertyValue<Expression> iconImage(Expression value) { return new PropertyValue<>("icon-image", value); }

    public static PropertyValue<Float> iconSize(Float value) { return new PropertyValue<>("icon-size", value); }

    public static PropertyValue<Expression> iconSize(Expression value) { return new PropertyValue<>("icon-size", value); }

    public static PropertyValue<Boolean> iconAllowOverlap(Boolean value) { return new PropertyValue<>("icon-allow-overlap", value); }

    public static PropertyValue<Boolean> iconIgnorePlacement(Boolean value) { return new PropertyValue<>("icon-ignore-placement", value); }

    /** x, y in density-independent pixels, multiplied by icon-size. */
    public static PropertyValue<Float[]> iconOffset(Float[] value) { return new PropertyValue<>("icon-offset", value); }

    public static PropertyValue<String> lineColor(String value) { return new PropertyValue<>("line-color", value); }

    public static PropertyValue<Float> lineWidth(Float value) { return new PropertyValue<>("line-width", value); }
}
