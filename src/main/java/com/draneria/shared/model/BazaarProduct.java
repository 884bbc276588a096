package com.draneria.shared.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.AppResources;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model to represent a product with its brand, image and review statistics.
 */
public class BazaarProduct implements Parcelable
{
	private static final String ATTR_BRAND = "brand";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_DESCRIPTION = "description";
	private static final String ATTR_CATEGORY_ID = "categoryId";
	private static final String ATTR_IMAGE_URL = "imageUrl";
	private static final String ATTR_ID = "id";
	private static final String ATTR_REVIEW_STATISTICS = "reviewStatistics";
	private static final String ATTR_AVERAGE_RATING = "averageRating";
	private static final String ATTR_SECOND_RATINGS_AVG = "secondaryRatingsAverages";
	private static final String ATTR_TOTAL_REVIEW_COUNT = "totalReviewCount";
	private static final String ATTR_AVERAGE_OVERALL_RATING = "averageOverallRating";
	private static final String ATTR_RECOMMENDED_COUNT = "recommendedCount";

	private static final String OBJ_MEMBER_RECOGNITION = "memberRecognition";
	private static final String OBJ_DESIGN = "design";
	private static final String OBJ_CLEANLINESS = "cleanliness";
	private static final String OBJ_CUSTOMER_SERVICE = "customerService";
	private static final String OBJ_AMENITIES = "amenities";
	private static final String OBJ_FOOD = "food";
	private static final String OBJ_SLEEP = "sleepComfort";

	public static final int ID_MEMBER_RECOGNITION = 0;
	public static final int ID_AMENITIES = 1;
	public static final int ID_CUSTOMER_SERVICE = 2;
	public static final int ID_CLEANLINESS = 3;
	public static final int ID_DESIGN = 4;
	public static final int ID_FOOD = 5;
	public static final int ID_SLEEP = 6;

	/**
	 * Insertion order fixes the layout of the seven per-category doubles in a parcel. Reordering
	 * or adding entries changes that layout for both readFromParcel and writeToParcel.
	 */
	public static LinkedHashMap<Integer, Category> sCategoryMap = new LinkedHashMap<Integer, Category>();

	static
	{
		sCategoryMap.put(ID_MEMBER_RECOGNITION, new Category(ID_MEMBER_RECOGNITION, OBJ_MEMBER_RECOGNITION,
				AppResources.StayType.ratings_spg_recognition));
		sCategoryMap.put(ID_DESIGN,
				new Category(ID_DESIGN, OBJ_DESIGN, AppResources.StayType.ratings_room_comfort));
		sCategoryMap.put(ID_CLEANLINESS, new Category(ID_CLEANLINESS, OBJ_CLEANLINESS,
				AppResources.StayType.ratings_room_cleanliness));
		sCategoryMap.put(ID_CUSTOMER_SERVICE, new Category(ID_CUSTOMER_SERVICE, OBJ_CUSTOMER_SERVICE,
				AppResources.StayType.ratings_staff_met_needs));
		sCategoryMap.put(ID_AMENITIES, new Category(ID_AMENITIES, OBJ_AMENITIES,
				AppResources.StayType.ratings_facilities_met_expectations));
		sCategoryMap.put(ID_FOOD, new Category(ID_FOOD, OBJ_FOOD, AppResources.StayType.ratings_food));
		sCategoryMap.put(ID_SLEEP, new Category(ID_SLEEP, OBJ_SLEEP, AppResources.StayType.ratings_sleep));
	}

	private Brand brand;
	private String name;
	private String description;
	private String catId;
	private String imgUrl;
	private String prodId;
	private ReviewStatistics reviewStatistics;
	private Bitmap imageBitmap;

