/*
 * Describes one social media link of a hotel, built either from a content provider cursor row or
 * field by field through setters, and passed between components as a Parcelable. The short
 * provider code decides the type constant, and the title is stripped of HTML unless the
 * two-argument setter is told otherwise.
 */
package com.draneria.shared.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.provider.SharedProviderContract.Tables.SocialMediaTable;
import com.draneria.shared.provider.SharedProviderContract.Tables.SocialMediaTable.SocialMediaColumn;
import com.draneria.shared.tools.HtmlUtils;

public class SocialInfo implements Parcelable {
	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_FACEBOOK = 0;
	public static final int TYPE_TWITTER = 1;
	public static final int TYPE_FOURSQUARE = 2;
	public static final int TYPE_FLICKR = 3;
	public static final int TYPE_YOUTUBE = 4;
	public static final int TYPE_WEIBO = 5;
	public static final int TYPE_KAIXIN = 6;
	public static final int TYPE_JIEPANG = 7;
	
	private int type;
	private String code;
	private String url;
	private String title;
	private String text;
	private String hotelName;

	public SocialInfo() {	}

	/**
	 * The cursor must be on a row holding the code, name, hotel name and url columns; a null code
	 * makes getTypeFromCode throw a NullPointerException.
	 */
	public SocialInfo(Cursor cursor) {
		code = cursor.getString(cursor.getColumnIndex(SocialMediaColumn.CODE.toString()));
		type = getTypeFromCode(code);
		setTitle(cursor.getString(cursor.getColumnIndex(SocialMediaColumn.NAME.toString())));
		hotelName = cursor.getString(cursor.getColumnIndex(SocialMediaTable.HOTEL_NAME));
		url = cursor.getString(cursor.getColumnIndex(SocialMediaColumn.URL.toString()));
	}

	/**
	 * Matches case-insensitively, so "twt" and "TWT" both give TYPE_TWITTER (1); any code not
	 * listed gives TYPE_UNKNOWN (-1).
	 */
	public static int getTypeFromCode(String code) {
		int ret = TYPE_UNKNOWN;
		if(code.equalsIgnoreCase("FBPG")) {
			ret = TYPE_FACEBOOK;
		} else if(code.equalsIgnoreCase("4SQP")) {
			ret = TYPE_FOURSQUARE;
		} else if(code.equalsIgnoreCase("TWT")) {
			ret = TYPE_TWITTER;
		} else if(code.equalsIgnoreCase("FLK")) {
			ret = TYPE_FLICKR;
		} else if(code.equalsIgnoreCase("YTC")) {
			ret = TYPE_YOUTUBE;
		} else if(code.equalsIgnoreCase("JPNG")) {
			ret = TYPE_JIEPANG;
		} else if(code.equalsIgnoreCase("WBO")) {
			ret = TYPE_WEIBO;
		} else if(code.equalsIgnoreCase("KXN")) {
			ret = TYPE_KAIXIN;
		}
		return ret;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCode() {
		return code;
	}

	public String getHotelName() {
		return hotelName;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		String ret = null;
		if(!TextUtils.isEmpty(code) && getTypeFromCode(code) == TYPE_TWITTER) {
			if(!TextUtils.isEmpty(url)) {
				ret = url.replace("http://twitter.com/", "");
			}
		}
		return ret;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(final String title) {
		setTitle(title, true);
	}

	public void setTitle(final String title, boolean parseHTML) {
		this.title = parseHTML ? HtmlUtils.stripHtml(title) : title;
	}

	public void setType(final int type) {
		this.type = type;
	}
	
	public void setUrl(final String url) {
		this.url = url;
	}

	/**
	 * Reads type, url, title and text in the same order writeToParcel writes them; code and
	 * hotelName are not in the parceled form, so they come back null.
	 */
	public static final Parcelable.Creator<SocialInfo> CREATOR = new Parcelable.Creator<SocialInfo>() {
		public SocialInfo createFromParcel(final Parcel source) {
			final SocialInfo social = new SocialInfo();
			social.type = source.readInt();
			social.url = source.readString();
			social.title = source.readString();
			social.text = source.readString();
			return social;
		}

		public SocialInfo[] newArray(final int size) {
			return new SocialInfo[size];
		}
	};

	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(type);
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(text);
	}

}
