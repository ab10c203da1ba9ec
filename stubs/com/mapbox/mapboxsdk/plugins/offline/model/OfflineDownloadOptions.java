// Stand-in for the Mapbox offline plugin's OfflineDownloadOptions: region definition and metadata of one download.
package com.mapbox.mapboxsdk.plugins.offline.model;

import com.mapbox.mapboxsdk.offline.OfflineRegionDefinition;

public class OfflineDownloadOptions {
    private final OfflineRegionDefinition definition;
    private final byte[] metadata;

    private OfflineDownloadOptions(OfflineRegionDefinition definition, byte[] metadata) {
        this.definition = definition;
        this.metadata = metadata;
    }

    public static Builder builder() { return new Builder(); }

    public OfflineRegionDefinition definition() { return definition; }

    public byte[] metadata() { return metadata; }

    public static class Builder {
        private OfflineRegionDefinition definition;
        private byte[] metadata;

        public Builder definition(OfflineRegionDefinition definition) {
            this.definition = definition;
            return this;
        }

        public Builder metadata(byte[] metadata) {
            this.metadata = metadata;
            return this;
        }

        /**
         * The notification options are dropped and build() checks no field, while the plugin's
         * class keeps them and returns them from notificationOptions().
         */
        public Builder notificationOptions(NotificationOptions notificationOptions) {
            return this;
        }

        public OfflineDownloadOptions build() {
            return new OfflineDownloadOptions(definition, metadata);
        }
    }
}
