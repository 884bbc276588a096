/*
 * A flat list of string resource ids copied from R.string for the shared models and services. Many
 * of the same ids also sit in AppResources, such as transportation_fee_per_day and the ratings_
 * labels. Both classes therefore point at one resource, and a change to its text shows through
 * either.
 */
package com.draneria.shared;

/** Ids of the strings that the shared models and services show. */
public final class ResourceIds {

	/**
	 * Private constructor: the class only carries static constants.
	 */
	private ResourceIds() {
	}

	public static final int server_error = R.string.server_error;
	public static final int transportation_fee_per_day = R.string.transportation_fee_per_day;
	public static final int transportation_fee_complimentary = R.string.transportation_fee_complimentary;
	/**
	 * These three transportation ids are held only here; AppResources has none of them.
	 */
	public static final int transportationParking = R.string.transportationParking;
	public static final int transportationGettingHere = R.string.transportationGettingHere;
	public static final int transportationGettingAround = R.string.transportationGettingAround;
	public static final int stay_type_night = R.string.stay_type_night;
	public static final int stay_type_day = R.string.stay_type_day;
	public static final int spgtransportation_fee_range = R.string.spgtransportation_fee_range;
	public static final int spgtransportation_fee = R.string.spgtransportation_fee;
	public static final int reviews_comments_anonymous = R.string.reviews_comments_anonymous;
	public static final int ratings_staff_met_needs = R.string.ratings_staff_met_needs;
	public static final int ratings_spg_recognition = R.string.ratings_spg_recognition;
	public static final int ratings_sleep = R.string.ratings_sleep;
	public static final int ratings_room_comfort = R.string.ratings_room_comfort;
	public static final int ratings_room_cleanliness = R.string.ratings_room_cleanliness;
	public static final int ratings_food = R.string.ratings_food;
	public static final int ratings_facilities_met_expectations = R.string.ratings_facilities_met_expectations;
	public static final int rate_starpoints = R.string.rate_starpoints;
	public static final int pet_description = R.string.pet_description;
	public static final int parking_description = R.string.parking_description;
	public static final int miles = R.string.miles;
	public static final int fee_description = R.string.fee_description;
}
