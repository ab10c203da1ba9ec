// Stand-in for the Mapbox Maps SDK's OfflineRegionDefinition: what an offline download covers.
package com.mapbox.mapboxsdk.offline;

public interface OfflineRegionDefinition {
}
