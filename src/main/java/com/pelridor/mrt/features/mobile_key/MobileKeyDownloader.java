package com.pelridor.mrt.features.mobile_key;

import com.pelridor.keys.KeyManager;
import com.pelridor.keys.KeyRecord;
import com.pelridor.keys.OperationCallback;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.util.PipeFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Wrapper class for KeyManager.
 * Notifies observers of the key download outcome.
 */
public class MobileKeyDownloader extends Observable implements OperationCallback
{
    private static final String logTag = MobileKeyDownloader.class.getSimpleName();

    /**
     * SDK Key management reference
     */
    @Inject
    KeyManager store;
    /**
     * Stores the mobile key download state.
     */
    @Inject
    MobileKeyPreferences preferences;
    /**
     * Date format used for tracking events.
     */
    @Inject
    @Named("TrackingDateTimeFormat")
    SimpleDateFormat trackingDateFormat;

    /**
     * Mobile Key confirmation number currently getting downloaded
     */
    private String confirmationNumber;
    /**
     * Mobile Key hotel brand name
     */
    private String brandName;
    /**
     * Mobile Key hotel property code
     */
    private String propertyCode;

    /**
     * Flag determining whether the SDK download key was called.
     */
    private boolean downloadInProgress;

    /**
     * Observable class to listen to KeyManager (SDK) callbacks and
     * notify views that implement Observer interface of key download status
     */
    public MobileKeyDownloader()
    {
        // Injection must run first, because store, preferences and trackingDateFormat stay null
        // until then. Each new instance begins the userflow that the SDK callbacks later end or
        // fail.
        MainApplication.getInstance().getMainComponent().inject(this);

        // Begin tracking download userflow
        AnalyticsTracker.beginUserflow("Mobile Key Download");
    }

    /**
     * Sets the lock type that needs to be downloaded.
     *
     * @param lockType the lock type that needs to be downloaded
     */
    public void setLockType(int lockType)
    {
        store.open(lockType);
    }

    /**
     * Utility sugar method for determining whether a downloadable
     * mobile key is present for the given property code,
     * room number, and issue time.
     *
     * @param propertyCode       the property code corresponding to the downloadable mobile key.
     * @param roomNumber         the room number corresponding to the downloadable mobile key.
     * @param keyIssueDateTime the date and time corresponding to the downloadable mobile key.
     * @return TRUE if a mobile key is downloaded for the reservation information provided;
     * FALSE otherwise.
     */
    public boolean isDownloaded(String propertyCode, String roomNumber, Date keyIssueDateTime)
    {
        // Versioned codes are cut to their first segment so they match the codes the preferences
        // store under.
        if (PipeFormat.isVersioned(propertyCode))
        {
            propertyCode = PipeFormat.getSegment1(propertyCode);
        }

        return preferences.isDownloaded(propertyCode, roomNumber, keyIssueDateTime);
    }

    public void setDownloadInProgress(boolean downloadInProgress)
    {
        this.downloadInProgress = downloadInProgress;
    }

    public boolean isDownloadInProgress()
    {
        return downloadInProgress;
    }

    /**
     * Start the key download process.
     *
     * @param propertyCode  - property code
     * @param hotelName     - hotel identifier used for tracking and download attempts
     * @param confirmationNumber - reservation confirmation number
     * @param keyIssueDate     - key issue date
     * @param lockType      the lock type that needs to be downloaded.
     * @param restart  whether or not to restart the previous download or resume from where it
     *                 was left off.
     */

    public void startDownload(String propertyCode, String hotelName, String confirmationNumber,
            Date keyIssueDate, int lockType, boolean restart)
    {
        if (PipeFormat.isVersioned(propertyCode))
        {
            propertyCode = PipeFormat.getSegment1(propertyCode);
        }

        // The callback is registered before any SDK call, so results of this download reach
        // onOperationSuccess and onOperationFailure.
        store.setCallback(this);
        if (!store.isOpen(lockType))
        {
            setLockType(lockType);
        }

        // Configuration is skipped when the lock type is not ready, but the download is still
        // requested below.
        if (store.isReady(lockType))
        {
            store.configure(lockType, propertyCode, keyIssueDate);
        }

        preferences.markDownloadAttempted(propertyCode, hotelName);

        // Get brand name, store reservation confirmation number and hotel property code for 
        // download outcome events
        brandName = getBrandName(lockType);
        this.confirmationNumber = confirmationNumber;
        this.propertyCode = hotelName;

        // Runs after the fields above are set, because the tracked event reads them.
        requestKeyDownload(restart);
    }

