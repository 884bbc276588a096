package com.torlator.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.draneria.spg.service.ImageDownloadService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Serves bitmaps for remote URLs from three places in turn: retained in-memory bitmaps, then the
 * local cache file, then a download through ImageDownloadService. It must be built on a thread
 * with a Looper, since the Handler binds to that thread.
 */
public class ImageManager implements ImageDownloadService.ImageDownloadListener {
    
	private static final String TAG = ImageManager.class.getSimpleName();
	
	/**
	 * Held weakly so the manager does not keep the activity alive. Every lookup and download is
	 * skipped once the activity is collected.
	 */
	WeakReference<Activity> mActivity;
	private DecodeQueue mDecodeQueue;
	
	/**
	 * Maps a remote URL to every runnable waiting on that URL's download. Entries are removed when
	 * the result arrives or in onDestroy.
	 */
	private HashMap<String, ArrayList<ImageRunnable>> mOpenRunnableRequests;
	
	private HashMap<String, Bitmap> mRetainedBitmaps;
	private HashMap<String, Bitmap> mOldRetainedBitmaps;

    private Handler mHandler;

    private final BitmapFactory.Options mDefaultOptions = new BitmapFactory.Options();

    public ImageManager(Activity activity) {
    	this.mActivity = new WeakReference<Activity>(activity);
    	mOpenRunnableRequests = new HashMap<String, ArrayList<ImageRunnable>>();
    	mRetainedBitmaps = new HashMap<String, Bitmap>();
    	mOldRetainedBitmaps = new HashMap<String, Bitmap>();
    	mHandler = new Handler();
    }

    /**
     * Attempts to retrieve a locally-cached image, and assigns the Bitmap back to the given ImageRunnable,
     * if one exists.  Otherwise, downloads the Bitmap, and appends it back to the ImageRunnable.
     * 
     * @param remoteURL The remote URL of the image file, which will be used to determine the cache location (if one exists).
     * @param runnable The ImageRunnable definition that will assign the Bitmap to a certain location within the view.
     */
	public void getImage(String remoteURL, ImageRunnable runnable) {
        if (TextUtils.isEmpty(remoteURL)) {
            Log.w(TAG, "tried to download empty image url");
        } else {
        	if (mActivity.get() == null) {
        		Log.e(TAG, "Activity has been garbage collected");
        	} else {
	        	String localPath = ImageDownloadService.getLocalPath(mActivity.get(), remoteURL);
	        	// remove() hands a retained bitmap to one request only, so a second request for
	        	// the same URL falls through to the cache or a download. Retained hits run
	        	// immediately on the calling thread, whatever the decode flags.
	        	if (mRetainedBitmaps.containsKey(remoteURL)) {
	                runnable.mBitmap = mRetainedBitmaps.remove(remoteURL);
	                runnable.setUrls(localPath, remoteURL);
	                runRunnable(runnable);
	            } else if (mOldRetainedBitmaps.containsKey(remoteURL)) {
	                runnable.mBitmap = mOldRetainedBitmaps.remove(remoteURL);
	                runnable.setUrls(localPath, remoteURL);
	                runRunnable(runnable);
	            } else if (ImageDownloadService.isCacheOk(mActivity.get(), remoteURL)) {
	                // the image should be in the cache, and download manager
	                // should return the cached image if required
	                runnable.setUrls(localPath, remoteURL);
	                
	                // On a cache hit, background decode takes precedence over
	                // FLAG_DECODE_NOW_IF_DOWNLOADED. With neither flag set, the runnable is posted
	                // to the Handler and runs later on its thread.
	                if (runnable.decodeInBackground) {
	                    decodeInBackground(runnable);
	                } else {
	                    if (runnable.decodeNow) {
	                        runRunnable(runnable);
	                    } else {
	                        postRunnable(runnable);
	                    }
	                }
	            } else {
	            	// this fetches image from server
	                ArrayList<ImageRunnable> runnables = mOpenRunnableRequests.get(remoteURL);
	                // Requests for the same URL share one list, so a single result callback serves
	                // them all.
	                if (runnables == null) {
	                	runnables = new ArrayList<ImageRunnable>();
	                }
	                runnables.add(runnable);
	                mOpenRunnableRequests.put(remoteURL, runnables);
	                // load the image. callback goes to onImageDownloadResult
	                ImageDownloadService.downloadImage(mActivity.get(), remoteURL, runnable.isPriorityDownload, this);
	            }
        	}
        }
    }
    
