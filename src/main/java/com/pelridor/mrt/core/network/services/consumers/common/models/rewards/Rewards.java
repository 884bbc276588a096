/*
 * Holds one member's loyalty account, filled from JSON by Gson and passed between Android
 * components as a Parcelable, and answers questions about it for the screens. Tier checks read the
 * code of level (R, S, G, P) or the code of levelType (the platinum sub-codes), and the
 * preferred-program checks scan program for the first entry marked preferred. The resource pickers
 * combine those checks with an optional country code to choose drawable and string resource IDs,
 * so the order of their if-chains decides which tier wins. Reading from and writing to a Parcel
 * share one fixed field order that both sides must keep.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.rewards;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.rate_types.common.models.SpecialRateTypes;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.join.model.Type;
import com.draneria.spg.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Extends IncludeResponse, whose own parcel data is written first by writeToParcel and read first
 * by the Parcel constructor, ahead of every field declared here.
 */
public class Rewards extends IncludeResponse implements Parcelable {

    private static final String TAG = Rewards.class.getSimpleName();

    /**
     * Holds the same value as REWARDS_PROGRAM_TYPE_RITZ_CARLTON; isRitzUser compares against this
     * one and isRitzCarltonPrefferedProgram against the other, so changing only one of them makes
     * the two checks disagree.
     */
    private static final String CODE_RITZ = "RCR";

    /**
     * The four X_ELITE_STATUS strings are the only values getXEliteStatus returns, chosen from the
     * level code alone.
     */
    private static final String X_ELITE_STATUS_PLATINUM = "X-Elite-Status=platinum";

    private static final String X_ELITE_STATUS_GOLD = "X-Elite-Status=gold";

    private static final String X_ELITE_STATUS_SILVER = "X-Elite-Status=silver";

    private static final String X_ELITE_STATUS_BASIC = "X-Elite-Status=basic";


    /**
     * Compared, ignoring case, with the code of the first preferred program entry in
     * isMarriottUser.
     */
    public static final String REWARDS_PROGRAM_TYPE_MARRIOTT = "HGA";

    /**
     * Compared with the result of getPrefferedProgram in isSPGPreferredProgram.
     */
    public static final String REWARDS_PROGRAM_TYPE_SPG = "SPG";

    /**
     * R, S, G and P are matched against the code of level, not levelType: isBasicMember,
     * isSilverMember, isGoldMember and isPlatinumMember each test one of them ignoring case, while
     * getBackground switches on S, G and P case-sensitively.
     */
    public static final String REWARDS_MEMBER = "R";

    public static final String SILVER_MEMBER = "S";

    public static final String GOLD_MEMBER = "G";

    public static final String PLATINUM_MEMBER = "P";

    /**
     * MRD and MGD are the two codes that getNextLifetimeLevel and getNextLevelTenure treat as the
     * start of the lifetime chain; MRD is also the code getEliteLifetimeLevel falls back to.
     */
    public static final String BASIC_MRD_MEMBER = "MRD";

    public static final String BASIC_MGD_MEMBER = "MGD";

    /**
     * SLR, GLR and PLR are the lifetime steps that getNextLifetimeLevel walks in that order before
     * reaching PL7.
     */
    public static final String SILVER_LIFETIME_MEMBER = "SLR";

    public static final String GOLD_LIFETIME_MEMBER = "GLR";

    public static final String PLATINUM_LIFETIME_MEMBER = "PLR";

    public static final String ELITE_SILVER_TENURE = "elite-silver-tenure";

    public static final String ELITE_GOLD_TENURE = "elite-gold-tenure";

    public static final String ELITE_PLATINUM_TENURE = "elite-platinum-tenure";

    /**
     * The codes from PAC down to PFR are matched against the code of levelType; PL7 also ends the
     * lifetime chain, and the five premier codes PPR, PPC, PL7, PFR and PFS share one background
     * in getBackground.
     */
    public static final String PLATINUM_ACHIEVER_MEMBER = "PAC";

    public static final String PLATINUM_REFERRAL_MEMBER = "PAR";

    public static final String PLATINUM_PREMIER_ACHIEVER_MEMBER = "PPC";

    public static final String PLATINUM_PREMIER_REFERRAL_MEMBER = "PPR";

    public static final String PLATINUM_PREMIER_LIFETIME_ELITE_MEMBER = "PL7";

    public static final String PLATINUM_PREMIER_AMBASSADOR_ACHIEVER_MEMBER = "PFS";

    public static final String PLATINUM_PREMIER_AMBASSADOR_REFERRAL_MEMBER = "PFR";

    public static final String REWARDS_PROGRAM_TYPE_RITZ_CARLTON = "RCR";

    public static final String VISTANA_OWNER_CODE_VSEO = "VSEO";

    /**
     * Required by Parcelable; createFromParcel rebuilds through the protected Parcel constructor,
     * so it depends on the layout writeToParcel produces.
     */
    public static final Parcelable.Creator<Rewards> CREATOR = new Parcelable.Creator<Rewards>() {
        @Override
        public Rewards createFromParcel(Parcel source) {
            return new Rewards(source);
        }

        @Override
        public Rewards[] newArray(int size) {
            return new Rewards[size];
        }
    };


    /**
     * The four lists start empty so that the Parcel constructor's readList calls have a list to
     * fill; the public constructor replaces program with its argument, which may be null, and the
     * scans of getProgram() check for null, which covers that case.
     */
    @SerializedName("partners")
    private List<Type> partners = new ArrayList<>();


    @SerializedName("program")
    private List<Type> program = new ArrayList<>();


    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();


