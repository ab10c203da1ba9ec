// Stand-in for the Mapbox offline plugin's NotificationOptions: icon and return activity for the download notification.
package com.mapbox.mapboxsdk.plugins.offline.model;

import android.content.Context;

public class NotificationOptions {
    private final Context context;
    private final int smallIconRes;
    private final String returnActivity;

    private NotificationOptions(Context context, int smallIconRes, String returnActivity) {
        this.context = context;
        this.smallIconRes = smallIconRes;
        this.returnActivity = returnActivity;
    }

    public static Builder builder(Context context) { return new Builder(context); }

    public Context context() { return context; }

    public int smallIconRes() { return smallIconRes; }

    public String returnActivity() { return returnActivity; }

    public static class Builder {
        private final Context context;
        private int smallIconRes;
        private String returnActivity;

        Builder(Context context) {
            this.context = context;
        }

        public Builder smallIconRes(int smallIconRes) {
            this.smallIconRes = smallIconRes;
            return this;
        }

        public Builder returnActivity(String returnActivity) {
            this.returnActivity = returnActivity;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(context, smallIconRes, returnActivity);
        }
    }
}
