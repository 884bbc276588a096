/*
 * Holds link values parsed by Gson from a content response and turns them into ordered lists of
 * URL arrays for benefits, earning and redeeming, chosen by loyalty program code. Each of the
 * three public list getters picks a base URL string resource by program code and, for two of the
 * codes, by a BuildFlags switch. It then hands that base to a private builder that formats stored
 * fields into it. Fields ending in RC feed only the RCR path. The unsuffixed fields feed both
 * other codes, whose output differs only by a query suffix appended to the base. The object can be
 * passed between Android components as a Parcelable, and its Parcel read and write orders must
 * match exactly.
 */
package com.pelridor.mrt.core.network.services.v1.contents.common.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.network.BaseModel;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MobileNativeAppLinks extends BaseModel implements Parcelable {

    /**
     * Marker put in place of a URL as the first entry of every redeem list, so a caller can tell
     * that row apart from real links by comparing it against this constant.
     */
    public static final String LINK_BOOK_WITH_POINTS = "link_book_with_points";

    /**
     * Each link comes as a pair: the RC-suffixed value is read only by the RCR branches, and the
     * unsuffixed one by the other two program codes. Most values are substituted into a base URL
     * format string; a few are returned untouched, as noted at their builders.
     */
    @SerializedName("memberBenefitsRewardsUrlRC")
    private String memberBenefitsRewardsUrlRC;

    @SerializedName("memberBenefitsSilverEliteUrlRC")
    private String memberBenefitsSilverEliteUrlRC;

    @SerializedName("memberBenefitsGoldEliteUrlRC")
    private String memberBenefitsGoldEliteUrlRC;

    @SerializedName("memberBenefitsPlatinumEliteUrlRC")
    private String memberBenefitsPlatinumEliteUrlRC;

    @SerializedName("memberBenefitsPlatinumPremierEliteUrlRC")
    private String memberBenefitsPlatinumPremierEliteUrlRC;

    @SerializedName("memberBenefitsPlatinumEliteAmbassadorUrlRC")
    private String memberBenefitsPlatinumEliteAmbassadorUrlRC;

    @SerializedName("memberBenefitsLifetimeStatusUrlRC")
    private String memberBenefitsLifetimeStatusUrlRC;

    @SerializedName("memberBenefitsRewardsUrl")
    private String memberBenefitsRewardsUrl;

    @SerializedName("memberBenefitsSilverEliteUrl")
    private String memberBenefitsSilverEliteUrl;

    @SerializedName("memberBenefitsGoldEliteUrl")
    private String memberBenefitsGoldEliteUrl;

    @SerializedName("memberBenefitsPlatinumEliteUrl")
    private String memberBenefitsPlatinumEliteUrl;

    @SerializedName("memberBenefitsPlatinumPremierEliteUrl")
    private String memberBenefitsPlatinumPremierEliteUrl;

    @SerializedName("memberBenefitsPlatinumEliteAmbassadorUrl")
    private String memberBenefitsPlatinumEliteAmbassadorUrl;

    @SerializedName("memberBenefitsLifetimeStatusUrl")
    private String memberBenefitsLifetimeStatusUrl;

    @SerializedName("earnPointsHotelStaysUrlRC")
    private String earnPointsHotelStaysUrlRC;

    @SerializedName("earnPointsAirlineMilesUrlRC")
    private String earnPointsAirlineMilesUrlRC;

    @SerializedName("earnPointsHertzUrlRC")
    private String earnPointsHertzUrlRC;

    @SerializedName("earnPointsRewardsPartnersUrlRC")
    private String earnPointsRewardsPartnersUrlRC;

    @SerializedName("earnPointsHotelStaysUrl")
    private String earnPointsHotelStaysUrl;

    @SerializedName("earnPointsAirlineMilesUrl")
    private String earnPointsAirlineMilesUrl;

    @SerializedName("earnPointsHertzUrl")
    private String earnPointsHertzUrl;

    @SerializedName("earnPointsRewardsPartnersUrl")
    private String earnPointsRewardsPartnersUrl;

    @SerializedName("redeemPointsShopStyleUrlRC")
    private String redeemPointsShopStyleUrlRC;

    @SerializedName("redeemPointsShareDonateUrlRC")
    private String redeemPointsShareDonateUrlRC;

    @SerializedName("redeemPointsBuyPointsUrlRC")
    private String redeemPointsBuyPointsUrlRC;

    @SerializedName("redeemPointsGiftPointsUrlRC")
    private String redeemPointsGiftPointsUrlRC;

    @SerializedName("redeemPointsShopStyleUrl")
    private String redeemPointsShopStyleUrl;

    @SerializedName("redeemPointsShareDonateUrl")
    private String redeemPointsShareDonateUrl;

    @SerializedName("redeemPointsBuyPointsUrl")
    private String redeemPointsBuyPointsUrl;

    @SerializedName("redeemPointsGiftPointsUrl")
    private String redeemPointsGiftPointsUrl;


    /**
     * Reads the 30 strings in exactly the order writeToParcel writes them: redeem pairs first and
     * member benefits last, with RC before unsuffixed in each pair. A Parcel carries no field
     * names, so adding or moving a field in only one of the two methods shifts every later value
     * into the wrong field.
     */
    protected MobileNativeAppLinks(Parcel in) {
        redeemPointsGiftPointsUrlRC = in.readString();
        redeemPointsGiftPointsUrl = in.readString();
        redeemPointsBuyPointsUrlRC = in.readString();
        redeemPointsBuyPointsUrl = in.readString();
        redeemPointsShareDonateUrlRC = in.readString();
        redeemPointsShareDonateUrl = in.readString();
        redeemPointsShopStyleUrlRC = in.readString();
        redeemPointsShopStyleUrl = in.readString();
        earnPointsRewardsPartnersUrlRC = in.readString();
        earnPointsRewardsPartnersUrl = in.readString();
        earnPointsHertzUrlRC = in.readString();
        earnPointsHertzUrl = in.readString();
        earnPointsAirlineMilesUrlRC = in.readString();
        earnPointsAirlineMilesUrl = in.readString();
        earnPointsHotelStaysUrlRC = in.readString();
        earnPointsHotelStaysUrl = in.readString();
        memberBenefitsLifetimeStatusUrlRC = in.readString();
        memberBenefitsLifetimeStatusUrl = in.readString();
        memberBenefitsPlatinumEliteAmbassadorUrlRC = in.readString();
        memberBenefitsPlatinumEliteAmbassadorUrl = in.readString();
        memberBenefitsPlatinumPremierEliteUrlRC = in.readString();
        memberBenefitsPlatinumPremierEliteUrl = in.readString();
        memberBenefitsPlatinumEliteUrlRC = in.readString();
        memberBenefitsPlatinumEliteUrl = in.readString();
        memberBenefitsGoldEliteUrlRC = in.readString();
        memberBenefitsGoldEliteUrl = in.readString();
        memberBenefitsSilverEliteUrlRC = in.readString();
        memberBenefitsSilverEliteUrl = in.readString();
        memberBenefitsRewardsUrlRC = in.readString();
        memberBenefitsRewardsUrl = in.readString();
    }

    /**
     * Used by Android to rebuild instances from a Parcel; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Creator<MobileNativeAppLinks> CREATOR = new Creator<MobileNativeAppLinks>() {
        @Override
        public MobileNativeAppLinks createFromParcel(Parcel in) {
            return new MobileNativeAppLinks(in);
        }

        @Override
        public MobileNativeAppLinks[] newArray(int size) {
            return new MobileNativeAppLinks[size];
        }
    };

    /**
     * Must stay in step with the Parcel constructor; null fields are written as null strings and
     * read back as null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(redeemPointsGiftPointsUrlRC);
        dest.writeString(redeemPointsGiftPointsUrl);
        dest.writeString(redeemPointsBuyPointsUrlRC);
        dest.writeString(redeemPointsBuyPointsUrl);
        dest.writeString(redeemPointsShareDonateUrlRC);
        dest.writeString(redeemPointsShareDonateUrl);
        dest.writeString(redeemPointsShopStyleUrlRC);
        dest.writeString(redeemPointsShopStyleUrl);
        dest.writeString(earnPointsRewardsPartnersUrlRC);
        dest.writeString(earnPointsRewardsPartnersUrl);
        dest.writeString(earnPointsHertzUrlRC);
        dest.writeString(earnPointsHertzUrl);
        dest.writeString(earnPointsAirlineMilesUrlRC);
        dest.writeString(earnPointsAirlineMilesUrl);
        dest.writeString(earnPointsHotelStaysUrlRC);
        dest.writeString(earnPointsHotelStaysUrl);
        dest.writeString(memberBenefitsLifetimeStatusUrlRC);
        dest.writeString(memberBenefitsLifetimeStatusUrl);
        dest.writeString(memberBenefitsPlatinumEliteAmbassadorUrlRC);
        dest.writeString(memberBenefitsPlatinumEliteAmbassadorUrl);
        dest.writeString(memberBenefitsPlatinumPremierEliteUrlRC);
        dest.writeString(memberBenefitsPlatinumPremierEliteUrl);
        dest.writeString(memberBenefitsPlatinumEliteUrlRC);
        dest.writeString(memberBenefitsPlatinumEliteUrl);
        dest.writeString(memberBenefitsGoldEliteUrlRC);
        dest.writeString(memberBenefitsGoldEliteUrl);
        dest.writeString(memberBenefitsSilverEliteUrlRC);
        dest.writeString(memberBenefitsSilverEliteUrl);
        dest.writeString(memberBenefitsRewardsUrlRC);
        dest.writeString(memberBenefitsRewardsUrl);
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Returns seven one-element arrays in the order rewards, silver, gold, platinum, platinum
     * premier, ambassador, lifetime. Codes are compared case-insensitively, so "hga" matches. A
     * null or unrecognised code matches no branch and gets null, which callers must check. With
     * the BuildFlags switch on, the prod base resource is used, otherwise the test one; the RCR
     * code uses its own base resource regardless of the switch.
     */
    public List<String[]> getMemberBenefitsUrlList (Context context, String loyaltyProgramCode) {

        if (StringUtils.equalsIgnoreCase(loyaltyProgramCode, "HGA")) {
            if (BuildFlags.enableGimbal) {
                return getMarriottBenefitsUrlsList(context.getString(R.string.base_url_mi_prod));
            }
            return getMarriottBenefitsUrlsList(context.getString(R.string.base_url_mi_test));
        } else if (StringUtils.equalsIgnoreCase(loyaltyProgramCode, "RCR")) {
            return getRitzBenefitsUrlList(context.getString(R.string.base_url_rc));
        } else if (StringUtils.equalsIgnoreCase(loyaltyProgramCode, "SPG")) {
            if (BuildFlags.enableGimbal) {
                // The query suffix is appended to the format string before formatting, so it lands
                // after the substituted value: base "A%s" and field "b" give "Ab?program=spg".
                return getSPGBenefitsUrlList(context.getString(R.string.base_url_mi_prod) + "?program=spg");
            }
            return getSPGBenefitsUrlList(context.getString(R.string.base_url_mi_test) + "?program=spg");
        }

        return null;
    }

    /**
     * Same code and flag routing as getMemberBenefitsUrlList, but yields four entries in the order
     * hotel stays, airline miles, the third earn link, rewards partners. Unknown or null codes
     * again give null.
     */
    public List<String[]> getEarnPointsUrlList (Context context, String loyaltyProgramCode) {
        if (StringUtils.equalsIgnoreCase(loyaltyProgramCode, "HGA")) {
            if (BuildFlags.enableGimbal) {
                return getEarnMIPointsUrlList(context.getString(R.string.base_url_mi_prod));
            }
            return getEarnMIPointsUrlList(context.getString(R.string.base_url_mi_test));
        } else if (StringUtils.equalsIgnoreCase(loyaltyProgramCode, "RCR")) {
            return getEarnRCPointsUrlList(context.getString(R.string.base_url_rc));
        } else if (StringUtils.equalsIgnoreCase(loyaltyProgramCode, "SPG")) {
            if (BuildFlags.enableGimbal) {
                return getEarnSPGPointsUrlList(context.getString(R.string.base_url_mi_prod) + "?program=spg");
            }
            return getEarnSPGPointsUrlList(context.getString(R.string.base_url_mi_test) + "?program=spg");
        }
        return null;
    }

    /**
     * Same routing again. For a recognised code the list always has four entries, and its second
     * entry is null rather than an array, so callers iterating it must skip or special-case that
     * index.
     */
    public List<String[]> getRedeemPointsUrlList (Context context, String loyaltyProgramCode) {
        if (StringUtils.equalsIgnoreCase(loyaltyProgramCode, "HGA")) {
            if (BuildFlags.enableGimbal) {
                return getListOfUrlsToRedeemMIPoints(context.getString(R.string.base_url_mi_prod));
            }
            return getListOfUrlsToRedeemMIPoints(context.getString(R.string.base_url_mi_test));
        } else if (StringUtils.equalsIgnoreCase(loyaltyProgramCode, "RCR")) {
            return getListOfUrlsToRedeemRCPoints(context.getString(R.string.base_url_rc));
        } else if (StringUtils.equalsIgnoreCase(loyaltyProgramCode, "SPG")) {
            if (BuildFlags.enableGimbal) {
                return getListOfUrlsToRedeemSPGPoints(context.getString(R.string.base_url_mi_prod) + "?program=spg");
            }
            return getListOfUrlsToRedeemSPGPoints(context.getString(R.string.base_url_mi_test) + "?program=spg");
        }

        return null;
    }

    /**
     * Each field is passed to String.format with the base resource as the format string. A null
     * field is rendered as the text "null", and if the base has no format specifier the field is
     * ignored and the bare base comes back.
     */
    private List<String[]> getMarriottBenefitsUrlsList (String mBaseUrl) {
        List<String[]> urls = new ArrayList<>();
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsRewardsUrl)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsSilverEliteUrl)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsGoldEliteUrl)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsPlatinumEliteUrl)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsPlatinumPremierEliteUrl)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsPlatinumEliteAmbassadorUrl)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsLifetimeStatusUrl)});

        return urls;
    }

    /**
     * Same seven-slot order as the builder above but reads the RC-suffixed fields, so a screen
     * that indexes the list by position gets the matching tier for either program.
     */
    private List<String[]> getRitzBenefitsUrlList (String mBaseUrl) {
        List<String[]> urls = new ArrayList<>();
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsRewardsUrlRC)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsSilverEliteUrlRC)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsGoldEliteUrlRC)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsPlatinumEliteUrlRC)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsPlatinumPremierEliteUrlRC)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsPlatinumEliteAmbassadorUrlRC)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsLifetimeStatusUrlRC)});

        return urls;
    }

    /**
     * Reads the same fields in the same order as the first benefits builder; its output differs
     * only through the query suffix that the caller appends to the base.
     */
    private List<String[]> getSPGBenefitsUrlList (String mBaseUrl) {
        List<String[]> urls = new ArrayList<>();
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsRewardsUrl)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsSilverEliteUrl)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsGoldEliteUrl)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsPlatinumEliteUrl)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsPlatinumPremierEliteUrl)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsPlatinumEliteAmbassadorUrl)});
        urls.add(new String[]{String.format(mBaseUrl, memberBenefitsLifetimeStatusUrl)});
        return urls;
    }

    /**
     * Four entries in fixed order. The third is not formatted: it is used as stored, ignores the
     * base and any suffix, and is null if the response lacked it.
     */
    private List<String[]> getEarnMIPointsUrlList (String mBaseUrl) {
        List<String[]> urls = new ArrayList<>();
        urls.add(new String[]{String.format(mBaseUrl, earnPointsHotelStaysUrl)});
        urls.add(new String[]{String.format(mBaseUrl, earnPointsAirlineMilesUrl)});
        urls.add(new String[]{earnPointsHertzUrl});
        urls.add(new String[]{String.format(mBaseUrl, earnPointsRewardsPartnersUrl)});
        return urls;
    }

    /**
     * RC counterpart of the earn builder above, with the same slot order and the same unformatted
     * third entry.
     */
    private List<String[]> getEarnRCPointsUrlList (String mBaseUrl) {
        List<String[]> urls = new ArrayList<>();
        urls.add(new String[]{String.format(mBaseUrl, earnPointsHotelStaysUrlRC)});
        urls.add(new String[]{String.format(mBaseUrl, earnPointsAirlineMilesUrlRC)});
        urls.add(new String[]{earnPointsHertzUrlRC});
        urls.add(new String[]{String.format(mBaseUrl, earnPointsRewardsPartnersUrlRC)});
        return urls;
    }

    /**
     * Same fields as the earn builder for the first code; only the suffixed base passed in changes
     * the formatted entries.
     */
    private List<String[]> getEarnSPGPointsUrlList (String mBaseUrl) {
        List<String[]> urls = new ArrayList<>();
        urls.add(new String[]{String.format(mBaseUrl, earnPointsHotelStaysUrl)});
        urls.add(new String[]{String.format(mBaseUrl, earnPointsAirlineMilesUrl)});
        urls.add(new String[]{earnPointsHertzUrl});
        urls.add(new String[]{String.format(mBaseUrl, earnPointsRewardsPartnersUrl)});
        return urls;
    }

    /**
     * Index 0 holds the marker constant, index 1 is null, and index 2 is the formatted shop style
     * link. Index 3 is one array holding three links in the order share/donate, buy, gift. Only
     * index 2 uses the base.
     */
    private List<String[]> getListOfUrlsToRedeemMIPoints(String mBaseUrl) {

        List<String[]> urls = new ArrayList<>();
        urls.add(new String[]{LINK_BOOK_WITH_POINTS});
        urls.add(null); // placeholder entry without URLs

        urls.add(new String[]{String.format(mBaseUrl, redeemPointsShopStyleUrl)});
        // These three are not passed through String.format, so they ignore the base URL and any
        // query suffix.
        urls.add(new String[]{redeemPointsShareDonateUrl,redeemPointsBuyPointsUrl,redeemPointsGiftPointsUrl});

        return urls;
    }

    /**
     * RC counterpart with the same four-slot layout, including the null at index 1.
     */
    private List<String[]> getListOfUrlsToRedeemRCPoints(String mBaseUrl) {

        List<String[]> urls = new ArrayList<>();
        urls.add(new String[] {LINK_BOOK_WITH_POINTS});
        urls.add(null); // placeholder entry without URLs

        urls.add(new String[]{String.format(mBaseUrl, redeemPointsShopStyleUrlRC)});
        urls.add(new String[]{redeemPointsShareDonateUrlRC,redeemPointsBuyPointsUrlRC,redeemPointsGiftPointsUrlRC});
        return urls;
    }

    /**
     * Reads the same unsuffixed fields as the first redeem builder; with the suffixed base, only
     * index 2 picks up the query.
     */
    private List<String[]> getListOfUrlsToRedeemSPGPoints(String mBaseUrl) {

        List<String[]> urls = new ArrayList<>();
        urls.add(new String[] {LINK_BOOK_WITH_POINTS});
        urls.add(null); // placeholder entry without URLs

        urls.add(new String[]{String.format(mBaseUrl, redeemPointsShopStyleUrl)});
        urls.add(new String[]{redeemPointsShareDonateUrl,redeemPointsBuyPointsUrl,redeemPointsGiftPointsUrl});
        return urls;
    }

    /*
       GETTERS
     */

    public String getMemberBenefitsLifetimeStatusUrlRC() {
        return memberBenefitsLifetimeStatusUrlRC;
    }

    public String getMemberBenefitsLifetimeStatusUrl() {
        return memberBenefitsLifetimeStatusUrl;
    }

    public String getMemberBenefitsPlatinumEliteAmbassadorUrlRC() {
        return memberBenefitsPlatinumEliteAmbassadorUrlRC;
    }

    public String getMemberBenefitsPlatinumEliteAmbassadorUrl() {
        return memberBenefitsPlatinumEliteAmbassadorUrl;
    }

    public String getMemberBenefitsPlatinumPremierEliteUrlRC() {
        return memberBenefitsPlatinumPremierEliteUrlRC;
    }

    public String getMemberBenefitsPlatinumPremierEliteUrl() {
        return memberBenefitsPlatinumPremierEliteUrl;
    }

    public String getMemberBenefitsPlatinumEliteUrlRC() {
        return memberBenefitsPlatinumEliteUrlRC;
    }

    public String getMemberBenefitsPlatinumEliteUrl() {
        return memberBenefitsPlatinumEliteUrl;
    }

    public String getMemberBenefitsGoldEliteUrlRC() {
        return memberBenefitsGoldEliteUrlRC;
    }

    public String getMemberBenefitsGoldEliteUrl() {
        return memberBenefitsGoldEliteUrl;
    }

    public String getMemberBenefitsSilverEliteUrlRC() {
        return memberBenefitsSilverEliteUrlRC;
    }

    public String getMemberBenefitsSilverEliteUrl() {
        return memberBenefitsSilverEliteUrl;
    }

    public String getMemberBenefitsRewardsUrlRC() {
        return memberBenefitsRewardsUrlRC;
    }

    /**
     * Only the member benefits fields have getters; the earn and redeem values are reachable
     * solely through the list builders above.
     */
    public String getMemberBenefitsRewardsUrl() {
        return memberBenefitsRewardsUrl;
    }
}
