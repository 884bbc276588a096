/*
 * Fills a member-profile layout from a UserInfo record: name, membership number, level title, pro
 * badge, affiliation and point balance, plus optional detail sections. The first present overload
 * loads the record from the database, hands it to the second overload, then reports it through
 * Callbacks. ViewHolder finds its views once from a root ViewGroup and builds a sub-holder for
 * each section whose container view exists in that layout. present then fills only the sections
 * its needs checks allow, passing each sub-holder to the matching present method.
 */
package com.draneria.spg.presenters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlator.ui.brfont.BRFontTextView;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.HotelTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.R;
import com.draneria.spg.misc.SupportContactManager;
import com.draneria.spg.view.SPGIsoView;

import java.text.NumberFormat;

public class SPGUserInfoPresenter {
	/**
	 * Level-detail codes, matched ignoring case, that add a lifetime-gold or lifetime-platinum
	 * note to the level title.
	 */
	public static final String LIFETIME_PLAT = "LPLAT";
	public static final String LIFETIME_GOLD = "LGOLD";

	/**
	 * Loads the stored UserInfo and, once the loader calls back, fills the views before calling
	 * onUserInfoUpdatedByPresenter, so the listener sees the record the screen now shows.
	 * callbacks is used here without a null check. A null record is still passed to the listener,
	 * even though the second overload draws nothing for it.
	 */
	public static void present(final Context context, final Callbacks callbacks, final ViewHolder viewHolder, final boolean navDrawer, final boolean smartLoad) {
		UserInfo.loadFromDatabase(context, new UserInfo.LoaderCallbacks() {
			@Override
			public void onLoadComplete(final UserInfo userInfo) {
				SPGUserInfoPresenter.present(context, callbacks, viewHolder, userInfo, navDrawer, smartLoad);
				callbacks.onUserInfoUpdatedByPresenter(userInfo);
			}
		});
	}

