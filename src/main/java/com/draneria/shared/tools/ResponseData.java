package com.draneria.shared.tools;

import org.json.JSONObject;

/** What a call to the API server gave: its HTTP status, the answer's data object, and how long it took. */
public class ResponseData {

	/** The HTTP status; 0 when no answer came. */
	public int statusCode;
	/** The answer's data object; null when the answer held none. */
	public JSONObject json;
	/** Milliseconds from sending to the end of the answer; -1 when no answer came. */
	public long responseTime = -1;

	@Override
	public String toString() {
		return "ResponseData{statusCode=" + statusCode + ", responseTime=" + responseTime + ", json=" + json + "}";
	}
}
