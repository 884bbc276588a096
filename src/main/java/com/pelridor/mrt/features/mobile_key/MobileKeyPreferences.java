package com.pelridor.mrt.features.mobile_key;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.PipeFormat;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Stores mobile key data in the injected SharedPreferences. Download data is keyed by property
 * code; attempt data is keyed by property code and confirmation number.
 */
public class MobileKeyPreferences
{
    /**
     * Log tag
     */
    private static final String logTag = MobileKeyPreferences.class.getSimpleName();
    private final SharedPreferences prefs;

    @Inject
    public MobileKeyPreferences(@Named("AuthPrefs") final SharedPreferences prefs)
    {
        this.prefs = prefs;
    }

    /**
     * Utility sugar method for determining whether a downloadable
     * mobile key is present for this property, matching the stored
     * room number and key issue time.
     *
     * @param propertyCode     the property code corresponding to the downloadable mobile key.
     * @param roomNumber       the room number corresponding to the downloadable mobile key.
     * @param keyIssueDateTime the key issue time.
     * @return TRUE if a mobile key is downloaded for the reservation information provided;
     * FALSE otherwise.
     */
    public boolean isDownloaded(String propertyCode, String roomNumber, Date keyIssueDateTime)
    {
        Log2.info(logTag, "getIsMobileKeyDownloaded()");
        String currentRoomNumber;
        long currentKeyIssueDateTimeInMilliSeconds;
        Date currentKeyIssueDateTime;
        boolean isKeyDownloaded = false;

        // Any missing input counts as "not downloaded" without reading storage.
        if (roomNumber == null || propertyCode == null || keyIssueDateTime == null)
        {
            return false;
        }

        if (PipeFormat.isVersioned(propertyCode))
        {
            propertyCode = PipeFormat.getSegment1(propertyCode);
        }

        // A property that was never saved reads as false, a null room and time 0, so it cannot
        // match.
        isKeyDownloaded = prefs.getBoolean(
                "KEY_SHARED_PREFS_ARG_mobile_key_downloaded_" + propertyCode, false);
        currentRoomNumber = prefs.getString(
                "KEY_SHARED_PREFS_ARG_mobile_key_room_number_" + propertyCode, null);
        currentKeyIssueDateTimeInMilliSeconds = prefs.getLong(
                "KEY_SHARED_PREFS_ARG_mobile_key_issued_time_" + propertyCode, 0);

        currentKeyIssueDateTime = new Date(currentKeyIssueDateTimeInMilliSeconds);

        // All three must agree: the flag, the room ignoring case ("12a" matches "12A"), and an
        // issue time within one minute of the stored one.
        if (!DateUtil.isWithinOneMinute(keyIssueDateTime, currentKeyIssueDateTime)
                || !StringUtils.equalsIgnoreCase(roomNumber, currentRoomNumber))
        {
            isKeyDownloaded = false;
        }

        return isKeyDownloaded;
    }

    /**
     * Stores a boolean value indicating whether a key was downloaded
     * for this property and also stores the room number and key issue time.
     *
     * @param propertyCode     the property code corresponding to the downloadable mobile key.
     * @param roomNumber       the room number corresponding to the downloadable mobile key.
     * @param keyIssueDateTime the key issue time.
     * @return TRUE if the commit is successful;
     * FALSE otherwise.
     */
    public boolean saveDownload(String propertyCode, String roomNumber, Date keyIssueDateTime)
    {
        Log2.info(logTag, "Setting setIsMobileKeyDownloaded");
        if (PipeFormat.isVersioned(propertyCode))
        {
            propertyCode = PipeFormat.getSegment1(propertyCode);
        }

        // Three separate synchronous commits. If one fails the others stay written, and the result
        // is true only if all three succeed. keyIssueDateTime must not be null.
        boolean updatedRoomNumber = prefs.edit().putString(
                "KEY_SHARED_PREFS_ARG_mobile_key_room_number_" + propertyCode, roomNumber).commit();

        boolean updatedisKeyDownloaded = prefs.edit().putBoolean(
                "KEY_SHARED_PREFS_ARG_mobile_key_downloaded_" + propertyCode, true).commit();

        boolean updatedisKeyIssueDate = prefs.edit().putLong(
                "KEY_SHARED_PREFS_ARG_mobile_key_issued_time_" + propertyCode, keyIssueDateTime.getTime()).commit();

        return updatedRoomNumber
                && updatedisKeyDownloaded
                && updatedisKeyIssueDate;
    }

