/*
 * Holds the terms and conditions attached to a product: whether they must be accepted, a list of
 * rules and an optional reward benefit. Gson fills it from JSON. Parcelling writes the parent
 * IncludeResponse state, then the flag as an int, the rule list and the benefit, and the parcel
 * constructor reads them back in that order. The default constructor starts with an empty rule
 * list, false for the flag and no benefit.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.common.models.RewardBenefit;
import com.pelridor.mrt.core.network.services.common.models.Rule;

import java.util.ArrayList;
import java.util.List;

public class ProductsTermsAndConditions extends IncludeResponse
{
	/**
	 * Gson maps a JSON boolean straight onto this primitive, so an absent key leaves it false.
	 */
	@SerializedName ("mustAcceptTermsAndConditions")
	private boolean mustAcceptTermsAndConditions;

	@SerializedName ("rules")
	private List<Rule> rulesList;

	@SerializedName ("rewardBenefit")
	private RewardBenefit rewardBenefit;

	public static final Parcelable.Creator<ProductsTermsAndConditions> CREATOR = new Parcelable.Creator<ProductsTermsAndConditions>() {

		@Override
		public ProductsTermsAndConditions createFromParcel(Parcel source) {
			return new ProductsTermsAndConditions(source);
		}

		@Override
		public ProductsTermsAndConditions[] newArray(int size) {
			return new ProductsTermsAndConditions[size];
		}
	};

	public ProductsTermsAndConditions()
	{
		super();
		rulesList = new ArrayList<>();
	}

	private ProductsTermsAndConditions(Parcel in)
	{
		super(in);

		rulesList = new ArrayList<>();

		// Parcel has no boolean read or write used here, so the flag travels as an int: 1 reads
		// back as true and any other value reads as false.
		mustAcceptTermsAndConditions = (in.readInt() == 1);
		in.readList(rulesList, Rules.class.getClassLoader());
		// The benefit is read after the list, matching the write order, and comes back as null if
		// null was written.
		rewardBenefit = (RewardBenefit) in.readParcelable(RewardBenefit.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		super.describeContents();
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// true is written as 1 and false as 0, the encoding that the readInt() == 1 check in the
		// parcel constructor expects.
		dest.writeInt(mustAcceptTermsAndConditions ? 1 : 0);
		dest.writeList(rulesList);
		// The flags argument is passed on so the nested Parcelable is written under the same
		// conditions as this object.
		dest.writeParcelable(rewardBenefit, flags);
	}

	public boolean isMustAcceptTermsAndConditions()
	{
		return mustAcceptTermsAndConditions;
	}

	public List<Rule> getRulesList()
	{
		return rulesList;
	}

	public RewardBenefit getRewardBenefit()
	{
		return rewardBenefit;
	}

	public void setMustAcceptTermsAndConditions(boolean mustAcceptTermsAndConditions)
	{
		this.mustAcceptTermsAndConditions = mustAcceptTermsAndConditions;
	}

	public void setRulesList(List<Rule> rulesList)
	{
		this.rulesList = rulesList;
	}

	public void setRewardBenefit(RewardBenefit rewardBenefit)
	{
		this.rewardBenefit = rewardBenefit;
	}
}