    /**
     * Callback from SDK if there were no errors in the process of downloading keys
     *
     * @param operationId constant
     * @param data        the downloaded key record
     */
    @Override
    public void onOperationSuccess(int operationId, KeyRecord data)
    {
        // End download userflow
        AnalyticsTracker.endUserflow("Mobile Key Download");

        // The userflow has already ended for every success callback, but only id 5 clears the
        // flag, saves and notifies. Other ids do nothing more.
        if (operationId == 5) // individual key successfully downloaded
        {
            Log2.info(logTag, "Key Download success: " + operationId);
            this.setDownloadInProgress(false);

            // Track key download success
            sendDownloadOutcome(true);

            preferences.saveDownload(data.getLabel(), data.getHolder(), data.getDate());

            // Without setChanged, notifyObservers does nothing. On success observers receive the
            // KeyRecord; on failure they receive the Error, which may be null.
            setChanged();
            notifyObservers(data);
        }
    }

    /**
     * Callback from SDK if there were any errors in the process of downloading keys
     *
     * @param errorType constant
     * @param e         Throwable implementation with error message
     */
    @Override
    public void onOperationFailure(int errorType, Error e)
    {
        Log2.info(logTag, "Key Download failure: " + errorType);

        // Stays empty when there is no Error or it has no message, so the logs never show "null".
        String error = "";
        if (e != null && StringUtils.isNotEmpty(e.getMessage()))
        {
            error = e.getMessage();
        }

        AnalyticsTracker.leaveBreadcrumb(MobileKeyDownloader.class, error);
        AnalyticsTracker.logHandledException("Mobile Key download error. Error: " + error);

        // Fail key download userflow
        AnalyticsTracker.failUserflow("Mobile Key Download");


        // Cleared before observers are notified, so they already see no download in progress.
        this.setDownloadInProgress(false);

        // Track key download failure
        sendDownloadOutcome(false);

        setChanged();
        notifyObservers(e);
    }


    /**
     * Tracks the key download request.
     *
     * @param async flag indicating the mode in which the downloadable mobile keys are requested.
     */
    private void requestKeyDownload(boolean async)
    {
        // Only records the request event: 5 when restart is true, 6 otherwise.
        if (async)
        {
            dispatchOperation(5);
        }
        else
        {
            dispatchOperation(6);
        }
    }

    /**
     * This method logs analytics events (Mobile Key download successful/failed).
     *
     * @param downloadSuccessful a boolean flag representing the outcome of the download.
     */
    private void sendDownloadOutcome(boolean downloadSuccessful)
    {
        // Records 7 for a successful download and 8 for a failed one.
        if (downloadSuccessful)
        {
            dispatchOperation(7);
        }
        else
        {
            dispatchOperation(8);
        }
    }

    /**
     * This method returns the hotel brand name based on the lock type.
     *
     * @param lockType the type of lock for which the key is being downloaded for.
     * @return hotel brand name for the lock type.
     */
    private String getBrandName(int lockType)
    {
        String brandName = null;
        switch (lockType)
        {
            case 1:
                brandName = "Saflok";
                break;
            case 2:
                brandName = "Ving";
                break;
            case 3:
                brandName = "Onity";
                break;
        }
        return brandName;
    }

    /**
     * This method logs analytics events for the mobile key download.
     *
     * @param outcome the type of operation being performed when downloading keys.
     */
    private void dispatchOperation(int outcome)
    {
        // Events carry the values set by the last startDownload. Before any call they are null.
        MobileKeyHelper.trackEvent(outcome, confirmationNumber, propertyCode,
                brandName, trackingDateFormat, null, 1);
    }
}
