package com.torlator.maps;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.draneria.spg.BaseMapActivity;
import com.draneria.spg.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The purpose of this class is to provide a base class that interfaces with
 * MapView using an OnTouchListener object to detect double tap events. An inherited
 * class will be able to do something useful for this event such as a zoom.
 *
 */
public class OverlayMapActivity extends BaseMapActivity {
	private MapView mMapView;
	private MyLocationOverlay mMyLocationOverlay;
    /**
     * These values are meaningful only after resetLatLngSpan and at least one addToLatLngSpan.
     * Until then the minimums are MAX_VALUE and the maximums MIN_VALUE.
     */
    private int mLatMin;                // E6 lat / long bounding box
    private int mLatMax;
    private int mLngMin;
    private int mLngMax;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
        // The touch listener returns what the detector returns. Only the up event of a double tap
        // yields true, so all other touches still reach the map.
        final GestureDetector mGestureDetector = new GestureDetector(new MapGestureDetector());
        mGestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        };
      if (mMapView == null)
          mMapView = findMapView(getWindow().getDecorView());
      if (mMapView != null)
          mMapView.setOnTouchListener(gestureListener);
	}

	private static MapView findMapView(View view) {
		if (view instanceof MapView)
			return (MapView) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				MapView found = findMapView(group.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates are stopped while paused and restarted in onResume.
        // StartLocationMonitoring and StopLocationMonitoring check the current state, so repeated
        // calls do nothing.
        StopLocationMonitoring();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StartLocationMonitoring();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A second stop after onPause is harmless, because StopLocationMonitoring checks
        // isMyLocationEnabled first.
        StopLocationMonitoring();
        // set mapView and overlay to null so they can be collected
        mMapView = null;
        mMyLocationOverlay = null;
    }
    
    /**
     * Returns this activity's map view object
     */
    protected MapView getMapView() {
    	return mMapView;
    }
    
    /**
     * Adds myLocationOverlay to the map, creating it if needed, and starts location monitoring.
     * 
     * @param centerOnFirstFix if true, map is centered at my location as it becomes known
     *                         this is done asychronously
     */
    protected void addMyLocationOverlay(boolean centerOnFirstFix) {
    	if (mMyLocationOverlay == null) {
    		// The overlay is created once and reused on later calls.
    		mMyLocationOverlay = new MyLocationOverlay(this, mMapView);
    	}
    	mMapView.getOverlays().add(mMyLocationOverlay);
    	StartLocationMonitoring();
		if (centerOnFirstFix) {
			mMyLocationOverlay.runOnFirstFix(new Runnable() {
				public void run() {
					goToMyLocation();
				}
			});
    	}
    }

    protected void addHideBalloonOverlay() {
    	mMapView.getOverlays().add(getHideBalloonOverlay());
    }
    
    protected void clearOverlays() {
    	// Clear any old overlays
    	if (mMapView != null) {
    		List<Overlay> overlays = mMapView.getOverlays();
    		if (overlays != null)
    			overlays.clear();
    		// Also removes the balloon views that overlays added as children of the map view.
    		mMapView.removeAllViews();
    		mMapView.invalidate();
    	}
    }


	private void StartLocationMonitoring() {
		if (mMyLocationOverlay != null &&
			!mMyLocationOverlay.isMyLocationEnabled()) {
			mMyLocationOverlay.enableMyLocation();
		}
	}
	
	private void StopLocationMonitoring() {
		if (mMyLocationOverlay != null &&
			mMyLocationOverlay.isMyLocationEnabled()) {
				mMyLocationOverlay.disableMyLocation();
		}
	}
	
	// centers on current location
	private void goToMyLocation() {
		// Only when a location fix has been acquired
	    if (mMyLocationOverlay.isMyLocationEnabled() && mMyLocationOverlay.getMyLocation() != null) {
	        mMapView.getController().animateTo(mMyLocationOverlay.getMyLocation());
	    }
	}
	
    protected Overlay getHideBalloonOverlay() {
       	HideBalloonOverlay baseOverlay = new HideBalloonOverlay(getResources().
       			getDrawable(R.drawable.clear_pixel), mMapView);
       	// add a dummy item to overlay
       	baseOverlay.addOverlay(new OverlayItem(new GeoPoint(0, 0), "", ""));
       	return baseOverlay;
    }
    
    /**
     * Reset the min / max lat lng for a set of map points.
     * This is used to calculate lat lng span during iteration
     * of the locations.
     * 
     * Call this before calling addToLatLngSpan, getLatitudeSpan, getLongitudeSpan
     */
    protected void resetLatLngSpan() {
    	// The extremes start inverted, so the first added point becomes both the minimum and the
    	// maximum.
    	mLatMin = Integer.MAX_VALUE;
    	mLatMax = Integer.MIN_VALUE;
    	mLngMin = Integer.MAX_VALUE;
    	mLngMax = Integer.MIN_VALUE;
    }
    
    /**
     * Adds a new lat long to the min-max lat/lng span list.
     */
    protected void addToLatLngSpan(GeoPoint point) {
    	int latitude = point.getLatitudeE6(); 
    	int longitude = point.getLongitudeE6();
    	if (latitude < mLatMin)
    		mLatMin = latitude;
    	if (latitude > mLatMax)
    		mLatMax = latitude;
    	if (longitude < mLngMin)
    		mLngMin = longitude;
    	if (longitude > mLngMax)
    		mLngMax = longitude;
    }
    
    /**
     * Returns the center of a map region defined by the
     * min-max lat/lng values.
     */
    protected GeoPoint getCenterOfSpan() {
    	// Integer midpoint. Example: latitudes 40,000,000 and 42,000,000 give 41,000,000. Sums
    	// stay within int range, since E6 values are at most 180,000,000 in size.
    	return new GeoPoint((mLatMax + mLatMin) / 2, (mLngMax + mLngMin) / 2);
    }
    
    /**
     * This method returns the latitude span with a 10% margin to allow drawing space
     * for balloons.
     */
    protected int getLatitudeSpan() {
    	// Example: a span of 2,000,000 becomes 2,200,000, with the cast truncating any fraction. A
    	// single point gives 0.
    	return (int) (Math.abs(mLatMax - mLatMin) * 1.1);
    }
    
    /**
     * This method returns the longitude span with a 10% margin to allow drawing space
     * for balloons.
     */
    protected int getLongitudeSpan() {
    	return (int) (Math.abs(mLngMax - mLngMin) * 1.1);
    }
    
    /*
     * Zooms the map in, keeping the double-tapped point fixed.
     */
    private void onDoubleTap(int x, int y) {
    	if (mMapView != null)
    		mMapView.getController().zoomInFixing(x, y);
    }
    
    /*
     * The point is that here, we will wait for a MotionEvent to be returned by calling
     * the gesture detector in onTouchEvent. This event will contain the x and y pixel
     * coordinates to then fix zooming to that point.
     */
    private static class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
    	/**
    	 * A weak reference, so the gesture detector held by the map's touch listener does not keep
    	 * the activity alive.
    	 */
    	private WeakReference<OverlayMapActivity> mOuterClassReference;

    	public DoubleTapListener(OverlayMapActivity outerClass){
    		mOuterClassReference = new WeakReference<OverlayMapActivity>(outerClass);
    	}
    	
        /**
         * Notified when a tap occurs with the up MotionEvent that triggered it.
        */
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}
		
        /**
         * Notified of a double-tap event.
         * @param e The down motion event of the first tap of the double tap.
         * @return true if the event is consumed, else false
         */
		public boolean onDoubleTap(MotionEvent e) {
			// Returns false so that the zoom is handled in onDoubleTapEvent at the up event.
			return false;
		}
		
        /**
         * Notified when an event within a double-tap gesture occurs,
         * including the down, move, and up events.
        */
        public boolean onDoubleTapEvent (MotionEvent e) {
        	boolean handled = false;
        	
        	// note we are calling the doubletap event
        	if (e.getAction() == MotionEvent.ACTION_UP) {
            	// we can access name of outer class but we can't use "this."
            	// need to use the reference instead
            	if (mOuterClassReference != null) {
            		OverlayMapActivity outerClass = mOuterClassReference.get();
            		if (outerClass != null)
            			outerClass.onDoubleTap(Math.round(e.getX()), Math.round(e.getY()));
            	}
            	// The up event is consumed even after the activity is gone, so the map never sees
            	// it.
            	handled = true;
        	}
        	
        	return handled;
        }
    }

    /**
     * Gesture listener that consumes no events, so that double taps
     * reach the DoubleTapListener.
     */
	private static class MapGestureDetector extends GestureDetector.SimpleOnGestureListener {
		public boolean onDown(MotionEvent e) {
			return false;
		}	    
        public void onShowPress(MotionEvent e) {
        }
	    public boolean onSingleTapUp(MotionEvent e) {
	        return false;
	    }	    
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	        return false;
	    }
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        return false;
	    }
	    public void onLongPress(MotionEvent e) {
	    }
	}
}
