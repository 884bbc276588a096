/*
 * Builds a customer review from one review JSON object. Coded context values (member status,
 * travel purpose, travel frequency, content language) become localized strings through static
 * lookup tables and the supplied Context. matchesFilter compares against those stored display
 * strings, and the nested ReviewComparator sorts reviews by recency, rating or net helpfulness.
 * writeToParcel and readFromParcel move every field through a Parcel in one fixed order, including
 * the comment list and the thumbnail bitmap as PNG bytes. The bitmap is never loaded here: it
 * starts null and callers set it through setImageBitmap.
 */
package com.draneria.spg.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.draneria.shared.model.SPGBazaarComment;
import com.draneria.spg.R;
import com.draneria.spg.tools.DateTools;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a customer review  model
 * */
public class BazaarReview implements Parcelable {

    /**
     * Parsed from the Rating text; 0 stands for a null rating.
     */
    private int rating;
    private long id;
    private String title;
    private String authorId;
    private String dateString;
    private String reviewText;
    private String imageUrl;
    private Bitmap imageBitmap;
    /**
     * isRecommended holds the reviewer's answer and madeARecommendation tells whether any answer
     * was given, so false/false means no answer rather than "not recommended".
     */
    private boolean isRecommended;
    private boolean madeARecommendation;
    private String nickname;
    private int positive;
    private int negative;
    /**
     * Read from TotalCommentCount, separately from the Comments array, and never checked against
     * commentList's size.
     */
    private int comments;
    /** The review's comments that came with it (its "Comments" array), in feed order. */
    private ArrayList<SPGBazaarComment> commentList = new ArrayList<SPGBazaarComment>();
    /**
     * Submission time in epoch milliseconds; dateString is derived from it, and the newest-first
     * comparator sorts on it.
     */
    private long timestamp;
    /**
     * These start as "" so they are empty, not null, when the JSON has no ContextDataValues;
     * arrivalMonth has no default and stays null when AdditionalFields is absent.
     */
    private String purposeOfTravel = "";
    private String frequencyOfTravel = "";
    private String arrivalMonth;
    private String SPGLevel = "";
    private String language;
    private String userOrigin;

    /**
     * Keyed by the SPG ValueLabel text from the feed; values are string resource ids for the
     * localized label.
     */
    private static HashMap<String, Integer> STATUS_MAP = new HashMap<String, Integer>();
    
    static {
    	STATUS_MAP.put("Preferred", R.string.reviews_filter_SPG_status_preferred);
    	STATUS_MAP.put("Gold", R.string.reviews_filter_SPG_status_gold);
    	STATUS_MAP.put("Platinum", R.string.reviews_filter_SPG_status_platinum);
    	STATUS_MAP.put("Non-Member", R.string.reviews_filter_SPG_status_non);
    }
    
    /**
     * Keyed by the TravelPurpose Value code, not its label, e.g. "BusinessSolo".
     */
    private static HashMap<String, Integer> PURPOSE_MAP = new HashMap<String, Integer>();
    
    static {
    	PURPOSE_MAP.put("BusinessColleagues", R.string.reviews_filter_purpose_business_colleagues);
    	PURPOSE_MAP.put("BusinessSolo", R.string.reviews_filter_purpose_business_solo);
    	PURPOSE_MAP.put("BusinessConference", R.string.reviews_filter_purpose_business_conference);
    	PURPOSE_MAP.put("BusinessAttended Meeting at Hotel", R.string.reviews_filter_purpose_business_meeting);
    	PURPOSE_MAP.put("LeisureFamily", R.string.reviews_filter_purpose_leisure_family);
    	PURPOSE_MAP.put("LeisureFriends", R.string.reviews_filter_purpose_leisure_friends);
    	PURPOSE_MAP.put("LeisureRomantic", R.string.reviews_filter_purpose_leisure_romantic);
    	PURPOSE_MAP.put("LeisureEvent", R.string.reviews_filter_purpose_leisure_event);
    }
    
