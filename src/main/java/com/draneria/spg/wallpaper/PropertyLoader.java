package com.draneria.spg.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.draneria.spg.extras.wallpaper.LiveWallpaperHelper;
import com.draneria.spg.extras.wallpaper.LiveWallpaperHelper.PropertyObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Loads the properties that the live wallpaper shows, for a feed (1 golf, 2 ski, 3 beach,
 * 4 resorts, anything else all), through LiveWallpaperHelper, and hands them on as
 * WallpaperProperty objects.
 */
public class PropertyLoader implements LiveWallpaperHelper.PropertyRetrievalListenr {

    /** The most properties one load delivers. */
    public static final int INITIAL_CAPACITY = LiveWallpaperHelper.MAX_NUM_PROPERTIES;

    public interface PropertyLoaderListener {
        void onPropertiesLoaded(Collection<WallpaperProperty> properties);

        void onLoadError(String error);
    }

    /**
     * One property as the wallpaper draws it. Copying is shallow, so copies share the location
     * and the bitmap.
     */
    public static class WallpaperProperty {
        public int id;
        public String text;
        public LatLng location;
        public String imageUrl;
        public String thumbnailUrl;
        public Bitmap bitmap;

        public WallpaperProperty(int id, String text, LatLng location, String imageUrl, String thumbnailUrl,
                                 Bitmap bitmap) {
            this.id = id;
            this.text = text;
            this.location = location;
            this.imageUrl = imageUrl;
            this.thumbnailUrl = thumbnailUrl;
            this.bitmap = bitmap;
        }

        public WallpaperProperty(WallpaperProperty other) {
            copyFrom(other);
        }

        /** A pin is drawn only where the property has a position; exactly (0, 0) counts as none. */
        public boolean hasPin() {
            return location != null && (location.latitude != 0 || location.longitude != 0);
        }

        public void copyFrom(WallpaperProperty other) {
            id = other.id;
            text = other.text;
            location = other.location;
            imageUrl = other.imageUrl;
            thumbnailUrl = other.thumbnailUrl;
            bitmap = other.bitmap;
        }
    }

    private final LiveWallpaperHelper helper;
    private final PropertyLoaderListener listener;

    /** The helper holds this loader weakly, so the loader lives as long as its caller keeps it. */
    public PropertyLoader(Context context, PropertyLoaderListener listener) {
        this.listener = listener;
        this.helper = new LiveWallpaperHelper(context, this);
    }

    public void loadFeed(int feedId) {
        helper.searchPropertyIds(feedId);
    }

    @Override
    public void onPropertyLoad(Collection<PropertyObject> receivedList) {
        List<WallpaperProperty> properties = new ArrayList<>(receivedList.size());
        for (PropertyObject p : receivedList) {
            properties.add(new WallpaperProperty(p.getPropertyId(), p.getName(), p.getLatLng(),
                    p.getImageURL(), p.getTBImageURL(), p.getBitmap()));
        }
        listener.onPropertiesLoaded(properties);
    }

    @Override
    public void onRetrievalError(String message) {
        listener.onLoadError(message);
    }
}