	/**
	 * Construct a product from a JSON object
	 * 
	 * @param json
	 */
	public BazaarProduct(JSONObject json) throws JSONException
	{
		name = json.optString(ATTR_NAME);
		// getJSONObject throws JSONException when the brand object is missing. The optString
		// fields below become empty strings instead.
		brand = new Brand(json.getJSONObject(ATTR_BRAND));
		description = json.optString(ATTR_DESCRIPTION);
		catId = json.optString(ATTR_CATEGORY_ID);
		imgUrl = json.optString(ATTR_IMAGE_URL);
		prodId = json.optString(ATTR_ID);

		// Without this key, reviewStatistics stays null and getReviewStatistics returns null.
		if (json.has(ATTR_REVIEW_STATISTICS)) reviewStatistics = new ReviewStatistics(json
				.getJSONObject(ATTR_REVIEW_STATISTICS));
	}

	/**
	 * Construct a product from a Parcel
	 */
	protected BazaarProduct(Parcel in)
	{
		readFromParcel(in);
	}

	/**
	 * Placeholder method impl to satisfy Parcelable.
	 */
	@Override
	public int describeContents()
	{
		// No file descriptors are written, so there are no special contents to report.
		return 0;
	}

	/**
	 * Creates BazaarProduct instances from a Parcel.
	 */
	public static final Parcelable.Creator<BazaarProduct> CREATOR = new Parcelable.Creator<BazaarProduct>()
	{
		@Override
		public BazaarProduct createFromParcel(Parcel in)
		{
			return new BazaarProduct(in);
		}

		@Override
		public BazaarProduct[] newArray(int size)
		{
			return new BazaarProduct[size];
		}
	};

	/**
	 * Get the brand.
	 * 
	 * @return the brand
	 */
	public Brand getBrand()
	{
		return brand;
	}

	/**
	 * Get the category id.
	 * 
	 * @return the catId
	 */
	public String getCatId()
	{
		return catId;
	}

	/**
	 * Get the description.
	 * 
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Get the image bitmap.
	 * 
	 * @return the imageBitmap
	 */
	public Bitmap getImageBitmap()
	{
		return imageBitmap;
	}

	/**
	 * Get the image url.
	 * 
	 * @return the imgUrl
	 */
	public String getImgUrl()
	{
		return imgUrl;
	}

	/**
	 * Get the name.
	 * 
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Get the product id.
	 * 
	 * @return the prodId
	 */
	public String getProdId()
	{
		return prodId;
	}

	/**
	 * Get the review statistics.
	 * 
	 * @return the reviewStatistics
	 */
	public ReviewStatistics getReviewStatistics()
	{
		return reviewStatistics;
	}

	/**
	 * Read the product from the given Parcel.
	 * 
	 * @param in
	 */
	public void readFromParcel(Parcel in)
	{
		// Name comes before id here, mirroring writeToParcel, while the Brand constructor takes id
		// first.
		String brandNm = in.readString();
		String brandId = in.readString();
		brand = new Brand(brandId, brandNm);
		name = in.readString();
		description = in.readString();
		catId = in.readString();
		imgUrl = in.readString();
		byte[] imgBytes = in.createByteArray();
		// writeToParcel writes an empty array when there is no bitmap, so a zero length means no
		// image rather than undecodable data.
		if (imgBytes.length == 0)
			imageBitmap = null;
		else
			imageBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
		prodId = in.readString();

		// These must be read as double, int, long, in the same order writeToParcel writes them.
		double totalRtng = in.readDouble();
		int numRvws = in.readInt();
		long recCount = in.readLong();
		HashMap<Integer, Double> rtngMap = new HashMap<Integer, Double>();
		// Per-category ratings are read in sCategoryMap iteration order, which must match the
		// order writeToParcel used. That is insertion order (recognition, design, cleanliness,
		// customer service, amenities, food, sleep), not id order.
		for (Category category : sCategoryMap.values())
		{
			rtngMap.put(category.id, in.readDouble());
		}
		// After reading from a parcel, reviewStatistics is always non-null. The JSON constructor
		// leaves it null when the key is absent.
		reviewStatistics = new ReviewStatistics(totalRtng, numRvws, recCount, rtngMap);
	}

