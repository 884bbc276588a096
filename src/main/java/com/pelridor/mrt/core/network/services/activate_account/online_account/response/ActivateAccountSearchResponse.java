/*
 * Carries an account lookup result (number, email and a list of program types) that Gson fills
 * from JSON and that can be sent through an Android Parcel. Parent NetworkResponse state always
 * goes first in the parcel, followed by number, email and program in that fixed order.
 */
package com.pelridor.mrt.core.network.services.activate_account.online_account.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class ActivateAccountSearchResponse extends NetworkResponse implements Parcelable {

	public static final Creator<ActivateAccountSearchResponse> CREATOR = new Creator<ActivateAccountSearchResponse>() {
		@Override
		public ActivateAccountSearchResponse createFromParcel(Parcel source) {
			return new ActivateAccountSearchResponse(source);
		}

		@Override
		public ActivateAccountSearchResponse[] newArray(int size) {
			return new ActivateAccountSearchResponse[size];
		}
	};
	@SerializedName("number")
	private String number;
	@SerializedName("email")
	private String email;
	@SerializedName("program")
	private List<Type> program = new ArrayList<>();

	public ActivateAccountSearchResponse() {
	}

	public ActivateAccountSearchResponse(String number, String email, ArrayList<Type> program,
										 ArrayList<Message> messages) {
		this.number = number;
		this.email = email;
		// Replaces the default empty list with the caller's list, so later changes to that list
		// show through getProgram.
		this.program = program;
	}

	public ActivateAccountSearchResponse(Parcel in) {
		super(in);
		number = in.readString();
		email = in.readString();
		// readList appends into program, which already holds an empty ArrayList because field
		// initializers run right after super(in) returns.
		in.readList(program, Type.class.getClassLoader());
	}

	/**
	 * Order must match the Parcel constructor: parent, number, email, program.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(number);
		dest.writeString(email);
		dest.writeList(program);
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public List<Type> getProgram() {
		return program;
	}

	public void setProgram(ArrayList<Type> program) {
		this.program = program;
	}
}