    private void decodeInBackground(ImageRunnable runnable) {
        // Created lazily. There is one queue per manager, and it decodes one image at a time.
        if (mDecodeQueue == null) {
            mDecodeQueue = new DecodeQueue();
        }
        mDecodeQueue.add(runnable);
    }
    
    /**
     * Keyed by getRemoteUrl(), so a runnable with no URL set is stored under the empty string. The
     * next getImage for that URL takes the bitmap back out.
     */
    public void retainBitmap(ImageRunnable runnable) {
        Bitmap b = runnable.getBitmap();
        mRetainedBitmaps.put(runnable.getRemoteUrl(), b);
        checkRetainedBitmaps();
    }
    
    public void clearUnusedRetainedBitmaps() {
        mOldRetainedBitmaps.clear();
    }
    
	private void checkRetainedBitmaps() {
    }
    
    /**
     * Cancels queued and running decodes and marks waiting download runnables as canceled.
     * Clearing the map means a later download result finds no runnables and is dropped.
     */
    public void onDestroy() {
        if (mDecodeQueue != null) {
            mDecodeQueue.cancelAll();
        }
        
        for (String key: mOpenRunnableRequests.keySet()) {
        	for (ImageRunnable runnable: mOpenRunnableRequests.get(key)) {
        		runnable.cancel();
        	}
        }
        mOpenRunnableRequests.clear();
    }
    /*
     * Callback from ImageDownloadService
     */
    @Override
    public void onImageDownloadResult(boolean downloaded, int result, Bundle resultData) {
        String remoteUrl = resultData.getString(ImageDownloadService.BUNDLE_URL);
        String localUrl = resultData.getString(ImageDownloadService.BUNDLE_PATH);
        
        // remove() makes each waiting runnable run at most once per download result.
        ArrayList<ImageRunnable> runnables = mOpenRunnableRequests.remove(remoteUrl);
        if (runnables != null) {
        	for (ImageRunnable runnable: runnables) {
	            // The result code becomes the status, so failed() reports false only when it is 1.
	            runnable.setStatusCode(result);
	            runnable.setUrls(localUrl, remoteUrl);
	            
	            if (runnable.decodeInBackground) {
	                decodeInBackground(runnable);
	            } else {
	                runRunnable(runnable);
	            }
        	}
        }
    }
    