	/**
	 * Write the product to the given Parcel.
	 * 
	 * @param dest
	 * @param flags
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(brand.getName());
		dest.writeString(brand.getId());
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(catId);
		dest.writeString(imgUrl);
		if (imageBitmap != null)
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the bitmap survives the round trip unchanged; the quality
			// argument does not affect PNG output.
			imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			dest.writeByteArray(stream.toByteArray());
		}
		else
			dest.writeByteArray(new byte[0]);
		dest.writeString(prodId);
		ReviewStatistics stats = reviewStatistics != null ? reviewStatistics : new ReviewStatistics(0, 0, 0, null);
		dest.writeDouble(stats.getAverageRating());
		dest.writeInt(stats.getNumReviews());
		dest.writeLong(stats.getRecommendedCount());
		// One double is written per category, including categories with no rating (written as 0),
		// so readFromParcel can always read exactly sCategoryMap.size() values.
		for (Category category : sCategoryMap.values())
		{
			dest.writeDouble(stats.getRatingScore(category.id));
		}
	}

	/**
	 * A brand.
	 */
	public static class Brand
	{
		private String id;
		private String name;

		/**
		 * Construct a brand with id and name.
		 * 
		 * @param id
		 * @param name
		 */
		public Brand(String id, String name)
		{
			this.id = id;
			this.name = name;
		}

		/**
		 * Construct a brand from a JSON object.
		 * 
		 * @param json
		 */
		public Brand(JSONObject json)
		{
			id = json.optString(ATTR_ID);
			name = json.optString(ATTR_NAME);
		}

		/**
		 * Get the id.
		 * 
		 * @return the id
		 */
		public String getId()
		{
			return id;
		}

		/**
		 * Get the name.
		 * 
		 * @return the name
		 */
		public String getName()
		{
			return name;
		}
	}

	/**
	 * A review category.
	 */
	public static class Category
	{
		private int id;
		private String jsonKey;
		private int nameResource;

		/**
		 * Construct a category with the given id, JSON key, and name resource id.
		 * 
		 * @param id
		 * @param jsonKey
		 * @param nameResource
		 */
		protected Category(int id, String jsonKey, int nameResource)
		{
			this.id = id;
			this.jsonKey = jsonKey;
			this.nameResource = nameResource;
		}

		/**
		 * Get the id.
		 * 
		 * @return the id
		 */
		public int getId()
		{
			return id;
		}

		/**
		 * Get the JSON key.
		 * 
		 * @return the jsonKey
		 */
		public String getJsonKey()
		{
			return jsonKey;
		}

		/**
		 * Get the name resource id.
		 * 
		 * @return the nameResource
		 */
		public int getNameResource()
		{
			return nameResource;
		}
	}

	/**
	 * Statistics about the product's reviews.
	 */
	public static class ReviewStatistics
	{
		private double averageRating;
		private int numReviews;
		private long recommendedCount;
		private HashMap<Integer, Double> ratingMap = new HashMap<Integer, Double>();

		/**
		 * Construct a ReviewStatistics given the following parameters.
		 * 
		 * @param averageRating the average overall rating score
		 * @param numReviews the number of reviews submitted
		 * @param recommendedCount the cumulative number of reviews that recommend the product
		 * @param ratingMap a reviews category map
		 */
		public ReviewStatistics(double averageRating, int numReviews, long recommendedCount,
				HashMap<Integer, Double> ratingMap)
		{
			this.averageRating = averageRating;
			this.numReviews = numReviews;
			this.recommendedCount = recommendedCount;
			this.ratingMap = ratingMap;
		}

