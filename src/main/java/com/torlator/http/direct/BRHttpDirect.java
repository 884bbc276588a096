/*
 * Performs blocking HTTP requests with HttpURLConnection. downloadString calls performHttpRequest,
 * which encodes any PUT/POST body, sends it and pairs the response stream with a BRHttpResponse
 * holding status and headers. downloadString then reads that stream as UTF-8 text and tries again
 * while the text is still null. createHttpConnection sets the method, timeouts, User-Agent, extra
 * headers and, when a Context is given, a keystore-based socket factory. hitEndpoint only opens
 * and closes a connection to test reachability, and addBasicAuthHeader adds a Basic Authorization
 * header to a request before it is sent.
 */
package com.torlator.http.direct;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Pair;

import com.torlator.http.BRHttpRequest;
import com.torlator.http.BRHttpResponse;
import com.torlator.http.HttpResponseStatus;
import com.torlator.http.ssl.JavaxCustomKeyStoreSSLSocketFactory;
import com.torlator.tools.Base64;
import com.torlator.tools.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public abstract class BRHttpDirect {

	private static final String HTTP_DELETE = "DELETE";
	private static final String HTTP_GET = "GET";
	private static final String HTTP_POST = "POST";
	private static final String HTTP_PUT = "PUT";
	private static final String TAG = BRHttpDirect.class.getSimpleName();
	/**
	 * Chunk size for copying the request body into the connection: 1024*8 = 8192 bytes per read.
	 */
	private static final int BUFFER_SIZE = 1024*8; //8KB buffer size
	
	/**
	 * Hits the given endpoint, and returns a downloaded string
	 * @param request Make sure the URL is set in the BRHttpDirectRequest
	 * @return A parsed string
	 * @throws NetworkConnectionException For the danger, will robinson!
	 */
	public static String downloadString(BRHttpDirectRequest request) throws NetworkConnectionException {

		// Using a network request on the main thread? Nice try buddy.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// Thrown before any connection is made, so callers must run this from a background
			// thread.
			throw new HttpDirectException("Network call done on main thread");
		}
		
		String output = null;
		// is it zero based or 1 based? We'll use 1 based.
		int tries = Math.max(request.retries + 1, 1);
		
		for (int t = 0; t < tries; t++) {
			
			BufferedReader reader = null;
			try {
				// Passes a null Context, so a request with a custom keystore id only gets the
				// warning in createHttpConnection. A null result (body encoding failed) or a null
				// stream (connect or send failed) makes the lines below throw
				// NullPointerException, which is wrapped further down.
				Pair<BufferedInputStream, BRHttpResponse> result = performHttpRequest(null, request);
				
				BRHttpResponse brResponse = result.second;
				BufferedInputStream responseStream = result.first;
				
				// A non-OK status is only logged; the body, taken from the error stream for codes
				// of 400 and above, is still read and returned.
				if (!brResponse.isHttpStatusOk())
					Log.w(TAG, "HTTP Status " + brResponse.getHttpStatus());
				
				reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
		        StringBuilder builder = new StringBuilder();
		        String line = "";
				while ((line = reader.readLine()) != null) {
					// readLine drops line terminators, so each line gets a '\n' appended: a body
					// of "a\r\nb" becomes "a\nb\n". output stays null only when the stream yields
					// no line at all.
					builder.append(line).append("\n");
					output = builder.toString();
				}
				
			} catch (UnsupportedEncodingException e) {
				// Every caught failure ends the method at once, so the loop only repeats attempts
				// whose body was empty.
				throw new NetworkConnectionException(e);

			} catch (IOException e) {
				throw new NetworkConnectionException(e);
				
			} catch (NullPointerException e) {
				throw new NetworkConnectionException(e);
			} finally {
				// Closing the reader also closes the wrapped response stream; a close failure is
				// only logged so the result is still returned.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						Log.w(TAG, "unable to close response stream");
					}
				}
			}
			
			// Only retry if the output was null... otherwise, just return it.
			if (output != null) {
				break;
			}
		}

		// Still null when every attempt read an empty body.
		return output;
	}
	
	/**
	 * Hit endpoint without downloading the contents
	 */
	public static boolean hitEndpoint(BRHttpRequest request) {

		boolean success = false;
		
		HttpURLConnection connection = null;
		try {
			// Uses only the URL and timeout from the request: no method, headers or body are
			// applied, and success means connect() returned, without reading any status.
			URL url = new URL(request.getUrl());
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(request.getTimeout());
			connection.setReadTimeout(request.getTimeout());
			connection.connect();
			success = true;
			
		} catch (MalformedURLException e) {
			Log.w(TAG, "Could not make connection.");

		} catch (IOException e) {
			Log.e(TAG, "Could not make connection.");
		} finally {
			if (connection != null) {
				// Runs on success too, releasing the connection as soon as reachability is known.
				connection.disconnect();
			}
		}

		return success;
	}
	
	/**
	 * Returns null only when the body cannot be encoded. Otherwise it returns a pair whose stream
	 * is null if creating the connection, sending the body or reading the response code throws one
	 * of the exceptions caught at the end.
	 */
	private static Pair<BufferedInputStream, BRHttpResponse> performHttpRequest(Context context, BRHttpRequest request) {

		HttpEntity entity = null;
		String contentType = null;
		String contentEncoding = null;
		
		BufferedInputStream responseStream = null;
		HttpURLConnection connection = null;
		// Status and headers are filled in only once a response code has been read.
		BRHttpResponse brResponse = new BRHttpResponse(null);
		
		switch (request.getMethod()) {
		
		case PUT:
		case POST:
			try {
					// Form parameters take precedence over a string body; each value is cast to
					// String and the pairs are URL-encoded as UTF-8 in map iteration order, e.g.
					// a=1 and b=x y become a=1&b=x+y.
					if (request.getPostParameters() != null && request.getPostParameters().size() > 0) {
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();			
						for ( String key : request.getPostParameters().keySet() ) {
							nameValuePairs.add(new BasicNameValuePair(key, (String) request.getPostParameters().get(key)));
						}
						entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
						
						contentEncoding = HTTP.UTF_8;
						// In this branch the content type comes from the form entity, not from the
						// request's string-entity settings.
						contentType = entity.getContentType().getValue();
						
					} else if (request.getStringEntity() != null) {
						entity = new StringEntity(request.getStringEntity(), request.getStringEntityEncoding());
						
						contentEncoding =  request.getStringEntityEncoding();
						contentType = request.getStringEntityContentType();
						
					} else {
						// neither a post param map nor a body string was supplied for a PUT/POST
						Log.w(TAG, "An empty set of post or multipartpost parameters were supplied.");
						// add empty string entity for now
						entity = new StringEntity("");
						
						// With no body given, encoding and type still come from the request's
						// string-entity settings, and the empty entity sends Content-Length 0.
						contentEncoding =  request.getStringEntityEncoding();
						contentType = request.getStringEntityContentType();
					}
					
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "Unsupported Encoding ", e);
				// Skips the connection entirely; downloadString then turns the null result into a
				// NetworkConnectionException.
				return null;
				
			} 
			break;
		
		default:
			// nothing to do here for GETs / DELETEs
			break;
		}

		try {
			connection = createHttpConnection(context, request,request.getUrl());
			if (entity != null) {
				// Headers must be set before connect(), since HttpURLConnection rejects them once
				// connected. Content-Length comes from the entity and matches the bytes copied
				// below.
				connection.setRequestProperty(HTTP.CONTENT_LEN, Long.toString(entity.getContentLength()));
				connection.setRequestProperty(HTTP.CONTENT_ENCODING, contentEncoding);
				connection.setRequestProperty(HTTP.CONTENT_TYPE, contentType);

				
				connection.connect();
				int buffer_size = BUFFER_SIZE;
				BufferedOutputStream requestOutStream = null;
				BufferedInputStream requestInStream = null;
				try {
				try {
				requestOutStream = new BufferedOutputStream(connection.getOutputStream());
				requestInStream = new BufferedInputStream(entity.getContent());
				
			    byte buf[] = new byte[buffer_size];
			    // Copies the entity in chunks of up to 8192 bytes; a zero-length read writes
			    // nothing and loops again, and -1 ends the copy.
			    do {
			    	int numRead = requestInStream.read(buf);
			    	if (numRead >= 0){
			    		if (numRead > 0){
			    			writeToBuffer(requestOutStream, buf, 0, numRead);
			    		}
			    	}
			    	else{
			    		break;
			    	}	        
			    } while (true);
			    
				} finally {
					try {
						if (requestInStream != null) requestInStream.close();
					} finally {
						if (requestOutStream != null) requestOutStream.close();
					}
				}
				} catch (IOException e) {
					// On a send failure the connection is dropped before rethrowing to the outer
					// catch, which leaves the returned stream null.
					connection.disconnect();
					throw e;
				}
			}
			InputStream responseInStream = null;
			try {
				// if it's an error connection, then get the error stream,
				// else just get the plain old input stream
				if (connection.getResponseCode() >= HttpsURLConnection.HTTP_BAD_REQUEST) {
					responseInStream = connection.getErrorStream();
					brResponse.setHttpStatus(connection.getResponseCode());
					brResponse.storeResponseHeaders(connection.getHeaderFields());
				} else {
					responseInStream = connection.getInputStream();
					brResponse.setHttpStatus(connection.getResponseCode());
					brResponse.storeResponseHeaders(connection.getHeaderFields());
				}
			} catch (RuntimeException rte) {
				Log.w(TAG, "unable to open response stream");
				responseInStream = null;
				// With no usable response, status 500 marks the failure while the wrapper below
				// still gets created.
				brResponse.setHttpStatus(500);	// Make up an HTTP status
			}
			responseStream = new BufferedInputStream(responseInStream);
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getMessage(), e);
			
		} catch (IllegalStateException e) {
			Log.e(TAG, e.getMessage(), e);

		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage(), e);

		} catch (SocketTimeoutException e) {
			Log.e(TAG, e.getMessage(), e);
			// Only a timeout gets a distinct status; the other caught failures are just logged.
			brResponse.setStatus(HttpResponseStatus.TIMEOUT);
			
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return Pair.create(responseStream, brResponse);
	}
	
	
	private static HttpURLConnection createHttpConnection(Context context, BRHttpRequest request, String fullUrl) throws IOException, MalformedURLException {
		URL url = new URL(fullUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		
		// A custom socket factory is used only for HTTPS with a non-zero keystore resource id and
		// a non-null Context; otherwise the platform default applies.
		if (connection instanceof HttpsURLConnection && request.getCustomKeystoreRawResourceId() != 0) { // this is an https request that needs a custom SSLSocketFactory?
			if (context == null) {
				Log.w(TAG, "cannot use custom SSLSocketFactory without providing Context");
			} else {
				((HttpsURLConnection) connection).setSSLSocketFactory(JavaxCustomKeyStoreSSLSocketFactory.createInstance(context, 
						request.getTimeout(), request.getCustomKeystoreRawResourceId(), request.getCustomKeystorePasswordResourceId()));
			}
		}
		// pick the HTTP method
		String method = null;
		// PUT and POST enable output so the body can be written; any method other than PUT, POST
		// or DELETE is sent as GET.
		switch (request.getMethod()) {
		case PUT:
			method = HTTP_PUT;
			connection.setDoOutput(true);
			break;
		case POST:
			method = HTTP_POST;
			connection.setDoOutput(true);
			break;
		case DELETE:
			method = HTTP_DELETE;
			break;
		default:
			method = HTTP_GET;
			break;
				
		}
		connection.setRequestMethod(method);
		connection.setDoInput(true);

		// The same timeout, in milliseconds, bounds both connecting and each read.
		connection.setConnectTimeout(request.getTimeout());
		connection.setReadTimeout(request.getTimeout());
		
		// add the useragent header
		connection.setRequestProperty("User-Agent", request.getUserAgent());
		
		// add any additional headers
		if (request.getHeaders() != null) {
			// Runs after User-Agent is set, and setRequestProperty replaces earlier values, so a
			// User-Agent entry in the headers map wins.
			for (String key : request.getHeaders().keySet()) {
				connection.setRequestProperty(key, request.getHeaders().get(key));
			}
		}
		return connection;
	}
	private static long writeToBuffer(BufferedOutputStream outputStream, byte[] inputStreamBuffer) throws IOException{
		return writeToBuffer(outputStream, inputStreamBuffer, 0, inputStreamBuffer.length);
	}
	/**
	 * Returns the count written; the bytes may stay in the buffer until flush or close.
	 */
	private static long writeToBuffer(BufferedOutputStream outputStream, byte[] inputStreamBuffer, int startOffset, int length) throws IOException{
		outputStream.write(inputStreamBuffer, startOffset, length);
		return length;
	}
	public static class BRHttpDirectRequest extends BRHttpRequest {
		private static final long serialVersionUID = 4939027949328765504L;
		/**
		 * Extra attempts after the first; see the tries calculation in downloadString.
		 */
		public int retries = 0;
		
		public BRHttpDirectRequest(String url) {
			super(url);
		}
	}
	/**
	 * Unchecked, raised when downloadString is called on the main thread.
	 */
	public static class HttpDirectException extends RuntimeException {

		private static final long serialVersionUID = 3214164391415744555L;

		public HttpDirectException(String message) {
			super(message);
		}
	}
	/**
	 * Unchecked wrapper for encoding, I/O and null failures during downloadString.
	 */
	public static class NetworkConnectionException extends RuntimeException {

		private static final long serialVersionUID = -8547031255545484702L;
		private int mStatusCode;

		public NetworkConnectionException(Throwable e) {
			super(e);
		}
		public NetworkConnectionException(int status) {
			mStatusCode = status;
		}
	}
	/**
	 * Adds an HTTP basic auth header. Beware of revealing credentials.
	 */
	public static BRHttpRequest addBasicAuthHeader(BRHttpRequest request, String username, String password) {
	    // Username and password are joined by a colon and sent as UTF-8 Base64, with NO_WRAP
	    // keeping the header value on one line; the same request is returned so calls can be
	    // chained.
	    String up = username + ":" + password;
	    request.putHeader("Authorization","Basic "+Base64.encodeToString(up.getBytes(Charset.forName("UTF-8")),Base64.NO_WRAP));
	    return request;
	}
}