    /**
     * Keyed by the PurchaseFrequency Value code.
     */
    private static HashMap<String, Integer> FREQUENCY_MAP = new HashMap<String, Integer>();
    static {
    	FREQUENCY_MAP.put("Daily", R.string.reviews_frequency_daily);
    	FREQUENCY_MAP.put("Monthly", R.string.reviews_frequency_monthly);
    	FREQUENCY_MAP.put("Weekly", R.string.reviews_frequency_weekly);
    	FREQUENCY_MAP.put("Yearly", R.string.reviews_frequency_yearly);
    }

    /**
     * Keyed by the first two letters of ContentLocale.
     */
    private static HashMap<String, Integer> LANGUAGE_MAP = new HashMap<String, Integer>();
    
    static {
    	LANGUAGE_MAP.put("en", R.string.reviews_filter_language_english);
    	LANGUAGE_MAP.put("fr", R.string.reviews_filter_language_french);
    	LANGUAGE_MAP.put("es", R.string.reviews_filter_language_spanish);
    	LANGUAGE_MAP.put("de", R.string.reviews_filter_language_german);
    	LANGUAGE_MAP.put("ja", R.string.reviews_filter_language_japanese);
    	LANGUAGE_MAP.put("zh", R.string.reviews_filter_language_chinese);
    	LANGUAGE_MAP.put("ko", R.string.reviews_filter_language_korean);
    	LANGUAGE_MAP.put("it", R.string.reviews_filter_language_italian);
    	LANGUAGE_MAP.put("pt", R.string.reviews_filter_language_portuguese);
    	LANGUAGE_MAP.put("ru", R.string.reviews_filter_language_russian);
    }