		/**
		 * Construct the review statistics using the given JSON object.
		 * 
		 * @param json
		 * @throws JSONException
		 */
		public ReviewStatistics(JSONObject json) throws JSONException
		{
			// A missing key leaves the value at 0 rather than throwing.
			averageRating = json.optDouble(ATTR_AVERAGE_OVERALL_RATING, 0);
			numReviews = json.optInt(ATTR_TOTAL_REVIEW_COUNT, 0);
			recommendedCount = json.optLong(ATTR_RECOMMENDED_COUNT, 0);
			// Throws JSONException when secondaryRatingsAverages is missing, which fails
			// construction of the whole product.
			JSONObject secondaryRatingsJson = json.getJSONObject(ATTR_SECOND_RATINGS_AVG);
			if (secondaryRatingsJson != null)
			{
				for (Category category : sCategoryMap.values())
				{
					// Every category gets an entry. A category missing from the JSON, or one
					// without a numeric average, is stored as 0.0.
					setRatingScore(category.id, getSecondaryRatingAverage(secondaryRatingsJson, category.id));
				}
			}
		}

		/**
		 * Get the JSON key for the given category id.
		 * 
		 * @param categoryId
		 * @return the json key
		 */
		private String getJsonKeyFromId(int categoryId)
		{
			for (Category category : sCategoryMap.values())
			{
				if (category.id == categoryId) return category.jsonKey;
			}
			return null;
		}

		/**
		 * Get the secondary rating avg from the given JSON object and category id.
		 * 
		 * @param jsonObject
		 * @param categoryId
		 * @return the secondary rating average
		 */
		private double getSecondaryRatingAverage(JSONObject jsonObject, int categoryId)
		{
			double rating = 0.0;
			JSONObject ratingJson = jsonObject.optJSONObject(getJsonKeyFromId(categoryId));
			if (ratingJson != null)
			{
				// optDouble without a default yields NaN when the key is missing or not numeric.
				double ratingFromJson = ratingJson.optDouble(ATTR_AVERAGE_RATING);
				if (!Double.isNaN(ratingFromJson)) rating = ratingFromJson;
			}
			return rating;
		}

		/**
		 * Set the given rating score to the given category.
		 * 
		 * @param categoryId
		 * @param score
		 */
		private void setRatingScore(int categoryId, Double score)
		{
			// The map can be null when the four-argument constructor was given null.
			if (ratingMap == null)
			{
				ratingMap = new HashMap<Integer, Double>();
			}
			ratingMap.put(categoryId, score);
		}

		/**
		 * Get the average rating.
		 * 
		 * @return the averageRating
		 */
		public double getAverageRating()
		{
			return averageRating;
		}

		/**
		 * Get the number of reviews.
		 * 
		 * @return the numReviews
		 */
		public int getNumReviews()
		{
			return numReviews;
		}

		/**
		 * Get the rating score for the given category.
		 * 
		 * @param categoryId
		 * @return the rating score
		 */
		public double getRatingScore(int categoryId)
		{
			// An unknown or missing category reports 0, the same as a category absent from the
			// JSON.
			return ratingMap != null && ratingMap.containsKey(categoryId) ? ratingMap.get(categoryId) : 0;
		}

		/**
		 * Get the total number that recommend this product.
		 * 
		 * @return the recommendedCount
		 */
		public long getRecommendedCount()
		{
			return recommendedCount;
		}

		/**
		 * Get the percentage of people that recommend this product.
		 * 
		 * @return the recommended percentage
		 */
		public double getRecommendedPercentage()
		{
			// The cast avoids integer division. For example, 30 recommended out of 40 reviews
			// gives 0.75 * 100 = 75.0, where integer division would give 0. With no reviews, this
			// returns 0 instead of dividing by zero.
			return numReviews > 0 ? ((double) recommendedCount / numReviews) * 100 : 0;
		}
	}

	/** The rating categories in the order of {@link #sCategoryMap}, as the ratings screen lists them. */
	public static final java.util.List<Category> sCategoryList = new java.util.ArrayList<Category>(sCategoryMap.values());
}