    @SerializedName("ownership")
    private List<Type> ownership = new ArrayList<>();

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    /**
     * number, spgLegacyNumber and encryptedNumber are kept apart; of the three, only
     * spgLegacyNumber drives any logic in this class.
     */
    @SerializedName("number")
    private String number;

    @SerializedName("currency")
    private Type currency;

    @SerializedName("state")
    private Type state;

    /**
     * level holds the tier code and levelType the platinum sub-code; each tier predicate reads
     * exactly one of the two, so they can be true together, for example isPlatinumMember and
     * isMemberPlatinumPremier.
     */
    @SerializedName("level")
    private Type level;

    @SerializedName("nextLevel")
    private Type nextLevel;

    @SerializedName("levelType")
    private Type levelType;

    @SerializedName("nextLevelType")
    private Type nextLevelType;

    /**
     * Read through getEliteLifetimeLevel, which substitutes a basic code when this is null.
     */
    @SerializedName("eliteLifetimeLevel")
    private Type eliteLifetimeLevel;

    @SerializedName("eliteTenure")
    private EliteTenure eliteTenure;

    private Integer nextLifetimeLevelNights;

    @SerializedName("enrollmentDate")
    private String enrollmentDate;

    @SerializedName("levelChangeDate")
    private String levelChangeDate;

    /**
     * Kept as the raw string and parsed again on every call by getCurrentPointBalanceNumber and
     * getFormattedCurrentPointBalance, which handle bad input differently.
     */
    @SerializedName("currentPointBalance")
    private String currentPointBalance;

    /**
     * The Integer and Boolean fields are boxed so an absent value stays null rather than 0 or
     * false, and the parcel code keeps that null.
     */
    @SerializedName("totalRevenue")
    private Integer totalRevenue;

    @SerializedName("lastQualifyingActivityDate")
    private String lastQualifyingActivityDate;

    @SerializedName("datePointsExpire")
    private String datePointsExpire;

    @SerializedName("isExempt")
    private Boolean isExempt;

    @SerializedName("eliteNightsToRenewCurrent")
    private Integer eliteNightsToRenewCurrent;

    @SerializedName("eliteNightsToAchieveNext")
    private Integer eliteNightsToAchieveNext;

    /**
     * eliteLifetimeNights and eliteLifetimePoints are strings, unlike the Integer night counts
     * above, and no method here parses them.
     */
    @SerializedName("eliteLifetimeNights")
    private String eliteLifetimeNights;

    @SerializedName("eliteLifetimePoints")
    private String eliteLifetimePoints;

    @SerializedName("enrollmentSource")
    private String enrollmentSource;

    @SerializedName("vistanaPointsExpired")
    private Boolean vistanaPointsExpired;

    /**
     * Any non-empty value here makes isLegacySPGUser return true.
     */
    @SerializedName("spgLegacyNumber")
    private String spgLegacyNumber;

    @SerializedName("encryptedNumber")
    private String encryptedNumber;


    @SerializedName("currentLevelExpirationDate")
    private String currentLevelExpirationDate;


    /**
     * Reads the fields in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so adding, removing or moving a field on one side only shifts every later value.
     * super(in) must come first to match super.writeToParcel.
     */
    protected Rewards(Parcel in) {
        super(in);
        this.id = in.readString();
        this.href = in.readString();
        this.number = in.readString();
        // Each readParcelable passes the class loader of the expected type so that the nested
        // object can be created.
        this.currency = in.readParcelable(Type.class.getClassLoader());
        this.state = in.readParcelable(Type.class.getClassLoader());
        this.level = in.readParcelable(Type.class.getClassLoader());
        this.nextLevel = in.readParcelable(Type.class.getClassLoader());
        this.levelType = in.readParcelable(Type.class.getClassLoader());
        this.nextLevelType = in.readParcelable(Type.class.getClassLoader());
        this.eliteLifetimeLevel = in.readParcelable(Type.class.getClassLoader());
        this.eliteTenure = in.readParcelable(EliteTenure.class.getClassLoader());
        // readValue pairs with writeValue, which stores a type tag, so a null Integer or Boolean
        // comes back as null instead of failing.
        this.nextLifetimeLevelNights = (Integer) in.readValue(Integer.class.getClassLoader());
        this.enrollmentDate = in.readString();
        this.levelChangeDate = in.readString();
        this.currentPointBalance = in.readString();
        this.totalRevenue = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lastQualifyingActivityDate = in.readString();
        this.datePointsExpire = in.readString();
        this.isExempt = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.eliteNightsToRenewCurrent = (Integer) in.readValue(Integer.class.getClassLoader());
        this.eliteNightsToAchieveNext = (Integer) in.readValue(Integer.class.getClassLoader());
        this.eliteLifetimeNights = in.readString();
        this.eliteLifetimePoints = in.readString();
        // readList appends into the list made by the field initializer, which runs after super(in)
        // returns and before this line, so the target is never null.
        in.readList(this.partners, Type.class.getClassLoader());
        in.readList(this.program, Type.class.getClassLoader());
        this.enrollmentSource = in.readString();
        in.readList(this.links, InternalLink.class.getClassLoader());
        this.vistanaPointsExpired = (Boolean) in.readValue(Boolean.class.getClassLoader());
        in.readList(this.ownership, Type.class.getClassLoader());
        this.spgLegacyNumber = in.readString();
        this.encryptedNumber = in.readString();
        this.currentLevelExpirationDate = in.readString();
    }

