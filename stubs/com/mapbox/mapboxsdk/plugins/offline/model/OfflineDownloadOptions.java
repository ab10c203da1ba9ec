// Stand-in for the Mapbox offline plugin's OfflineDownloadOptions: region definition, metadata and notification options of one download.
package com.mapbox.mapboxsdk.plugins.offline.model;

import com.mapbox.mapboxsdk.offline.OfflineRegionDefinition;

public class OfflineDownloadOptions {
    private final OfflineRegionDefinition definition;
    private final byte[] metadata;
    private final NotificationOptions notificationOptions;

    private OfflineDownloadOptions(OfflineRegionDefinition definition, byte[] metadata,
                                   NotificationOptions notificationOptions) {
        this.definition = definition;
        this.metadata = metadata;
        this.notificationOptions = notificationOptions;
    }

    public static Builder builder() { return new Builder(); }

    public OfflineRegionDefinition definition() { return definition; }

    public byte[] metadata() { return metadata; }

    public NotificationOptions notificationOptions() { return notificationOptions; }

    public static class Builder {
        private OfflineRegionDefinition definition;
        private byte[] metadata;
        private NotificationOptions notificationOptions;

        public Builder definition(OfflineRegionDefinition definition) {
            this.definition = definition;
            return this;
        }

        public Builder metadata(byte[] metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder notificationOptions(NotificationOptions notificationOptions) {
            this.notificationOptions = notificationOptions;
            return this;
        }

        public OfflineDownloadOptions build() {
            return new OfflineDownloadOptions(definition, metadata, notificationOptions);
        }
    }
}
