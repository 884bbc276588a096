/*
 * Describes one media item, such as an image, a document or a PDF, attached to a hotel record,
 * with a main URL and up to five sized variants. The JSON constructor copies the item's fields,
 * then walks its mediaDetail array, percent-encodes each entry's URL and hands it to routeByType.
 * routeByType picks the URL field from the entry's size code and the item's format. The Cursor
 * constructor and toContentValues map the same fields to MediaColumn database columns, and the
 * Parcel constructor and writeToParcel carry them between components in one fixed order.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.draneria.shared.provider.MediaColumn;
import com.draneria.shared.provider.ProviderColumns;
import com.draneria.shared.tools.ContentValuesProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPGMedia
	implements Parcelable, ContentValuesProvider {
	/**
	 * hotelCode, ownerTable and fkId come from the caller, not from the JSON, and tie this item to
	 * the record it belongs to.
	 */
	private String hotelCode;
	private String fkId;
	private String id;
	private String ownerTable;
	private String type;
	private String format;
	private String caption;
	private String url;
	private String smallUrl;
	private String mediumUrl;
	private String tbUrl;
	private String borderUrl;
	private String squareUrl;

	/**
	 * Matches columns by name, so any projection works; fields without a column stay null.
	 */
	public SPGMedia(Cursor cursor) {
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			readColumn(cursor, i);
		}
	}


	/**
	 * Reads in the same order writeToParcel writes, which differs from the field declaration order
	 * (medium before small, square before border), so both sides must change together.
	 */
	public SPGMedia(Parcel in) {
		setHotelCode(in.readString());
		setFkId(in.readString());
		setId(in.readString());
		setOwnerTable(in.readString());
		setType(in.readString());
		setFormat(in.readString());
		setCaption(in.readString());
		setUrl(in.readString());
		setMediumUrl(in.readString());
		setSmallUrl(in.readString());
		setTbUrl(in.readString());
		setSquareUrl(in.readString());
		setBorderUrl(in.readString());
	}

	public SPGMedia(JSONObject mediaJsonObject, String hotelCode, String ownerTable,String fkId) throws JSONException {
		this.setHotelCode(hotelCode);
		this.setOwnerTable(ownerTable);
		this.setFkId(fkId);
		if (mediaJsonObject.has("id")) {
			this.setId(mediaJsonObject.getString("id"));
		}
		if (mediaJsonObject.has("type")) {
			this.setType(mediaJsonObject.getString("type"));
		}
		// format must be set before the mediaDetail loop below, because routeByType reads it
		// through getFormat to send documents and PDFs to the main URL.
		if (mediaJsonObject.has("format")) {
			this.setFormat(mediaJsonObject.getString("format"));
		}
		if (mediaJsonObject.has("caption")) {
			this.setCaption(mediaJsonObject.getString("caption"));
		}

		if (mediaJsonObject.has("mediaDetails")) {
			JSONObject mediaDetails = mediaJsonObject
				.getJSONObject("mediaDetails");
			if (mediaDetails.has("mediaDetail")) {
				JSONArray mediaDetailArray = mediaDetails
					.getJSONArray("mediaDetail");
				int i = 0;
				while (i < mediaDetailArray.length()) {
					JSONObject o = mediaDetailArray.getJSONObject(i);
					// A detail without sizeCode keeps "" and so can only reach the final fallback
					// in routeByType; a detail without url routes an empty string.
					String sizeCode = "";
					String imageUrl = "";
					if (o.has("sizeCode")) {
						sizeCode = o.getString("sizeCode");
					}
					if (o.has("url")) {
						imageUrl = o.getString("url");
					}

					String encodedUrl;
					try {
						// Encodes the whole string, then restores slashes and turns the plus signs
						// produced for spaces into %20; e.g. "/img/my pic.jpg" becomes
						// "%2Fimg%2Fmy+pic.jpg" and then "/img/my%20pic.jpg". A literal plus in
						// the input was already encoded as %2B, so the second replace leaves it
						// alone; other reserved characters such as ':' and '?' stay
						// percent-encoded.
						encodedUrl = URLEncoder.encode(imageUrl, "utf-8");
						encodedUrl = encodedUrl.replace("%2F", "/");
						encodedUrl = encodedUrl.replace("+", "%20");
					}
					catch (UnsupportedEncodingException e) {
						// Falls back to the unencoded URL and logs it; every Java platform is
						// required to support UTF-8.
						encodedUrl = imageUrl;
						Log.e("SPGMedia", "Failed to encode imageUrl: " + imageUrl);
					}

					// Entries are routed in array order, and later entries can overwrite fields
					// set by earlier ones, so the order of the JSON array decides the result.
					routeByType(this.getFormat(), sizeCode, encodedUrl);
					i++;
				}
			}
		}
	}


	/**
	 * A name that MediaColumn.fromColumnName rejects with IllegalArgumentException, or maps to
	 * null so the switch throws NullPointerException, is skipped.
	 */
	private void readColumn(Cursor cursor, int colIndex) {
		try {
			MediaColumn col = MediaColumn.fromColumnName(cursor.getColumnName(colIndex));
			switch (col) {
				case BORDER_URL:
					setBorderUrl(cursor.getString(colIndex));
					break;
				case CAPTION:
					setCaption(cursor.getString(colIndex));
					break;
				case FK_HOTEL_CODE:
					setHotelCode(cursor.getString(colIndex));
					break;
				case FK_ID:
					setFkId(cursor.getString(colIndex));
					break;
				case FORMAT:
					setFormat(cursor.getString(colIndex));
					break;
				case ID:
					setId(cursor.getString(colIndex));
					break;
				case MEDIUM_URL:
					setMediumUrl(cursor.getString(colIndex));
					break;
				case OWNER_TABLE:
					setOwnerTable(cursor.getString(colIndex));
					break;
				case SMALL_URL:
					setSmallUrl(cursor.getString(colIndex));
					break;
				case SQUARE_URL:
					setSquareUrl(cursor.getString(colIndex));
					break;
				case TB_URL:
					setTbUrl(cursor.getString(colIndex));
					break;
				case TYPE:
					setType(cursor.getString(colIndex));
					break;
				case URL:
					setUrl(cursor.getString(colIndex));
					break;
			}
		}
		catch (IllegalArgumentException e) {
			// ignore -- unknown column
		}
		catch (NullPointerException e) {
			// ignore -- unknown column
		}
	}

	/**
	 * Tests run top to bottom and the first match wins. A size code containing "PASS" in any case
	 * is dropped. For Doc or PDF format, every remaining entry goes to url, so the last one wins.
	 * Otherwise M and SD set mediumUrl, SS smallUrl, TB tbUrl, SQ squareUrl and UB borderUrl, TN
	 * is dropped, and XX always overwrites url. L and any other code only fill url while it is
	 * still empty; e.g. L→a then Z→c leaves url a, while adding XX→b anywhere ends with b.
	 */
	private void routeByType(String format, String sizeCode, String imageUrl) {
		// Intentionally exclude if sizeCode contains PASS
		if (!sizeCode.toUpperCase(Locale.US).contains("PASS")) {
			// Documents and PDFs always go to the main URL
			if ("Doc".equalsIgnoreCase(format) || "PDF".equalsIgnoreCase(format)) {
				setUrl(imageUrl);
			}
			else if (sizeCode.equalsIgnoreCase("TN")) {
				// these are not used
			}
			else if (sizeCode.equalsIgnoreCase("M") || sizeCode.equalsIgnoreCase("SD")) {
				setMediumUrl(imageUrl);
			}
			else if (sizeCode.equalsIgnoreCase("SS")) {
				setSmallUrl(imageUrl);
			}
			else if (sizeCode.equalsIgnoreCase("TB")) {
				setTbUrl(imageUrl);
			}
			else if (sizeCode.equalsIgnoreCase("SQ")) {
				setSquareUrl(imageUrl);
			}
			else if (sizeCode.equalsIgnoreCase("UB")) {
				setBorderUrl(imageUrl);
			}
			else if (sizeCode.equalsIgnoreCase("XX")) {
				setUrl(imageUrl);
			}
			else if (sizeCode.equalsIgnoreCase("L") && TextUtils.isEmpty(getUrl())) {
				setUrl(imageUrl);
			}
			// If we have no url yet, use whatever we can find
			else if (TextUtils.isEmpty(getUrl())) {
				setUrl(imageUrl);
			}
		}
	}

	/**
	 * Writes every field, nulls included, and sets ProviderColumns.STATUS to "0" on each saved
	 * row.
	 */
	@Override
		public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		// IMAGE COLUMNS
		cv.put(MediaColumn.FK_HOTEL_CODE.toString(), getHotelCode());
		cv.put(MediaColumn.FK_ID.toString(), getFkId());
		cv.put(MediaColumn.ID.toString(), getId());
		cv.put(MediaColumn.OWNER_TABLE.toString(), getOwnerTable());
		cv.put(MediaColumn.TYPE.toString(), getType());
		cv.put(MediaColumn.FORMAT.toString(), getFormat());
		cv.put(MediaColumn.CAPTION.toString(), getCaption());
		cv.put(MediaColumn.URL.toString(), getUrl());
		cv.put(MediaColumn.MEDIUM_URL.toString(), getMediumUrl());
		cv.put(MediaColumn.SMALL_URL.toString(), getSmallUrl());
		cv.put(MediaColumn.TB_URL.toString(), getTbUrl());
		cv.put(MediaColumn.SQUARE_URL.toString(), getSquareUrl());
		cv.put(MediaColumn.BORDER_URL.toString(), getBorderUrl());
		cv.put(ProviderColumns.STATUS, "0");
		return cv;
	}


	public void setHotelCode(String hotelCode) {

		this.hotelCode = hotelCode;
	}


	public String getHotelCode() {

		return hotelCode;
	}


	public void setFkId(String fkId) {

		this.fkId = fkId;
	}


	public String getFkId() {

		return fkId;
	}


	public void setId(String id) {

		this.id = id;
	}


	public String getId() {

		return id;
	}


	public void setOwnerTable(String ownerTable) {

		this.ownerTable = ownerTable;
	}

	@Override
	public int describeContents() {
		return 0;
	}


	public String getOwnerTable() {

		return ownerTable;
	}


	public void setType(String type) {

		this.type = type;
	}


	public String getType() {

		return type;
	}


	public void setFormat(String format) {

		this.format = format;
	}


	public String getFormat() {

		return format;
	}


	public void setCaption(String caption) {

		this.caption = caption;
	}


	public String getCaption() {

		return caption;
	}


	public void setUrl(String url) {

		this.url = url;
	}


	public String getUrl() {

		return url;
	}


	public void setSmallUrl(String smallUrl) {

		this.smallUrl = smallUrl;
	}


	public String getSmallUrl() {

		return smallUrl;
	}


	public void setMediumUrl(String mediumUrl) {

		this.mediumUrl = mediumUrl;
	}


	public String getMediumUrl() {

		return mediumUrl;
	}


	public void setTbUrl(String tbUrl) {

		this.tbUrl = tbUrl;
	}


	public String getTbUrl() {

		return tbUrl;
	}


	public void setBorderUrl(String borderUrl) {

		this.borderUrl = borderUrl;
	}


	public String getBorderUrl() {

		return borderUrl;
	}


	public void setSquareUrl(String squareUrl) {

		this.squareUrl = squareUrl;
	}


	public String getSquareUrl() {

		return squareUrl;
	}


	/**
	 * Compares type case-sensitively, whereas isPdf compares format ignoring case; routeByType
	 * checks format, not type, for "Doc".
	 */
	public boolean isImage() {
		return "Image".equals(getType());
	}


	public boolean isDoc() {
		return "Doc".equals(getType());
	}


	public boolean isPdf() {
		return "PDF".equalsIgnoreCase(getFormat());
	}

	public static final Parcelable.Creator<SPGMedia> CREATOR
		= new Parcelable.Creator<SPGMedia>() {
		public SPGMedia createFromParcel(Parcel in) {
			return new SPGMedia(in);
		}


		public SPGMedia[] newArray(int size) {
			return new SPGMedia[size];
		}
	};

	/**
	 * This order must stay in step with the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.hotelCode);
		out.writeString(this.fkId);
		out.writeString(this.id);
		out.writeString(this.ownerTable);
		out.writeString(this.type);
		out.writeString(this.format);
		out.writeString(this.caption);
		out.writeString(this.url);
		out.writeString(this.mediumUrl);
		out.writeString(this.smallUrl);
		out.writeString(this.tbUrl);
		out.writeString(this.squareUrl);
		out.writeString(this.borderUrl);

	}
}