    /**
     * Constructor
     *
     * @param review is the JSONObject of a review
     * @throws NumberFormatException
     * @throws JSONException
     */
    public BazaarReview(JSONObject review, Context c) throws NumberFormatException, JSONException {

        // With org.json a JSON null comes back from getString as the text "null", which maps to 0;
        // any other non-numeric text throws NumberFormatException out of the constructor.
        String ratingText =review.getString("Rating");
        if (! "null".equals(ratingText)) {
            this.rating = Integer.parseInt(ratingText);
        } else {
            this.rating = 0;
        }
        // Each key read with a get* call is required: org.json throws JSONException when it is
        // missing or has the wrong type, and no review is built.
        this.id = review.getLong("Id");
        this.title = review.getString("Title");
        this.authorId = review.getString("AuthorId");
        String timestampText = review.getString("SubmissionTime");
        this.timestamp = DateTools.parseBazaarTimestamp(timestampText).getTime();
        // Formatted from the parsed timestamp, so the display date and the sort key describe the
        // same instant.
        this.dateString = DateTools.formatDateMmDdYyyy(new Date(timestamp));
        this.reviewText = review.getString("ReviewText");
        this.nickname = review.getString("UserNickname");
        // isNull is true for both an absent key and an explicit null, and either case records that
        // no recommendation was made.
        if(review.isNull("IsRecommended")) {
            this.isRecommended = false;
            this.madeARecommendation = false;
        } else {
            this.isRecommended = review.optBoolean("IsRecommended");
            this.madeARecommendation = true;
        }
        this.positive = review.getInt("TotalPositiveFeedbackCount");
        this.negative = review.getInt("TotalNegativeFeedbackCount");
        this.comments = review.getInt("TotalCommentCount");
        JSONArray commentArray = review.optJSONArray("Comments");
        // The null test in the loop condition covers a missing Comments array, which leaves
        // commentList empty.
        for (int i = 0; commentArray != null && i < commentArray.length(); i++) {
            commentList.add(new SPGBazaarComment(commentArray.getJSONObject(i), c.getResources()));
        }
        this.userOrigin = review.getString("UserLocation");
        // Only the first two characters of ContentLocale choose the language, e.g. "fr_FR" uses
        // "fr". A mapped language is stored as the localized display string; an unmapped one keeps
        // its code.
        String languageCode = review.getString("ContentLocale").substring(0, 2);
        Integer languageRes = LANGUAGE_MAP.get(languageCode);
        this.language = languageRes != null ? c.getString(languageRes) : languageCode;

        // When ContextDataValues is absent the whole block is skipped, and the three context
        // fields keep their "" defaults.
        if(review.has("ContextDataValues")) {
	        JSONObject cdv = review.getJSONObject("ContextDataValues");
	        if(cdv.has("SPG")) {
	        	// The label itself is the lookup key; "Gold" becomes the localized gold-status
	        	// string, while an unmapped label is kept as sent.
	        	this.SPGLevel = cdv.getJSONObject("SPG").getString("ValueLabel");
	        	if(STATUS_MAP.containsKey(this.SPGLevel)){
	        		this.SPGLevel = c.getString(STATUS_MAP.get(this.SPGLevel));
	        	}
	        }else{
	        	this.SPGLevel = "";
	        }
	        
	        if(cdv.has("TravelPurpose")) {
	        	JSONObject o = cdv.getJSONObject("TravelPurpose");
	             // The code is looked up first; when it is unmapped, the feed's ValueLabel is
	             // stored instead of the code, e.g. "LeisureFamily" is localized but an unknown
	             // code shows its label.
	             this.purposeOfTravel = o.getString("Value");
	             if(PURPOSE_MAP.containsKey(this.purposeOfTravel)){
	 	        	this.purposeOfTravel = c.getString(PURPOSE_MAP.get(this.purposeOfTravel));
	 	        } else {
	             	this.purposeOfTravel = o.getString("ValueLabel");
	             }
	        }else{
	        	this.purposeOfTravel = "";
	        }
	        
	        if(cdv.has("PurchaseFrequency")) {
	        	JSONObject o = cdv.getJSONObject("PurchaseFrequency");
	        	// Same rule as travel purpose: a mapped Value is localized, otherwise ValueLabel
	        	// is kept.
	        	this.frequencyOfTravel = o.getString("Value");
	        	if(FREQUENCY_MAP.containsKey(this.frequencyOfTravel)){
	 	        	this.frequencyOfTravel = c.getString(FREQUENCY_MAP.get(this.frequencyOfTravel));
	 	        } else {
	 	        	this.frequencyOfTravel = o.getString("ValueLabel");
	 	        }
	        }else{
	        	this.frequencyOfTravel = "";
	        }
        }
        
        if(review.has("AdditionalFields")) {
	        JSONObject af = review.getJSONObject("AdditionalFields");
	        if(af.has("arrivaldate")) {
	        	// Stored as the raw Value string, not localized.
	        	this.arrivalMonth = af.getJSONObject("arrivaldate").getString("Value");
	        }else{
	        	this.arrivalMonth = "";
	        }
        }
        
        // getJSONArray throws when Photos is missing, so the key is required; only the first
        // photo's thumbnail URL is kept, and an empty array yields "".
        JSONArray photos = review.getJSONArray("Photos");
        if(photos != null && photos.length() != 0){
        	Log.i("Photo", photos.toString());
        	this.imageUrl = photos.getJSONObject(0).getJSONObject("Sizes").getJSONObject("thumbnail").getString("Url");
        }else{
        	this.imageUrl = "";
        }
        
        // The thumbnail is not fetched here; imageUrl is only the address.
        this.imageBitmap = null;
    }

    /** @return the id of this review */
    public long getId() {
        return id;
    }

    /** @return the rating */
    public int getRating() {
        return rating;
    }

    /** sets the new rating value to 'rating' */
    public void setRating(int rating) {
        this.rating = rating;
    }

    /** @return this reviews's title */
    public String getTitle() {
        return title;
    }

    /** sets the title to 'title' */
    public void setTitle(String title) {
        this.title = title;
    }

    /** @return the authorID */
    public String getAuthorId() {
        return authorId;
    }

    /** sets the authorID, may be null */
    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /** @return a human redable date string, e.g.,"10/22/2011" */
    public String getDateString() {
        return dateString;
    }

