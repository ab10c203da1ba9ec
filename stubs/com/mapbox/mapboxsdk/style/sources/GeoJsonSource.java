// Stand-in for the Mapbox Maps SDK's GeoJsonSource: holds the FeatureCollection the stand-in map draws and queries.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoJsonSource extends Source {
    private FeatureCollection featureCollection;

    public GeoJsonSource(String id) {
        this(id, FeatureCollection.fromFeatures(new ArrayList<Feature>()));
    }

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        this.featureCollection = features;
    }

    public void setGeoJson(FeatureCollection features) { this.featureCollection = features; }

    /** The features, never null. */
    public List<Feature> getFeatures() {
        if (featureCollection == null || featureCollection.features() == null) return Collections.emptyList();
        return featureCollection.features();
    }
}
