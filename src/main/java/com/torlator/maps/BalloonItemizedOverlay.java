package com.torlator.maps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.torlator.tools.ImageManager;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.draneria.spg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A base ItemizedOverlay that shows location balloons when the marker is
 * tapped. The items are sorted before they are populated in doPopulate.
 */
public class BalloonItemizedOverlay extends ItemizedOverlay<ComparableOverlayItem> implements BalloonOverlay {

	private static final String LOG_TAG = BalloonItemizedOverlay.class.getSimpleName();

	/**
	 * The base class reads items only through createItem and size, so this list order is the item
	 * index order. Items added later are drawn only after doPopulate sorts the list again and
	 * calls populate.
	 */
	private ArrayList<ComparableOverlayItem> mOverlays = new ArrayList<ComparableOverlayItem>();
	private ImageBalloonView mBalloon;
	private boolean mBalloonRecycled;
	private boolean mIsClickableBalloon = true ;
	private WeakReference<MapView> mMapViewReference = null;
	private WeakReference<Context> mContext;
	private WeakReference<ImageManager> mImageManager; 

	/**
	 * Constructs a new balloon overlay. Balloons are clickable by default.
	 * 
	 * @param defaultMarker
	 */
	public BalloonItemizedOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}


	public BalloonItemizedOverlay(Drawable defaultMarker, Context context, MapView mapView) {
		super(boundCenterBottom(defaultMarker)); 
		// Weak references keep this overlay from holding the context or the map view in memory.
		mContext = new WeakReference<Context>(context);
		mMapViewReference = new WeakReference<MapView>(mapView);
	}	 

	@Override
	protected ComparableOverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	/**
	 * Get an overlay item by Title.
	 * @param title the title
	 * @return overlay item, null if no match found
	 */
	protected OverlayItem getItemByTitle(String title) {
		for (ComparableOverlayItem item : mOverlays) {
			if (item.getTitle().equalsIgnoreCase(title)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		// The balloon is shown before the reorder, so createItem(index) still returns the tapped
		// item.
		showBalloon(index, mIsClickableBalloon);
		// move the item if necessary
		moveItemToBackOfStackForSameLocation(index);
		return true;
	}

	/**
	 * Override this method in your inherited class to set a show balloon
	 * animation
	 */
	protected Animation getBalloonShowAnimation() {
		return null;
	}

	/**
	 * Override this method in your inherited class to set a hide balloon
	 * animation
	 */
	protected Animation getBalloonHideAnimation() {
		return null;
	}

	/**
	 * This method moves an item to the position of the first item
	 * that occurs at the same location.
	 */
	private void moveItemToBackOfStackForSameLocation(int index)
	{
		// Moves the tapped item to the index of the first item with the same E6 point, shifting
		// the others at that point back by one. Example: items 2, 3 and 4 share a point; tapping 4
		// moves it to 2, and the old 2 and 3 become 3 and 4. Removing first keeps targetIndex
		// valid, because targetIndex is never greater than index.
		ComparableOverlayItem clickedItem = createItem(index);
		int targetIndex = getFirstItemAtSamePosition(clickedItem);
		if (targetIndex != index) {
			mOverlays.remove(index);
			mOverlays.add(targetIndex, clickedItem);
		}
	}

	/**
	 * Finds the index of the first item with the same position.
	 */
	protected int getFirstItemAtSamePosition(OverlayItem clickedItem)
	{
		int clickedLatitude = clickedItem.getPoint().getLatitudeE6();
		int clickedLongitude = clickedItem.getPoint().getLongitudeE6();

		// Stays 0 if no item matches. The clicked item normally comes from mOverlays, so at the
		// latest its own index matches.
		int index = 0;
		for (int i=0; i < mOverlays.size(); i++) {
			ComparableOverlayItem item = mOverlays.get(i);
			GeoPoint point = item.getPoint();
			// Points match only when both E6 integers are exactly equal, so points one
			// micro-degree apart count as different locations.
			if (clickedLatitude == point.getLatitudeE6() && clickedLongitude == point.getLongitudeE6()) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Adds an overlay to the list of items to draw
	 * @param overlay
	 */
	public void addOverlay(ComparableOverlayItem overlay) {
		mOverlays.add(overlay);
	}    

	/* Sorts and populates the items; shows every balloon when other balloons are not hidden on tap */
	public void doPopulate() {
		// Sorting must come before populate, which calls createItem for every index and fixes the
		// order the base class sees.
		Collections.sort(mOverlays);
		populate();
		// When balloons are not hidden on tap, each item gets its own balloon here through onTap.
		if (!hideOtherBalloonsOnTap()) {
			for (int i = 0; i < size(); i++) {
				onTap(i);
			}	
		}
	}
	// This method will create a balloon
	private void showBalloon(int index, boolean clickable) {
		if (hideOtherBalloonsOnTap()) 
			showSingleBalloon(index, clickable);
		else
			showMultipleBalloon(index, clickable); 
	}

	// Show a single balloon
	private void showSingleBalloon(int index, boolean clickable) {
		final MapView mv = (mMapViewReference == null ? null : mMapViewReference.get());
		// A single balloon view is reused across taps. mBalloonRecycled records that it was
		// already added to the map, so it is repositioned by setLayoutParams instead of being
		// added twice.
		if (mBalloon == null) {
			Context c = getContext();
			if (c != null) {
				mBalloon = getCustomBalloonView(c); 
				mBalloonRecycled = false;
			}
		}
		else {
			mBalloonRecycled = true;
		}
		if (mBalloon == null) {
			return;
		}

		// position balloon view
		View clickRegion = (View) mBalloon.findViewById(R.id.layout_map_bubble);
		final ComparableOverlayItem currentItem = createItem(index);

		if (mv != null) {
			// Hides the balloon of every BalloonOverlay on the map, including this one, before
			// this item's balloon is shown.
			if (hideOtherBalloonsOnTap())
				hideAllBalloons(mv.getOverlays());
		}

		mBalloon.setData(currentItem, null);
		MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT,
				currentItem.getPoint(),
				MapView.LayoutParams.BOTTOM_CENTER);
		// MODE_MAP anchors the view to the GeoPoint, so the balloon follows the map when it pans
		// or zooms.
		params.mode = MapView.LayoutParams.MODE_MAP;

		// setup the info window click listener
		if (clickable) {
			setBalloonTouchListener(currentItem.getTitle(), clickRegion);
		}

		Context c = getContext();
		if (c != null) {
			Animation showAnimation = getBalloonShowAnimation();
			if (showAnimation != null) {
				mBalloon.startAnimation(showAnimation);
			}

			mBalloon.setVisibility(View.VISIBLE);
			if (mBalloonRecycled) {
				mBalloon.setLayoutParams(params);
			}
			else {
				if (mv != null) {
					mv.addView(mBalloon, params);
				}
			}
			// now go get image and update asynchronously
			if (!TextUtils.isEmpty(currentItem.getImageUrl()) && mImageManager != null) {
				ImageManager imageManager = mImageManager.get();
				if (imageManager != null) {
					imageManager.getImage(currentItem.getImageUrl(), new ImageManager.ImageRunnable() {
						public void run() {
							mBalloon.setImage(getBitmap());
						}
					});
				}
			}
			if (shouldAnimateToPointOnTap() && mv != null) {
				mv.getController().animateTo(currentItem.getPoint());
			}
		}		
	}                      

	// Show multiple balloons
	private void showMultipleBalloon(int index, boolean clickable) {
		final MapView mv = (mMapViewReference == null ? null : mMapViewReference.get());
		Context c = getContext();
		if (c != null) {
			// Each call builds and adds a new view. Only removeAllViews on the map view takes
			// these balloons off again.
			final ImageBalloonView balloon = getCustomBalloonView(c); 
			// position balloon view
			View clickRegion = (View) balloon.findViewById(R.id.layout_map_bubble);
			final ComparableOverlayItem currentItem = createItem(index);

			balloon.setData(currentItem, null);
			MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT,
					currentItem.getPoint(),
					MapView.LayoutParams.BOTTOM_CENTER);
			params.mode = MapView.LayoutParams.MODE_MAP;

			// setup the info window click listener
			if (clickable) {
				setBalloonTouchListener(currentItem.getTitle(), clickRegion);
			}

			if (c != null) {
				Animation showAnimation = getBalloonShowAnimation();
				if (showAnimation != null) {
					balloon.startAnimation(showAnimation);
				}

				balloon.setVisibility(View.VISIBLE);
				if (mv != null) {
					mv.addView(balloon, params);
				}
				// now go get image and update asynchronously
				if (!TextUtils.isEmpty(currentItem.getImageUrl()) && mImageManager != null) {
					ImageManager imageManager = mImageManager.get();
					if (imageManager != null) {
						imageManager.getImage(currentItem.getImageUrl(), new ImageManager.ImageRunnable() {
							public void run() {
								balloon.setImage(getBitmap());
							}
						});
					}
				}
			}    
		} // if context != null
	}

	/**
	 * This method returns a custom balloon view.  Subclasses should
	 * override this method to provide a different view.
	 */    
	protected ImageBalloonView getCustomBalloonView(Context c) {
		// Subclasses must return a view containing R.id.layout_map_bubble; both show methods use
		// the returned view directly.
		return null;
	}

	/**
	 * Override this method in your subclass to allow other
	 * balloons to be shown when the user clicks on another item.
	 */
	protected boolean hideOtherBalloonsOnTap() {
		return true;
	}

	/**
	 * Returns whether the map animates to the point of the
	 * item that was tapped.
	 */
	protected boolean shouldAnimateToPointOnTap() {
		return true;
	}

	/**
	 * This provides the derived class with the context.
	 * Overriding methods should check to make sure the reference
	 * is not null before using it.
	 */
	protected Context getContext() {
		return (mContext == null ? null : mContext.get());
	}

	/**
	 * Provide access to the overlays
	 */
	protected ArrayList<ComparableOverlayItem> getOverlays() {
		return mOverlays;
	}	

	/**
	 * This method should be overridden to handle balloon tap events
	 */
	protected boolean onBalloonTap(String title) {
		return false;
	}

	/**
	 * Hides the balloon if one is displayed
	 */
	public void hideBalloon() {
		// Acts only on the shared single balloon. When other balloons are not hidden on tap, this
		// does nothing.
		if (isBalloonVisible() == true && hideOtherBalloonsOnTap() == true) {
			Context c = getContext();
			if (c != null) {
				Animation hideAnimation = getBalloonHideAnimation();
				if (hideAnimation != null) 
					mBalloon.setAnimation(hideAnimation);
				mBalloon.setVisibility(View.GONE);
			}   
		}
	}

	/**
	 * This method hides all available balloon overlays
	 */
	private void hideAllBalloons(List<Overlay> overlays) {
		Iterator<Overlay> iterator = overlays.iterator();
		while(iterator.hasNext()){
			Overlay overlay = iterator.next();
			//check if overlay is an instance of our balloon overlay
			if( overlay instanceof BalloonOverlay){
				BalloonOverlay balloonOverlay = (BalloonOverlay) overlay;  
				balloonOverlay.hideBalloon(); //hide balloon
			}
		}
	}
	/**
	 * Returns true if the balloon is visible.
	 */
	public boolean isBalloonVisible() {
		return (mBalloon != null && mBalloon.getVisibility() == View.VISIBLE);
	}
	// Uses java reflection to check if onBalloonTap is declared by the runtime class
	protected void setBalloonTouchListener(final String title, View clickRegion) {
		try {
			// getDeclaredMethod finds only methods declared by the runtime class itself. An
			// override that is only inherited from an intermediate class leaves the balloon
			// without a touch listener.
			this.getClass().
			getDeclaredMethod("onBalloonTap", new Class[] {String.class});
			// Execution gets here only if the runtime class declares onBalloonTap.
			if (clickRegion != null) {
				clickRegion.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						boolean isHandled = false;
						View l =  ((View) v.getParent()).findViewById(R.id.layout_map_bubble);
						Drawable d = l.getBackground();

						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							int[] states = {android.R.attr.state_pressed};
							// setState returns true only when the drawable's look changed, so a
							// redraw is requested only then.
							if (d.setState(states)) {
								d.invalidateSelf();
							}
							isHandled = true;
						}
						else
							if (event.getAction() == MotionEvent.ACTION_UP) {
								// An empty state set clears the pressed look before the tap is
								// reported.
								int[] newStates = {};
								if (d.setState(newStates)) {
									d.invalidateSelf();
								}
								// call overridden method
								onBalloonTap(title);
								isHandled = true;
							}
							else
								isHandled = false;
						return isHandled;
					}
				});  
			}
		}
		catch (SecurityException e) {
			Log.e(LOG_TAG, "setBalloonTouchListener reflection SecurityException");
		}
		catch (NoSuchMethodException e) {
			// method not declared - do nothing
		}
	}


	public void setImageManager(ImageManager imageManager) {
		// if someone passes a null image manager, remove the 
		// current reference so that garbage collection will occur
		if (imageManager == null) {
			this.mImageManager = null;
		}
		// The reference is weak, so images load only while the caller keeps the manager alive.
		this.mImageManager = new WeakReference<ImageManager>(imageManager);
	}
}
