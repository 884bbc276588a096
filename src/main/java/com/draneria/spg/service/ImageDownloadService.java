/*
 * Downloads images into a cache file chosen by URL and reports each outcome through a
 * ResultReceiver whose callbacks run on the main thread. downloadImage wraps the caller's listener
 * in that receiver and starts the service. onStartCommand counts the job in pending and hands it
 * to the cached pool for priority work or to the single-thread executor otherwise. Each job runs
 * download, sends the result code with the URL and path, and stops the service once no job is
 * left. getLocalPath and isCacheOk let callers check the cache before asking for a download.
 */
package com.draneria.spg.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads images into the app's cache folder, one file per URL, and tells the listener that
 * asked when the file is there. Priority downloads start at once; the others run one at a time.
 * The result is 1 when the file was downloaded and 0 when it was not; the result data holds the
 * URL and the local path.
 */
public class ImageDownloadService extends Service {

    private static final String TAG = ImageDownloadService.class.getSimpleName();

    public static final String BUNDLE_URL = "url";
    public static final String BUNDLE_PATH = "path";
    public static final int RESULT_DOWNLOADED = 1;
    public static final int RESULT_FAILED = 0;

    private static final String EXTRA_URL = "com.draneria.spg.service.ImageDownloadService.url";
    private static final String EXTRA_PRIORITY = "com.draneria.spg.service.ImageDownloadService.priority";
    private static final String EXTRA_RECEIVER = "com.draneria.spg.service.ImageDownloadService.receiver";
    private static final int TIMEOUT_MS = 20000;

    /** Told on the main thread when a download has ended. */
    public interface ImageDownloadListener {
        void onImageDownloadResult(boolean downloaded, int result, Bundle resultData);
    }

    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    private final ExecutorService priorityQueue = Executors.newCachedThreadPool();
    /**
     * Jobs accepted but not yet finished, across both executors; job threads change it
     * concurrently, so it is atomic, and reaching zero stops the service.
     */
    private final AtomicInteger pending = new AtomicInteger();

    /** The cache file of an image URL, whether it has been downloaded or not. */
    public static String getLocalPath(Context context, String url) {
        // The file name is a hash of the URL, so the same URL always maps to the same path under
        // the cache folder's images directory.
        return new File(new File(context.getCacheDir(), "images"), hash(url)).getAbsolutePath();
    }

    public static boolean isCacheOk(Context context, String url) {
        File file = new File(getLocalPath(context, url));
        // An empty file counts as not cached, just as an absent one does.
        return file.isFile() && file.length() > 0;
    }

    public static void deleteCachedFile(String localPath) {
        // A null path is ignored; a file that cannot be deleted, including one that does not
        // exist, only logs a warning.
        if (localPath != null && !new File(localPath).delete()) {
            Log.w(TAG, "Could not delete " + localPath);
        }
    }

    public static void downloadImage(Context context, String url, boolean priority, final ImageDownloadListener listener) {
        Intent intent = new Intent(context, ImageDownloadService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PRIORITY, priority);
        if (listener != null) {
            // The handler is bound to the main looper, so the listener is called on the main
            // thread, whichever executor thread ran the job.
            intent.putExtra(EXTRA_RECEIVER, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // The flag follows from the code: 1 gives true, 0 gives false.
                    listener.onImageDownloadResult(resultCode == RESULT_DOWNLOADED, resultCode, resultData);
                }
            });
        }
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without a URL queues nothing, and it stops the service only if no job is still
        // pending.
        if (intent == null || intent.getStringExtra(EXTRA_URL) == null) {
            if (pending.get() == 0) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        final String url = intent.getStringExtra(EXTRA_URL);
        final ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        // Counted before the job is queued, so that job's own decrement cannot bring the count to
        // zero early.
        pending.incrementAndGet();
        Runnable job = new Runnable() {
            @Override
            public void run() {
                String path = getLocalPath(ImageDownloadService.this, url);
                boolean downloaded = download(url, new File(path));
                if (receiver != null) {
                    Bundle data = new Bundle();
                    data.putString(BUNDLE_URL, url);
                    data.putString(BUNDLE_PATH, path);
                    receiver.send(downloaded ? RESULT_DOWNLOADED : RESULT_FAILED, data);
                }
                // The decrement comes after the result is sent, so the listener hears the outcome
                // before the service stops.
                if (pending.decrementAndGet() == 0) {
                    stopSelf();
                }
            }
        };
        // Each priority job can get its own thread; the other jobs wait their turn on one thread.
        if (intent.getBooleanExtra(EXTRA_PRIORITY, false)) {
            priorityQueue.execute(job);
        } else {
            queue.execute(job);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // shutdown accepts no new jobs but lets jobs already submitted run to their end.
        queue.shutdown();
        priorityQueue.shutdown();
        super.onDestroy();
    }

    /** Writes to a temporary file first, so a broken download never stands as the cached image. */
    static boolean download(String url, File target) {
        File dir = target.getParentFile();
        // A missing parent folder is created; if that fails, nothing is downloaded.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File temp = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any response code other than 200 counts as a failure, before any body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            // An empty body also counts as a failure, as does a rename that does not succeed.
            return temp.length() > 0 && temp.renameTo(target);
        } catch (IOException e) {
            Log.w(TAG, "Download failed: " + url, e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // The temporary file is removed on every path; after a successful rename it no longer
            // exists, so nothing is deleted.
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    private static String hash(String url) {
        try {
            // MD5 gives 16 bytes, and each byte becomes two lowercase hex digits, so names are 32
            // characters; the byte -1, for example, is written as "ff".
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // If the digest cannot be made, the String hash code is used in hex instead, which
            // gives shorter names that different URLs can share.
            return Integer.toHexString(url.hashCode());
        }
    }
}
