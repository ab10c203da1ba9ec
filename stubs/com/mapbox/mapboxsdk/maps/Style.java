// Stand-in for the Mapbox Maps SDK's Style: keeps the style JSON, images, sources and layers the app adds (nothing is rendered natively).
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mapbox.mapboxsdk.style.layers.CannotAddLayerException;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.CannotAddSourceException;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Style {
    static final int DEFAULT_BACKGROUND = 0xFFF8F4F0;

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    public static class Builder {
        private String json;

        public Builder fromJson(String styleJson) {
            this.json = styleJson;
            return this;
        }

        public String getJson() { return json; }
    }

    private final MapboxMap map;
    private final Map<String, Bitmap> images = new LinkedHashMap<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final int backgroundColor;
    private boolean fullyLoaded;

    Style(Builder builder, MapboxMap map) {
        this.map = map;
        this.backgroundColor = backgroundFrom(builder.getJson());
    }

    void setFullyLoaded(boolean loaded) { fullyLoaded = loaded; }

    public boolean isFullyLoaded() { return fullyLoaded; }

    /** The "background" layer's colour from the style JSON, or a light default. */
    public int getBackgroundColor() { return backgroundColor; }

    /** Replaces any image with the same name. */
    public void addImage(String name, Bitmap image) {
        images.put(name, image);
        map.invalidate();
    }

    public Bitmap getImage(String name) { return images.get(name); }

    public Map<String, Bitmap> getImages() { return new LinkedHashMap<>(images); }

    /** Throws CannotAddSourceException when a source with the same id is already in the style. */
    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) {
            throw new CannotAddSourceException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
        map.invalidate();
    }

    public Source getSource(String id) { return sources.get(id); }

    /** Adds on top. Throws CannotAddLayerException when a layer with the same id exists. */
    public void addLayer(Layer layer) {
        addLayerAt(layer, layers.size());
    }

    /** Index 0 is the bottom-most layer (drawn first). */
    public void addLayerAt(Layer layer, int index) {
        if (getLayer(layer.getId()) != null) {
            throw new CannotAddLayerException("Layer " + layer.getId() + " already exists");
        }
        layers.add(Math.max(0, Math.min(index, layers.size())), layer);
        map.invalidate();
    }

    public Layer getLayer(String id) {
        for (Layer l : layers) if (l.getId().equals(id)) return l;
        return null;
    }

    /** Bottom to top, as drawn. Layers from the style JSON itself are not included. */
    public List<Layer> getLayers() { return new ArrayList<>(layers); }

    private static int backgroundFrom(String json) {
        try {
            JsonArray arr = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("layers");
            for (JsonElement e : arr) {
                JsonObject layer = e.getAsJsonObject();
                if ("background".equals(layer.get("type").getAsString()) && layer.has("paint")) {
                    JsonElement c = layer.getAsJsonObject("paint").get("background-color");
                    if (c != null && c.isJsonPrimitive()) return parseColor(c.getAsString(), DEFAULT_BACKGROUND);
                }
            }
        } catch (RuntimeException ignored) {
            // No JSON or no usable background layer: keep the default.
        }
        return DEFAULT_BACKGROUND;
    }

    /** CSS-style colours as used in style JSON: #rgb, #rrggbb, rgb(a)(), hsl(a)() and names. */
    static int parseColor(String text, int fallback) {
        try {
            String s = text.trim().toLowerCase(Locale.ROOT);
            if (s.startsWith("#") && s.length() == 4) {
                s = "#" + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2) + s.charAt(3) + s.charAt(3);
            }
            int open = s.indexOf('(');
            if (open < 0) return Color.parseColor(s);
            String[] p = s.substring(open + 1, s.length() - 1).split(",");
            int alpha = Math.round(255 * (p.length > 3 ? Float.parseFloat(p[3].trim()) : 1f));
            float a = Float.parseFloat(p[0].trim());
            float b = Float.parseFloat(p[1].trim().replace("%", ""));
            float c = Float.parseFloat(p[2].trim().replace("%", ""));
            if (s.startsWith("rgb")) return Color.argb(alpha, Math.round(a), Math.round(b), Math.round(c));
            float sat = b / 100f, light = c / 100f;
            float chroma = (1 - Math.abs(2 * light - 1)) * sat;
            float h = ((a % 360) + 360) % 360 / 60f;
            float x = chroma * (1 - Math.abs(h % 2 - 1));
            float[] rgb = h < 1 ? new float[]{chroma, x, 0} : h < 2 ? new float[]{x, chroma, 0}
                    : h < 3 ? new float[]{0, chroma, x} : h < 4 ? new float[]{0, x, chroma}
                    : h < 5 ? new float[]{x, 0, chroma} : new float[]{chroma, 0, x};
            float m = light - chroma / 2;
            return Color.argb(alpha, Math.round((rgb[0] + m) * 255), Math.round((rgb[1] + m) * 255),
                    Math.round((rgb[2] + m) * 255));
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
