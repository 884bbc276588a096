/*
 * Groups a hotel's check-in and check-out times, guest limit, pets-allowed code and three lists of
 * Policy objects: info, pet and fee. The list getters create empty lists on demand, so
 * getAllPolicies and findPolicyByCode never meet a null list. init stamps each policy with the
 * hotel code and the type constant of the list that holds it. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Policies implements Parcelable {

	private String checkInTime;
	private String checkOutTime;
	private int maxGuestCount;
	private List<Policy> infoPolicies;
	private List<Policy> petPolicies;
	private List<Policy> feePolicies;
	private String petsAllowedCode;

	public Policy findPolicyByCode(String code){
		// Returns the first match in info, pet, fee order. TextUtils.equals treats two nulls as
		// equal, so a null code matches a policy whose code is null.
		for(Policy policy : getAllPolicies()){
			if(TextUtils.equals(code, policy.getCode())){
				return policy;
			}
		}
		return null;
	}

	public List<Policy> getAllPolicies(){
		// Builds a new list on each call, so adding to or removing from the result leaves the
		// three stored lists unchanged.
		List<Policy> allPolicies = new ArrayList<>();
		allPolicies.addAll(getInfoPolicies());
		allPolicies.addAll(getPetPolicies());
		allPolicies.addAll(getFeePolicies());

		return allPolicies;
	}

	public String getCheckInTime() {
		return checkInTime;
	}

	public String getCheckOutTime() {
		return checkOutTime;
	}

	public List<Policy> getFeePolicies() {
		if(feePolicies == null){
			feePolicies = new ArrayList<>();
		}
		return feePolicies;
	}

	public List<Policy> getInfoPolicies() {
		if(infoPolicies == null){
			infoPolicies = new ArrayList<>();
		}
		return infoPolicies;
	}

	public int getMaxGuestCount() {
		return maxGuestCount;
	}

	public List<Policy> getPetPolicies() {
		if(petPolicies == null){
			petPolicies = new ArrayList<>();
		}
		return petPolicies;
	}

	public String getPetsAllowedCode() {
		return petsAllowedCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Sets the hotel code and policy type on every policy, and gives pet and
	 * fee policies without a name the given summary as name.
	 */
	void init(String hotelCode, String petFeeSummary, String prepayFeeSummary) {
		for (Policy policy : getInfoPolicies()) {
			policy.init(hotelCode, Policy.TYPE_INFO);
		}
		for (Policy policy : getPetPolicies()) {
			policy.init(hotelCode, Policy.TYPE_PET);
			if(TextUtils.isEmpty(policy.getName())){
				policy.setName(petFeeSummary);
			}
		}
		for (Policy policy : getFeePolicies()) {
			policy.init(hotelCode, Policy.TYPE_FEE);
			if(TextUtils.isEmpty(policy.getName())){
				policy.setName(prepayFeeSummary);
			}
		}
	}

	public void setCheckInTime(String checkInTime) {
		this.checkInTime = checkInTime;
	}

	public void setCheckOutTime(String checkOutTime) {
		this.checkOutTime = checkOutTime;
	}

	//------------------------------Parcelable---------------------------//
	Policies(){

	}

	/**
	 * Reads two strings, an int, a string and three typed lists in the same order writeToParcel
	 * writes them. A null list is read back as null and then replaced by the lazy getters.
	 */
	private Policies(Parcel source) {
		checkInTime = source.readString();
		checkOutTime = source.readString();
		maxGuestCount = source.readInt();
		petsAllowedCode = source.readString();
		infoPolicies = source.createTypedArrayList(Policy.CREATOR);
		petPolicies = source.createTypedArrayList(Policy.CREATOR);
		feePolicies = source.createTypedArrayList(Policy.CREATOR);

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(checkInTime);
		dest.writeString(checkOutTime);
		dest.writeInt(maxGuestCount);
		dest.writeString(petsAllowedCode);
		dest.writeTypedList(infoPolicies);
		dest.writeTypedList(petPolicies);
		dest.writeTypedList(feePolicies);
	}

	public static final Parcelable.Creator<Policies> CREATOR = new Parcelable.Creator<Policies>() {
		public Policies createFromParcel(Parcel source) {
			return new Policies(source);
		}

		public Policies[] newArray(int size) {
			return new Policies[size];
		}

	};
}
