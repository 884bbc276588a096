package com.draneria.shared.tools;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.torlator.http.BRHttpMethod;
import com.torlator.http.BRHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calls the API server and reads its JSON answers: each answer holds its data in one object under
 * a known name, and its errors in an "errors" list.
 */
public final class SPGApiTools {

	private static final Logger log = LoggerFactory.getLogger(SPGApiTools.class);

	private static final String DEFAULT_ERROR_KEY = "errors";

	private SPGApiTools() {
	}

	/** What a call gave: its HTTP status, the answer's data object, and the first error. */
	public static class JsonResult {
		/** The HTTP status; 0 when no answer came. */
		public int statusCode;
		/** The same HTTP status, under the name some callers read. */
		public int errorCode;
		/** The HTTP status line's text. */
		public String statusMessage;
		public String errorMessage;
		/** The answer's data object; null when there was none. */
		public JSONObject content;
		/** The whole answer; null when it was no JSON object. */
		public JSONObject requestedElement;
		/** The member's token, where the caller reads one from the answer. */
		public String token;
	}

	/** A downloaded image: the HTTP status, the image, and what went wrong. */
	public static class BitmapResult {
		public int errorCode;
		public String errorMessage;
		public Bitmap content;
	}

	/** GETs the URL and reads the data object named header from its answer. */
	public static JsonResult fetchFromURL(String url, String header) {
		BRHttpRequest request = new BRHttpRequest(url);
		request.setMethod(BRHttpMethod.GET);
		return fetchFromRequest(request, header, DEFAULT_ERROR_KEY);
	}

	/**
	 * Sends the request and reads the data object named header from its answer, and the first
	 * error from the list under errorKey. A request that fails on the network gives status 0.
	 */
	public static JsonResult fetchFromRequest(BRHttpRequest request, String header, String errorKey) {
		JsonResult result = new JsonResult();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.getFullUrl()).openConnection();
			connection.setConnectTimeout(request.getTimeout());
			connection.setReadTimeout(request.getTimeout());
			BRHttpMethod method = request.getMethod() == null ? BRHttpMethod.GET : request.getMethod();
			connection.setRequestMethod(method.name());
			if (request.getHeaders() != null) {
				for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
					connection.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			String entity = request.getStringEntity();
			if (entity != null && method != BRHttpMethod.GET) {
				String encoding = request.getStringEntityEncoding() == null ? "UTF-8" : request.getStringEntityEncoding();
				if (request.getStringEntityContentType() != null) {
					connection.setRequestProperty("Content-Type", request.getStringEntityContentType());
				}
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(entity.getBytes(encoding));
				out.close();
			}
			result.statusCode = connection.getResponseCode();
			result.errorCode = result.statusCode;
			result.statusMessage = connection.getResponseMessage();
			InputStream in = result.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			String body = in == null ? null : JsonHelper.readAll(in);
			readAnswer(result, body, new String[] { header }, errorKey);
		} catch (IOException e) {
			log.error("Request to " + request.getUrl() + " failed", e);
			result.errorMessage = e.getMessage();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	/** Reads an answer that was already fetched: the first of the named data objects that it holds. */
	public static JsonResult processResponsePassthrough(String rawJson, String[] headers) {
		JsonResult result = new JsonResult();
		readAnswer(result, rawJson, headers, DEFAULT_ERROR_KEY);
		return result;
	}

	private static void readAnswer(JsonResult result, String body, String[] headers, String errorKey) {
		if (TextUtils.isEmpty(body)) {
			return;
		}
		try {
			JSONObject root = new JSONObject(body);
			result.requestedElement = root;
			for (String header : headers) {
				JSONObject content = root.optJSONObject(header);
				if (content != null) {
					result.content = content;
					break;
				}
			}
			JSONObject holder = result.content != null && result.content.has(errorKey) ? result.content : root;
			JSONArray errors = holder.optJSONArray(errorKey);
			if (errors == null && holder.optJSONObject(errorKey) != null) {
				errors = holder.getJSONObject(errorKey).optJSONArray("error");
			}
			if (errors != null && errors.length() > 0) {
				JSONObject error = errors.optJSONObject(0);
				result.errorMessage = error == null ? errors.optString(0) : error.optString("message", null);
			}
		} catch (JSONException e) {
			log.error("Answer is not JSON", e);
			result.errorMessage = e.getMessage();
		}
	}
}
