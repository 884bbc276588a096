/*
 * Models a promotional offer that is built from a JSON object, reshaped for display, and then
 * carried between components as a Parcel or written back out as JSON. The JSON constructor
 * resolves a relative media path against the base URL and, in landscape, swaps in a larger image
 * name chosen by screen width. Offers compare equal and hash by offerName alone.
 */
package com.draneria.shared.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.torlator.util.HtmlUtils;
import com.draneria.shared.tools.UrlTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a model object for an SPG offer.
 */
public class SPGOffer
	implements Parcelable {

	// the JSON name for the offer is "offerName"
	String offerName;

	// title
	String title;

	// HTML Longdescription
	String htmlLongDesc;

	// targetURL
	String targetUrl;

	// creativeName
	String creativeName;

	// media
	String media;

	// stayStartDate
	String stayStartDate;

	// stayEndDate
	String stayEndDate;

	// expirationDate
	String expirationDate;

	// effectiveDate
	String effectiveDate;

	// offerCode
	String offerCode;

	// businessValue
	double businessValue;

	// not read from JSON; only carried through parcels
	String extraInfo;

	/**
	 * Creates an offer from a JSONObject
	 *
	 * @param json offer JSON
	 * @param context context used to resolve the media URL, may be null
	 */
	public SPGOffer(JSONObject json, Context context) {
		// title, htmlLongDesc, offerName and media are read with getString, which throws when the
		// key is missing; the exception is printed and construction stops there, leaving that
		// field and every later one null or zero.
		try {
			this.title = json.getString("title");
			this.htmlLongDesc = HtmlUtils.clean(json.getString("htmlLongDesc")).trim();

			// isNull is true both for an absent key and for an explicit JSON null, so either case
			// leaves targetUrl null.
			if (json.isNull("targetURL")) {
				this.targetUrl = null;
			}
			else {
				this.targetUrl = json.getString("targetURL");
			}

			this.offerName = json.getString("offerName");

			String sMediaImageUrl = json.getString("media");
			// Only a path starting with "/" gets the base URL prepended; anything else passes
			// through unchanged.
			if (sMediaImageUrl.startsWith("/")) {
				sMediaImageUrl = UrlTools.getUrlBase(context) + sMediaImageUrl;
			}
			if (context != null) {
				Configuration config = context.getResources().getConfiguration();
				if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					DisplayMetrics metrics = new DisplayMetrics();
					// An Activity reports its display's size; any other context falls back to its
					// resources' display metrics.
					if (context instanceof Activity) {
						((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
					} else {
						metrics = context.getResources().getDisplayMetrics();
					}
					if (metrics.widthPixels > 1300) {
						sMediaImageUrl = sMediaImageUrl.replace(".jpg", "@2x_ipad.jpg");
					}
					else {
						sMediaImageUrl = sMediaImageUrl.replace(".jpg", "_ipad.jpg");
					}
				}
			}
			this.media = sMediaImageUrl;

			// optString returns "" for absent keys, so these fields are not null once this point
			// is reached.
			this.creativeName = json.optString("creativeName");

			this.stayStartDate = json.optString("stayStartDate");

			this.stayEndDate = json.optString("stayEndDate");

			this.expirationDate = json.optString("expirationDate");

			this.effectiveDate = json.optString("effectiveDate");

			this.offerCode = json.optString("offerCode");

			// optDouble yields NaN when businessValue is absent.
			this.businessValue = json.optDouble("businessValue");

		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Populates a JSONObject from the member variables.
	 *
	 * @return the offer as JSON
	 */
	public JSONObject toJson() {
		// org.json put drops a key whose value is null, so a null targetUrl produces no
		// "targetURL" key. A NaN businessValue makes put throw; that is caught after every other
		// key is already in place. extraInfo is not written.
		JSONObject json = new JSONObject();
		try {
			json.put("title", title);
			json.put("htmlLongDesc", htmlLongDesc);
			json.put("targetURL", targetUrl);
			json.put("creativeName", creativeName);
			json.put("offerName", offerName);
			json.put("media", media);
			json.put("stayStartDate", stayStartDate);
			json.put("stayEndDate", stayEndDate);
			json.put("expirationDate", expirationDate);
			json.put("effectiveDate", effectiveDate);
			json.put("offerCode", offerCode);
			json.put("businessValue", businessValue);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getTitle() {
		return title;
	}

	public String getHtmlLongDesc() {
		return htmlLongDesc;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public String getCreativeName() {
		return creativeName;
	}

	/**
	 * Only offerName decides equality, with null matching null, which keeps it consistent with
	 * hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof SPGOffer) {
			SPGOffer spgOffer = (SPGOffer)obj;
			return offerName == null ? spgOffer.getOfferName() == null : offerName.equals(spgOffer.getOfferName());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return offerName == null ? 0 : offerName.hashCode();
	}

	public String getOfferName() {
		return offerName;
	}

	public String getMedia() {
		return media;
	}

	public String getOfferCode() {
		return offerCode;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them, with extraInfo last.
	 */
	SPGOffer(Parcel in) {
		title = in.readString();
		htmlLongDesc = in.readString();
		targetUrl = in.readString();
		creativeName = in.readString();
		offerName = in.readString();
		media = in.readString();
		stayStartDate = in.readString();
		stayEndDate = in.readString();
		expirationDate = in.readString();
		effectiveDate = in.readString();
		offerCode = in.readString();
		businessValue = in.readDouble();
		extraInfo = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(htmlLongDesc);
		dest.writeString(targetUrl);
		dest.writeString(creativeName);
		dest.writeString(offerName);
		dest.writeString(media);
		dest.writeString(stayStartDate);
		dest.writeString(stayEndDate);
		dest.writeString(expirationDate);
		dest.writeString(effectiveDate);
		dest.writeString(offerCode);
		dest.writeDouble(businessValue);
		dest.writeString(extraInfo);
	}

	public static final Parcelable.Creator<SPGOffer> CREATOR
		= new Parcelable.Creator<SPGOffer>() {
		public SPGOffer createFromParcel(Parcel in) {
			return new SPGOffer(in);
		}

		public SPGOffer[] newArray(int size) {
			return new SPGOffer[size];
		}
	};

	/** The offer's long description, cleaned of markup. */
	public String getDescription() {
		return htmlLongDesc;
	}
}
