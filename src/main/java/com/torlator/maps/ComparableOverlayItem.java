package com.torlator.maps;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * This overlay item is comparable to other items when sorted in a collection
 * It can also keep track of the url of its image
 *
 */
public class ComparableOverlayItem extends OverlayItem implements Comparable<ComparableOverlayItem>{

    protected String mImageUrl;

    /**
     * Constructor uses a GeoPoint. The title is used as the item id.
     */
    public ComparableOverlayItem(GeoPoint geoPoint, String title, String snippet) {
        super(geoPoint, title, snippet);
    }
    
    /**
     * The title doubles as the id, so two items with the same title share an id.
     */
    public String getItemId() {
        return getTitle();
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * Set the image url to this item.
     * @param imageUrl url of the image this item should have
     */
    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    /* Necessary methods for Comparable */
    @Override
    public int compareTo(ComparableOverlayItem other) {
        // Change from microdegrees to degrees
        double thisLat = this.getPoint().getLatitudeE6()/1e6;
        double thisLng = this.getPoint().getLongitudeE6()/1e6;
        double otherLat = other.getPoint().getLatitudeE6()/1e6;
        double otherLng = other.getPoint().getLongitudeE6()/1e6;
        // Exact double comparison; identical E6 coordinates always give 0.
        if (thisLat == otherLat && thisLng == otherLng) {
            return 0;
        } else {
            // Orders by distance in degrees from latitude and longitude 0,0, scaled by 1e7 and
            // truncated. Distances 10.0000001 and 10.0 give 1. Different points at the same
            // distance compare as 0. The largest distance, about 201.2, scales to about 2.01e9,
            // which still fits in an int.
            return (int)((Math.sqrt((thisLat*thisLat) + (thisLng*thisLng)) - (Math.sqrt((otherLat*otherLat) + (otherLng*otherLng)) ))* 1e7);
        }
    }
}
