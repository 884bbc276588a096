/*
 * Describes one image download: a URL, an optional filter class with its argument bundle, and a
 * cache key derived from both. create fills the fields and builds the key once, so the key does
 * not follow later changes. getFilter builds the filter instance lazily from the class and
 * arguments. Parceling carries the URL, filter class, arguments and key but not the filter
 * instance, so an unparceled request rebuilds its filter on its first getFilter call.
 */
package com.torlator.images;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.torlator.util.Base64Util;
import com.torlator.util.HashUtils;

import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class ImageDownloadRequest implements Parcelable {

	private static final String TAG = ImageDownloadRequest.class.getSimpleName();

	public static final Parcelable.Creator<ImageDownloadRequest> CREATOR = new ImageDownloadRequestCreator();

	private CacheKey cacheKey;
	private String url;

	private Class<? extends ImageFilter> filterClass;
	private ImageFilter filter;
	private Bundle args;

	private Long lifetime = null;


	private ImageDownloadRequest() {
		//prevent instantiation
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, including the second URL
	 * string; changing either method alone misaligns every later read.
	 */
	ImageDownloadRequest(Parcel in) {
		this.url = in.readString();
		filterClass = (Class<? extends ImageFilter>) in.readSerializable();
		args = in.readBundle();
		this.url = in.readString();
		this.cacheKey = (CacheKey) in.readSerializable();
	}

	public static ImageDownloadRequest create(Context context,
			FilterSource imageFilterSource, String fileUrl) {
		ImageDownloadRequest request = new ImageDownloadRequest();
		request.url = fileUrl;
		request.filterClass = imageFilterSource.getFilterClass();
		request.args = imageFilterSource.getFilterArgs();
		// Runs after url, filterClass and args are set, because buildCacheKey reads all three.
		request.cacheKey = request.buildCacheKey();

		return request;

	}

	private static String hashUrl(String url) {
		String urlHash;
		try {
			// If the hash algorithm is unavailable, the key falls back to a Uri-encoded Base64
			// form of the URL bytes, which still maps equal URLs to equal keys.
			urlHash = HashUtils.hash(url);
		}
		catch (NoSuchAlgorithmException e) {
			Log.w(TAG, e.getMessage() + " - Using Base64 instead.");
			// 11 holds the encoder's option flags
			urlHash = Uri.encode(Base64Util.encode(url.getBytes(), 11));
		}
		return urlHash;
	}

	/**
	 * @return the cacheKey
	 */
	public CacheKey getCacheKey() {
		return this.cacheKey;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return this.url;
	}


	protected CacheKey buildCacheKey() {
		String urlHash = hashUrl(this.url);
		String namespace = null;

		// The key is namespace plus URL hash: a filter class named RoundFilter gives "roundfilter"
		// + hash, an ARG_CACHE_KEY argument of "thumb" overrides that to "thumb" + hash, and with
		// neither the hash stands alone. Locale.US keeps the lowercasing independent of the device
		// locale.
		if (filterClass != null) {
			namespace = filterClass.getSimpleName().toLowerCase(Locale.US);
		}

		if (args != null) {
			String namespaceArg = args
					.getString("ARG_CACHE_KEY");
			if (namespaceArg != null) {
				namespace = namespaceArg;
			}
		}

		if (namespace != null) {
			urlHash = namespace + urlHash;
		}

		return new CacheKey(urlHash);

	}

	//To be called before accessing with the filter instance variable
	//so it is instantiated if not already
	public ImageFilter getFilter() {
		// A failed instantiation only logs, leaving filter null so the next call tries again;
		// ImageDownloadService.onRequestComplete then treats the request as having no filter.
		if (filter == null && filterClass != null) {
			try {
				filter = filterClass.newInstance();
				filter.setArgs(args);
			}
			catch (InstantiationException e) {
				Log.w(TAG, "could not inflate filter. missing default contructor?", e);
			}
			catch (IllegalAccessException e) {
				Log.w(TAG, "could not inflate filter. missing default contructor?", e);
			}
		}
		return this.filter;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the lifetime
	 */
	public Long getLifetime() {
		return this.lifetime;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.url);
		dest.writeSerializable(filterClass);
		dest.writeBundle(args);
		dest.writeString(this.url);
		dest.writeSerializable(this.cacheKey);
	}

}
