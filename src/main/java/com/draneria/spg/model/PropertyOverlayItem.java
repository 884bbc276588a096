/*
 * A map marker item for one property. It holds the code, address parts, rate and distance text,
 * brand, category, rating and coordinates given to the constructor. The superclass receives the
 * title as both title and snippet. getTitle is overridden to return the property code, so the name
 * is read back through getPropertyName from the snippet. getMarker picks a drawable by brand code,
 * applies the state bits and sets bounds so the image's bottom centre sits on the map point.
 */
package com.draneria.spg.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torlator.maps.ComparableOverlayItem;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.maps.GeoPoint;
import com.draneria.spg.util.ThemeTools;

public class PropertyOverlayItem extends ComparableOverlayItem {

	private String mPropertyId, mLowestAmount, mMarkerType, mRatingJson, mBrandCode, mDistance, mCategory;
	private String mAddressOne, mAddressTwo, mCityStateZip, mCountry;
	private float mGuestRating;
	private LatLng mLatLng;
	private Context mContext;

	public PropertyOverlayItem(GeoPoint geoPoint, Context context, String propertyCode, String title, String addressOne,
			String addressTwo, String cityStateZip, String country, String distanceDescription,
			String lowest_rate_description, String imageUrl, String markerType, String ratingJson, String brandCode,
			String category, float guest_rating, LatLng latlng) {
		// The title is passed twice, as title and snippet. The snippet is the only place the name
		// survives, because getTitle is overridden.
		super(geoPoint, title, title);
		mContext = context;
		mPropertyId = propertyCode;

		mAddressOne = addressOne;
		mAddressTwo = addressTwo;
		mCityStateZip = cityStateZip;
		mCountry = country;

		mLowestAmount = lowest_rate_description;
		// mImageUrl is an inherited field, set here because the superclass constructor does not
		// take it.
		mImageUrl = imageUrl;
		mMarkerType = markerType;
		mRatingJson = ratingJson;
		mBrandCode = brandCode;
		mDistance = distanceDescription;
		mCategory = category;
		mGuestRating = guest_rating;
		mLatLng = latlng;
	}

	/**
	 * This returns the property code, not the name passed to super.
	 */
	@Override
	public String getTitle() {
		return mPropertyId;
	}

	public String getPropertyId() {
		return mPropertyId;
	}

	public String getPropertyName() {
		return getSnippet();
	}

	public String getAddressOne() {
		return mAddressOne;
	}
	
	public String getAddressTwo(){
		return mAddressTwo;
	}
	
	public String getCityStateZip(){
		return mCityStateZip;
	}

	public String getMarkerType() {
		return mMarkerType;
	}

	public String getRatingJson() {
		return mRatingJson;
	}

	public String getBrandCode() {
		return mBrandCode;
	}

	public String getCountry() {
		return mCountry;
	}

	public String getLowestAmount() {
		return mLowestAmount;
	}

	public String getDistance() {
		return mDistance;
	}
	
	public String getCategory(){
		return mCategory;
	}
	
	public float getGuestRating(){
		return mGuestRating;
	}
	
	public LatLng getLatLng(){
		return mLatLng;
	}

	public Drawable getMarker(int stateBitset) {

		int resId = ThemeTools.getMaplogoIconByBrandCode(mBrandCode);
		Drawable d = mContext.getResources().getDrawable(resId);

		// Applies the given state bits through the inherited setState before the size is read.
		setState(d, stateBitset);
		int width = d.getIntrinsicWidth();
		int height = d.getIntrinsicHeight();

		// For a 40 by 60 image the bounds are (-20, -60, 20, 0), so the image is centred on x and
		// ends at y = 0. An odd width such as 41 gives gravX 20, which loses one pixel.
		int gravX = width / 2;
		int gravY = height;
		d.setBounds(-gravX, -gravY, gravX, 0);

		return d;
	}
	
	

}
