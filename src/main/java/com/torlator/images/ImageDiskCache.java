package com.torlator.images;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.torlator.tools.Log;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Images are cached on disk if possible. External storage is used if it
 * is mounted and if requested by the config.
 */
public class ImageDiskCache {

    private static final String TAG = ImageDiskCache.class.getSimpleName();
    
    private DiskLruCache mDiskLruCache = null;
    private boolean mUsingExternal = false;
    private boolean mExternalFailed;
    private Context mAppContext;
    private ImageDiskCacheConfigI mConfig;

    private ImageDiskCache() {

    }

    private static class SingletonHolder {
        /**
         * Built once, by class initialization, on the first getInstance() call.
         */
        public static final ImageDiskCache sInstance = new ImageDiskCache();
    }

    public static ImageDiskCache getInstance(){
        return SingletonHolder.sInstance;
    }

    public static void initialize(Application application) {
    	initialize(application, null);
    }
    
    /**
     * This should be called by the application during onCreate().
     */
    public static void initialize(Application application, ImageDiskCacheConfigI config) {

        ImageDiskCache cache = getInstance();
        cache.mAppContext = application.getApplicationContext();
        cache.mConfig = config;
        if (cache.mConfig == null)
        {
        	cache.mConfig = new StandardImageDiskCacheConfig();
        }
        // Calling this again swaps the config, but an open cache is kept; initCache only reopens a
        // null or closed one.
        cache.initCache();
    }
    
