package com.torlator.maps;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This is an Overlay that sits at the bottom of the stack and
 * will hide any ballooned overlays if the map is tapped
 *
 */
public class HideBalloonOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	/**
	 * Held weakly so this overlay does not keep the map view alive; once the view is collected,
	 * taps hide nothing.
	 */
	private WeakReference<MapView> mMapViewReference;

	public HideBalloonOverlay(Drawable defaultMarker, MapView mapview) {
		super(defaultMarker);
		mMapViewReference = new WeakReference<MapView>(mapview);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	/**
	 * Both tap paths report the tap as handled after hiding every balloon.
	 */
	@Override
	protected boolean onTap(int index) {
		// we tapped an overlay item, so hide the others
		hideAllBalloons();
		return true;
	}

	private void hideAllBalloons() {
		MapView mv = mMapViewReference.get();
		if(mv != null) {
			List<Overlay> overlays = mv.getOverlays();
			for(Overlay overlay : overlays) {
				if(overlay instanceof BalloonOverlay) {
					((BalloonOverlay)overlay).hideBalloon();
				}
			}
		}
	}

	/**
	 * Reached for taps outside any item; hides balloons the same way as an item tap.
	 */
	@Override
	public boolean onTap(GeoPoint geoPoint, MapView mapView) {
		// we tapped anywhere but on an overlay item, so hide the others
		hideAllBalloons();
		return true;
	}

	public void addOverlay(OverlayItem item) {
		mOverlays.add(item);
		// populate() must follow every change to mOverlays so ItemizedOverlay rebuilds its items
		// from size() and createItem().
		populate();
	}
}
