/*
 * Groups Android resource ids taken from the generated R class into nested holder classes, so
 * shared code names them as AppResources.StayType.yes and the like. Each constant copies one R id.
 * The nested classes sort the ids by kind (strings, drawables, arrays, raw files) or by use.
 * Several string ids here are the same ones that ResourceIds holds, so both classes point at one
 * resource.
 */
package com.draneria.shared;

/**
 * The resources that the shared models and services read, grouped by use. Each constant is the
 * id of a resource of the app.
 */
public final class AppResources {

	/**
	 * Private constructor: the class only carries static constants and is never instantiated.
	 */
	private AppResources() {
	}

	/**
	 * A string id kept on its own, apart from the labels grouped in StayType.
	 */
	public static final class string {
		public static final int rate_starpoints = R.string.rate_starpoints;
	}

	/**
	 * Holds a drawable id (R.drawable), not a string id.
	 */
	public static final class drawables {
		public static final int ic_spg_notif = R.drawable.ic_spg_notif;
	}

	/** Labels of stays, rates, reviews, fees and yes/no answers. */
	public static final class StayType {
		/**
		 * The yes and no answers sit in this group beside the stay, rating, rate and fee texts.
		 */
		public static final int yes = R.string.yes;
		public static final int no = R.string.no;
		public static final int stay_type_day = R.string.stay_type_day;
		public static final int stay_type_night = R.string.stay_type_night;
		public static final int transportation_fee_per_day = R.string.transportation_fee_per_day;
		public static final int transportation_fee_complimentary = R.string.transportation_fee_complimentary;
		public static final int reviews_comments_anonymous = R.string.reviews_comments_anonymous;
		public static final int ratings_staff_met_needs = R.string.ratings_staff_met_needs;
		public static final int ratings_spg_recognition = R.string.ratings_spg_recognition;
		public static final int ratings_sleep = R.string.ratings_sleep;
		public static final int ratings_room_comfort = R.string.ratings_room_comfort;
		public static final int ratings_room_cleanliness = R.string.ratings_room_cleanliness;
		public static final int ratings_food = R.string.ratings_food;
		public static final int ratings_facilities_met_expectations = R.string.ratings_facilities_met_expectations;
		public static final int rate_pref_rates = R.string.rate_pref_rates;
		public static final int rate_pref_lowest = R.string.rate_pref_lowest;
		public static final int pet_description = R.string.pet_description;
		public static final int parking_description = R.string.parking_description;
		public static final int notification_stay_message = R.string.notification_stay_message;
		public static final int miles = R.string.miles;
		public static final int fee_range = R.string.fee_range;
		public static final int fee_description = R.string.fee_description;
		public static final int fee = R.string.fee;
		public static final int empty_content_description = R.string.empty_content_description;
	}

	/**
	 * Ids of array resources (R.array), not single strings.
	 */
	public static final class ArrayResources {
		public static final int geo_locations_keys = R.array.geo_locations_keys;
		public static final int amenity_qs_db = R.array.amenity_qs_db;
		public static final int phone_type_label = R.array.phone_type_label;
		public static final int mobile_type_label = R.array.mobile_type_label;
		public static final int feature_spa = R.array.feature_spa;
		public static final int feature_ski = R.array.feature_ski;
		public static final int feature_pool = R.array.feature_pool;
		public static final int feature_golf = R.array.feature_golf;
		public static final int feature_fitness = R.array.feature_fitness;
	}

	/**
	 * Ids of raw resource files (R.raw); ResourceFile below holds another raw id under a different
	 * class name.
	 */
	public static final class raw {
		public static final int offline_properties = R.raw.offline_properties;
	}

	public static final class ResourceFile {
		public static final int lookup = R.raw.lookup;
	}
}