    /** sets a new date, may be null */
    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    /** @return the text of this review, may be empty or null */
    public String getReviewText() {
        return reviewText;
    }

    /** sets a new text to this review, may be null */
    public void setReviewText(String reviewText) {
        this.reviewText = reviewText;
    }

    /** @return the thumbnail bitmap, may be null */
    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public String getUserNickName() {
        return nickname;
    }

    public boolean hasRecommendation() {
        return madeARecommendation;
    }

    public boolean isRecommended() {
        return isRecommended;
    }

    public int getPositive() {
        return positive;
    }

    public void setPositive(int positive) {
        this.positive = positive;
    }

    public int getNegative() {
        return negative;
    }

    public void setNegative(int negative) {
        this.negative = negative;
    }

    public String getArrivalMonth() {
        return arrivalMonth;
    }

    public void setArrivalMonth(String arrivalMonth) {
        this.arrivalMonth = arrivalMonth;
    }

    public String getFrequencyOfTravel() {
        return frequencyOfTravel;
    }

    public void setFrequencyOfTravel(String frequencyOfTravel) {
        this.frequencyOfTravel = frequencyOfTravel;
    }

    public String getPurposeOfTravel() {
        return purposeOfTravel;
    }

    public void setPurposeOfTravel(String purposeOfTravel) {
        this.purposeOfTravel = purposeOfTravel;
    }

    public String getSPGLevel() {
        return SPGLevel;
    }

    public void setSPGLevel(String SPGLevel) {
        this.SPGLevel = SPGLevel;
    }

    public String getUserOrigin() {
        return userOrigin;
    }

