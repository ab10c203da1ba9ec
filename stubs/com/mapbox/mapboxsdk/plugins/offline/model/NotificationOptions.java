// Stand-in for the Mapbox offline plugin's NotificationOptions: takes the icon and return activity; no notification is shown.
package com.mapbox.mapboxsdk.plugins.offline.model;

import android.content.Context;

public class NotificationOptions {
    private NotificationOptions() {
    }

    public static Builder builder(Context context) { return new Builder(context); }

    public static class Builder {
        Builder(Context context) {
        }

        public Builder smallIconRes(int smallIconRes) {
            return this;
        }

        public Builder returnActivity(String returnActivity) {
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions();
        }
    }
}
