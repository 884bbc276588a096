/*
 * Parcelable factory for ImageDownloadRequest: the raw-typed interface methods delegate to typed
 * helpers that call the request's package-private Parcel constructor or allocate an empty array.
 */
package com.torlator.images;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageDownloadRequestCreator implements Parcelable.Creator {

	public ImageDownloadRequest createRequest(Parcel in) {
		return new ImageDownloadRequest(in);
	}

	public ImageDownloadRequest[] createArray(int size) {
		return new ImageDownloadRequest[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createRequest(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
}
