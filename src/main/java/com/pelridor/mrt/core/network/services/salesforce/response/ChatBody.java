/*
 * Carries a message body from JSON: a rich-text flag, a list of ChatMessageSegment entries and
 * plain text. It parcels them in the fixed order flag, segment list, text, and reading must keep
 * that order; segments are rebuilt through ChatMessageSegment.CREATOR.
 */
package com.pelridor.mrt.core.network.services.salesforce.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.List;

public class ChatBody extends BaseModel implements Parcelable {

	@SerializedName("isRichText")
	private boolean isRichText;

	@SerializedName("messageSegments")
	private List<ChatMessageSegment> messageSegments;

	@SerializedName("text")
	private String text;

	protected ChatBody(Parcel in) {
		isRichText = in.readByte() != 0;
		// createTypedArrayList pairs with writeTypedList below, so a null list written there comes
		// back as null here.
		messageSegments = in.createTypedArrayList(ChatMessageSegment.CREATOR);
		text = in.readString();
	}

	public static final Creator<ChatBody> CREATOR = new Creator<ChatBody>() {
		@Override
		public ChatBody createFromParcel(Parcel in) {
			return new ChatBody(in);
		}

		@Override
		public ChatBody[] newArray(int size) {
			return new ChatBody[size];
		}
	};

	/**
	 * Returns a Boolean autoboxed from the primitive field, so the result is never null.
	 */
	public Boolean getRichText() {
		return isRichText;
	}

	public List<ChatMessageSegment> getMessageSegments() {
		return messageSegments;
	}
	
	public String getText() {
		return text;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (isRichText ? 1 : 0));
		dest.writeTypedList(messageSegments);
		dest.writeString(text);
	}
}
