/*
 * Wraps a list of PaymentMethod objects received through a Parcel and lets callers pick the first
 * one that answers to a given code. The list is created empty on first access, so a lookup on an
 * instance with nothing parceled returns null instead of failing.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethods implements Parcelable
{
	private List<PaymentMethod> paymentMethod;

	PaymentMethods()
	{

	}

	private PaymentMethods(Parcel in) {
		// Rebuilds each element through PaymentMethod.CREATOR, in the order writeTypedList wrote
		// them.
		paymentMethod = in.createTypedArrayList(PaymentMethod.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This method will return the first Payment Method with the selected code,
	 * or null if there is none
	 */
	public PaymentMethod findPaymentMethodByCode(String code) {
		PaymentMethod pm = null;
		// Goes through the list in order, so when several methods share a code the earliest one
		// wins.
		for (PaymentMethod paymentMethod : getPaymentMethod()) {
			if (paymentMethod.hasCode(code)) {
				pm = paymentMethod;
				break;
			}

		}
		return pm;
	}

	public List<PaymentMethod> getPaymentMethod() {
		if (paymentMethod == null) {
			paymentMethod = new ArrayList<PaymentMethod>();
		}
		return paymentMethod;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeTypedList(paymentMethod);
	}

	public static final Parcelable.Creator<PaymentMethods> CREATOR
	= new Parcelable.Creator<PaymentMethods>() {
		public PaymentMethods createFromParcel(Parcel in) {
			return new PaymentMethods(in);
		}

		public PaymentMethods[] newArray(int size) {
			return new PaymentMethods[size];
		}
	};
}
