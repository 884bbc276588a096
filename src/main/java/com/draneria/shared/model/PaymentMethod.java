/*
 * Describes one payment method, a type string plus the codes it answers to, and carries both
 * across Android Parcels. Instances come only from the Parcel creator, so codes may be absent.
 * getCodes and Codes.getCode create empty containers on first access, which lets hasCode return
 * false rather than fail when nothing was sent.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethod implements Parcelable
{
	private Codes codes;
	
	private String type;
	
	/**
	 * Reads type and then codes, the order writeToParcel writes them.
	 */
	private PaymentMethod(Parcel in) {
		type = in.readString();
		codes = (Codes) in.readParcelable(Codes.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public Codes getCodes()
	{
		if (codes == null)
		{
			codes = new Codes();
		}
		return codes;
	}
	
	public String getType()
	{
		return type;
	}
	
	public boolean hasCode(String code) {
		return getCodes().hasCode(code);
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(type);
		// Writes the field rather than getCodes(), so an absent codes object stays absent after
		// unparceling.
		out.writeParcelable(codes, flags);
	}

	public static final Parcelable.Creator<PaymentMethod> CREATOR
	= new Parcelable.Creator<PaymentMethod>() {
		public PaymentMethod createFromParcel(Parcel in) {
			return new PaymentMethod(in);
		}

		public PaymentMethod[] newArray(int size) {
			return new PaymentMethod[size];
		}
	};

	public static class Codes implements Parcelable
	{
		private List<String> code;
		
		Codes() {
			
		}
		
		private Codes(Parcel in) {
			// createStringArrayList gives null when writeStringList was handed null; getCode then
			// replaces that null lazily.
			code = in.createStringArrayList();
		}
		
		public List<String> getCode()
		{
			if (code == null)
			{
				code = new ArrayList<String>();
			}
			return code;
		}
		
		public boolean hasCode(String codeIn) {
			// Exact, case-sensitive match on the list's strings.
			return getCode().contains(codeIn);
		}

		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeStringList(code);
		}

		public static final Parcelable.Creator<Codes> CREATOR
		= new Parcelable.Creator<Codes>() {
			public Codes createFromParcel(Parcel in) {
				return new Codes(in);
			}

			public Codes[] newArray(int size) {
				return new Codes[size];
			}
		};
	}
}