    /**
     * This is broken out so we init lazily. This insures that if 
     * the application mounts the device (or we recover from one 
     * being pulled during runtime) we start writing cache data 
     * the first time it's attempted, rather than never.
     * @return true if the cache is open and ready to use
     */
    private boolean initCache() {
    	
    	boolean success = true;
    	
    	// Every public access comes through here, so a cache that failed or closed is reopened on
    	// next use.
    	if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
    		
    		if (mConfig == null)
    			throw new RuntimeException("No config... did you call initialize in Application.onCreate?");
    		
    		File cachePath = getBestStoragePath();

            if (cachePath != null) {
            	
                try {

                	long maxCapacity = mConfig.getMaxCacheSize();
                	// attempt to reduce the cache size on Android 2.3+
                	// because it reports available space
                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                		maxCapacity = getMaxCacheSize(cachePath, maxCapacity);
                	
                    // The version and index count come from the config; the index count must be at
                    // least 2, as indexes 0 and 1 are used.
                    mDiskLruCache = DiskLruCache.open(cachePath, mConfig.getCacheVersion(), mConfig.getCacheIndexCount(), maxCapacity);
                    
                    Log.v(TAG, "Image Cache Initialized at " + Long.toString(maxCapacity/1024) + "KB");
                    return success;

                } catch (IOException ex) {
                    mDiskLruCache = null;
                    Log.e(TAG, "Unable to initialize the cache", ex);
                }

            } else {
            	Log.e(TAG, "initCache() could not get a valid storage path. Called before initialize()?");
            }
        	// Once external storage fails, it is never tried again in this process, and later
        	// opens use internal storage.
        	if (mUsingExternal) {
        		mExternalFailed = true;
        	}
        	success = false;
    	}
    	return success;
    }
    
    private File getBestStoragePath()
    {
    	File cacheDir = null;
    	
    	if ( shouldUseExternalStorage() ) {
            Log.v(TAG, "Using external storage");
            mUsingExternal = true;
            // getExternalCacheDir() can return null; the block below then falls back to internal
            // storage.
            cacheDir = mAppContext.getExternalCacheDir();
        }
        
        if ( cacheDir == null ) {
            Log.v(TAG, "Using internal storage");
            mUsingExternal = false;
            cacheDir = mAppContext.getCacheDir();
        }
        
        File result = new File(cacheDir, mConfig.getRootDir());

        if (result.exists())
        {
        	Log.v(TAG, "Cache already existed");
        }
        else if (result.mkdirs())
        {
        	Log.v(TAG, "Creating cache path");
        }
        else
        {
        	Log.e(TAG, "Cache path could not be created.");
        	Log.e(TAG, "Failed to obtain usable cache path.");
        	// A null path makes initCache return false.
        	result = null;
        }

    	return result;
    }
    
    private boolean shouldUseExternalStorage() {
        return ((mConfig.useExternalStorage()) && (!mExternalFailed) && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())));
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private long getMaxCacheSize(File cacheDir, long desiredSize)
	{
    	//try spending half the currently available space
        long minimumFreeSpace = cacheDir.getUsableSpace() / 2;
        // With 1 GB usable, the half is 512 MB and a 50 MB wish stays. With 60 MB usable, the cap
        // is 30 MB. If usable space reads 0, the wish is kept.
        if ( minimumFreeSpace > 0 && minimumFreeSpace < desiredSize)
        {
        	Log.w(TAG, "Free space is constrained. Image cache has been limited to " + Long.toString(minimumFreeSpace / 1024) + "KB, half of remaining freespace.");
            //cap the size at about half of the usable space, otherwise use original desired
            desiredSize = Math.min(minimumFreeSpace, desiredSize);
        }else{
        	Log.d(TAG,"Device reported 50% of usable size is " + Long.toString(minimumFreeSpace/1024) + "KB which is > " + Long.toString(desiredSize/1024) + "KB.");
        }

        return desiredSize;
	}
    
    /**
     * Gets the DiskLruCache.Snapshot from the cache if there's one
     * for the given cache key.
     * @param cacheKey
     * @return the snapshot, or null if there is none
     */
    public DiskLruCache.Snapshot getSnapshot(CacheKey cacheKey) {
    	if (initCache())
    	{
	        try {
	            // The caller owns the returned snapshot and must close it.
	            return mDiskLruCache.get(cacheKey.asLruKey());
	
	        } catch (IOException ex) {
	            Log.e(TAG, "Failed to load snapshot", ex);
	        }
    	}
        return null;
    }

    /**
     * This lets you do fun things like write to the cache
     * just don't forget to commit or abort()!
     * @param cacheKey
     * @return the editor, or null if the entry can't be edited
     */
    public DiskLruCache.Editor editEntry(CacheKey cacheKey) {
    	if (initCache())
    	{
	        try {
	            // DiskLruCache returns null here while another edit of the same key is open.
	            return mDiskLruCache.edit(cacheKey.asLruKey());
	        } catch (IOException ex) {
	            Log.e(TAG, "Failed to edit snapshot", ex);
	        }
    	}
        return null;
    }

    public void removeEntry(CacheKey cacheKey) {
    	if (initCache())
    	{
	        try {
	        	mDiskLruCache.remove(cacheKey.asLruKey());
	        } catch (IOException ex) {
	            Log.e(TAG, "Failed running removeEntry!", ex);
	        }
    	}
    }

    /**
     * Creates the entry with empty values if it doesn't exist yet.
     * @param cacheKey
     */
    private void initializeEntryIfNeeded(CacheKey cacheKey)
    {
    	// DiskLruCache refuses to commit a new entry unless every index has a value. Filling them
    	// with "" lets later edits set only index 0 or 1.
    	DiskLruCache.Snapshot snapShot = getSnapshot(cacheKey);
    	if (snapShot == null)
    	{
    		DiskLruCache.Editor editor = editEntry(cacheKey);
    		if (editor != null)
    		{	
    			for (int i =0; i<mConfig.getCacheIndexCount(); i++)
    			{
    				try {
						editor.set(i, "");
					} catch (IOException e) {
						e.printStackTrace();
					}
    			}
    			try {
    				editor.commit();
				} catch (IOException e) {
					Log.w(TAG, "error wile initializing snapshot", e);
				}
    		}
    		else
    		{
    			Log.w(TAG, "Could not get editor for entry: " + cacheKey);
    		}
    	}
    	else
    	{
    		// The snapshot is not returned, so it is closed here.
    		snapShot.close();
    	}
    }

    /**
     * Checks to see if the download should happen. If a 
     * valid cache expiration exists, true is returned.
     * You shouldn't have to call this method directly.
     * 
     * @param request
     * @return true if the cached entry has not expired yet
     */
    public static boolean isCacheOk(ImageDownloadRequest request)
    {
    	boolean result = false;
    	DiskLruCache.Snapshot snapshot = getInstance().getSnapshot(request.getCacheKey());
    	if (snapshot != null)
    	{
    		try{
    			// index 1 holds the expiration time
    			long expiration = Long.parseLong(snapshot.getString(1));
    			long now = System.currentTimeMillis();
    			result = (expiration > now); 
    		}
    		catch(Exception e)
    		{
    			Log.w(TAG, "Could not get expiration time. So skip caching");
    			result = false;
    		}
    		snapshot.close();
    	}
    	return result;
    }

    /**
     * Updates the expiration date to be the given number of
     * milliseconds from the current time. If null is given, the
     * default lifetime from the config will be used.
     * 
     * @param request
     * @param timeUntilExpiration The number of ms that should elapse
     */
    public static void updateExpiration(ImageDownloadRequest request, Long timeUntilExpiration) {
    	
    	if (timeUntilExpiration == null) {
    		//use the configured default lifetime
    		timeUntilExpiration = getInstance().mConfig.getDefaultCacheLifetimeMs();
    	}

    	getInstance().initializeEntryIfNeeded(request.getCacheKey());
    	DiskLruCache.Editor entry = getInstance().editEntry(request.getCacheKey());
    	
		if (entry != null)
		{
	        try {
	        	// index 1 holds the expiration time
	        	entry.set(1, Long.toString(timeUntilExpiration + System.currentTimeMillis()));
				entry.commit();
			} catch (IOException e) {
				Log.w(TAG, "could not update expiration time", e);
			}
		}
		else
		{
			Log.w(TAG, "Could not get editor for entry: " + request.getCacheKey());
		}
    }

    /**
     * Opens a stream for writing the image body of the entry for the
     * given request. Closing the stream commits the edit.
     * @param request
     * @return the stream, or null if the entry can't be edited
     */
    public static OutputStream getImageFileOutputStream(ImageDownloadRequest request) {
    	
    	CacheKey cacheKey = request.getCacheKey();
    	
    	return getImageFileOutputStream(cacheKey);
    }
    
    /**
     * Opens a stream for writing the image body of the entry for the
     * given cache key. Closing the stream commits the edit.
     * @param cacheKey
     * @return the stream, or null if the entry can't be edited
     */    
    public static LruDiskCacheOutputStream getImageFileOutputStream(CacheKey cacheKey) {
    	LruDiskCacheOutputStream outStream = null;
    	try {
    		ImageDiskCache cache =getInstance(); 
    		//first initialize it if needed...
    		cache.initializeEntryIfNeeded(cacheKey);
    		DiskLruCache.Editor entry = cache.editEntry(cacheKey);
	    	if (entry != null)
	    	{
				// index 0 holds the image body
				OutputStream stream = entry.newOutputStream(0);
				outStream = new LruDiskCacheOutputStream(stream,entry);
	    	}
	    	else
	    	{
	    		Log.w(TAG, "Could not get editor for entry: " + cacheKey);
	    	}
		} catch (IOException e) {
			Log.w(TAG, "could not open stream for writing image", e);
		}
    	return outStream;
    }
    
    /**
     * Gets the input stream for the cached file associated with the 
     * download request. Null is returned if there's no cache hit.
     * @param request
     * @return the stream, or null
     */
    public static InputStream getImageFileInputStream(ImageDownloadRequest request) {
    	CacheKey cacheKey = request.getCacheKey();
    	return getImageFileInputStream(cacheKey);
    }
    
    /**
     * Gets the input stream for the cached file associated with the 
     * given cache key. Null is returned if there's no cache hit.
     * @param cacheKey
     * @return the stream, or null
     */
    public static InputStream getImageFileInputStream(CacheKey cacheKey) {
    	final DiskLruCache.Snapshot snapshot = getInstance().getSnapshot(cacheKey);
    	if (snapshot == null) {
    		return null;
    	}
    	// Closing the returned stream closes the whole snapshot.
    	return new FilterInputStream(snapshot.getInputStream(0)) {
    		@Override
    		public void close() throws IOException {
    			snapshot.close();
    		}
    	};
    }
    
    /**
     *  Wraps the stream from Editor.newOutputStream() so that closing
     *  it commits the edit, unless that has been turned off.
     */
    public static final class LruDiskCacheOutputStream extends OutputStream
    {
    	private OutputStream mWrappedStream;
    	private DiskLruCache.Editor mSourceEditor;
    	private boolean mCommitWhenClosed = true;
    	
    	private LruDiskCacheOutputStream(OutputStream os, DiskLruCache.Editor editor)
    	{
    		mWrappedStream = os;
    		mSourceEditor = editor;
    	}
    	
    	/**
    	 * With commit turned off, the caller must call commitEditor() or abortEditor(); until
    	 * then, edits of this key get a null editor.
    	 */
    	@Deprecated
    	public void setCommitEditorWhenClosed(boolean autoClose)
    	{//this should only be used for reverse-compatibility if needed
    		mCommitWhenClosed = autoClose;
    	}
    	
    	public void commitEditor()
    	{
    		try {
    			mSourceEditor.commit();
			} catch (IOException e) {
				Log.w(TAG, "error commiting", e);
			}
    	}
    	public void abortEditor()
    	{
    		try {
    			mSourceEditor.abort();
			} catch (IOException e) {
				Log.w(TAG, "error aborting editor", e);
			}
    	}
		/* (non-Javadoc)
		 * @see java.io.OutputStream#close()
		 */
		@Override
		public void close() throws IOException {
			try{
				mWrappedStream.close();
			}
			catch(IOException e) {
				throw e;
			}finally{
				if (mCommitWhenClosed){
					commitEditor();
				}
			}
		}
		/* (non-Javadoc)
		 * @see java.io.OutputStream#write(int)
		 */
		@Override
		public void write(int oneByte) throws IOException {
			mWrappedStream.write(oneByte);
		}
		/* (non-Javadoc)
		 * @see java.io.OutputStream#write(byte[], int, int)
		 */
		@Override
		public void write(byte[] buffer, int offset, int count)
				throws IOException {
			mWrappedStream.write(buffer, offset, count);
		}
		/* (non-Javadoc)
		 * @see java.io.OutputStream#write(byte[])
		 */
		@Override
		public void write(byte[] buffer) throws IOException {
			mWrappedStream.write(buffer);
		}
		/* (non-Javadoc)
		 * @see java.io.OutputStream#flush()
		 */
		@Override
		public void flush() throws IOException {
			mWrappedStream.flush();
		}
    }
}
