/*
 * Keeps decoded bitmaps in one process-wide in-memory LRU cache bounded by total bitmap bytes, so
 * a bitmap stored under a key can be fetched again without decoding.
 */
package com.torlator.images;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

public class DecodedBitmapCache {
	
	private static DecodedBitmapCache sInstance;
	/**
	 * Default memory cache size in megabytes, used when 0 is given.
	 */
	public static final int DEFAULT_BITMAP_CACHE_MB = 8;
	
	LruCache<CacheKey, Bitmap> mBitmapLRUCache;
	
	/**
	 * Only the first call sets the size; later calls, including getInstance's initialize(0),
	 * return the existing cache unchanged.
	 */
	public static DecodedBitmapCache initialize(int cacheSizeMB)
	{
		if (sInstance == null)
		{
			sInstance = new DecodedBitmapCache(cacheSizeMB);
		}
		return sInstance;
	}
	
	public static DecodedBitmapCache getInstance()
	{
		return initialize(0);
	}
	
	@SuppressLint("NewApi")
	private DecodedBitmapCache(int cacheSizeMB)
	{
		// setup the memory cache
		if (cacheSizeMB == 0)
			cacheSizeMB = DEFAULT_BITMAP_CACHE_MB;
		// Capacity is in bytes: the default 8 MB gives 1024*1024*8 = 8388608.
		mBitmapLRUCache = new LruCache<CacheKey, Bitmap>(1024*1024*cacheSizeMB) {
			@Override
			protected int sizeOf(CacheKey key, Bitmap bitmap) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					return bitmap.getByteCount();
				}
				else{
					// Older platforms lack getByteCount, so this estimate is used: a 100x100
					// bitmap counts as 80000 bytes.
					return bitmap.getWidth() * bitmap.getHeight() * 8; //rough estimate of bytes per pixel
				}
		    }
		};	
		
	}
	
	public void offerBitmap(CacheKey cacheKey, Bitmap bitmap) {
		mBitmapLRUCache.put(cacheKey, bitmap);
	}

	public Bitmap getBitmap(CacheKey cacheKey) {
		return mBitmapLRUCache.get(cacheKey);
	}
}
