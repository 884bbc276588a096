package com.draneria.shared.provider;

/** The points of interest (content://&lt;authority&gt;/poi) under the name the property service uses. */
public class PoiContract extends DatabaseHelper.HotelContract.PointOfInterestTable {
}
