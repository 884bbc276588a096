/*
 * Comment on a review, built either from a JSON object or from a Parcel. The JSON path reads
 * review and comment ids, nickname, title, text, location and a submission time parsed by
 * DateUtils. When the nickname is empty or the literal text null, it substitutes a localized
 * anonymous label. The Parcel path reads the same fields back in the order writeToParcel writes
 * them, with the date stored as epoch milliseconds.
 */
package com.draneria.shared.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.AppResources;
import com.draneria.shared.tools.DateUtils;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class BazaarComment implements Parcelable {

    public static final String	JSON_COMMENT_TEXT	= "commentText";
    public static final String	JSON_ID				= "id";
    public static final String	JSON_REVIEW_ID		= "reviewId";
    public static final String	JSON_SUBMISSION_TIME= "submissionTime";
    public static final String	JSON_TITLE			= "title";
    public static final String	JSON_USER_LOCATION	= "userLocation";
    public static final String	JSON_USER_NICKNAME	= "userNickname";

    /**
     * Compared case-insensitively with the nickname, because optString turns a JSON null value
     * into this literal text.
     */
    private static final String		NULL				= "null";

    private long mReviewId;
    private long mCommentId;
    private DateTime mDate;
    private String mTitle;
    private String mLocation;
    private String mAuthor;
    private String mText;

    public BazaarComment(JSONObject json, Resources java) {
        // optLong yields 0 when the key is missing or the value cannot be read as a number, so an
        // id of 0 means it was absent.
        setReviewId(json.optLong(JSON_REVIEW_ID));
        setCommentId(json.optLong(JSON_ID));
        setAuthor(json.optString(JSON_USER_NICKNAME));
        // Example: an absent userNickname gives an empty string and a JSON null gives "null", and
        // both are replaced by the anonymous-comment resource string.
        if (TextUtils.isEmpty(getAuthor()) || NULL.equalsIgnoreCase(getAuthor())) {
            // The Resources argument is used only here, to look up that label.
            setAuthor(java.getString(AppResources.StayType.reviews_comments_anonymous));
        }
        setTitle(json.optString(JSON_TITLE));
        setText(json.optString(JSON_COMMENT_TEXT));
        setLocation(json.optString(JSON_USER_LOCATION));
        // Whatever DateUtils.parseDateTime returns is stored as is. writeToParcel calls getMillis
        // on it, so parcelling requires a non-null date.
        setDate(DateUtils.parseDateTime(json.optString(JSON_SUBMISSION_TIME)));
    }

    public BazaarComment(Parcel parcel) {
        mReviewId = parcel.readLong();
        mCommentId = parcel.readLong();
        mAuthor = parcel.readString();
        mTitle = parcel.readString();
        mText = parcel.readString();
        mLocation = parcel.readString();
        // Rebuilds the date from epoch milliseconds in the default time zone, so the original
        // DateTime's zone is not carried across, only its instant.
        mDate = new DateTime(parcel.readLong());
    }

    public static final Parcelable.Creator<BazaarComment> CREATOR = new Parcelable.Creator<BazaarComment>() {
        @Override
        public BazaarComment createFromParcel(Parcel in) {
            return new BazaarComment(in);
        }

        @Override
        public BazaarComment[] newArray(int size) {
            return new BazaarComment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public long getCommentId() {
        return mCommentId;
    }

    public DateTime getDate() {
        return mDate;
    }

    public String getLocation() {
        return mLocation;
    }

    public long getReviewId() {
        return mReviewId;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    public void setCommentId(long mCommentId) {
        this.mCommentId = mCommentId;
    }

    public void setDate(DateTime mDate) {
        this.mDate = mDate;
    }

    public void setLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    public void setReviewId(long mReviewId) {
        this.mReviewId = mReviewId;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes review id, comment id, author, title, text, location, then the date millis, and
        // the Parcel constructor reads them in that same order.
        dest.writeLong(mReviewId);
        dest.writeLong(mCommentId);
        dest.writeString(mAuthor);
        dest.writeString(mTitle);
        dest.writeString(mText);
        dest.writeString(mLocation);
        dest.writeLong(mDate.getMillis());
    }
}
