/*
 * A value object for one received push message: 22 string fields plus a receive timestamp, with no
 * setters, passed between Android components as a Parcelable. It is built either from the parsed
 * payload through the long constructor or from a Parcel through CREATOR, and writeToParcel must
 * write fields in exactly the order the Parcel constructor reads them. The action ID drives a set
 * of case-insensitive predicates that classify the message. toString lists every field, mostly
 * under its payload key.
 */
package com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class PushNotification implements android.os.Parcelable {

    /**
     * The same strings as the payload keys read by the messaging service; most of them also label
     * the fields in toString.
     */
    public static final String KEY_DELIVERY_ID = "_dId";
    public static final String KEY_BROAD_LOG_ID = "_mId";
    public static final String KEY_TITLE = "title";
    public static final String KEY_BODY = "_msg";
    public static final String KEY_SN = "SN";
    public static final String KEY_ACTION_ID = "action_id";
    public static final String KEY_LOC = "loc-key";
    public static final String KEY_ACTION_LOC = "actionLocKey";
    public static final String KEY_BADGE = "badge";
    public static final String KEY_SOUND = "sound";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_CONFIRMATION_NUMBER = "cnum";
    public static final String KEY_CAMPAIGN = "ck";
    public static final String KEY_SOURCE_ID = "source-id";
    public static final String KEY_REGISTRATION_TOKEN = "registrationToken";
    public static final String KEY_CUSTOMER = "nck";
    public static final String KEY_TIME_MESSAGE_RECEIVED = "time_message_received";
    public static final String KEY_SENT_TIME = "google.sent_time";
    public static final String KEY_SERVICE_REQUEST_ID = "srid";
    public static final String KEY_TURL = "turl";
    public static final String KEY_URL = "url";
    public static final String KEY_PROGRAM_NAME = "programName";
    public static final String KEY_DESTINATION_URL = "destinationUrl";

    private String mDId;
    private String mMId;
    private String mTitle;
    private String mBody;
    private String mSn;
    private String mActionLocKey;
    private String mLocKey;
    private String mActionId;
    private String mBadge;
    private String mCategory;
    private String mSound;
    private String mCnum;
    private String mCampaignKey;
    private String mSourceId;
    private String mRegistrationToken;
    private String mCustomerKey;
    private String mTurl;
    private String mUrl;
    private String mProgramName;
    private String mDestinationUrl;
    /**
     * Only these two strings and the timestamp are final. The public constructor maps null to
     * empty for these two strings, while the other fields keep whatever was passed, including
     * null.
     */
    private final String mSentTime;
    private final String mServiceRequestId;

    /**
     * Milliseconds as supplied by the caller; the messaging service passes
     * System.currentTimeMillis() at receipt.
     */
    private final long mTimeMessageReceived;

    /**
     * Reads 22 strings and then one long, in the order writeToParcel writes them. Changing the
     * order on one side without the other shifts every later value into the wrong field.
     */
    protected PushNotification(Parcel in) {
        mDId = in.readString();
        mMId = in.readString();
        mTitle = in.readString();
        mBody = in.readString();
        mSn = in.readString();
        mActionLocKey = in.readString();
        mLocKey = in.readString();
        mActionId = in.readString();
        mBadge = in.readString();
        mCategory = in.readString();
        mSound = in.readString();
        mCnum = in.readString();
        mCampaignKey = in.readString();
        mSourceId = in.readString();
        mRegistrationToken = in.readString();
        mCustomerKey = in.readString();
        mTurl = in.readString();
        mUrl = in.readString();
        mProgramName = in.readString();
        mDestinationUrl = in.readString();
        mSentTime = in.readString();
        mServiceRequestId = in.readString();
        mTimeMessageReceived = in.readLong();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<PushNotification> CREATOR = new Creator<PushNotification>() {
        @Override
        public PushNotification createFromParcel(Parcel in) {
            return new PushNotification(in);
        }

        @Override
        public PushNotification[] newArray(int size) {
            return new PushNotification[size];
        }
    };

    /**
     * Parameter order differs from field order: msgSentTime, serviceRequestId and the receive time
     * sit between customerKey and turl. Passing same-typed strings in the wrong position swaps
     * them with no compile error.
     */
    public PushNotification(String deliveryId, String broadlogId, String title, String body, String sn,
                            String actionLocKey, String locKey, String actionId, String badge,
                            String category, String sound, String confirmationNumber, String campaign,
                            String sourceId, String registrationToken, String customerKey,
                            String msgSentTime, String serviceRequestId, long messageReceivedTime, String turl, String url, String programName, String destinationUrl) {
        this.mDId = deliveryId;
        this.mMId = broadlogId;
        this.mTitle = title;
        this.mBody = body;
        this.mSn = sn;
        this.mActionLocKey = actionLocKey;
        this.mLocKey = locKey;
        this.mActionId = actionId;
        this.mBadge = badge;
        this.mCategory = category;
        this.mSound = sound;
        this.mCnum = confirmationNumber;
        this.mCampaignKey = campaign;
        this.mSourceId = sourceId;
        this.mRegistrationToken = registrationToken;
        this.mCustomerKey = customerKey;
        this.mTurl = turl;
        this.mUrl = url;
        this.mProgramName = programName;
        this.mDestinationUrl = destinationUrl;
        // Only these two values get a null check. For example, a null msgSentTime is stored as
        // StringUtils.EMPTY, while a null title stays null.
        this.mSentTime = msgSentTime == null ? StringUtils.EMPTY : msgSentTime;
        this.mServiceRequestId = serviceRequestId == null ? StringUtils.EMPTY : serviceRequestId;
        this.mTimeMessageReceived = messageReceivedTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the 20 payload strings in field declaration order, then mSentTime, then
        // mServiceRequestId, and finally the long.
        dest.writeString(mDId);
        dest.writeString(mMId);
        dest.writeString(mTitle);
        dest.writeString(mBody);
        dest.writeString(mSn);
        dest.writeString(mActionLocKey);
        dest.writeString(mLocKey);
        dest.writeString(mActionId);
        dest.writeString(mBadge);
        dest.writeString(mCategory);
        dest.writeString(mSound);
        dest.writeString(mCnum);
        dest.writeString(mCampaignKey);
        dest.writeString(mSourceId);
        dest.writeString(mRegistrationToken);
        dest.writeString(mCustomerKey);
        dest.writeString(mTurl);
        dest.writeString(mUrl);
        dest.writeString(mProgramName);
        dest.writeString(mDestinationUrl);
        dest.writeString(mSentTime);
        dest.writeString(mServiceRequestId);
        dest.writeLong(mTimeMessageReceived);
    }

    /**
     * The getters return the stored values as given. When built by the messaging service, a
     * payload key that was absent shows as empty rather than null.
     */
    public String getDId() {
        return mDId;
    }

    public String getMId() {
        return mMId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        return mBody;
    }

    public String getSn() {
        return mSn;
    }

    public String getActionLocKey() {
        return mActionLocKey;
    }

    public String getLocKey() {
        return mLocKey;
    }

    public String getActionId() {
        return mActionId;
    }

    public String getBadge() {
        return mBadge;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getSound() {
        return mSound;
    }

    public String getCnum() {
        return mCnum;
    }

    public String getCampaignKey() {
        return mCampaignKey;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public String getRegistrationToken() {
        return mRegistrationToken;
    }

    public String getCustomerKey() {
        return mCustomerKey;
    }

    public String getTurl() {
        return mTurl;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getProgramName() {
        return mProgramName;
    }

    public String getDestinationUrl() {
        return mDestinationUrl;
    }

    public String getSentTime() {
        return mSentTime;
    }

    public String getServiceRequestId() {
        return mServiceRequestId;
    }

    public long getTimeMessageReceived() {
        return mTimeMessageReceived;
    }

    @Override
    public String toString() {
        // ToStringBuilder with a null object uses its default style and labels each value with its
        // payload key. The sent time and receive time use the literal labels "sentTime" and
        // "timeMessageReceived" instead.
        return new ToStringBuilder(null).append(KEY_DELIVERY_ID, mDId)
                .append(KEY_BROAD_LOG_ID, mMId)
                .append(KEY_TITLE, mTitle)
                .append(KEY_BODY, mBody)
                .append(KEY_SN, mSn)
                .append(KEY_ACTION_LOC, mActionLocKey)
                .append(KEY_LOC, mLocKey)
                .append(KEY_ACTION_ID, mActionId)
                .append(KEY_BADGE, mBadge)
                .append(KEY_CATEGORY, mCategory)
                .append(KEY_SOUND, mSound)
                .append(KEY_CONFIRMATION_NUMBER, mCnum)
                .append(KEY_CAMPAIGN, mCampaignKey)
                .append(KEY_SOURCE_ID, mSourceId)
                .append(KEY_REGISTRATION_TOKEN, mRegistrationToken)
                .append(KEY_CUSTOMER, mCustomerKey)
                .append("sentTime", mSentTime)
                .append(KEY_SERVICE_REQUEST_ID, mServiceRequestId)
                .append("timeMessageReceived", mTimeMessageReceived)
                .append(KEY_TURL, mTurl)
                .append(KEY_URL, mUrl)
                .append(KEY_PROGRAM_NAME, mProgramName)
                .append(KEY_DESTINATION_URL, mDestinationUrl)
                .toString();
    }

    /**
     * Each predicate compares mActionId with one code, ignoring case, so both "cie" and "CIE"
     * match here. A null action ID makes every predicate return false.
     */
    public boolean isCheckInNotification() {
        return StringUtils.equalsIgnoreCase(mActionId, "CIE");
    }

    public boolean isCheckOutNotification() {
        return StringUtils.equalsIgnoreCase(mActionId, "COE");
    }

    public boolean isRoomReadyNotification() {
        return StringUtils.equalsIgnoreCase(mActionId, "RRN");
    }

    public boolean isRoomReadyUpgradeNotification() {
        return StringUtils.equalsIgnoreCase(mActionId, "RRU");
    }

    public boolean isRoomReadyUpgradeSkipFrontDeskNotification() {
        return StringUtils.equalsIgnoreCase(mActionId, "RUS");
    }

    /**
     * RUS and RUN differ only in their last letter, and the match is exact apart from case, so
     * neither code satisfies the other's predicate.
     */
    public boolean isRoomReadyUpgradeSeeFrontDeskNotification() {
        return StringUtils.equalsIgnoreCase(mActionId, "RUN");
    }

    public boolean isChatNotification() {
        return StringUtils.equalsIgnoreCase(mActionId, "CHN");
    }

    public boolean isSalesforceChatNotification() {
        return StringUtils.equalsIgnoreCase(mActionId, "SFC");
    }

    public boolean isRoomReadySeeFrontDeskNotification() {
        return StringUtils.equalsIgnoreCase(mActionId, "SFD");
    }

    public boolean isMobileKeyReadySkipFrontDeskNotification() {
        return StringUtils.equalsIgnoreCase(mActionId, "MRS");
    }

    public boolean isMobileKeyReadySeeFrontDeskNotification() {
        return StringUtils.equalsIgnoreCase(mActionId, "MRN");
    }

    public boolean isRoomReadyMobileKeyReadySkipFrontDeskNotification() {
        return StringUtils.equalsIgnoreCase(mActionId, "RMS");
    }

    public boolean isRoomReadyMobileKeyReadySeeFrontDeskNotification() {
        return StringUtils.equalsIgnoreCase(mActionId, "RMN");
    }

    /**
     * The whole string is compared, so an action ID of "SNA" or "SNAGX" does not match SNAG;
     * likewise "SNA" does not match SNAD below.
     */
    public boolean isSNAGuaranteedNotifiation() {
        return StringUtils.equalsIgnoreCase(mActionId, "SNAG");
    }

    public boolean isSNADeniedNotifiation() {
        return StringUtils.equalsIgnoreCase(mActionId, "SNAD");
    }

    /**
     * The same exact, case-insensitive test, here against the code ISS.
     */
    public boolean isProactiveSurveyNotification() {
        return StringUtils.equalsIgnoreCase(mActionId, "ISS");
    }
}
