/*
 * Opens an append-mode writer to a per-day log file in a trinity directory on external storage
 * when the service is created, and closes it when the service is destroyed. Each delivered Intent
 * only produces a logcat notice; onHandleIntent does not write to the file. File names join
 * trinity_log_, the current date in MM-dd-yyyy form and .log, so a new file starts each calendar
 * day.
 */
package com.pelridor.mrt.core.logging;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.pelridor.mrt.core.util.AppUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FileLoggingService extends IntentService {
    private static final String TAG = FileLoggingService.class.getSimpleName();
    private static final String mDirectoryName = "trinity";
    private static final String mFileName = "trinity_log_";
    private static final String FILE_NAME_PATTERN = "MM-dd-yyyy";
    private static final String LOG_TIMESTAMP_PATTERN = "MM-dd-yyyy:HH:mm:ss.SSS";
    public static final String FILE_EXTN = ".log";

    public static final String LOG_MESSAGE = "logMsg";
    public static final String LOG_TYPE = "logType";
    public static final String LOG_TAG = "logTag";
    public static final String LOG_PST = "logPst";

    private File mExternalStorageDirectory = Environment.getExternalStorageDirectory();
    private PrintWriter mPrintWriter = null;


    public FileLoggingService() {
        super(null); // this non parameterized constructor is required by the OS
    }

    public FileLoggingService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // If external storage is not mounted, mPrintWriter stays null and onDestroy skips closing
        // it.
        if (AppUtils.isExternalStorageMounted()) {
            File trinityDir = new File(mExternalStorageDirectory, mDirectoryName);

            if (!trinityDir.exists()) {
                trinityDir.mkdir();
            }

            File logFile = new File(trinityDir, getFileName());
            try {
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }

                // The true flag on FileWriter appends, so a restart on the same day keeps that
                // day's earlier content.
                mPrintWriter = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)));
            } catch (IOException e) {
                // An IOException leaves mPrintWriter null; the failure is only logged.
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            Log.i(TAG, "Logging in file is not available due to external storage unavailability");
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "Writing log in file is not available");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mPrintWriter != null) {
            mPrintWriter.close();
        }
    }

    private String getFileName() {
        return new StringBuilder(mFileName)
                .append(getTimeStamp(FILE_NAME_PATTERN))
                .append(FILE_EXTN).toString();
    }

    private String getTimeStamp(String pattern) {
        // Locale.US fixes the digits and calendar, so the file name does not change with the
        // device's default locale.
        final Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTimeInMillis(System.currentTimeMillis());

        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
