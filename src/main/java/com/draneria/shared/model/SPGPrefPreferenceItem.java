/*
 * Models one answer option of a preference question: an item is built from JSON keys or read back
 * from a Parcel, holds string attributes plus a branded flag, and keeps a weak link to the
 * question that owns it. The owning question calls setQuestion after creating the item, and
 * matchesQuestion then compares the item's id with that question's selected value; isDuplicateOf
 * combines two such checks. The question link is neither parceled nor read from JSON, so it must
 * be set again after an item is rebuilt.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "unused" })
public class SPGPrefPreferenceItem extends SPGPrefEntity {

	public static final Parcelable.Creator<SPGPrefPreferenceItem> CREATOR = new Parcelable.Creator<SPGPrefPreferenceItem>() {
		public SPGPrefPreferenceItem createFromParcel(Parcel parcel) {
			return new SPGPrefPreferenceItem(parcel);
		}

		public SPGPrefPreferenceItem[] newArray(int size) {
			return new SPGPrefPreferenceItem[size];
		}
	};

	private String category;
	private String value;
	private String subGroup;
	private String subCategory;
	private String subDetail;
	private boolean branded;
	private String refType;
	private String contentDeliveryType;
	private String contentDeliveryDesc;
	private String contentDeliveryUrl;

	// Weak so the item does not keep its question alive; get() returns null once the question has
	// been collected.
	private WeakReference<SPGPrefQuestion> question; // NO SERIALIZE

	// Reads fields in exactly the order writeToParcel writes them, after the superclass part; the
	// branded int becomes true only when it is 1.
	protected SPGPrefPreferenceItem(Parcel parcel) {
		super(parcel);

		category = parcel.readString();
		value = parcel.readString();
		subGroup = parcel.readString();
		subCategory = parcel.readString();
		subDetail = parcel.readString();
		branded = parcel.readInt() == 1;
		refType = parcel.readString();
		contentDeliveryType = parcel.readString();
		contentDeliveryDesc = parcel.readString();
		contentDeliveryUrl = parcel.readString();
	}

	public SPGPrefPreferenceItem(JSONObject json) throws JSONException {
		super(json);
		updateFromJson(json);
	}

	public void setQuestion(SPGPrefQuestion question) {
		this.question = new WeakReference<SPGPrefQuestion>(question);
	}

	// Only keys present in the JSON overwrite a field, so a later call with a partial object keeps
	// the earlier values of the missing keys.
	@Override
	protected void updateFromJson(JSONObject json) throws JSONException {
		super.updateFromJson(json);

		if (json.has("cat")) {
			setCategory(json.getString("cat"));
		}

		if (json.has("val")) {
			setValue(json.getString("val"));
		}

		if (json.has("sgGrp")) {
			setSubGroup(json.getString("sgGrp"));
		}

		if (json.has("sgCat")) {
			setSubCategory(json.getString("sgCat"));
		}

		if (json.has("sgDtl")) {
			setSubDetail(json.getString("sgDtl"));
		}

		if (json.has("branded")) {
			setBranded(json.getBoolean("branded"));
		}

		if (json.has("refType")) {
			setRefType(json.getString("refType"));
		}

		if (json.has("contentDeliveryType")) {
			setContentDeliveryType(json.getString("contentDeliveryType"));
		}

		if (json.has("contentDeliveryDesc")) {
			setContentDeliveryDesc(json.getString("contentDeliveryDesc"));
		}

		if (json.has("contentDeliveryUrl")) {
			setContentDeliveryUrl(json.getString("contentDeliveryUrl"));
		}

	}

	// True only when both items are the current answers of their own questions for this user type,
	// neither value is "NPRF", and the values differ by content: values "A" and "B" give true, "A"
	// and "A" give false, and an item whose question is gone gives false.
	public boolean isDuplicateOf(SPGPrefPreferenceItem other, boolean isLoyaltyUser) {
		if (this.matchesQuestion(isLoyaltyUser) && other.matchesQuestion(isLoyaltyUser)) {
			// Both items are the selected answers of their questions
			if (!this.getValue().equals("NPRF") && !other.getValue().equals("NPRF")) {
				// Neither item has the "NPRF" value
				return !this.getValue().contentEquals(other.getValue());
			}
		}
		return false;
	}


	// Compares this item's id, ignoring case, with the id its question reports as selected; a
	// collected question yields false.
	public boolean matchesQuestion(boolean isLoyaltyUser) {
		SPGPrefQuestion myQuestion = this.getQuestion();
		return (myQuestion != null) ? this.getId().equalsIgnoreCase( myQuestion.getSelectedValue(isLoyaltyUser) ) : false;
	}


	public void setBranded(boolean branded) {
		this.branded = branded;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setSubGroup(String subGroup) {
		this.subGroup = subGroup;
	}

	public SPGPrefQuestion getQuestion() {
		return question.get();
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public String getCategory() {
		return category;
	}

	public void setSubDetail(String subDetail) {
		this.subDetail = subDetail;
	}

	public String getValue() {
		return value;
	}

	public void setRefType(String refType) {
		this.refType = refType;
	}

	public void setContentDeliveryType(String contentDeliveryType) {
		this.contentDeliveryType = contentDeliveryType;
	}

	public boolean isBranded() {
		return branded;
	}

	public String getRefType() {
		return refType;
	}

	public void setContentDeliveryDesc(String contentDeliveryDesc) {
		this.contentDeliveryDesc = contentDeliveryDesc;
	}

	public String getContentDeliveryUrl() {
		return contentDeliveryUrl;
	}

	public void setContentDeliveryUrl(String contentDeliveryUrl) {
		this.contentDeliveryUrl = contentDeliveryUrl;
	}

	@Override
	public String toString() {
		String desc = super.getId() + ": " + super.getText();

		return "" + desc;
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// Parcels
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Appends after the superclass data in the order the Parcel constructor reads; the
		// question link is left out, which is why SPGPrefSingleChoice re-attaches it after
		// reading.
		super.writeToParcel(parcel, flags);

		parcel.writeString(category);
		parcel.writeString(value);
		parcel.writeString(subGroup);
		parcel.writeString(subCategory);
		parcel.writeString(subDetail);
		parcel.writeInt(this.isBranded() ? 1 : 0);
		parcel.writeString(refType);
		parcel.writeString(contentDeliveryType);
		parcel.writeString(contentDeliveryDesc);
		parcel.writeString(contentDeliveryUrl);
	}

}
