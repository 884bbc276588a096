package com.draneria.shared.tools;

import com.torlator.http.client.HttpRequest;
import com.torlator.tools.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads the text fields of the server's JSON answers. */
public final class JsonHelper {

	private static final Logger log = LoggerFactory.getLogger(JsonHelper.class);

	private JsonHelper() {
	}

	/** The field's text; null when it is missing or null. */
	public static String getStringOrNull(JSONObject json, String name) {
		return JsonFieldReader.readOptionalString(json, name);
	}

	public static String getOptionalString(JSONObject json, String name) {
		return JsonFieldReader.readOptionalString(json, name);
	}

	/** The field's text; a missing or null field throws JSONException. */
	public static String getRequiredString(JSONObject json, String name) throws JSONException {
		return JsonFieldReader.readRequiredString(json, name);
	}

	/** GETs the URL; the answer's data object is the one named header. */
	public static ResponseData fetchJson(String url, String header) {
		return fetchJson(url, new String[] { header });
	}

	/** GETs the URL; the answer's data object is the first of the named ones that it holds. */
	public static ResponseData fetchJson(String url, String[] headers) {
		HttpRequest request = new HttpRequest(url);
		return fetchJson(request, headers);
	}

	/** Sends the request; the answer's data object is the one named header. */
	public static ResponseData fetchJson(HttpRequest request, String header) {
		return fetchJson(request, new String[] { header });
	}

	/**
	 * Sends the request; the answer's data object is the first of the named ones that it holds.
	 * A request that fails on the network gives status 0 and no data.
	 */
	public static ResponseData fetchJson(HttpRequest request, String[] headers) {
		ResponseData data = new ResponseData();
		long start = System.currentTimeMillis();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			connection.setConnectTimeout(request.getTimeout());
			connection.setReadTimeout(request.getTimeout());
			connection.setRequestMethod(request.getMethod() == null ? "GET" : request.getMethod().name());
			if (request.getHeaders() != null) {
				for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
					connection.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			if (request.getBody() != null) {
				if (request.getBodyContentType() != null) {
					connection.setRequestProperty("Content-Type", request.getBodyContentType());
				}
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(request.getBody().getBytes(request.getBodyEncoding() == null ? "UTF-8" : request.getBodyEncoding()));
				out.close();
			}
			data.statusCode = connection.getResponseCode();
			InputStream in = data.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			String body = in == null ? null : readAll(in);
			data.responseTime = System.currentTimeMillis() - start;
			if (body != null && body.trim().startsWith("{")) {
				JSONObject root = new JSONObject(body);
				for (String header : headers) {
					if (root.optJSONObject(header) != null) {
						data.json = root.getJSONObject(header);
						break;
					}
				}
			}
		} catch (IOException | JSONException e) {
			log.error("Request to " + request.getUrl() + " failed", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return data;
	}

	/** The stream's text (UTF-8); the stream is closed. */
	static String readAll(InputStream in) throws IOException {
		try {
			return StringTools.readFully(in);
		} finally {
			in.close();
		}
	}
}
