package com.draneria.shared.tools;

import android.content.Context;
import android.text.TextUtils;

import com.draneria.shared.R;

import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.lookupservice.PhoneTypes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Phone types in the two forms the member's profile screens meet: the lookup service's codes,
 * and the profile's type ("H" home, "B" business, "O" other, "M" mobile) with its mobile flag. A
 * lookup code is the profile type, followed by "M" for a mobile number of a type other than "M"
 * ("HM" is a mobile home number).
 */
public final class PhoneTools {

	/** The profile's phone types, in the order they are listed. */
	private static final String[] PROFILE_TYPES = { "H", "B", "O", "M" };
	private static final String MOBILE = "M";
	private static final String BUSINESS = "B";

	private PhoneTools() {
	}

	/** One phone type: its lookup code, its profile type and mobile flag, and its description. */
	public static class MappedPhoneType {

		private final String mLookupCode;
		private final String mUserInfoCode;
		private final boolean mMobile;
		private final String mDescription;

		/** The type of a lookup service entry. */
		public MappedPhoneType(PhoneTypes.PhoneType lookupType) {
			mLookupCode = lookupType.getCode();
			mMobile = mLookupCode != null && mLookupCode.endsWith(MOBILE);
			mUserInfoCode = mLookupCode == null || !mMobile || mLookupCode.length() == 1
					? mLookupCode : mLookupCode.substring(0, mLookupCode.length() - 1);
			mDescription = lookupType.getDescription();
		}

		/** The type of a number of the profile. */
		public MappedPhoneType(PhoneNumber phone) {
			mUserInfoCode = phone.getType();
			mMobile = phone.isMobile() || MOBILE.equalsIgnoreCase(phone.getType());
			mLookupCode = mapUserProfileToLookup(phone.getType(), phone.isMobile());
			mDescription = phone.getTypeLabel();
		}

		/** The lookup code of a profile type and mobile flag; null for no type. */
		public static String mapUserProfileToLookup(String userInfoCode, boolean isMobile) {
			if (TextUtils.isEmpty(userInfoCode)) {
				return null;
			}
			String code = userInfoCode.toUpperCase();
			return isMobile && !MOBILE.equals(code) ? code + MOBILE : code;
		}

		/** The lookup service's types, each mapped. */
		public static ArrayList<MappedPhoneType> mapPhoneTypes(List<PhoneTypes.PhoneType> lookupTypes) {
			ArrayList<MappedPhoneType> mapped = new ArrayList<MappedPhoneType>();
			if (lookupTypes != null) {
				for (PhoneTypes.PhoneType type : lookupTypes) {
					mapped.add(new MappedPhoneType(type));
				}
			}
			return mapped;
		}

		/** Whether the number is a business one, which may have an extension. */
		public static boolean isWorkType(PhoneNumber phone) {
			return phone != null && BUSINESS.equalsIgnoreCase(phone.getType());
		}

		public boolean isWorkType() {
			return BUSINESS.equalsIgnoreCase(mUserInfoCode);
		}

		public String getLookupCode() {
			return mLookupCode;
		}

		/** The profile's type code. */
		public String getUserInfoCode() {
			return mUserInfoCode;
		}

		public boolean isMobile() {
			return mMobile;
		}

		public String getDescription() {
			return mDescription;
		}

		@Override
		public String toString() {
			return mDescription;
		}
	}

	/** Orders phone types as the profile lists them (home, business, other, mobile), plain before mobile. */
	public static class MappedPhoneTypeComparator implements Comparator<MappedPhoneType> {

		@Override
		public int compare(MappedPhoneType first, MappedPhoneType second) {
			int byType = rank(first.getUserInfoCode()) - rank(second.getUserInfoCode());
			if (byType != 0) {
				return byType;
			}
			return (first.isMobile() ? 1 : 0) - (second.isMobile() ? 1 : 0);
		}

		private static int rank(String userInfoCode) {
			for (int i = 0; i < PROFILE_TYPES.length; i++) {
				if (PROFILE_TYPES[i].equalsIgnoreCase(userInfoCode)) {
					return i;
				}
			}
			return PROFILE_TYPES.length;
		}
	}

	/** The SMS permissions a mobile number can be opted in to, by the profile's permission id. */
	public static class TextPreferences {
		public static final int ACCOUNT_ACTIVITY = 60;
		public static final int ACCOUNT_SECURITY = 61;
		public static final int OFFERS = 62;
		public static final int NO_MESSAGES = 999;

		/** The permission's name as the member reads it; an unknown id gives an empty string. */
		public static String getTextPreferenceString(int permissionId, Context context) {
			switch (permissionId) {
				case ACCOUNT_ACTIVITY:
					return context.getString(R.string.text_pref_account_activity);
				case ACCOUNT_SECURITY:
					return context.getString(R.string.text_pref_account_security);
				case OFFERS:
					return context.getString(R.string.text_pref_offers);
				case NO_MESSAGES:
					return context.getString(R.string.text_pref_no_messages);
				default:
					return "";
			}
		}
	}
}