    /**
     * Builds a partial object with only these three fields set; every other scalar stays null,
     * while partners, links and ownership stay empty lists.
     */
    public Rewards(Type currency, List<Type> program, String enrollmentSource) {
        this.currency = currency;
        this.program = program;
        this.enrollmentSource = enrollmentSource;
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the superclass data first, then each field in the order the Parcel constructor
        // reads them back; edit the two methods together.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.href);
        dest.writeString(this.number);
        dest.writeParcelable(this.currency, flags);
        dest.writeParcelable(this.state, flags);
        dest.writeParcelable(this.level, flags);
        dest.writeParcelable(this.nextLevel, flags);
        dest.writeParcelable(this.levelType, flags);
        dest.writeParcelable(this.nextLevelType, flags);
        dest.writeParcelable(this.eliteLifetimeLevel, flags);
        dest.writeParcelable(this.eliteTenure, flags);
        // writeValue rather than writeInt, so a null count is written without unboxing.
        dest.writeValue(this.nextLifetimeLevelNights);
        dest.writeString(this.enrollmentDate);
        dest.writeString(this.levelChangeDate);
        dest.writeString(this.currentPointBalance);
        dest.writeValue(this.totalRevenue);
        dest.writeString(this.lastQualifyingActivityDate);
        dest.writeString(this.datePointsExpire);
        dest.writeValue(this.isExempt);
        dest.writeValue(this.eliteNightsToRenewCurrent);
        dest.writeValue(this.eliteNightsToAchieveNext);
        dest.writeString(this.eliteLifetimeNights);
        dest.writeString(this.eliteLifetimePoints);
        // writeList stores each element with its type, which readList decodes using the class
        // loader passed to it.
        dest.writeList(this.partners);
        dest.writeList(this.program);
        dest.writeString(this.enrollmentSource);
        dest.writeList(this.links);
        dest.writeValue(this.vistanaPointsExpired);
        dest.writeList(this.ownership);
        dest.writeString(this.spgLegacyNumber);
        dest.writeString(this.encryptedNumber);
        dest.writeString(this.currentLevelExpirationDate);
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public String getNumber() {
        return number;
    }

    public Type getCurrency() {
        return currency;
    }

    public Type getState() {
        return state;
    }

    public Type getLevel() {
        return level;
    }

    public Type getNextLevel() {
        return nextLevel;
    }

    public Type getLevelType() {
        return levelType;
    }

    public String getEnrollmentDate() {
        return enrollmentDate;
    }

    public String getLevelChangeDate() {
        return levelChangeDate;
    }

    public String getCurrentPointBalance() {
        return currentPointBalance;
    }

    public Integer getNextLifetimeLevelNights() {
        return nextLifetimeLevelNights;
    }

    /**
     * Takes a primitive, so it can set a count but cannot reset the field to null.
     */
    public void setNextLifetimeLevelNights(int nextLifetimeLevelNights) {
        this.nextLifetimeLevelNights = nextLifetimeLevelNights;
    }

    /**
     * Returns 0 for a null, empty, non-numeric or out-of-int-range balance, because
     * Integer.parseInt throws NumberFormatException in each of these cases and the catch keeps the
     * default. Example: "12500" gives 12500, while "3000000000" gives 0.
     */
    public int getCurrentPointBalanceNumber() {
        int currentPointsBalanceNumber = 0;

        try {
            currentPointsBalanceNumber = Integer.parseInt(currentPointBalance);
        } catch (NumberFormatException ignored) {
        }

        return currentPointsBalanceNumber;
    }

    /**
     * Groups digits in the device's default locale, so "1234567" becomes "1,234,567" in an English
     * locale and "1.234.567" in a German one; null or empty gives "". Unlike
     * getCurrentPointBalanceNumber nothing is caught here, so a non-empty balance must be a whole
     * number within long range.
     */
    public String getFormattedCurrentPointBalance() {
        String formattedPoints = "";

        if ((currentPointBalance != null) && !TextUtils.isEmpty(currentPointBalance)) {

            Locale locale = Locale.getDefault();
            NumberFormat numberFormat = NumberFormat.getInstance(locale);
            long pointsBalance = Long.parseLong(currentPointBalance);
            formattedPoints = numberFormat.format(pointsBalance);

        }

        return formattedPoints;
    }

    public Integer getTotalRevenue() {
        return totalRevenue;
    }

    public String getLastQualifyingActivityDate() {
        return lastQualifyingActivityDate;
    }

    public String getDatePointsExpire() {
        return datePointsExpire;
    }

    public Boolean getExempt() {
        return isExempt;
    }

    public Integer getEliteNightsToRenewCurrent() {
        return eliteNightsToRenewCurrent;
    }

    public Integer getEliteNightsToAchieveNext() {
        return eliteNightsToAchieveNext;
    }

    public String getEliteLifetimeNights() {
        return eliteLifetimeNights;
    }

    public String getEliteLifetimePoints() {
        return eliteLifetimePoints;
    }

    public List<Type> getPartners() {
        return partners;
    }

    public List<Type> getProgram() {
        return program;
    }

    public String getEnrollmentSource() {
        return enrollmentSource;
    }

    public List<InternalLink> getLinks() {
        return links;
    }

    public EliteTenure getEliteTenure() {
        return eliteTenure;
    }

    public void setCurrency(Type currency) {
        this.currency = currency;
    }

    public void setProgram(List<Type> program) {
        this.program = program;
    }

    public void setEnrollmentSource(String enrollmentSource) {
        this.enrollmentSource = enrollmentSource;
    }

    public Boolean getVistanaPointsExpired() {
        return vistanaPointsExpired;
    }

    public List<Type> getOwnership() {
        return ownership;
    }

    public String getSpgLegacyNumber() {
        return spgLegacyNumber;
    }

    public String getEncryptedNumber() {
        return encryptedNumber;
    }

    public String getCurrentLevelExpirationDate() {
        return currentLevelExpirationDate;
    }

    /**
     * Any entry ahead of the first preferred one is ignored. Example: [HGA not preferred, RCR
     * preferred] gives true, while [HGA preferred, RCR preferred] gives false; a null program, no
     * preferred entry or a null flag all give false.
     */
    public boolean isRitzUser() {
        boolean isPreddered = false;
        if (getProgram() != null) {
            // Only the first preferred program decides.
            for (Type type : getProgram()) {
                if ((type.getPreferred() != null) && type.getPreferred()) {
                    // StringUtils.equalsIgnoreCase gives false when the entry's code is null.
                    isPreddered = StringUtils.equalsIgnoreCase(type.getCode(), CODE_RITZ);
                    break;
                }
            }
        }
        return isPreddered;
    }

    /**
     * Uses the same scan as isRitzUser against REWARDS_PROGRAM_TYPE_MARRIOTT; because both stop at
     * the same entry and the codes differ, at most one of the two returns true for a given list.
     */
    public boolean isMarriottUser() {
        boolean isPreddered = false;
        if (getProgram() != null) {
            // Only the first preferred program decides.
            for (Type type : getProgram()) {
                if ((type.getPreferred() != null) && type.getPreferred()) {
                    isPreddered = StringUtils.equalsIgnoreCase(type.getCode(), REWARDS_PROGRAM_TYPE_MARRIOTT);
                    break;
                }
            }
        }
        return isPreddered;
    }

    /**
     * True for any non-empty spgLegacyNumber, even one of only spaces, because
     * StringUtils.isNotEmpty does not trim.
     */
    public boolean isLegacySPGUser() {
        return StringUtils.isNotEmpty(spgLegacyNumber);
    }

    /**
     * Each levelType check returns false when levelType is null, and because equalsIgnoreCase is
     * null-safe, a null code also compares unequal to the non-null constant.
     */
    public boolean isMemberPlatinumEliteAchiever() {
        return (getLevelType() != null) && StringUtils.equalsIgnoreCase(getLevelType().getCode(), PLATINUM_ACHIEVER_MEMBER);
    }

    public boolean isMemberPlatinumEliteReferral() {
        return (getLevelType() != null) && StringUtils.equalsIgnoreCase(getLevelType().getCode(), PLATINUM_REFERRAL_MEMBER);
    }

    /**
     * isMemberPlatinumFiveStar tests PFS and isMemberPlatinumPremier tests PPR; the phone pickers
     * pair PFS with PFR and PPR with PPC.
     */
    public boolean isMemberPlatinumFiveStar() {
        return (getLevelType() != null) && StringUtils.equalsIgnoreCase(getLevelType().getCode(), PLATINUM_PREMIER_AMBASSADOR_ACHIEVER_MEMBER);
    }

    public boolean isMemberPlatinumPremier() {
        return (getLevelType() != null) && StringUtils.equalsIgnoreCase(getLevelType().getCode(), PLATINUM_PREMIER_REFERRAL_MEMBER);
    }

    public boolean isPlatinumPremierAchieverMember() {
        return (getLevelType() != null) && StringUtils.equalsIgnoreCase(getLevelType().getCode(), PLATINUM_PREMIER_ACHIEVER_MEMBER);
    }

    public boolean isPlatinumPremierLifetimeEliteMember() {
        return (getLevelType() != null) && StringUtils.equalsIgnoreCase(getLevelType().getCode(), PLATINUM_PREMIER_LIFETIME_ELITE_MEMBER);
    }

    public boolean isPlatinumPremierAmbassadorReferralMember() {
        return (getLevelType() != null) && StringUtils.equalsIgnoreCase(getLevelType().getCode(), PLATINUM_PREMIER_AMBASSADOR_REFERRAL_MEMBER);
    }

    /**
     * The four level checks below read level only, so a levelType sub-code never makes them true;
     * the pickers below rely on the order of their if-chains to choose between a level and a
     * sub-code.
     */
    public boolean isBasicMember() {
        return (getLevel() != null) && StringUtils.equalsIgnoreCase(getLevel().getCode(), REWARDS_MEMBER);
    }

    public boolean isSilverMember() {
        return (getLevel() != null) && StringUtils.equalsIgnoreCase(getLevel().getCode(), SILVER_MEMBER);
    }

    public boolean isGoldMember() {
        return (getLevel() != null) && StringUtils.equalsIgnoreCase(getLevel().getCode(), GOLD_MEMBER);
    }

    public boolean isPlatinumMember() {
        return (getLevel() != null) && StringUtils.equalsIgnoreCase(getLevel().getCode(), PLATINUM_MEMBER);
    }

    /**
     * Returns the code of the first entry whose flag is Boolean.TRUE, or null when program is
     * null, empty or has no entry marked; Boolean.TRUE.equals avoids unboxing a null flag.
     */
    public String getPrefferedProgram() {
        String preffredProgram = null;
        if (getProgram() != null) {
            for (Type type : getProgram()) {
                if (Boolean.TRUE.equals(type.getPreferred())) {
                    preffredProgram = type.getCode();
                    break;
                }
            }
        }
        return preffredProgram;
    }

    /**
     * When there is no preferred program, getPrefferedProgram returns null, which never equals the
     * constant, so this and isSPGPreferredProgram both return false.
     */
    public boolean isRitzCarltonPrefferedProgram() {
        return StringUtils.equalsIgnoreCase(REWARDS_PROGRAM_TYPE_RITZ_CARLTON, getPrefferedProgram());
    }


    public boolean isSPGPreferredProgram() {
        return StringUtils.equalsIgnoreCase(REWARDS_PROGRAM_TYPE_SPG, getPrefferedProgram());
    }

    /**
     * Static and case-sensitive, unlike the instance checks: the String switch throws
     * NullPointerException for null, and "s", "R" or any unlisted code such as PAC or PAR gets the
     * default background. Level codes and levelType sub-codes share one switch, so callers may
     * pass either.
     */
    public static int getBackground(String level) {

        int backgroundResource = R.drawable.bg_rewards_account_level_rewards_member;

        switch (level) {

            case SILVER_MEMBER:
                backgroundResource = R.drawable.bg_rewards_account_level_silver_elite;
                break;

            case GOLD_MEMBER:
                backgroundResource = R.drawable.bg_rewards_account_level_gold_elite;
                break;

            case PLATINUM_MEMBER:
                backgroundResource = R.drawable.bg_rewards_account_level_platinum_elite;
                break;

            case PLATINUM_PREMIER_REFERRAL_MEMBER:
            case PLATINUM_PREMIER_ACHIEVER_MEMBER:
            case PLATINUM_PREMIER_LIFETIME_ELITE_MEMBER:
            case PLATINUM_PREMIER_AMBASSADOR_REFERRAL_MEMBER:
            case PLATINUM_PREMIER_AMBASSADOR_ACHIEVER_MEMBER:
                backgroundResource = R.drawable.bg_rewards_account_level_platinum_premier;
                break;

        }

        return backgroundResource;
    }


    /**
     * Basic members, and members whose codes match no branch, keep the default header. The premier
     * test comes before isPlatinumMember, so level P with levelType PPR or PPC gets the premier
     * title, while PFS or PFR have no branch here and fall through to the platinum or default
     * title.
     */
    public int getEliteSupportTitleResource() {

        int eliteSupportTitleResource = R.string.rewards_account_elite_support_header;

        if (!isBasicMember()) {

            if (isSilverMember()) {

                eliteSupportTitleResource = R.string.rewards_page_silver_elite_support_title;

            } else if (isGoldMember()) {

                eliteSupportTitleResource = R.string.rewards_page_gold_elite_support_title;

            } else if (isMemberPlatinumPremier() || isPlatinumPremierAchieverMember()) {

                eliteSupportTitleResource = R.string.rewards_page_platinum_premier_elite_support_title;

            } else if (isPlatinumMember()) {

                eliteSupportTitleResource = R.string.rewards_page_platinum_elite_support_title;

            }

        }

        return eliteSupportTitleResource;

    }


    /**
     * Uses only its argument, never the member's state: US or CA in any letter case selects the
     * usa_canada title, and anything else, including null, selects the general one.
     */
    public int getEliteRewardsSupportTitle(String resortCountryCode) {

        int rewardsSupportTitle;

        if (StringUtils.equalsIgnoreCase(resortCountryCode, "US") ||
                StringUtils.equalsIgnoreCase(resortCountryCode, "CA")) {

            rewardsSupportTitle = R.string.rewards_page_elite_rewards_support_usa_canada_title;

        } else {

            rewardsSupportTitle = R.string.rewards_page_elite_rewards_support_title;

        }

        return rewardsSupportTitle;

    }


    /**
     * Applies the same country rule as getEliteRewardsSupportTitle, returning the reservation
     * title resources.
     */
    public int getEliteReservationsSupportTitle(String resortCountryCode) {

        int eliteReservationSupportTitle;

        if (StringUtils.equalsIgnoreCase(resortCountryCode, "US") ||
                StringUtils.equalsIgnoreCase(resortCountryCode, "CA")) {

            eliteReservationSupportTitle = R.string.rewards_page_elite_reservation_support_usa_canada_title;

        } else {

            eliteReservationSupportTitle = R.string.rewards_page_elite_reservation_support_title;

        }

        return eliteReservationSupportTitle;

    }


    /**
     * A preferred program of REWARDS_PROGRAM_TYPE_RITZ_CARLTON overrides everything; otherwise a
     * null or empty country picks by tier, and a non-empty one picks by country alone. Example: a
     * gold member with "fr" gets the France resource and with "" the gold one; countries other
     * than JP, FR, DE, ES and KR fall back to the basic-member resource whatever the tier.
     */
    public int getGlobalReservationPhoneNumber(String resortCountryCode) {

        int phoneNumber;

        if (isRitzCarltonPrefferedProgram()) {

            phoneNumber = R.string.global_reservation_support_ritz_carlton;

        } else {

            if (StringUtils.isEmpty(resortCountryCode)) {

                // PPR and PPC are tested before isPlatinumMember so they win over a level of P;
                // anything unmatched, including a null level, gets the basic resource.
                if (isBasicMember()) {

                    phoneNumber = R.string.global_reservation_support_marriott_basic_member;

                } else if (isSilverMember()) {

                    phoneNumber = R.string.global_reservation_support_marriott_silver_member;

                } else if (isGoldMember()) {

                    phoneNumber = R.string.global_reservation_support_marriott_gold_member;

                } else if (isMemberPlatinumPremier() || isPlatinumPremierAchieverMember()) {

                    phoneNumber = R.string.global_reservation_support_marriott_platinum_premier_member;

                } else if (isPlatinumMember()) {

                    phoneNumber = R.string.global_reservation_support_marriott_platinum_member;

                } else {

                    phoneNumber = R.string.global_reservation_support_marriott_basic_member;

                }

            } else {

                // Country matching ignores case, so "jp" and "JP" select the same resource.
                if (StringUtils.equalsIgnoreCase(resortCountryCode, "JP")) {

                    phoneNumber = R.string.global_reservations_support_numbers_japan;

                } else if (StringUtils.equalsIgnoreCase(resortCountryCode, "FR")) {

                    phoneNumber = R.string.global_reservations_support_numbers_france;

                } else if (StringUtils.equalsIgnoreCase(resortCountryCode, "DE")) {

                    phoneNumber = R.string.global_reservations_support_numbers_german;

                } else if (StringUtils.equalsIgnoreCase(resortCountryCode, "ES")) {

                    phoneNumber = R.string.global_reservations_support_numbers_spain;

                } else if (StringUtils.equalsIgnoreCase(resortCountryCode, "KR")) {

                    phoneNumber = R.string.global_reservations_support_numbers_korea;

                } else {

                    phoneNumber = R.string.global_reservation_support_marriott_basic_member;

                }

            }

        }

        return phoneNumber;

    }


    /**
     * Mirrors getGlobalReservationPhoneNumber branch for branch but returns the rewards resources;
     * keep the two in step when changing either.
     */
    public int getGlobalRewardsPhoneNumber(String resortCountryCode) {

        int phoneNumber;

        if (isRitzCarltonPrefferedProgram()) {

            phoneNumber = R.string.global_rewards_support_ritz_carlton;

        } else {

            if (StringUtils.isEmpty(resortCountryCode)) {

                if (isBasicMember()) {

                    phoneNumber = R.string.global_rewards_support_marriott_basic_member;

                } else if (isSilverMember()) {

                    phoneNumber = R.string.global_rewards_support_marriott_silver_member;

                } else if (isGoldMember()) {

                    phoneNumber = R.string.global_rewards_support_marriott_gold_member;

                } else if (isMemberPlatinumPremier() || isPlatinumPremierAchieverMember()) {

                    phoneNumber = R.string.global_rewards_support_marriott_platinum_premier_member;

                } else if (isPlatinumMember()) {

                    phoneNumber = R.string.global_rewards_support_marriott_platinum_member;

                } else {

                    phoneNumber = R.string.global_rewards_support_marriott_basic_member;

                }

            } else {

                if (StringUtils.equalsIgnoreCase(resortCountryCode, "JP")) {

                    phoneNumber = R.string.global_rewards_support_numbers_japan;

                } else if (StringUtils.equalsIgnoreCase(resortCountryCode, "FR")) {

                    phoneNumber = R.string.global_rewards_support_numbers_france;

                } else if (StringUtils.equalsIgnoreCase(resortCountryCode, "DE")) {

                    phoneNumber = R.string.global_rewards_support_numbers_german;

                } else if (StringUtils.equalsIgnoreCase(resortCountryCode, "ES")) {

                    phoneNumber = R.string.global_rewards_support_numbers_spain;

                } else if (StringUtils.equalsIgnoreCase(resortCountryCode, "KR")) {

                    phoneNumber = R.string.global_rewards_support_numbers_korea;

                } else {

                    phoneNumber = R.string.global_rewards_support_marriott_basic_member;

                }

            }

        }

        return phoneNumber;

    }


    /**
     * Branches are checked in this order: preferred program REWARDS_PROGRAM_TYPE_RITZ_CARLTON,
     * then AppUtils.isChineseLocale() or country CN, then US or CA, then every other country
     * including null or empty. Because the locale test comes before the country tests, a device in
     * a Chinese locale gets the china resource even when the country is "US".
     */
    public int getEliteRewardsPhoneNumber(String resortCountryCode) {

        int phoneNumber;

        if (isRitzCarltonPrefferedProgram()) {

            // In this branch only the ambassador sub-codes PFR and PFS change the result; every
            // other tier shares one resource.
            if (isPlatinumPremierAmbassadorReferralMember() || isMemberPlatinumFiveStar()) {

                phoneNumber = R.string.rewards_support_ritz_carlton_ambassador;

            } else {

                phoneNumber = R.string.rewards_support_ritz_carlton;

            }

        } else if (AppUtils.isChineseLocale() || StringUtils.equalsIgnoreCase(resortCountryCode, "CN")) {

            // The same tier ladder repeats in all three regional branches: basic, silver, gold,
            // premier (PPR or PPC), ambassador (PFS or PFR), platinum, then basic as the fallback.
            // So level P with levelType PFS gets the ambassador resource, because that test comes
            // before isPlatinumMember, while level G with PFS gets the gold one.
            if (isBasicMember()) {

                phoneNumber = R.string.rewards_support_marriott_basic_member_china;

            } else if (isSilverMember()) {

                phoneNumber = R.string.rewards_support_marriott_silver_member_china;

            } else if (isGoldMember()) {

                phoneNumber = R.string.rewards_support_marriott_gold_member_china;

            } else if (isMemberPlatinumPremier() || isPlatinumPremierAchieverMember()) {

                phoneNumber = R.string.rewards_support_marriott_platinum_premier_member_china;

            } else if (isMemberPlatinumFiveStar() || isPlatinumPremierAmbassadorReferralMember()) {

                phoneNumber = R.string.rewards_support_marriott_platinum_premier_ambassador_member_china;

            } else if (isPlatinumMember()) {

                phoneNumber = R.string.rewards_support_marriott_platinum_member_china;

            } else {

                phoneNumber = R.string.rewards_support_marriott_basic_member_china;

            }

        } else if (StringUtils.equalsIgnoreCase(resortCountryCode, "US") ||
                StringUtils.equalsIgnoreCase(resortCountryCode, "CA")) {

            if (isBasicMember()) {

                phoneNumber = R.string.rewards_support_marriott_basic_member_us_canada;

            } else if (isSilverMember()) {

                phoneNumber = R.string.rewards_support_marriott_silver_member_us_canada;

            } else if (isGoldMember()) {

                phoneNumber = R.string.rewards_support_marriott_gold_member_us_canada;

            } else if (isMemberPlatinumPremier() || isPlatinumPremierAchieverMember()) {

                phoneNumber = R.string.rewards_support_marriott_platinum_premier_member_us_canada;

            } else if (isMemberPlatinumFiveStar() || isPlatinumPremierAmbassadorReferralMember()) {

                phoneNumber = R.string.rewards_support_marriott_platinum_premier_ambassador_member_us_canada;

            } else if (isPlatinumMember()) {

                phoneNumber = R.string.rewards_support_marriott_platinum_member_us_canada;

            } else {

                phoneNumber = R.string.rewards_support_marriott_basic_member_us_canada;

            }

        } else {

            if (isBasicMember()) {

                phoneNumber = R.string.rewards_support_marriott_basic_member_other_country;

            } else if (isSilverMember()) {

                phoneNumber = R.string.rewards_support_marriott_silver_member_other_country;

            } else if (isGoldMember()) {

                phoneNumber = R.string.rewards_support_marriott_gold_member_other_country;

            } else if (isMemberPlatinumPremier() || isPlatinumPremierAchieverMember()) {

                phoneNumber = R.string.rewards_support_marriott_platinum_premier_member_other_country;

            } else if (isMemberPlatinumFiveStar() || isPlatinumPremierAmbassadorReferralMember()) {

                phoneNumber = R.string.rewards_support_marriott_platinum_premier_ambassador_member_other_country;

            } else if (isPlatinumMember()) {

                phoneNumber = R.string.rewards_support_marriott_platinum_member_other_country;

            } else {

                phoneNumber = R.string.rewards_support_marriott_basic_member_other_country;

            }

        }

        return phoneNumber;

    }


    /**
     * Has the same structure and order as getEliteRewardsPhoneNumber but returns reservation
     * resources; its RCR branch, locale test and tier ladder should stay aligned with that method.
     */
    public int getEliteReservationPhoneNumber(String resortCountryCode) {

        int phoneNumber;

        if (isRitzCarltonPrefferedProgram()) {

            if (isPlatinumPremierAmbassadorReferralMember() || isMemberPlatinumFiveStar()) {

                phoneNumber = R.string.reservation_support_ritz_carlton_ambassador;

            } else {

                phoneNumber = R.string.reservation_support_ritz_carlton;

            }

        } else if (AppUtils.isChineseLocale() || StringUtils.equalsIgnoreCase(resortCountryCode, "CN")) {

            if (isBasicMember()) {

                phoneNumber = R.string.reservation_support_marriott_basic_member_china;

            } else if (isSilverMember()) {

                phoneNumber = R.string.reservation_support_marriott_silver_member_china;

            } else if (isGoldMember()) {

                phoneNumber = R.string.reservation_support_marriott_gold_member_china;

            } else if (isMemberPlatinumPremier() || isPlatinumPremierAchieverMember()) {

                phoneNumber = R.string.reservation_support_marriott_platinum_premier_member_china;

            } else if (isMemberPlatinumFiveStar() || isPlatinumPremierAmbassadorReferralMember()) {

                phoneNumber = R.string.reservation_support_marriott_platinum_premier_ambassador_member_china;

            } else if (isPlatinumMember()) {

                phoneNumber = R.string.reservation_support_marriott_platinum_member_china;

            } else {

                phoneNumber = R.string.reservation_support_marriott_basic_member_china;

            }

        } else if (StringUtils.equalsIgnoreCase(resortCountryCode, "US") ||
                StringUtils.equalsIgnoreCase(resortCountryCode, "CA")) {

            if (isBasicMember()) {

                phoneNumber = R.string.reservation_support_marriott_basic_member_us_canada;

            } else if (isSilverMember()) {

                phoneNumber = R.string.reservation_support_marriott_silver_member_us_canada;

            } else if (isGoldMember()) {

                phoneNumber = R.string.reservation_support_marriott_gold_member_us_canada;

            } else if (isMemberPlatinumPremier() || isPlatinumPremierAchieverMember()) {

                phoneNumber = R.string.reservation_support_marriott_platinum_premier_member_us_canada;

            } else if (isMemberPlatinumFiveStar() || isPlatinumPremierAmbassadorReferralMember()) {

                phoneNumber = R.string.reservation_support_marriott_platinum_premier_ambassador_member_us_canada;

            } else if (isPlatinumMember()) {

                phoneNumber = R.string.reservation_support_marriott_platinum_member_us_canada;

            } else {

                phoneNumber = R.string.reservation_support_marriott_basic_member_us_canada;

            }

        } else {

            if (isBasicMember()) {

                phoneNumber = R.string.reservation_support_marriott_basic_member_other_country;

            } else if (isSilverMember()) {

                phoneNumber = R.string.reservation_support_marriott_silver_member_other_country;

            } else if (isGoldMember()) {

                phoneNumber = R.string.reservation_support_marriott_gold_member_other_country;

            } else if (isMemberPlatinumPremier() || isPlatinumPremierAchieverMember()) {

                phoneNumber = R.string.reservation_support_marriott_platinum_premier_member_other_country;

            } else if (isMemberPlatinumFiveStar() || isPlatinumPremierAmbassadorReferralMember()) {

                phoneNumber = R.string.reservation_support_marriott_platinum_premier_ambassador_member_other_country;

            } else if (isPlatinumMember()) {

                phoneNumber = R.string.reservation_support_marriott_platinum_member_other_country;

            } else {

                phoneNumber = R.string.reservation_support_marriott_basic_member_other_country;

            }

        }

        return phoneNumber;

    }


    /**
     * Only the preferred program matters: REWARDS_PROGRAM_TYPE_RITZ_CARLTON gets its own URL
     * resource, and anything else, including no preferred program, gets the other.
     */
    public int getAboutRewardsUrlResource() {

        int aboutRewardsUrlResource;

        if (isRitzCarltonPrefferedProgram()) {

            aboutRewardsUrlResource = R.string.rewards_page_about_ritz_carlton_rewards_url;

        } else {

            aboutRewardsUrlResource = R.string.rewards_page_about_marriott_rewards_url;

        }

        return aboutRewardsUrlResource;

    }


    /**
     * Decides in layers: a null or empty code gives false, a code SpecialRateTypes marks
     * restricted gives false, a code that is not elite corporate gives true, and an elite
     * corporate code depends on tier. Example: when SpecialRateTypes classes them as elite
     * corporate, a gold member with "e0s" gets true and a silver member with "E0G" gets false.
     */
    public boolean canViewPromotionalRate(String rateCode) {

        boolean canViewPromotionalRate = false;

        if (StringUtils.isNotEmpty(rateCode)) {

            if (!SpecialRateTypes.isRestrictedRateTypeCode(rateCode)) {

                if (SpecialRateTypes.isEliteCorporateCode(rateCode)) {

                    // Tier comes from level only: platinum sees every elite corporate code, gold
                    // only E0G and E0S, silver only E0S, and basic, null or unknown levels none.
                    if (isPlatinumMember()) {

                        canViewPromotionalRate = true;

                    } else if (isGoldMember()) {

                        if (StringUtils.equalsIgnoreCase(rateCode, "E0G") ||
                                StringUtils.equalsIgnoreCase(rateCode, "E0S")) {

                            canViewPromotionalRate = true;

                        }

                    } else if (isSilverMember()) {

                        canViewPromotionalRate = StringUtils.equalsIgnoreCase(rateCode, "E0S");

                    }

                } else {

                    // An unrestricted code that is not elite corporate is open to every member,
                    // even one with no level.
                    canViewPromotionalRate = true;

                }

            }

        }

        return canViewPromotionalRate;

    }


    /**
     * Uses only level, checked from platinum down; basic, null or unrecognised levels, and premier
     * sub-codes without a level of P, all give the basic string.
     */
    public String getXEliteStatus() {

        String xEliteStatus;

        if (isPlatinumMember()) {

            xEliteStatus = X_ELITE_STATUS_PLATINUM;

        } else if (isGoldMember()) {

            xEliteStatus = X_ELITE_STATUS_GOLD;

        } else if (isSilverMember()) {

            xEliteStatus = X_ELITE_STATUS_SILVER;

        } else {

            xEliteStatus = X_ELITE_STATUS_BASIC;

        }

        return xEliteStatus;

    }

    public Type getNextLevelType() {
        return nextLevelType;
    }

    /**
     * Never returns null: a missing eliteLifetimeLevel is replaced on each call by a new Type
     * built from BASIC_MRD_MEMBER, which is not stored, so changes made to it are lost.
     */
    public Type getEliteLifetimeLevel() {
        return eliteLifetimeLevel!=null?eliteLifetimeLevel:new Type(BASIC_MRD_MEMBER);
    }

    /**
     * The argument must not be null, since a switch on a null String throws NullPointerException.
     * Matching is case-sensitive. The top code maps to itself, and an unknown code is treated
     * like a basic one.
     */
    public String getNextLifetimeLevel(String currentLifeTimeLevel) {
        // Chain example: MRD or MGD gives SLR, SLR gives GLR, GLR gives PLR, PLR gives PL7, and
        // PL7 gives PL7 again, so repeated calls stop there.
        switch (currentLifeTimeLevel) {
            case BASIC_MRD_MEMBER:
            case BASIC_MGD_MEMBER:
                return SILVER_LIFETIME_MEMBER;

            case SILVER_LIFETIME_MEMBER:
                return GOLD_LIFETIME_MEMBER;

            case GOLD_LIFETIME_MEMBER:
                return PLATINUM_LIFETIME_MEMBER;

            case PLATINUM_LIFETIME_MEMBER:
                return PLATINUM_PREMIER_LIFETIME_ELITE_MEMBER;

            case PLATINUM_PREMIER_LIFETIME_ELITE_MEMBER:
                return PLATINUM_PREMIER_LIFETIME_ELITE_MEMBER;
            default:
                return SILVER_LIFETIME_MEMBER;
        }
    }

    /**
     * Uses the same case-sensitive String switch as getNextLifetimeLevel, so a null argument
     * throws NullPointerException. It returns 5 for MRD or MGD, 7 for SLR, 10 for GLR, and 0 for
     * PLR and PL7; for these listed codes the value goes with the level getNextLifetimeLevel
     * returns for the same input, while unlisted codes give 0 here.
     */
    public Integer getNextLevelTenure(String currentLifeTimeLevel) {
        switch (currentLifeTimeLevel) {
            case BASIC_MRD_MEMBER:
            case BASIC_MGD_MEMBER:
                return 5;

            case SILVER_LIFETIME_MEMBER:
                return 7;

            case GOLD_LIFETIME_MEMBER:
                return 10;

            case PLATINUM_LIFETIME_MEMBER:
                return 0;

            case PLATINUM_PREMIER_LIFETIME_ELITE_MEMBER:
                return 0;
            default:
                return 0;
        }
    }
}