    public void setUserOrigin(String userOrigin) {
        this.userOrigin = userOrigin;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public ArrayList<SPGBazaarComment> getCommentList() {
        return commentList;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    /**
     * parcel implementation
     */
    private BazaarReview(Parcel parcel) {
        // Reading goes through readFromParcel, which reads every field.
        readFromParcel(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Each write must have a matching read at the same position in readFromParcel; a new field
        // has to be added to both at the same spot or every later field is read wrongly.
        dest.writeLong(id);
        dest.writeInt(rating);
        dest.writeString(title);
        dest.writeString(authorId);
        dest.writeString(dateString);
        dest.writeString(reviewText);
        dest.writeString(imageUrl);
        dest.writeString(nickname);

        dest.writeInt(positive);
        dest.writeInt(negative);
        dest.writeInt(comments);
        dest.writeTypedList(commentList);

        dest.writeString(arrivalMonth);
        dest.writeString(frequencyOfTravel);
        dest.writeString(purposeOfTravel);
        dest.writeString(SPGLevel);
        dest.writeString(userOrigin);
        dest.writeString(language);

        dest.writeLong(timestamp);
        // Both flags go into one two-element array; the reader allocates the same length before
        // readBooleanArray.
        boolean[] boolArray = new boolean[2];
        boolArray[0] = isRecommended;
        boolArray[1] = madeARecommendation;
        dest.writeBooleanArray(boolArray);

        // write bitmap
        if(imageBitmap!=null) {
            // PNG is lossless, so the quality argument of 100 has no effect; a missing bitmap is
            // sent as a zero-length array, which readFromParcel turns back into null.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            dest.writeByteArray(byteArray);
        } else {
            byte[] byteArray = new byte[0];
            dest.writeByteArray(byteArray);
        }

    }

    public void readFromParcel(Parcel parcel) {

        id = parcel.readLong();
        rating = parcel.readInt();
        title = parcel.readString();
        authorId = parcel.readString();
        dateString = parcel.readString();
        reviewText = parcel.readString();
        imageUrl = parcel.readString();
        nickname = parcel.readString();

        positive = parcel.readInt();
        negative = parcel.readInt();
        comments = parcel.readInt();
        // Rebuilt through SPGBazaarComment.CREATOR, replacing the list created by the field
        // initializer.
        commentList = parcel.createTypedArrayList(SPGBazaarComment.CREATOR);

        arrivalMonth = parcel.readString();
        frequencyOfTravel = parcel.readString();
        purposeOfTravel = parcel.readString();
        SPGLevel = parcel.readString();
        userOrigin = parcel.readString();
        language = parcel.readString();

        timestamp = parcel.readLong();
        boolean[] val = new boolean[2];
        parcel.readBooleanArray(val);
        isRecommended = val[0];
        madeARecommendation = val[1];

        // read bitmap
        byte[] byteArray = parcel.createByteArray();
        // A zero-length array marks that no bitmap was written.
        if(byteArray.length==0) {
            imageBitmap = null;
        } else {
            imageBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }
    }

    public final static Parcelable.Creator<BazaarReview> CREATOR = new Parcelable.Creator<BazaarReview>() {

        public BazaarReview createFromParcel(Parcel in) {
            return new BazaarReview(in);
        }

        public BazaarReview[] newArray(int size) {
            return new BazaarReview[size];
        }
    };

    /**
     * Filters this review by the given filter setting.
     *
     * @param filterName - an integer from the resource strings
     * @param filterText - the actual string to filter
     * @return true is the review matches the given filter setting
     */
    public boolean matchesFilter(int filterName, String filterText) {
        // An unknown filterName leaves matches true, so that filter passes every review. Text
        // filters compare case-insensitively against the stored localized strings, so filterText
        // must be the display label, not the feed code. For rating only the first character is
        // parsed: "4 Stars" gives 4 and matches rating 4 only; a non-digit first character throws
        // NumberFormatException, and empty text throws StringIndexOutOfBoundsException.
        boolean matches = true;

        switch (filterName) {
            case R.string.reviews_filter_SPG:
                matches = this.getSPGLevel().equalsIgnoreCase(filterText);
                break;
            case R.string.reviews_filter_rating:
                if(this.getRating()!=Integer.parseInt(filterText.substring(0, 1))) matches = false;
                break;
            case R.string.reviews_filter_purpose:
                matches = this.getPurposeOfTravel().equalsIgnoreCase(filterText);
                break;
            case R.string.reviews_filter_language:
                matches = this.getLanguage().equalsIgnoreCase(filterText);
                break;
        }
        return matches;
    }

    /**
     * Orders reviews by descending key, and the TYPE constants choose how the key is computed.
     */
    public static class ReviewComparator implements Comparator<BazaarReview> {

        public static final int TYPE_NEWEST = 0;
        public static final int TYPE_RATING_LOW_FIRST = 1;
        public static final int TYPE_RATING_HIGH_FIRST = 2;
        public static final int TYPE_HELPFUL = 3;

        private int mType;

        public ReviewComparator(int type) {
            mType = type;
        }

        public int compare(BazaarReview o1, BazaarReview o2) {

            // For an unknown type both keys stay 0, so every pair compares equal.
            long o1val = 0;
            long o2val = 0;

            switch (mType) {
                case TYPE_NEWEST:
                    o1val = o1.timestamp;
                    o2val = o2.timestamp;
                    break;
                case TYPE_RATING_LOW_FIRST:
                    // Subtracting from 5 reverses the order: rating 1 gives 4 and rating 5 gives
                    // 0, so the descending rule puts the 1-star review first.
                    o1val = 5 - o1.getRating();
                    o2val = 5 - o2.getRating();
                    break;
                case TYPE_RATING_HIGH_FIRST:
                    o1val = o1.getRating();
                    o2val = o2.getRating();
                    break;
                case TYPE_HELPFUL:
                    // Net helpfulness, e.g. 10 positive and 2 negative gives 8, ranked ahead of 3
                    // positive and 0 negative giving 3.
                    o1val = o1.getPositive() - o1.getNegative();
                    o2val = o2.getPositive() - o2.getNegative();
                    break;
            }
            // Returns -1 when o1's key is larger, so larger keys sort first; comparing instead of
            // subtracting keeps the result a correct sign for any long keys.
            return (o1val > o2val) ? -1 : (o1val == o2val) ? 0 : 1;
        }
    };

}
