package com.torlator.images;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.torlator.tools.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image into the {@link ImageDiskCache} (trying again as often as the job allows),
 * sets its expiry, and hands the outcome back to the {@link ImageDownloadService}.
 */
public class DownloadTask extends AsyncTask<DownloadJob, Void, Integer> {
    private static final String TAG = DownloadTask.class.getSimpleName();
    private static final int BUFFER_SIZE = 8 * 1024;

    private final ImageDownloadService mService;
    private DownloadJob mJob;

    public DownloadTask(ImageDownloadService service) {
        mService = service;
    }

    @Override
    protected Integer doInBackground(DownloadJob... jobs) {
        mJob = jobs[0];
        int result = FailedRequestTask.RESULT_IO_ERROR;
        for (int attempt = 0; attempt < mJob.maxAttempts && !isCancelled(); attempt++) {
            if (attempt > 0 && mJob.retryDelayMs > 0) {
                SystemClock.sleep(mJob.retryDelayMs);
            }
            result = download(mJob);
            if (result == FailedRequestTask.RESULT_OK || result == FailedRequestTask.RESULT_CACHE_ERROR) {
                break;
            }
        }
        if (result == FailedRequestTask.RESULT_OK) {
            ImageDiskCache.updateExpiration(mJob.request, mJob.request.getLifetime());
        }
        return result;
    }

    static int download(DownloadJob job) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(job.request.getUrl()).openConnection();
            connection.setConnectTimeout(job.timeoutMs);
            connection.setReadTimeout(job.timeoutMs);
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                Log.w(TAG, "HTTP " + status + " for " + job.request.getUrl());
                return FailedRequestTask.RESULT_HTTP_ERROR;
            }
            OutputStream out = ImageDiskCache.getImageFileOutputStream(job.request);
            if (out == null) {
                return FailedRequestTask.RESULT_CACHE_ERROR;
            }
            InputStream in = connection.getInputStream();
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            return FailedRequestTask.RESULT_OK;
        } catch (IOException e) {
            Log.w(TAG, "Download failed for " + job.request.getUrl() + ": " + e);
            return FailedRequestTask.RESULT_IO_ERROR;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        mService.onRequestComplete(new FailedRequestTask(mService, mJob, result));
    }

    @Override
    protected void onCancelled(Integer result) {
        if (mJob != null) {
            mService.onRequestComplete(new FailedRequestTask(mService, mJob, FailedRequestTask.RESULT_IO_ERROR));
        }
    }
}
