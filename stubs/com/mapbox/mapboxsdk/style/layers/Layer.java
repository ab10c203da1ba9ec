// Stand-in for the Mapbox Maps SDK's Layer: id, source id, properties and filter, read by the stand-in map when drawing and querying.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {
    private final String id;
    private final String sourceId;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();
    private Expression filter;

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() { return id; }

    public String getSourceId() { return sourceId; }

    /** Later values replace earlier ones with the same name. */
    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> v : values) properties.put(v.name, v);
    }

    /** The property with this name (e.g. "icon-image"), or null when never set. */
    public PropertyValue<?> getProperty(String name) { return properties.get(name); }

    /** Only the last filter set is kept. */
    public void setFilter(Expression filter) { this.filter = filter; }

    public Expression getFilter() { return filter; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + id + " <- " + sourceId + ", " + properties.values() + ", filter=" + filter + ")";
    }
}
