/*
 * Models a reviewed product (its brand, descriptive texts, optional image and review statistics),
 * built from JSON or rebuilt from a Parcel. The static ratingTypes list fixes which per-type
 * ratings exist and how each is found in the JSON. It also fixes the order in which those ratings
 * are written to and read from a Parcel. ReviewStatistics is filled from the "reviewStatistics"
 * JSON object when present. After a Parcel round trip it is always present, with zero values
 * wherever the original had none.
 */
package com.draneria.shared.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.draneria.shared.ResourceIds;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SPGBazaarProduct implements Parcelable {
	/**
	 * Shared by parsing and parceling. List position, not the id, decides the order of the
	 * per-type doubles in a Parcel, so inserting or reordering entries changes the layout on both
	 * sides at once, while the ids stay the keys of ratingsByType.
	 */
	public static ArrayList<RatingType> ratingTypes = new ArrayList<RatingType>();

	static {
		ratingTypes.add( new RatingType( 0, "memberRecognition",     ResourceIds.ratings_spg_recognition ) );
		ratingTypes.add( new RatingType( 4, "design",                ResourceIds.ratings_room_comfort    ) );
		ratingTypes.add( new RatingType( 3, "cleanliness",           ResourceIds.ratings_room_cleanliness ));
		ratingTypes.add( new RatingType( 2, "customerService",       ResourceIds.ratings_staff_met_needs ));
		ratingTypes.add( new RatingType( 1, "amenities",             ResourceIds.ratings_facilities_met_expectations));
		ratingTypes.add( new RatingType( 5, "food",                  ResourceIds.ratings_food            ) );
		ratingTypes.add( new RatingType( 6, "sleepComfort",          ResourceIds.ratings_sleep           ) );
	}

	private String name;
	private Brand brand;
	private String description;
	private String categoryId;
	private String imageUrl;
	private Bitmap image;
	private String id;
	private ReviewStatistics reviewStatistics;

	public SPGBazaarProduct(JSONObject jsonObj) throws JSONException {
		this.name = jsonObj.optString("name");
		// brand is the only required key: getJSONObject throws JSONException when "brand" is
		// missing, while the other texts fall back to empty strings.
		this.brand = new Brand(jsonObj.getJSONObject("brand"));
		this.description = jsonObj.optString("description");
		this.categoryId = jsonObj.optString("categoryId");
		this.imageUrl = jsonObj.optString("imageUrl");
		this.id = jsonObj.optString("id");

		// reviewStatistics stays null when absent. writeToParcel then writes zero statistics.
		if (jsonObj.has("reviewStatistics")) {
			this.reviewStatistics = new ReviewStatistics(jsonObj.getJSONObject("reviewStatistics"));
		}
	}

	protected SPGBazaarProduct(Parcel in) {
		readFromParcel(in);
	}

	public String getId() {
		return id;
	}

	public static final Parcelable.Creator<SPGBazaarProduct> CREATOR = new Parcelable.Creator<SPGBazaarProduct>() {
		public SPGBazaarProduct createFromParcel(Parcel in) {
			return new SPGBazaarProduct( in );
		}

		public SPGBazaarProduct[] newArray(int size) {
			return new SPGBazaarProduct[size];
		}
	};

	public void readFromParcel(Parcel in) {

		// The brand code is read before its name, matching writeToParcel. Brand's constructor
		// takes the name first, hence the swapped arguments.
		String brandcode = in.readString();
		String brandname = in.readString();

		this.brand = new Brand(brandname, brandcode);

		this.name = in.readString();
		this.description = in.readString();
		this.categoryId = in.readString();
		this.imageUrl = in.readString();
		byte [] byteArray = in.createByteArray();
		// An empty array marks a product without an image, and any other bytes are decoded as a
		// bitmap.
		if (byteArray.length == 0 ) {
			image = null;
		} else {
			image = BitmapFactory.decodeByteArray ( byteArray, 0, byteArray.length);
		}
		this.id = in.readString();
		double avgRating = in.readDouble();
		int reviewCount = in.readInt();
		long lastUpdated = in.readLong();
		// One double per rating type is read in ratingTypes order and keyed by that type's id.
		// With the list as shown, the first value goes to id 0 and the second to id 4.
		SparseArray<Double> ratingsByType = new SparseArray<Double>();
		for (RatingType rt : ratingTypes) {
			ratingsByType.put(rt.id, in.readDouble());
		}
		this.reviewStatistics = new ReviewStatistics(avgRating, reviewCount, lastUpdated, ratingsByType);
		// recommendedCount is read last and set directly, since the four-argument constructor does
		// not take it.
		this.reviewStatistics.recommendedCount = in.readLong();
	}

	public ReviewStatistics getReviewStatistics() {
		return reviewStatistics;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel ( Parcel dest, int flags ) {
		dest.writeString ( brand.getCode() );
		dest.writeString ( brand.getName() );

		dest.writeString ( name );
		dest.writeString ( description );
		dest.writeString ( categoryId );
		dest.writeString ( imageUrl );

		// The image is written as PNG bytes, a lossless format, so decodeByteArray in
		// readFromParcel rebuilds the same pixels.
		if ( image != null ) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			image.compress( Bitmap.CompressFormat.PNG, 100, stream );
			dest.writeByteArray ( stream.toByteArray() );
		} else {
			dest.writeByteArray ( new byte[0] );
		}
		dest.writeString ( id );
		// With no statistics, zeros are written so that readFromParcel always finds the full
		// layout: three values, one double per rating type, then a recommended count.
		ReviewStatistics stats = reviewStatistics != null ? reviewStatistics
				: new ReviewStatistics(0, 0, 0, new SparseArray<Double>());
		dest.writeDouble ( stats.getAverageRating() );
		dest.writeInt ( stats.getReviewCount() );
		dest.writeLong ( stats.getLastUpdated() );
		for (RatingType rt : ratingTypes) {
			dest.writeDouble ( stats.getRatingByType ( rt.id ) );
		}
		dest.writeLong ( stats.recommendedCount );
	}

	/** The product's id: the hotel code that it rates. */
	public String getProdId() {
		return id;
	}

	/** A kind of rating: its id, its key in the ratings JSON, and the label string shown for it. */
	public static class RatingType {
		public final int id;
		public final String jsonKey;
		public final int labelResId;

		public RatingType(int id, String jsonKey, int labelResId) {
			this.id = id;
			this.jsonKey = jsonKey;
			this.labelResId = labelResId;
		}
	}

	/** The brand of a product: its code and name. */
	public static class Brand {
		private final String code;
		private final String name;

		public Brand(String name, String code) {
			this.name = name;
			this.code = code;
		}

		/** Reads "id" as the code, and "name". */
		public Brand(JSONObject json) {
			this(json.optString("name"), json.optString("id"));
		}

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}
	}

	/** A product's ratings: the overall average, the number of reviews and the average of each rating type. */
	public static class ReviewStatistics {
		private final double averageRating;
		private final int reviewCount;
		private final long lastUpdated;
		private final SparseArray<Double> ratingsByType;
		/**
		 * Not final because readFromParcel assigns it after construction.
		 */
		private long recommendedCount;

		public ReviewStatistics(double averageRating, int reviewCount, long lastUpdated, SparseArray<Double> ratingsByType) {
			this.averageRating = averageRating;
			this.reviewCount = reviewCount;
			this.lastUpdated = lastUpdated;
			this.ratingsByType = ratingsByType;
		}

		/**
		 * Reads "averageOverallRating", "totalReviewCount", "recommendedCount" and, under "secondaryRatingsAverages",
		 * each rating type's "averageRating"; missing values read as 0. lastUpdated is when it was read.
		 */
		public ReviewStatistics(JSONObject json) {
			averageRating = json.optDouble("averageOverallRating", 0);
			reviewCount = json.optInt("totalReviewCount", 0);
			recommendedCount = json.optLong("recommendedCount", 0);
			// Stamped with the parse time, and a Parcel round trip carries this value over
			// unchanged.
			lastUpdated = System.currentTimeMillis();
			ratingsByType = new SparseArray<Double>();
			JSONObject secondary = json.optJSONObject("secondaryRatingsAverages");
			for (RatingType type : ratingTypes) {
				JSONObject rating = secondary == null ? null : secondary.optJSONObject(type.jsonKey);
				// optDouble without a default yields NaN for a missing or non-numeric value. That
				// NaN, like a missing rating object, is stored as 0.0.
				double value = rating == null ? Double.NaN : rating.optDouble("averageRating");
				ratingsByType.put(type.id, Double.isNaN(value) ? 0.0 : value);
			}
		}

		public double getAverageRating() {
			return averageRating;
		}

		public int getReviewCount() {
			return reviewCount;
		}

		public long getLastUpdated() {
			return lastUpdated;
		}

		/** The share of the reviews that recommend the product, in percent; 0 with no reviews. */
		public double getRecommendedPercentage() {
			// For example, 30 recommended out of 40 reviews gives 30 / 40 * 100 = 75.0. The double
			// cast keeps integer division from truncating it to 0.
			return reviewCount > 0 ? ((double) recommendedCount / reviewCount) * 100 : 0;
		}

		/** The average of a rating type; 0 when there is none. */
		public double getRatingByType(int typeId) {
			Double value = ratingsByType.get(typeId);
			// Also covers ids absent from ratingsByType, such as any id outside the ratingTypes
			// list.
			return value == null ? 0.0 : value;
		}
	}
}