    private void postRunnable(final ImageRunnable runnable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                runRunnable(runnable);
            }
        });
    }
    
    /**
     * Canceled runnables are skipped. A cancel() after this point has no effect.
     */
    private void runRunnable(ImageRunnable runnable) {
        if (!runnable.isCanceled()) {
            runnable.run();
        }
    }
    
    public boolean isLocalImageAvailable(String url) {
        return ImageDownloadService.isCacheOk(mActivity.get(), url);
    }
    
    public Bitmap getLocalImage(String url) {
        return getLocalImage(url, mDefaultOptions);
    }
    
    /**
     * Decodes the cached file synchronously and returns null when it is missing or cannot be
     * decoded. The options object also receives the decoded size fields.
     */
    public Bitmap getLocalImage(String url, BitmapFactory.Options options) {
        String localUrl = ImageDownloadService.getLocalPath(mActivity.get(), url);
        return BitmapFactory.decodeFile(localUrl, options);
    }
    
    /**
     * An {@code ImageRunnable} will run after an image has been fetched and
     * decoded from the system. This abstract {@code Runnable} class should be
     * extended by classes that make use of downloaded images.
     */
    public static abstract class ImageRunnable implements Runnable {
        public static final int NO_FLAGS = 0;
        public static final int FLAG_DECODE_IN_BACKGROUND = 0x0001;
        public static final int FLAG_DECODE_NOW_IF_DOWNLOADED = 0x0010;
        /**
         * FLAG_MATCH_TAG is not read by ImageRunnable itself; subclasses such as SimpleImageViewIR
         * test it.
         */
        public static final int FLAG_MAIN_IMAGE_ON_SCREEN = 0x0100;
        public static final int FLAG_MATCH_TAG = 0x1000;
        
        private Bitmap mBitmap;
        private String remoteUrl;
        private String localPath;
        private boolean decodeNow = false;
        private boolean decodeInBackground;
        private boolean mIsCanceled = false;
        /**
         * 1 is the success status. Cache and retained hits keep it, so failed() is false for them.
         */
        private int statusCode = 1;
        private boolean isPriorityDownload = false;

        private final BitmapFactory.Options defaultOptions = new BitmapFactory.Options();
        
        private int mWidth = 0;
        private int mHeight = 0;

        /**
         * An {@code ImageRunnable} will run after an image has been fetched and
         * decoded from the cache.
         * 
         * @param flags
         *            Masks for configuring this runnable (e.g.,
         *            {@code FLAG_DECODE_IN_BACKGROUND}, {@code
         *            FLAG_DECODE_NOW_IF_DOWNLOADED}).
         * @param width
         *            The desired width of the output {@code Bitmap}.
         * @param height
         *            The desired height of the output {@code Bitmap}.
         */
        public ImageRunnable(int flags, int width, int height) {
            // Unrecognised bits are ignored.
            if ((flags & FLAG_DECODE_IN_BACKGROUND) != NO_FLAGS) {
                decodeInBackground = true;
            }
            if ((flags & FLAG_DECODE_NOW_IF_DOWNLOADED) != NO_FLAGS) {
                decodeNow = true;
            }
            if ((flags & FLAG_MAIN_IMAGE_ON_SCREEN) != NO_FLAGS) {
                isPriorityDownload = true;
            }
            // width and height are ignored if they aren't positive values
            if (width > 0) {
                mWidth = width;
            }
            if (height > 0) {
                mHeight = height;
            }
        }

        /**
         * An {@code ImageRunnable} will run after an image has been fetched and
         * decoded from the cache.
         * 
         * @param flags
         *            Masks for configuring this runnable (e.g.,
         *            {@code FLAG_DECODE_IN_BACKGROUND}, {@code
         *            FLAG_DECODE_NOW_IF_DOWNLOADED}).
         */
        public ImageRunnable(int flags) {
            this(flags, 0, 0);
        }

        /**
         * No flags and no size: the image decodes at full size and, on a cache hit, is posted to
         * the Handler.
         */
        public ImageRunnable() {
        }

        private void setUrls(String localPath, String remoteUrl) {
            this.localPath = localPath;
            this.remoteUrl = remoteUrl;
        }

        /**
         * Cancels the runnable, so that if it has not begun executing, it will
         * no longer begin execution. If the runnable has already executed, then
         * this will have no effect.
         */
        public void cancel() {
            mIsCanceled = true;
        }

        /**
         * Returns whether or not the runnable has been canceled.
         * 
         * @return Whether or not the runnable has been canceled.
         * 
         * @see #cancel()
         */
        public boolean isCanceled() {
            return mIsCanceled;
        }

        public String getRemoteUrl() {
            // Never returns null; an unset URL reads as the empty string.
            return (remoteUrl == null) ? new String() : remoteUrl;
        }
        
        public String getLocalUrl() {
        	return (localPath == null) ? new String() : localPath;
        }

        /*
         * Returns true if the download failed.
         */
        protected boolean failed() {
            // Any status other than 1 counts as failed.
            return (statusCode != 1);
        }

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        protected Bitmap getBitmap() {
            return getBitmap(null);
        }

        /**
         * This method is not safe for use with large bitmaps on devices with
         * low memory.
         */
        protected Bitmap getBitmap(BitmapFactory.Options options) {
        	// The decoded bitmap is kept in mBitmap and reused until it is recycled; options are
        	// ignored while it is reused.
        	Bitmap bitmap = null;
            if (options == null) {
                options = defaultOptions;
            }
            
            if (mBitmap != null && !mBitmap.isRecycled()) {
                bitmap = mBitmap;
            } else {
	            try {
	            	mBitmap = BitmapFactory.decodeFile(localPath, options);
	            	// A file that decodes to null is treated as corrupt. It is deleted from the
	            	// cache and null is returned without a retry.
	            	if (mBitmap == null) {
	                    Log.i(TAG, "Deleting cached file: " + remoteUrl + " ---- " + localPath);
	                	ImageDownloadService.deleteCachedFile(localPath);
	                	return bitmap;
	                }
	            } catch (OutOfMemoryError e) {
	                Log.w(TAG, "low memory on bitmap decode " + options.outWidth + "x" + options.outHeight);
	                mBitmap = null;
	            }
	            // After an OutOfMemoryError, there is one retry following System.gc(). A second
	            // failure leaves null.
	            try {
	            	if (mBitmap == null) {
	            		System.gc();
	            		mBitmap = BitmapFactory.decodeFile(localPath, options);
	            	}
	            } catch (OutOfMemoryError e) {
	            	Log.w(TAG, "low memory");
	            }
            	bitmap = mBitmap;
            }
            return bitmap;
        }
        
        /**
         * Resizes only when both dimensions are positive; otherwise it returns the full-size
         * decode.
         */
        public Bitmap getResizedBitmap() {
            Bitmap bitmap = null;
            if (mHeight > 0 && mWidth > 0) {
                bitmap = getResizedBitmap(mWidth, mHeight);
            } else {
                bitmap = getBitmap();
            }
            return bitmap;
        }
        
        /**
         * Fits the image inside width x height while keeping its aspect ratio; width and height
         * must be positive. Example: 1000x500 into 200x200 gives widthScale 5 and heightScale 2.5,
         * so the result is 200x100.
         */
        public Bitmap getResizedBitmap(int width, int height) {
            Bitmap bitmap = null;
            
            // read the sample size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, options);
            // The bounds decode reports -1 when the file cannot be read, and null is then
            // returned.
            if (options.outHeight != -1 && options.outWidth != -1) {
                double returnedWidth = options.outWidth;
                double returnedHeight = options.outHeight;
                // find the scale that needs to be applied to fit the bitmap to
                // the two maximums
                double widthScale = returnedWidth / width;
                double heightScale = returnedHeight / height;
                
                double scaledWidth;
                double scaledHeight;
                
                if (widthScale > heightScale) {
                    // the bitmap width should change the least
                    scaledWidth = width;
                    scaledHeight = returnedHeight / widthScale;
                } else {
                    scaledHeight = height;
                    scaledWidth = returnedWidth / heightScale;
                }
                
                // Uses the largest power of two not above the downscale ratio, so the sampled
                // decode is not smaller than the target. Example: 1000/200 = 5 and log2 5 = 2.32,
                // giving inSampleSize 4, which decodes 250x125 before the exact scale to 200x100.
                options.inSampleSize = (int) Math.pow(2, (int)(Math.log(returnedWidth / scaledWidth) / Math.log(2)));
                options.inJustDecodeBounds = false;
                
                try {
                    Bitmap sampledBitmap = getBitmap(options);
                    if (sampledBitmap != null) {
                        try {
                            bitmap = Bitmap.createScaledBitmap(sampledBitmap, (int) scaledWidth, (int) scaledHeight, true);
                            // Only the intermediate is recycled; the scaled copy is returned.
                            if (bitmap != sampledBitmap) {
                                sampledBitmap.recycle();
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            bitmap = sampledBitmap; // if scaling failed, the
                                                    // sampled bitmap may still
                                                    // be useable
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                
            }
            return bitmap;
        }
        
        public void setWidth(int width) {
            mWidth = width;
        }
        
        public void setHeight(int height) {
            mHeight = height;
        }

    }

    /**
     * Serialises background decodes. At most one DecodeImageTask runs, and the rest wait in FIFO
     * order.
     */
    private class DecodeQueue {
        Queue<ImageRunnable> mQueue;
        private DecodeImageTask mRunningTask;

        DecodeQueue() {
            mQueue = new LinkedList<ImageRunnable>();
        }

        public void add(ImageRunnable r) {
            mQueue.add(r);
            tryRunNext();
        }

        private void tryRunNext() {
            if (mRunningTask == null) {
                ImageRunnable runnable = mQueue.poll();
                if (runnable != null) {
                    mRunningTask = new DecodeImageTask(this, runnable);
                    mRunningTask.execute();
                }
            }
        }

        /**
         * cancel(true) keeps onPostExecute from running, and nulling mRunningTask lets the next
         * add() start a fresh task.
         */
        public void cancelAll() {
            mQueue.clear();
            if (mRunningTask != null) {
                mRunningTask.cancel(true);
            }
            mRunningTask = null;
        }

        public void decodeFinished(DecodeImageTask task) {
            // A task finishing after cancelAll, or out of turn, is ignored so it cannot clear a
            // newer running task.
            if (mRunningTask == task) {
                // Runs on the main thread, since it is reached from onPostExecute.
                runRunnable(mRunningTask.mImageRunnable);
                
                // queued runnables for the same local file are run now
                // instead of being decoded again
                LinkedList<ImageRunnable> temp = new LinkedList<ImageRunnable>();
                
                // Matches are collected in temp and removed afterwards, because removing from
                // mQueue inside the for-each would throw ConcurrentModificationException.
                for (ImageRunnable r : mQueue) {
                    if (TextUtils.equals(r.getLocalUrl(), mRunningTask.mImageRunnable.getLocalUrl())) {
                        runRunnable(r);
                        temp.add(r);
                    }
                }
                
                // remove all the stuff in temp list
                mQueue.removeAll(temp);
                
                // Cleared before tryRunNext so the next queued runnable can start.
                mRunningTask = null;
                tryRunNext();
            } else {
                Log.w(TAG, "decode finished on unexpected task");
            }
        }
    }
    
    /**
     * Static, and holds the queue weakly, so a pending task does not keep the queue, manager or
     * activity reachable.
     */
    static class DecodeImageTask extends AsyncTask<String, Integer, Bitmap> {
        private WeakReference<DecodeQueue> mQueue;
        protected ImageRunnable mImageRunnable;
        
        public DecodeImageTask(DecodeQueue decodeQueue, ImageRunnable imageRunnable) {
            super();
            mQueue = new WeakReference<DecodeQueue>(null);
            mQueue = new WeakReference<DecodeQueue>(decodeQueue);
            mImageRunnable = imageRunnable;
        }
        
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap b = mImageRunnable.getResizedBitmap();
            mImageRunnable.mBitmap = b;
            return b;
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            DecodeQueue temp = mQueue.get();
            if (temp != null) {
                temp.decodeFinished(this);
            }
        }
    }
    
    /**
     * Sets the bitmap on an ImageView that matches the tag. Use if you want to
     * test a tag before displaying an image instead of simply performing a
     * byTag cancel.
     * 
     * @deprecated This logic should be implemented in your ImageRunnable. Witness SimpleImageViewIR for an example.
     */
    @Deprecated
    public static class ImageViewImageRunnable extends ImageRunnable {
        public static final int FLAG_SET_VISIBLE_AFTER_DOWNLOAD = 0x0002;
        /**
         * Hides ImageRunnable.FLAG_MATCH_TAG (0x1000). Within this class, tag matching is
         * requested with 0x0004.
         */
        public static final int FLAG_MATCH_TAG = 0x0004;
        int mResourceId;
        private boolean mSetVisibleAfterDownload;
        WeakReference<ImageView> mView;
        private Object mTag = null;
        
        public ImageViewImageRunnable(ImageView v) {
            this(v, 0, 0, 0);
        }
        
        public ImageViewImageRunnable(ImageView v, int flags) {
            this(v, flags, 0, 0);
        }
        
        public ImageViewImageRunnable(ImageView v, int flags, int width, int height) {
            super(flags, width, height);
            mSetVisibleAfterDownload = (flags & FLAG_SET_VISIBLE_AFTER_DOWNLOAD) != 0;
            mTag = null;
            if (v != null) {
                mView = new WeakReference<ImageView>(v);
                if ((flags & FLAG_MATCH_TAG) != 0) {
                    // The tag is captured now, so a recycled view whose tag has changed by
                    // completion does not receive the image.
                    mTag = v.getTag();
                }
            } else {
                Log.e(TAG, "Null ImageView.");
            }
        }
        
        @Override
        public void run() {
            ImageView v = mView.get();
            // only set the image if we have no tag or it matches the view tag
            if (v != null
                    && (mTag == null || mTag.equals(v.getTag()) || // equals
                                                                   // works for
                                                                   // numbers
                    ((mTag instanceof String) && // works for Strings
                            (v.getTag() != null)
                            && (v.getTag() instanceof String) && ((String) mTag).equalsIgnoreCase((String) v.getTag())))) {
                // Reached when there is no captured tag, the tags are equal, or both are Strings
                // that are equal ignoring case.
                v.setImageBitmap(getResizedBitmap());
                if (mSetVisibleAfterDownload) {
                    v.setVisibility(ImageView.VISIBLE);
                }
            } else if (v == null) {
                Log.w(TAG, "ImageView was null when image download completed.");
            } else {
                Log.e(TAG, "For some reason, could not match tags");
            }
        }
    }
}
