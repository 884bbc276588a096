/*
 * Holds one accepted payment method, a Type plus a nullable asPayment flag, read by Gson from the
 * "type" and "asPayment" keys and passed between Android components through a Parcel.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class AcceptedPaymentMethods extends BaseModel implements Parcelable {

	@SerializedName("type")
	private Type type;

	@SerializedName("asPayment")
	private Boolean asPayment;

	/**
	 * Public code strings kept for callers to compare against; nothing in this class reads them.
	 */
	public static final String CODE_8_CC_DEPOSIT = "8.PMT";
	public static final String CODE_5_CC_GUARANTEE = "5.PMT";
	public static final String CODE_4_CC_DEPOSIT = "4.PMT";

	public AcceptedPaymentMethods() {
	}

	private AcceptedPaymentMethods(Parcel in) {
		type = in.readParcelable(Type.class.getClassLoader());
		// readValue and writeValue keep a null asPayment as null across the parcel, which a
		// primitive boolean could not; type must stay first on both sides so the read order
		// matches the write order.
		asPayment = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(type, flags);
		dest.writeValue(asPayment);
	}

	public static final Creator<AcceptedPaymentMethods> CREATOR = new Creator<AcceptedPaymentMethods>() {
		@Override
		public AcceptedPaymentMethods createFromParcel(Parcel in) {
			return new AcceptedPaymentMethods(in);
		}

		@Override
		public AcceptedPaymentMethods[] newArray(int size) {
			return new AcceptedPaymentMethods[size];
		}
	};

	public Type getType() {
		return type;
	}

	public Boolean getAsPayment() {
		return asPayment;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setAsPayment(Boolean asPayment) {
		this.asPayment = asPayment;
	}
}