    /**
     * Obtain the number of times a download has been attempted for the active stay.
     *
     * @return the number of times a download has been attempted for the active stay.
     */
    public int getDownloadAttempts(String propertyCode, String confirmationNumber)
    {
        Log2.info(logTag, "getMobileKeyActiveStayDownloadAttempts()");
        if (PipeFormat.isVersioned(propertyCode))
        {
            propertyCode = PipeFormat.getSegment1(propertyCode);
        }
        // The key joins the code and confirmation number with '-', so "ABC" and "123" give
        // ..._attempt_ABC-123. Returns 0 until the first increment.
        return prefs.getInt(
                "KEY_SHARED_PREFS_ARG_mobile_key_active_stay_download_attempt_"
                        + propertyCode + "-" + confirmationNumber, 0);
    }

    /**
     * Returns whether a download for a downloadable mobile key has been attempted.
     */
    public boolean isDownloadAttempted(String propertyCode, String confirmationNumber)
    {
        Log2.info(logTag, "isMobileKeyDownloadAttempted()");
        if (PipeFormat.isVersioned(propertyCode))
        {
            propertyCode = PipeFormat.getSegment1(propertyCode);
        }
        return prefs.getBoolean(
                "KEY_SHARED_PREFS_ARG_mobile_key_is_download_attempted_"
                        + propertyCode + "-" + confirmationNumber, false);
    }

    /**
     * Store the fact that the download of a key for the current active stay has been attempted.
     */
    public void markDownloadAttempted(String propertyCode, String confirmationNumber)
    {
        Log2.info(logTag, "Setting setMobileKeyDownloadAttempted");
        if (PipeFormat.isVersioned(propertyCode))
        {
            propertyCode = PipeFormat.getSegment1(propertyCode);
        }

        // Writes only the first time. Later calls only read.
        if (!isDownloadAttempted(propertyCode, confirmationNumber))
        {
            prefs.edit().putBoolean(
                    "KEY_SHARED_PREFS_ARG_mobile_key_is_download_attempted_"
                            + propertyCode + "-" + confirmationNumber, true).commit();
        }
    }

    /**
     * Increments the number of times a download for a downloadable mobile key has been attempted.
     */
    public boolean incrementDownloadAttempts(String propertyCode, String confirmationNumber)
    {
        Log2.info(logTag, "Setting addMobileKeyActiveStayDownloadAttempt");
        if (PipeFormat.isVersioned(propertyCode))
        {
            propertyCode = PipeFormat.getSegment1(propertyCode);
        }

        // Read and write are separate steps, so calls on different threads can store the same
        // count.
        int downloadAttempts = getDownloadAttempts(propertyCode, confirmationNumber);
        return prefs.edit().putInt(
                "KEY_SHARED_PREFS_ARG_mobile_key_active_stay_download_attempt_"
                        + propertyCode + "-" + confirmationNumber, ++downloadAttempts)
                .commit();
    }

    /**
     * Obtain the stored value determining whether the
     * Feedback Link for Mobile Key needs to be displayed.
     */
    public int getFeedbackLinkDisplay(String propertyCode)
    {
        Log2.info(logTag, "displayMobileKeyFeedbackLink()");
        if (StringUtils.startsWith(propertyCode, "V"))
        {
            propertyCode = PipeFormat.getSegment1(propertyCode);
        }

        // Returns 0 when nothing has been stored for the property.
        return prefs.getInt(
                "KEY_SHARED_PREFS_ARG_mobile_key_display_feedback_link_" + propertyCode, 0);
    }

    /**
     * Store the value determining whether the
     * Feedback Link for Mobile Key needs to be displayed.
     */
    public boolean setFeedbackLinkDisplay(String propertyCode, int displayFeedbackLink)
    {
        Log2.info(logTag, "Setting DisplayMobileKeyFeedbackLink()");
        if (StringUtils.startsWith(propertyCode, "V"))
        {
            propertyCode = PipeFormat.getSegment1(propertyCode);
        }

        return prefs.edit().putInt(
                "KEY_SHARED_PREFS_ARG_mobile_key_display_feedback_link_" + propertyCode,
                displayFeedbackLink).commit();
    }
}
