/*
 * Shows hotel markers on a map with custom balloons and turns a tap on a balloon into a launch of
 * the hotel overview screen. A balloon tap arrives as a property id, which getItemById resolves
 * against the overlay's items before launchHotelOverview builds the intent. The marker's intrinsic
 * height is kept as the bottom offset handed to each HotelBalloonView. The context is held weakly,
 * so a launch is skipped once it is no longer reachable.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torlator.maps.BalloonItemizedOverlay;
import com.torlator.maps.ComparableOverlayItem;
import com.torlator.maps.ImageBalloonView;
import com.google.android.maps.MapView;
import com.draneria.spg.HotelOverviewActivity;
import com.draneria.spg.R;
import com.draneria.spg.SearchResultsMapActivity;
import com.draneria.spg.model.PropertyOverlayItem;

import java.lang.ref.WeakReference;

/**********************************************************************
* MapView overlay that extends BalloonItemizedOverlay and allows custom view for balloons.
**********************************************************************/

public class PropertyItemizedOverlay extends BalloonItemizedOverlay {
  private WeakReference<Context> mContext;
  private int mBottomOffset = 0;
  private boolean mLaunchHotelOverview = true;
  
  public PropertyItemizedOverlay(Drawable defaultMarker) {
    super(defaultMarker);
    // Stored so getCustomBalloonView can pass the marker height to each balloon as its bottom
    // offset.
    mBottomOffset = defaultMarker.getIntrinsicHeight();
    mContext = new WeakReference<Context>(getContext());
  }
  
  public PropertyItemizedOverlay(Drawable defaultMarker, Context c, MapView m, boolean hotelOverview) {
    super(defaultMarker, c, m);
    mBottomOffset = defaultMarker.getIntrinsicHeight();
    mContext = new WeakReference<Context>(getContext());
    // When false, balloon taps are still consumed but no activity is started.
    mLaunchHotelOverview = hotelOverview;
  }
  
  /**
   * Every overlay item is cast to PropertyOverlayItem, so the list must hold only that type; the
   * first case-insensitive id match wins, and null is returned when nothing matches.
   */
  @SuppressWarnings("unchecked")
  protected PropertyOverlayItem getItemById(String id) {
    PropertyOverlayItem item;
    for(ComparableOverlayItem i : getOverlays()){
      item = (PropertyOverlayItem) i;
      if (item.getPropertyId().equalsIgnoreCase(id)) {
        return item;
      }
    }
    return null;
  }
  
  @Override
  protected boolean shouldAnimateToPointOnTap() {
    return true;
  }
  
  /**
   * Selects the item at index 0 as if the user had tapped it.
   */
  public void tapFirstPoint() {
    this.onTap(0);
  }
  
  @Override
  protected boolean hideOtherBalloonsOnTap() {
    return true;
  }
  
  @Override
  protected ImageBalloonView getCustomBalloonView(Context c) {
    return new HotelBalloonView(c, mBottomOffset);
  }
  
  @Override
  protected Animation getBalloonShowAnimation() {
    return AnimationUtils.loadAnimation(getContext(), R.anim.balloon_grow);
  }
  
  @Override
  protected Animation getBalloonHideAnimation() {
    return AnimationUtils.loadAnimation(getContext(), R.anim.balloon_shrink);
  }

  @Override
  protected boolean onBalloonTap(String id) {
    PropertyOverlayItem overlayItem = getItemById(id);    
    launchHotelOverview(overlayItem);
    return true;
  }
  
  protected void launchHotelOverview(PropertyOverlayItem overlayItem) {
    String aHotelCode = overlayItem.getPropertyId();
    String aBrandCode = overlayItem.getBrandCode();
    Intent i;
    // The overview is started only when launching is enabled and the context is still reachable.
    if(mContext != null && mLaunchHotelOverview) {
      Context c = mContext.get();
      if (c != null) {
        i = new Intent(c, HotelOverviewActivity.class);
        i.putExtra("hotel_code", aHotelCode);
        i.putExtra("mode", 1);
        // The context must be a SearchResultsMapActivity; its own search parameters are forwarded
        // so the overview keeps the same search.
        Parcelable aRequest = ((SearchResultsMapActivity) c).getIntent().getParcelableExtra("search_parameters");
        i.putExtra("search_parameters", aRequest);
        i.putExtra("section", 0);
        // The theme code is the brand code with the suffix NC appended, e.g. brand XY gives XYNC.
        i.putExtra("theme_code", aBrandCode + "NC");
        c.startActivity(i);
      }
    }
  }
  
  @Override
  public void draw(android.graphics.Canvas canvas,
    MapView mapView,
    boolean shadow) {
    //Needed to disable shadow for MapView
    if (!shadow) {
      super.draw(canvas, mapView, false);
    }
  }
}
