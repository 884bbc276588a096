package com.torlator.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.torlator.tools.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Applies a request's filter to its downloaded image: reads it from the disk cache, filters it,
 * writes the result back and offers it to the {@link DecodedBitmapCache}, then tells the receivers.
 */
class RequestTask extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = RequestTask.class.getSimpleName();

    private final ImageDownloadService mService;
    private final ImageDownloadRequest mRequest;

    RequestTask(ImageDownloadService service, ImageDownloadRequest request) {
        mService = service;
        mRequest = request;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        InputStream in = ImageDiskCache.getImageFileInputStream(mRequest);
        if (in == null) {
            return FailedRequestTask.RESULT_CACHE_ERROR;
        }
        Bitmap source;
        try {
            source = BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
        if (source == null) {
            return FailedRequestTask.RESULT_IO_ERROR;
        }
        ImageFilter filter = mRequest.getFilter();
        Bitmap filtered = filter == null ? source : filter.filter(source);
        OutputStream out = ImageDiskCache.getImageFileOutputStream(mRequest);
        if (out == null) {
            return FailedRequestTask.RESULT_CACHE_ERROR;
        }
        try {
            filtered.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.w(TAG, "Could not store the filtered image: " + e);
            return FailedRequestTask.RESULT_CACHE_ERROR;
        }
        DecodedBitmapCache.getInstance().offerBitmap(mRequest.getCacheKey(), filtered);
        return FailedRequestTask.RESULT_OK;
    }

    @Override
    protected void onPostExecute(Integer result) {
        mService.pendingRequests.remove(mRequest.getCacheKey());
        mService.notifyReceivers(mRequest, result);
    }
}