	/**
	 * Returns without touching any view when context, userInfo or viewHolder is null. Otherwise
	 * the header views are always written, while each optional section is filled only if the
	 * holder found it in its layout; smartLoad is passed on to every section method.
	 */
	public static void present(final Context context, final Callbacks callbacks, final ViewHolder viewHolder, final UserInfo userInfo, final boolean navDrawer, final boolean smartLoad) {
		if (context == null || userInfo == null || viewHolder == null) {
			return;
		}
		PresenterTools.setText(viewHolder.mFirstName, userInfo.getFirstName());
		PresenterTools.setText(viewHolder.mLastName, userInfo.getLastName());
		PresenterTools.setText(viewHolder.mFullName, LocalizationTools.getLocalizedFullName(userInfo.getFirstName(), userInfo.getLastName()));
		PresenterTools.setText(viewHolder.mSpgNumber, userInfo.getMembershipNumber());
		// A tap anywhere on the root layout goes to onMemberInfoClicked; callbacks is captured
		// here and is used without a null check when the tap happens.
		PresenterTools.setOnClickListener(viewHolder.mRoot, new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				callbacks.onMemberInfoClicked();
			}
		});

		// The level title is built in two steps: a base title from the level code, then, for a
		// lifetime detail, a formatted combination. For example, a level detail of lgold picks
		// lifetime_gold, and the result is home_membershiplevel_anddetails filled with the base
		// title and that string. Any other detail, or none, keeps the base title.
		String membershipLevel = UserTools.getUserLevelTitle(context, userInfo.getLevel(), false);
		String levelDetails = null;
		if (LIFETIME_GOLD.equalsIgnoreCase(userInfo.getLevelDetail())) {
			levelDetails = context.getString(R.string.lifetime_gold);
		} else if (LIFETIME_PLAT.equalsIgnoreCase(userInfo.getLevelDetail())) {
			levelDetails = context.getString(R.string.lifetime_platinum);
		}
		if (!TextUtils.isEmpty(levelDetails)) {
			membershipLevel = String.format(context.getString(R.string.home_membershiplevel_anddetails), membershipLevel, levelDetails);
		}
        // Only the text true, in any letter case, shows the pro badge; any other value, including
        // null, sets GONE so the badge takes no space.
        if ("true".equalsIgnoreCase(userInfo.getProMemberFlag())) {
            PresenterTools.setVisibility(viewHolder.mProFlag, View.VISIBLE);
        } else {
            PresenterTools.setVisibility(viewHolder.mProFlag, View.GONE);
        }
		// Shows the program name of the highest-ranked external membership, trimmed of surrounding
		// spaces, and sets the line to GONE when there is none.
		if(userInfo.getHighestRankedAffiliation(context) != null) {
			UserInfo.ExternalMembership highestRankedAffiliation = userInfo.getHighestRankedAffiliation(context);
			String affiliationString = HotelTools.getAffiliation(context, highestRankedAffiliation.getProgramId()).trim();
			PresenterTools.setText(viewHolder.mAffiliation, affiliationString);
			PresenterTools.setVisibility(viewHolder.mAffiliation, View.VISIBLE);
		} else {
			PresenterTools.setVisibility(viewHolder.mAffiliation, View.GONE);
		}
		PresenterTools.setText(viewHolder.mMembershipLevel, membershipLevel);
		// NumberFormat.getInstance uses the default locale, so 12345 points may appear as 12,345
		// or 12.345 depending on the device.
		PresenterTools.setText(viewHolder.mStarpoints, NumberFormat.getInstance().format(userInfo.getUserPoints()));

		// These checks read the fields set in ViewHolder.getViews. A holder built with a null root
		// reports no sections, and a section reported as present always has its sub-holder built.
		if (viewHolder.needsMembershipDetailInfo()) {
			presentMembershipDetail(context, viewHolder.mMembershipDetailViewHolder, userInfo, smartLoad);
		}

		if (viewHolder.needsContactInfo()) {
			presentContactInfo(viewHolder.mContactViewHolder, userInfo, smartLoad);
		}

		if (viewHolder.needsAmbassadorInfo()) {
			presentAmbassadorInfo(viewHolder.mAmbassadorViewHolder, userInfo, smartLoad);
		}

		if (viewHolder.needsAmexInfo()) {
			presentAmexInfo(viewHolder.mAmexViewHolder, userInfo, smartLoad);
		}

		if (viewHolder.needsCreditCardInfo()) {
			presentCreditCardInfo(viewHolder.mCreditCardViewHolder, userInfo, smartLoad);
		}
	}

	/**
	 * Fills the points-summary section: member dates, property id, and stay and night counts, each
	 * count formatted with the default locale. present calls this only after its own null checks
	 * and once the sub-holder exists.
	 */
	public static void presentMembershipDetail(final Context context, final MembershipDetailViewHolder viewHolder, final UserInfo userInfo, final boolean smartLoad) {
		PresenterTools.setText(viewHolder.mNextLevel, userInfo.getNextLevel());
		PresenterTools.setText(viewHolder.mMemberSince, userInfo.getMemberSince().toString());
		PresenterTools.setText(viewHolder.mMemberExpires, userInfo.getMemberExpires().toString());
		PresenterTools.setText(viewHolder.mCardPropId, userInfo.getCardPropId());
		PresenterTools.setText(viewHolder.mYtdStays, NumberFormat.getInstance().format(userInfo.getYtdStays()));
		PresenterTools.setText(viewHolder.mYtdNights, NumberFormat.getInstance().format(userInfo.getYtdNights()));
		PresenterTools.setText(viewHolder.mRemainingStays, NumberFormat.getInstance().format(userInfo.getRemainingStays()));
		PresenterTools.setText(viewHolder.mLifetimeNights, NumberFormat.getInstance().format(userInfo.getLifetimeNights()));
		PresenterTools.setText(viewHolder.mSuiteNights, NumberFormat.getInstance().format(userInfo.getSuiteNights()));

		// Colours default to the preferred pair. Level code P switches to the platinum pair and G
		// to the gold pair, and the comparison is case-sensitive, so a level of g keeps the
		// preferred colours.
		int summaryBackgroundColor = context.getResources().getColor(R.color.summary_background_preferred);
		int summaryHeaderColor = context.getResources().getColor(R.color.summary_header_preferred);

		if ("P".equals(userInfo.getLevel())) {
			summaryBackgroundColor = context.getResources().getColor(R.color.summary_background_platinum);
			summaryHeaderColor = context.getResources().getColor(R.color.summary_header_platinum);
		} else if ("G".equals(userInfo.getLevel())) {
			summaryBackgroundColor = context.getResources().getColor(R.color.summary_background_gold);
			summaryHeaderColor = context.getResources().getColor(R.color.summary_header_gold);
		}
		// The background goes on the section container and the header colour on all five header
		// labels, so every header in one summary shares one colour.
		PresenterTools.setBackgroundColor(viewHolder.mRoot, summaryBackgroundColor);
		PresenterTools.setTextColor(viewHolder.mPointsHeader, summaryHeaderColor);
		PresenterTools.setTextColor(viewHolder.mSuiteNightsHeader, summaryHeaderColor);
		PresenterTools.setTextColor(viewHolder.mStaysYtdHeader, summaryHeaderColor);
		PresenterTools.setTextColor(viewHolder.mNightsYtdHeader, summaryHeaderColor);
		PresenterTools.setTextColor(viewHolder.mNightsLifetimeHeader, summaryHeaderColor);
	}

	/**
	 * Fills the contact section with the phone, email and separate address parts, then a one-line
	 * summary of the locality.
	 */
	public static void presentContactInfo(final ContactViewHolder viewHolder, final UserInfo userInfo, final boolean smartLoad) {
		// The member's primary number, else the first one; none leaves the field empty.
		PhoneNumber phone = PhoneNumber.findPrimaryNumber(userInfo.getPhoneNumbers());
		PresenterTools.setText(viewHolder.mPhoneNumber, phone == null ? null : phone.getValue());
		PresenterTools.setText(viewHolder.mEmail, userInfo.getEmail());
		PresenterTools.setText(viewHolder.mAddress1, userInfo.getAddress1());
		PresenterTools.setText(viewHolder.mAddress2, userInfo.getAddress2());
		PresenterTools.setText(viewHolder.mCity, userInfo.getCity());
		PresenterTools.setText(viewHolder.mState, userInfo.getState());
		PresenterTools.setText(viewHolder.mPostal, userInfo.getPostal());
		PresenterTools.setText(viewHolder.mCountry, userInfo.getCountry());

		// City, state and postal code are each followed by a comma and space only when non-empty,
		// and the country is always appended last. For example, city Austin, an empty state,
		// postal 78701 and country US give Austin, 78701, US.
		PresenterTools.setText(viewHolder.mCityStatePostalCountry, (TextUtils.isEmpty(userInfo.getCity())? "" : (userInfo.getCity() + ", "))
				+ (TextUtils.isEmpty(userInfo.getState())? "" : (userInfo.getState() + ", "))
				+ (TextUtils.isEmpty(userInfo.getPostal())? "" : (userInfo.getPostal() + ", "))
				+ (userInfo.getCountry()));
	}

	/**
	 * Copies the ambassador name, email and phone into the four views as given.
	 */
	public static void presentAmbassadorInfo(final AmbassadorViewHolder viewHolder, final UserInfo userInfo, final boolean smartLoad) {
		PresenterTools.setText(viewHolder.mFirst, userInfo.getAmbFirst());
		PresenterTools.setText(viewHolder.mLast, userInfo.getAmbLast());
		PresenterTools.setText(viewHolder.mEmail, userInfo.getAmbEmail());
		PresenterTools.setText(viewHolder.mPhone, userInfo.getAmbPhone());
	}

	/**
	 * Shows the support phone number from the SupportContactManager singleton; the user record is
	 * not read.
	 */
	public static void presentAmexInfo(final AmexViewHolder viewHolder, final UserInfo userInfo, final boolean smartLoad) {
		PresenterTools.setText(viewHolder.mPhone, SupportContactManager.getInstance().getAmexPhoneNumber());
	}

	/**
	 * Copies the stored card type, number, expiry month and expiry year into the four views as
	 * given, without formatting.
	 */
	public static void presentCreditCardInfo(final CreditCardViewHolder viewHolder, final UserInfo userInfo, final boolean smartLoad) {
		PresenterTools.setText(viewHolder.mCcType, userInfo.getCcType());
		PresenterTools.setText(viewHolder.mCcNumber, userInfo.getCcNum());
		PresenterTools.setText(viewHolder.mCcExpMonth, userInfo.getCcExpMonth());
		PresenterTools.setText(viewHolder.mCcExpYear, userInfo.getCcExpYear());
	}

	/**
	 * Receives a tap on the member block, and the record loaded by the first present overload.
	 */
	public interface Callbacks{
		void onMemberInfoClicked();
		void onUserInfoUpdatedByPresenter(UserInfo userInfo);
	}

	/**
	 * Caches the views of a member-info layout. Fields stay null for any id the layout lacks, and
	 * every field stays null when the root is null.
	 */
	public static class ViewHolder {

		public ViewHolder(final ViewGroup root) {
			if (root != null) {
				getViews(root);
			}
		}

		ViewGroup mRoot;
		BRFontTextView mFirstName;
		BRFontTextView mLastName;
		BRFontTextView mFullName;
		BRFontTextView mSpgNumber;
		BRFontTextView mMembershipLevel;
		SPGIsoView mProFlag;
		BRFontTextView mAffiliation;
		BRFontTextView mStarpoints;
		View mMembershipDetail;
		View mContactInfo;
		MembershipDetailViewHolder mMembershipDetailViewHolder;
		ContactViewHolder mContactViewHolder;
		AmbassadorViewHolder mAmbassadorViewHolder;
		AmexViewHolder mAmexViewHolder;
		CreditCardViewHolder mCreditCardViewHolder;

		/**
		 * Finds the header views under root, then builds a sub-holder only for each section this
		 * layout contains. The two container lookups must run before the needs checks below,
		 * because those checks read the fields set here.
		 */
		public void getViews(final ViewGroup root) {
			mRoot = root;
			mFirstName = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_first_name);
			mLastName = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_last_name);
			mFullName = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_full_name);
			mSpgNumber = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_spg_number);
			mMembershipLevel = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_level);
            mProFlag = (SPGIsoView) root.findViewById(R.id.userInfoPresenter_pro_flag);
			mAffiliation = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_affiliation);
			mStarpoints = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_starpoints);
			mMembershipDetail = root.findViewById(R.id.userInfoPresenter_starpoint_summary);
			mContactInfo = root.findViewById(R.id.userInfoPresenter_contact_info);

			if (needsMembershipDetailInfo()) {
				mMembershipDetailViewHolder = new MembershipDetailViewHolder(root);
			}

			if (needsContactInfo()) {
				mContactViewHolder = new ContactViewHolder(root);
			}

			if (needsAmbassadorInfo()) {
				mAmbassadorViewHolder = new AmbassadorViewHolder(root);
			}

			if (needsAmexInfo()) {
				mAmexViewHolder = new AmexViewHolder(root);
			}

			if (needsCreditCardInfo()) {
				mCreditCardViewHolder = new CreditCardViewHolder(root);
			}
		}

		/**
		 * True when the layout contains the points-summary container.
		 */
		public boolean needsMembershipDetailInfo() {
			return mMembershipDetail != null;
		}

		/**
		 * True when the layout contains the contact-info container.
		 */
		public boolean needsContactInfo() {
			return mContactInfo != null;
		}

		/**
		 * This check and the next two return false, so the ambassador, support-phone and
		 * stored-card sections are never built or filled through ViewHolder.
		 */
		public boolean needsAmbassadorInfo() {
			return false;
		}

		public boolean needsAmexInfo() {
			return false;
		}

		public boolean needsCreditCardInfo() {
			return false;
		}
	}

	/**
	 * Views of the points-summary section, including the header labels that take the level colour.
	 */
	public static class MembershipDetailViewHolder{

		View mRoot;
		BRFontTextView mNextLevel;
		BRFontTextView mMemberSince;
		BRFontTextView mMemberExpires;
		BRFontTextView mCardPropId;
		BRFontTextView mYtdStays;
		BRFontTextView mYtdNights;
		BRFontTextView mRemainingStays;
		BRFontTextView mLifetimeNights;
		BRFontTextView mSuiteNights;
		BRFontTextView mPointsHeader;
		BRFontTextView mSuiteNightsHeader;
		BRFontTextView mStaysYtdHeader;
		BRFontTextView mNightsYtdHeader;
		BRFontTextView mNightsLifetimeHeader;

		public MembershipDetailViewHolder(final ViewGroup root) {
			if (root != null) {
				getViews(root);
			}
		}

		public void getViews(final ViewGroup root) {
			// mRoot is the summary container, not the root passed in, so the level background
			// colours only this section.
			mRoot = root.findViewById(R.id.userInfoPresenter_starpoint_summary);
			mNextLevel = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_next_level);
			mMemberSince = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_user_since);
			mMemberExpires = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_user_expires);
			mCardPropId = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_card_prop_id);
			mYtdStays = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_ytd_stays);
			mYtdNights = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_ytd_nights);
			mRemainingStays = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_remaining_stays);
			mLifetimeNights = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_lifetime_nights);
			mSuiteNights = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_suite_nights);
			mPointsHeader = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_points_header);
			mSuiteNightsHeader = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_suite_nights_header);
			mStaysYtdHeader = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_ytd_stays_header);
			mNightsYtdHeader = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_ytd_nights_header);
			mNightsLifetimeHeader = (BRFontTextView) root.findViewById(R.id.userInfoPresenter_lifetime_nights_header);
		}
	}

	public static class ContactViewHolder{

		TextView mPhoneNumber;
		TextView mEmail;
		TextView mAddress1;
		TextView mAddress2;
		TextView mCity;
		TextView mState;
		TextView mPostal;
		TextView mCountry;
		TextView mCityStatePostalCountry;

		public ContactViewHolder(final ViewGroup root) {
			if (root != null) {
				getViews(root);
			}

		}

		public void getViews(final ViewGroup root) {
			mPhoneNumber = (TextView) root.findViewById(R.id.userInfoPresenter_user_phone);
			mEmail = (TextView) root.findViewById(R.id.userInfoPresenter_user_email);
			mAddress1 = (TextView) root.findViewById(R.id.userInfoPresenter_address1);
			mAddress2 = (TextView) root.findViewById(R.id.userInfoPresenter_address2);
			mCity = (TextView) root.findViewById(R.id.userInfoPresenter_city);
			mState = (TextView) root.findViewById(R.id.userInfoPresenter_state);
			mPostal = (TextView) root.findViewById(R.id.userInfoPresenter_postal);
			mCountry = (TextView) root.findViewById(R.id.userInfoPresenter_country);
			mCityStatePostalCountry = (TextView) root.findViewById(R.id.userInfoPresenter_cityStatePostalCountry);
		}
	}

	public static class AmbassadorViewHolder{

		TextView mFirst;
		TextView mLast;
		TextView mEmail;
		TextView mPhone;

		public AmbassadorViewHolder(final ViewGroup root) {
			if (root != null) {
				getViews(root);
			}
		}

		public void getViews(final ViewGroup root) {
			mFirst = (TextView) root.findViewById(R.id.userInfoPresenter_amb_first);
			mLast = (TextView) root.findViewById(R.id.userInfoPresenter_amb_last);
			mEmail = (TextView) root.findViewById(R.id.userInfoPresenter_amb_email);
			mPhone = (TextView) root.findViewById(R.id.userInfoPresenter_amb_phone);
		}
	}

	public static class AmexViewHolder{

		TextView mPhone;

		public AmexViewHolder(final ViewGroup root) {
			if (root != null) {
				getViews(root);
			}
		}

		public void getViews(final ViewGroup root) {
			mPhone = (TextView) root.findViewById(R.id.userInfoPresenter_amex_phone);
		}
	}

	public static class CreditCardViewHolder{

		TextView mCcType;
		TextView mCcNumber;
		TextView mCcExpMonth;
		TextView mCcExpYear;

		public CreditCardViewHolder(final ViewGroup root) {
			if (root != null) {
				getViews(root);
			}
		}

		public void getViews(final ViewGroup root) {
			mCcType = (TextView) root.findViewById(R.id.userInfoPresenter_cc_type);
			mCcNumber = (TextView) root.findViewById(R.id.userInfoPresenter_cc_number);
			mCcExpMonth = (TextView) root.findViewById(R.id.userInfoPresenter_cc_exp_month);
			mCcExpYear = (TextView) root.findViewById(R.id.userInfoPresenter_cc_exp_year);
		}
	}
}
