/*
 * Models one comment on a review and can be built from a JSON object or from a Parcel. The JSON
 * constructor maps named keys to fields and turns the submission time into a Date through
 * DateTools. writeToParcel and the Parcel constructor handle the same seven values in the same
 * order, with the date carried as epoch milliseconds.
 */
package com.draneria.spg.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.spg.R;
import com.draneria.spg.tools.DateTools;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BazaarComment implements Parcelable {

	/**
	 * Each getLong or getString throws JSONException when its key is missing, so one absent key
	 * fails the whole construction.
	 */
	public BazaarComment(JSONObject comment, Resources resources) throws JSONException {
		setReviewId(comment.getLong("ReviewId"));
		setCommentId(comment.getLong("Id"));
		setAuthor(comment.getString("UserNickname"));
		
		// Android's JSONObject.getString returns the text "null" for a JSON null, so this check
		// covers that case as well as an empty nickname. Title, text and location get no such
		// fallback.
		if (TextUtils.isEmpty(getAuthor()) || "null".equalsIgnoreCase(getAuthor())) {
			setAuthor(resources.getString(R.string.reviews_comments_anonymous));
		}
		setTitle(comment.getString("Title"));
		setText(comment.getString("CommentText"));
		setLocation(comment.getString("UserLocation"));
		setDate(DateTools.parseBazaarTimestamp(comment.getString("SubmissionTime")));
	}

	private long mReviewId;
	private long mCommentId;
	private String mAuthor;
	private String mTitle;
	private String mText;
	private String mLocation;
	private Date mDate;

	public Date getDate() {
		return mDate;
	}

	public void setDate(Date date) {
		this.mDate = date;
	}

	public long getReviewId() {
		return mReviewId;
	}

	public void setReviewId(long reviewId) {
		this.mReviewId = reviewId;
	}

	public long getCommentId() {
		return mCommentId;
	}

	public void setCommentId(long commentId) {
		this.mCommentId = commentId;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String author) {
		this.mAuthor = author;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public String getLocation() {
		return mLocation;
	}

	public void setLocation(String location) {
		this.mLocation = location;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mReviewId);
		dest.writeLong(mCommentId);
		dest.writeString(mAuthor);
		dest.writeString(mTitle);
		dest.writeString(mText);
		dest.writeString(mLocation);
		// mDate must be set before parceling, because getTime() is called on it directly.
		dest.writeLong(mDate.getTime());
	}

	/**
	 * Reads the values in exactly the order writeToParcel writes them, and rebuilds the date from
	 * its millisecond value.
	 */
	public BazaarComment(Parcel in) {
		mReviewId = in.readLong();
		mCommentId = in.readLong();
		mAuthor = in.readString();
		mTitle = in.readString();
		mText = in.readString();
		mLocation = in.readString();
		mDate = new Date(in.readLong());
	}

	public static final Parcelable.Creator<BazaarComment> CREATOR = new Parcelable.Creator<BazaarComment>() {

		@Override
		public BazaarComment createFromParcel(Parcel source) {
			return new BazaarComment(source);
		}

		@Override
		public BazaarComment[] newArray(int size) {
			return new BazaarComment[size];
		}
	};

}
