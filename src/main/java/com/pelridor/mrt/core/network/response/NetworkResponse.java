/*
 * Common base for response models. It holds the status code, ETag, response time, messages, error
 * data and per-include response times, and turns them into success and cache-freshness checks.
 * hasResponseExpired compares timeOfResponse, and each requested include's time, against a maximum
 * age. Values arrive through Gson names, through setters, or through a Parcel round trip whose
 * write and read orders must match field for field.
 */
package com.pelridor.mrt.core.network.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.util.BundleMapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Base model for network responses.
 *
 */

public class NetworkResponse extends BaseModel implements Parcelable {

	@SerializedName("messages") private List<Message> messages = new ArrayList<>();
	@SerializedName("httpStatusCode") private Integer httpStatusCode;
	@SerializedName("eTag") private String eTag;
	@SerializedName("timeOfResponse") private Long timeOfResponse;
	@SerializedName("fromCache") private boolean fromCache;
	@SerializedName("requestTag") private String requestTag = "";
	/**
	 * Maps an include name to the time its data was received. For any include named in
	 * requestedIncludes, a missing key counts as expired.
	 */
	@SerializedName("includesTimeOfResponseMap") private HashMap<String, Long> includesTimeOfResponseMap = new HashMap<>(0);
	@SerializedName("requestedIncludesMap") private String[] requestedIncludes = new String[0];

	@SerializedName("errors") private Object errors;
	@SerializedName("message") private String message;

	public static final String MESSAGE_TYPE_USER = "user";

	public NetworkResponse() {
	}
	/**
	 * Reads in exactly the order writeToParcel writes. fromCache is not in that layout, so a copy
	 * rebuilt from a Parcel starts with fromCache false.
	 */
	protected NetworkResponse(Parcel in) {
		in.readList(messages, Message.class.getClassLoader());
		httpStatusCode = (Integer) in.readValue(Integer.class.getClassLoader());
		eTag = in.readString();
		timeOfResponse = (Long) in.readValue(Long.class.getClassLoader());
		requestTag = in.readString();
		includesTimeOfResponseMap = (HashMap) BundleMapUtils.bundleToLongMap(in.readBundle(Bundle.class.getClassLoader()));
		requestedIncludes = in.createStringArray();
		message = in.readString();
		errors = in.readValue(Object.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(messages);
		dest.writeValue(httpStatusCode);
		dest.writeString(eTag);
		dest.writeValue(timeOfResponse);
		dest.writeString(requestTag);
		// A null map is replaced with an empty one, so longMapToBundle always receives a map and
		// the reader always finds a bundle in this slot.
		if (includesTimeOfResponseMap == null) {
			includesTimeOfResponseMap = new HashMap<>(0);
		}
		dest.writeBundle(BundleMapUtils.longMapToBundle(includesTimeOfResponseMap));
		dest.writeStringArray(requestedIncludes);
		dest.writeString(message);
		dest.writeValue(errors);
	}

	@Deprecated
	public IncludeResponse[] getIncludeResponses() {
		return null;
	}

	public List<Message> getFailureMessages() {
		return messages;
	}

	public Integer getHttpStatusCode() {
		return httpStatusCode;
	}

	public String getETag() {
		return eTag;
	}

	public Long getTimeOfResponse() {
		return timeOfResponse;
	}

	public boolean isFromCache() {
		return fromCache;
	}

	public boolean hasInclude(String include) {
		// A null include name counts as present; any other name must be a key of the include-time
		// map.
		return include == null || (includesTimeOfResponseMap != null && includesTimeOfResponseMap.containsKey(include));
	}

	public HashMap<String, Long> getIncludesTimeOfResponseMap() {
		return this.includesTimeOfResponseMap;
	}

	public void setHttpStatusCode(Integer httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}

	public void setETag(String eTag) {
		this.eTag = eTag;
	}

	public void setTimeOfResponse() {
		this.timeOfResponse = System.currentTimeMillis();
	}

	public boolean isHttpStatusCodeSuccess() {
		// A null status gives false. Integer division makes 204 / 100 equal 2, so 204 counts as
		// success, while 304 gives 3 and does not.
		return HttpStatusUtils.isSuccess(httpStatusCode);
	}

	public boolean hasResponseExpired(long maxAge) {
		// A maxAge of -1 disables the age limit for the response itself; with any other maxAge, a
		// null timeOfResponse counts as expired. Example: timeOfResponse 1000, maxAge 500 and now
		// 1600 give 1500 < 1600, so the response is expired.
		boolean parentHasTimedOut = maxAge != -1 && (timeOfResponse == null || timeOfResponse + maxAge < System.currentTimeMillis());

		if (parentHasTimedOut) {
			return true;
		} else if (requestedIncludes != null && includesTimeOfResponseMap != null) {
			// Even with maxAge -1, every requested include must have an entry in the map, or the
			// response is treated as expired.
			for (String requestedInclude : requestedIncludes) {
				Long timeOfResponse = includesTimeOfResponseMap.get(requestedInclude);
				if (timeOfResponse == null || (maxAge != -1 && timeOfResponse + maxAge < System.currentTimeMillis())) {
					return true;
				}
			}
		}
		return false;
	}

	public void setFromCache(boolean fromCache, String[] requestedIncludes) {
		this.fromCache = fromCache;
		// This array decides which includes hasResponseExpired checks; a null array skips the
		// include checks entirely.
		this.requestedIncludes = requestedIncludes;
	}

	public void setIncludeTimeOfResponse(String include, Long timeOfResponse) {
		if (includesTimeOfResponseMap == null) {
			this.includesTimeOfResponseMap = new HashMap<>();
		}
		// A null time removes the include, so if that include is requested, the response later
		// reads as expired.
		if (timeOfResponse == null) {
			this.includesTimeOfResponseMap.remove(include);
		} else {
			this.includesTimeOfResponseMap.put(include, timeOfResponse);
		}
	}

	public void setIncludesTimeOfResponseMap(HashMap<String, Long> includesTimeOfResponseMap) {
		this.includesTimeOfResponseMap = includesTimeOfResponseMap;
	}

	public String getRequestTag() {
		return requestTag;
	}

	public void setRequestTag(String requestTag) {
		this.requestTag = requestTag;
	}

	public String getMessage() {
		return message;
	}

	public Object getErrors() {
		return errors;
	}

	/**
	 * Returns the failure message of type 'user' inside the message response.
	 * Only the first message is checked.
	 */
	public String getUserFailureMessage() {
		if (getFailureMessages() != null && !getFailureMessages().isEmpty()) {
			for (Message msg : getFailureMessages()) {
				// isEmpty rules out a null or empty type before the comparison with "user"; a
				// first message of any other type yields null.
				if (!StringUtils.isEmpty(msg.getType()) && msg.getType().equals(MESSAGE_TYPE_USER)) {
					return msg.getMessage();
				} else {
					return null;
				}
			}
		}
		return null;
	}

	public static final Creator<NetworkResponse> CREATOR = new Creator<NetworkResponse>() {
		@Override
		public NetworkResponse createFromParcel(Parcel in) {
			return new NetworkResponse(in);
		}

		@Override
		public NetworkResponse[] newArray(int size) {
			return new NetworkResponse[size];
		}
	};
}
