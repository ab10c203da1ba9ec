// Stand-in for the Mapbox offline plugin's OfflineUtils: region name to metadata bytes (a small UTF-8 JSON object) and back.
package com.mapbox.mapboxsdk.plugins.offline.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;

public final class OfflineUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String KEY = "regionName";

    private OfflineUtils() {
    }

    public static byte[] convertRegionName(String regionName) {
        JsonObject json = new JsonObject();
        json.addProperty(KEY, regionName);
        return json.toString().getBytes(UTF8);
    }

    /** The name stored by convertRegionName(String); other bytes come back as plain text. */
    public static String convertRegionName(byte[] metadata) {
        String text = new String(metadata, UTF8);
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject() && e.getAsJsonObject().has(KEY)) return e.getAsJsonObject().get(KEY).getAsString();
        } catch (RuntimeException ignored) {
            // Not JSON.
        }
        return text;
    }
}
