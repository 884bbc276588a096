/*
 * Holds one review comment parsed from JSON and passes it between Android components through a
 * Parcel. The JSON constructor reads every key with an opt method, so missing ids become 0 and
 * missing texts become empty strings. It needs Resources only to supply a localized label when the
 * author name is missing.
 */
package com.draneria.shared.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.ResourceIds;
import com.draneria.shared.tools.DateUtils;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class SPGBazaarComment implements Parcelable {

	private long reviewId;
	private long id;
	private String userNickname;
	private String title;
	private String commentText;
	private String userLocation;
	private DateTime submissionTime;

	public static final Parcelable.Creator<SPGBazaarComment> CREATOR = new Parcelable.Creator<SPGBazaarComment>() {
		public SPGBazaarComment createFromParcel(Parcel in) {
			return new SPGBazaarComment(in);
		}

		public SPGBazaarComment[] newArray(int size) {
			return new SPGBazaarComment[size];
		}
	};

	public SPGBazaarComment (JSONObject comment, Resources res) {
		this.setReviewId(comment.optLong("reviewId"));

		this.setId(comment.optLong("id"));

		this.setUserNickname(comment.optString("userNickname"));
		// An empty nickname, or one that is the literal text "null" in any letter case, is
		// replaced by the anonymous label, so the screen shows that label instead of a blank or
		// "null".
		if (TextUtils.isEmpty(getUserNickname()) || "null".equalsIgnoreCase(getUserNickname())) {
			this.setUserNickname(res.getString(ResourceIds.reviews_comments_anonymous));
		}

		this.setTitle(comment.optString("title"));
		this.setCommentText(comment.optString("commentText"));

		this.setUserLocation(comment.optString("userLocation"));
		// The raw text goes to DateUtils.parseSubmissionTime, and whatever that returns is stored
		// unchanged.
		this.setSubmissionTime(DateUtils.parseSubmissionTime(comment.optString("submissionTime")));
	}

	public SPGBazaarComment(Parcel in) {

		this.reviewId = in.readLong();
		this.id = in.readLong();
		this.userNickname = in.readString();
		this.title = in.readString();
		this.commentText = in.readString();
		this.userLocation = in.readString();
		// The time travels as epoch millis, so the rebuilt DateTime uses the default time zone
		// rather than the zone of the parsed value.
		this.submissionTime = new DateTime(in.readLong());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Field order must match the Parcel constructor: two longs, four strings, then the
		// submission time in millis.
		dest.writeLong(reviewId);
		dest.writeLong(id);
		dest.writeString(userNickname);
		dest.writeString(title);
		dest.writeString(commentText);
		dest.writeString(userLocation);
		dest.writeLong(submissionTime.getMillis());
	}

	public DateTime getSubmissionTime() {
		return submissionTime;
	}

	public void setReviewId(long reviewId) {
		this.reviewId = reviewId;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public void setSubmissionTime(DateTime submissionTime) {
		this.submissionTime = submissionTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	public String getTitle() {
		return title;
	}

	public void setUserLocation(String userLocation) {
		this.userLocation = userLocation;
	}

	public String getCommentText() {
		return commentText;
	}

	public String getUserLocation() {
		return userLocation;
	}

	// The same values under the names that the review comment screen calls them by.

	public String getAuthor() {
		return userNickname;
	}

	public String getLocation() {
		return userLocation;
	}
}
