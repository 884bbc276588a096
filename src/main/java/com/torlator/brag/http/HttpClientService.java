/*
 * Runs HTTP transfers in a background Android service, sharing one transfer among all callers that
 * ask for the same request key, and answering from a disk cache when a stored response is still
 * fresh. Callers go through startRequest, which checks the cache on their own thread and otherwise
 * starts the service with the request and a result receiver. onStartCommand groups requesters by
 * key and queues one TransferTask per new key by priority, and dispatchQueued starts a queued task
 * only while fewer than five are running. Each task retries the request, streams the body to a
 * file or to memory, writes the cache on success and can fall back to a stale cached copy on
 * failure. onDownloadCompleted then fans the result out to every receiver for that key, with
 * progress sent as result code 1 and results as code 2, while a heartbeat stops the idle service.
 */
package com.torlator.brag.http;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.PriorityBlockingQueue;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

import com.torlator.brag.util.AppLog;
import com.torlator.brag.util.Serializer;
import com.torlator.brag.util.UrlBuilder;
import com.torlator.brag.http.ssl.KeyStoreSslFactory;
import com.torlator.brag.http.ssl.SslSchemeSocketFactory;
import com.cache.disk.DiskCache;

public class HttpClientService extends Service {
	private static final String TAG = HttpClientService.class.getSimpleName();

	/**
	 * Static, so once openCache fails and sets it false, caching stays off for every later request
	 * in this process, even across service restarts.
	 */
	private static boolean cacheEnabled = true;

	private static DiskCache diskCache;
	/**
	 * Maps each request key to every caller waiting on it. A key is present exactly while a
	 * transfer for it is queued or running, so the heartbeat treats a non-empty map as outstanding
	 * work.
	 */
	private static Map<String, List<PendingRequest>> pendingByKey;
	/**
	 * Tasks that dispatchQueued has started, keyed by request key; its size is what caps
	 * concurrency at five.
	 */
	private static Map<String, TransferTask> runningTasks;
	private PriorityBlockingQueue<QueuedTask> queue;
	/**
	 * Epoch milliseconds of the last request, service start or busy heartbeat; the heartbeat
	 * compares it against a 60000 ms idle limit.
	 */
	private static long lastActivityTime;
	private HeartbeatRunnable heartbeat;
	private Handler handler;

	/**
	 * After lookupCache, snapshot is non-null only when cacheValid is true; a stale snapshot is
	 * closed and dropped before returning.
	 */
	public static class CacheLookup {
		public DiskCache.Snapshot snapshot;
		public boolean cacheValid;
	}

	/**
	 * Callbacks run on the thread whose Handler backs the result receiver, except a fresh cache
	 * hit, which startRequest delivers synchronously on the caller's thread.
	 */
	public interface TransferListener {
		public void onResult(int requestId, boolean success, BRHttpResponse response);

		public void onProgress(int requestId, TransferProgress transferStatus);
	}

	private static class HeartbeatRunnable implements Runnable {

		/**
		 * Held weakly so a pending heartbeat post does not keep a destroyed service reachable;
		 * run() does nothing once it is cleared.
		 */
		private WeakReference<HttpClientService> serviceRef;

		public HeartbeatRunnable(HttpClientService service) {
			this.serviceRef = new WeakReference<HttpClientService>(service);
		}

		public void schedule(HttpClientService service) {
			// Removing first keeps at most one heartbeat post queued, even if schedule is called
			// again before the previous one fires.
			service.getHandler().removeCallbacks(this);
			service.getHandler().postDelayed(this, 20000);
		}

		@Override
		public void run() {
			final HttpClientService service = this.serviceRef.get();
			if (service != null) {
				// Idle shutdown needs both conditions. For example, with the last request touched
				// at t=0 and the map empty, the heartbeats at 20 s and 40 s reschedule, and the
				// first one past 60 s stops the service.
				if (System.currentTimeMillis() - lastActivityTime > 60000 && pendingByKey.size() == 0) {
					AppLog.info(TAG, "Inactivity timeout, shutting down...");
					service.stopSelf();
					return;
				} else {
					// While requests are still pending, each heartbeat refreshes the activity
					// time, so the 60 s idle window only starts counting after the pending map
					// empties.
					if (pendingByKey.size() > 0) {
						touchLastActivity();
					}
				}
				AppLog.info(TAG, "Heartbeat");
				schedule(service);
			}
		}
	}

	public static class HttpClientResultReceiver extends ResultReceiver {
		/**
		 * Weak, so a receiver parcelled into the service does not keep the caller alive. The
		 * caller must hold its own strong reference to the listener, or results are dropped
		 * silently.
		 */
		WeakReference<TransferListener> listenerRef;

		public HttpClientResultReceiver(Handler handler, TransferListener listenerRef) {
			super(handler);
			this.listenerRef = new WeakReference<TransferListener>(listenerRef);
		}

		public HttpClientResultReceiver(TransferListener listener) {
			// new Handler() binds to the calling thread's Looper, so this constructor must be
			// called on a thread that has one, such as the main thread.
			this(new Handler(), listener);
		}

		protected void onReceiveResult(int resultCode, Bundle resultData) {
			AppLog.info(TAG, "onReceiveResult()");
			TransferListener listener = null;
			if (listenerRef != null) {
				listener = listenerRef.get();
			}
			if (listenerRef == null || listener == null) {
				// The requester is already gone, we don't need to notify anyone
				AppLog.warn(TAG, "Listener was missing or null");
				return;
			}
			int requestId = resultData.getInt("requestId");
			switch (resultCode) {
			case 1:
				TransferProgress transferStatus = (TransferProgress) resultData.getSerializable("progress");
				listener.onProgress(requestId, transferStatus);
				break;
			case 2:
				BRHttpResponse result = (BRHttpResponse) resultData.getSerializable("response");
				// A stale-cache fallback still counts as success, so listeners must inspect the
				// response status to tell it apart from a fresh download.
				listener.onResult(requestId,
						(result.getStatus() == ResultStatus.SUCCESS || result.getStatus() == ResultStatus.FAILED_WITH_STALE_CACHE),
						result);
				break;
			}
		}

	}

	private class PendingRequest {
		public HttpRequest request;
		public ResultReceiver receiver;

		public PendingRequest(HttpRequest request, ResultReceiver receiver) {
			this.request = request;
			this.receiver = receiver;
		}
	}

	/**
	 * Held in a PriorityBlockingQueue, which takes the lowest-comparing element first.
	 */
	private class QueuedTask implements Comparable {

		public HttpRequest request;
		public TransferTask task;

		public QueuedTask(HttpRequest request, TransferTask task) {
			this.request = request;
			this.task = task;
		}

		public int comparePriority(QueuedTask another) {
			// The argument order is reversed so higher priorities come out first. For example,
			// with this at priority 5 and another at 1, the result is 1 - 5 = -4, so the
			// priority-5 task precedes the priority-1 one.
			return another.request.getPriority() - this.request.getPriority();
		}

		@Override
		public int compareTo(Object o) {
			return comparePriority((QueuedTask) o);
		}

	}
	
	/**
	 * Return value of startRequest; only TRANSFER_REQUIRED means the listener will hear back later
	 * through the service.
	 */
	public enum RequestResult {
		INVALID_REQUEST,
		CACHE_HIT,
		TRANSFER_REQUIRED
	}

	/**
	 * Begins an asynchronous request. When a fresh cached response exists it is delivered to the listener
	 * immediately and no transfer is started.
	 * 
	 * @param context
	 *            Context from the initiator
	 * @param listener
	 *            TransferListener that requires updates in status and result of the transfer.
	 * @param request
	 *            The request object containing the request details.
	 * @return Whether the request was invalid, answered from the cache, or started a transfer
	 */
	public static RequestResult startRequest(Context context, TransferListener listener,
			HttpRequest request) {
		// Touched even for invalid requests, which pushes back the heartbeat's idle shutdown.
		touchLastActivity();
		if (context == null || request == null || listener == null) {
			AppLog.error(TAG, "Parameters cannot be null. (" + Boolean.toString(context == null) + ", "
					+ Boolean.toString(listener == null) + ", " + Boolean.toString(request == null) + ")");
			return RequestResult.INVALID_REQUEST;
		}
		// The cache is read on the caller's thread before any service start, so a fresh hit never
		// costs an Intent round trip.
		CacheLookup cacheLookup = lookupCache(context, request);
		if (cacheLookup.cacheValid) {
			boolean loaded = loadCachedResponse(listener, cacheLookup.snapshot, request);
			if (loaded) {
				AppLog.info(TAG, "Sent immediate cache hit result.");
				return RequestResult.CACHE_HIT;
			} else {
				// An entry that is fresh but cannot be deserialized falls through to a normal
				// network transfer.
				AppLog.warn(TAG, "Cache hit but load failed. Downloading...");
			}
		}
		Intent service = new Intent(context, HttpClientService.class);
		// Each call gets its own receiver, so duplicate requests for one key each receive their
		// own progress and result messages.
		service.putExtra("receiver", new HttpClientResultReceiver(listener));
		service.putExtra("request", request);

		context.startService(service);
		return RequestResult.TRANSFER_REQUIRED;
	}

	public static CacheLookup lookupCache(Context context, HttpRequest request) {
		CacheLookup cacheLookup = new CacheLookup();
		cacheLookup.cacheValid = false;
		// ignoreCache skips the lookup entirely, leaving cacheValid false and snapshot null.
		if (!request.isIgnoreCache()) {
			cacheLookup.snapshot = openCacheSnapshot(context, request.getKey());
			// If the stored timestamp is missing or unparseable, readCacheTimestamp yields 0, the
			// age becomes the whole current epoch time, and the entry is treated as stale for any
			// realistic duration.
			if (cacheLookup.snapshot != null && isCacheFresh(cacheLookup.snapshot, request.getCacheDuration())) {
				cacheLookup.cacheValid = true;
			} else if (cacheLookup.snapshot != null) {
				AppLog.info(TAG, "Cache is too old.");
				cacheLookup.snapshot.close();
				cacheLookup.snapshot = null;
			}
		}
		return cacheLookup;
	}

	public static DiskCache.Snapshot openCacheSnapshot(Context context, String key) {
		DiskCache.Snapshot snapshot = null;
		if (cacheEnabled) {
			// Opens the cache lazily, so lookups made before the service has ever started still
			// reach the disk cache.
			openCache(context);
			try {
				if (diskCache != null) {
					snapshot = diskCache.get(key);
				}
			} catch (IOException e) {
				AppLog.exception(TAG, "Exception when getting cached snapshot", e);
			}
		}
		return snapshot;
	}

	public static File cacheFile(Context context) {
		// Cache entries live in a dedicated subdirectory of the app's cache directory.
		return new File(context.getCacheDir() + "/httpClientService");
	}

	public static void touchLastActivity() {
		lastActivityTime = System.currentTimeMillis();
	}

	private void onDownloadCompleted(BRHttpResponse response, TransferTask task) {
		AppLog.info(TAG, "On Download Completed");
		// Cleared first, so the dispatchQueued call at the end sees a free running slot.
		runningTasks.remove(response.getKey());
		if (pendingByKey.containsKey(response.getKey())) {
			List<PendingRequest> pendingRequests = pendingByKey.get(response.getKey());
			for (PendingRequest pending : pendingRequests) {
				AppLog.info(TAG, "Sending result to " + pending.receiver);
				Bundle bundle = new Bundle();
				// Each receiver gets its own requestId back, letting callers who share a key tell
				// their requests apart.
				bundle.putSerializable("requestId", pending.request.getRequestId());
				bundle.putSerializable("response", response);
				pending.receiver.send(2, bundle);
			}
			// Dropping the key lets a later request for the same key start a new transfer instead
			// of joining a finished one.
			pendingByKey.remove(response.getKey());

		} else {
			AppLog.warn(TAG, "There were no matching in-progress requests for the key: " + response.getKey());
		}
		// Each completion starts at most one queued task, taking the place of the one that just
		// finished.
		dispatchQueued();
	}

	/**
	 * Removes every queued entry for the key, not only the first match.
	 */
	private void cancelQueuedRequests(String matchKey) {
		List<QueuedTask> remove = new ArrayList<QueuedTask>();
		for (QueuedTask inQueue : queue) {
			if (inQueue.request.getKey().equals(matchKey)) {
				remove.add(inQueue);
			}
		}
		if (remove.size() > 0) {
			queue.removeAll(remove);
		}
	}

	private void sendProgress(String key, TransferProgress transferProgress) {
		List<PendingRequest> pendingRequests = pendingByKey.get(key);
		// No requesters remain after a cancel removes the key, so late progress from a cancelled
		// task is ignored here.
		if (pendingRequests == null) {
			return;
		}
		for (PendingRequest pending : pendingRequests) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("requestId", pending.request.getRequestId());
			bundle.putSerializable("progress", transferProgress);
			pending.receiver.send(1, bundle);
		}
	}

	public class TransferTask extends AsyncTask<HttpRequest, Long, BRHttpResponse> {

		private HttpRequest request;
		private BRHttpResponse result;

		/**
		 * Exponential moving average of bytes per second, updated in reportProgress.
		 */
		private long smoothedSpeed = 0;
		private long lastUpdateTime = 0;
		private long lastBytes = 0;

		private long writeBytes(BufferedOutputStream out, byte[] data) throws IOException {
			return writeBytesRange(out, data, 0, data.length);
		}

		private long writeBytesRange(BufferedOutputStream out, byte[] data, int offset, int length) throws IOException {
			out.write(data, offset, length);
			// Reports the length it was given so callers can add it to sendLength, which becomes
			// Content-Length in buffered mode.
			return length;
		}

		private BufferedInputStream openMultipartStream(String url) {
			BufferedInputStream inputStream = null;
			HttpURLConnection connection = null;
			BufferedOutputStream outputStream = null;
			ByteArrayOutputStream memoryStream = null;

			// The same constant is used in the Content-Type header and in every part separator, so
			// the two must stay identical.
			final String boundary = "0xKhTmLbOuNdArY";
			final String crlf = "\r\n";
			final String twoHyphens = "--";

			try {
				URL url2 = new URL(url);
				connection = (HttpURLConnection) url2.openConnection();

				// The custom SSL factory is applied only to HTTPS connections, and only when the
				// request names a keystore resource.
				if (connection instanceof HttpsURLConnection &&
						request.getKeystoreResId() != 0) {
					// Enable custom SSL Cert
					((HttpsURLConnection) connection).setSSLSocketFactory(
						KeyStoreSslFactory.create(
							getApplicationContext(),
							request.getTimeout(),
							request.getKeystoreResId(),
							request.getKeystorePassword()));
				}
				
				switch (request.getMethod()) {
					case PUT:
						connection.setRequestMethod("PUT");
						break;
					case POST:
						connection.setRequestMethod("POST");
						break;
					default:
						AppLog.error(TAG, "Multipart post method must be PUT or POST");
						return null;
				}

				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setConnectTimeout(request.getTimeout());
				connection.setReadTimeout(request.getTimeout());

				// Enable "chunked" streaming if there's no chance we're uploading an entire file's worth of data which
				// needs to be in memory anyways.
				// Note: Progress callbacks cannot be made when not in streaming mode.
				if (!request.isBufferedUpload()) {
					// In streaming mode each part goes to the network as it is written, so file
					// size does not bound memory use.
					connection.setChunkedStreamingMode(16384);
				} else {
					AppLog.debug(TAG, "Performing non-chunked upload. For large files, this will cause an out of memory error. Progress updates will not be sent.");
				}

				connection.setRequestProperty("User-Agent", request.getUserAgent());

				if (request.getHeaders() != null) {
					for (String headerKey : request.getHeaders()
							.keySet()) {
						connection.setRequestProperty(headerKey, request.getHeaders()
								.get(headerKey));
					}
				}
				connection.setRequestProperty("Content-Type", String.format("multipart/form-data; boundary=%s",
						boundary));

				// Counts every byte written to the body. Only buffered mode uses it, as
				// Content-Length.
				long sendLength = 0;

				// Set up our out streams
				if (!request.isBufferedUpload()) {
					// Streaming mode must connect before writing. Buffered mode defers connect
					// until Content-Length is known, because request properties cannot be set once
					// connected.
					connection.connect();
					outputStream = new BufferedOutputStream(connection.getOutputStream());
				} else {
					memoryStream = new ByteArrayOutputStream();
					outputStream = new BufferedOutputStream(memoryStream);
				}

				// String parameters first
				if (request.getPostParameters() != null) {
					for (String param : request.getPostParameters()
							.keySet()) {
						sendLength += writeBytes(outputStream,
								String.format(twoHyphens + boundary + crlf)
										.getBytes())
								+ writeBytes(outputStream,
										String.format("Content-Disposition: form-data; name=\"%s\"\r\n\r\n", param)
												.getBytes())
								+ writeBytes(outputStream,
										request.getPostParameters()
												.get(param)
												.getBytes())
								+ writeBytes(outputStream,
										crlf.getBytes());
					}
				}

				final int bufferSize = 8192;
				byte[] buffer = new byte[bufferSize];

				// File parameters second
				if (request.getFiles() != null) {
					for (UrlBuilder.FilePart filePart : request.getFiles()) {
						File fileToUpload = new File(filePart.path);
						// A missing file is skipped and the rest of the upload continues; nothing
						// is reported to the caller.
						if (!fileToUpload.exists()) {
							AppLog.warn(TAG, "File did not exist: " + filePart.path);
							continue;
						}
						long startTime = System.currentTimeMillis();

						long lastUpdate = System.currentTimeMillis();
						long totalFileSize = fileToUpload.length();
						long totalRead = 0;

						sendLength += writeBytes(outputStream, String.format(twoHyphens + boundary + crlf)
								.getBytes())
								+ writeBytes(outputStream,
										String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\""
												+ crlf,
												filePart.name, filePart.path)
												.getBytes())
								+ writeBytes(outputStream,
										String.format("Content-Type: %s\r\n\r\n", filePart.contentType)
												.getBytes());

						BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(
								fileToUpload), bufferSize);

						try {
						while (true) {
							int readLength = fileInputStream.read(buffer);
							// Cancellation is checked for every buffer, so a cancel stops reading
							// the file within one 8192-byte chunk.
							if (readLength >= 0 && !isCancelled()) {
								if (readLength > 0) {
									sendLength += writeBytesRange(outputStream, buffer, 0, readLength);
									totalRead += readLength;
								}
								long curTime = System.currentTimeMillis();
								// Progress is throttled to about one report per second; the
								// leading 1L marks it as upload progress for reportProgress.
								if (curTime - lastUpdate > 1000) {
									publishProgress(
											1L,
											totalRead,
											totalFileSize);
									lastUpdate = curTime;
								}
							} else {
								break;
							}
						}

						} finally {
							fileInputStream.close();
						}
						sendLength += writeBytes(outputStream, crlf.getBytes());

						float totalTime = (System.currentTimeMillis() - startTime) / 1000f;
						AppLog.info(TAG, "Uploaded " + totalRead + "B @ " + ((float) totalRead / 1024f) / totalTime
								+ "KB/s");
					}
				} else {
					AppLog.warn(TAG, "No files were specified for upload.");
				}

				// The closing boundary, with trailing hyphens, is written only when the task was
				// not cancelled.
				if (!isCancelled()) {
					sendLength += writeBytes(outputStream,
							String.format(twoHyphens + boundary + twoHyphens + crlf)
									.getBytes());
				}

				if (request.isBufferedUpload()) {
					// Must precede connect(); the whole body has already been assembled in
					// memoryStream, so sendLength is final here.
					connection.setRequestProperty("Content-Length", Long.toString(sendLength));
					connection.connect();
					outputStream.flush();
					BufferedOutputStream realOutputStream = new BufferedOutputStream(connection.getOutputStream());
					realOutputStream.write(memoryStream.toByteArray());
					outputStream.close();
					realOutputStream.close();
				} else {
					outputStream.close();
				}

				// HttpURLConnection throws an IOException here for error statuses, which sends
				// control to the catch below that logs the error body.
				InputStream inputStream2 = connection.getInputStream();
				result.setStatusCode(connection.getResponseCode());
				result.setHeaders(connection.getHeaderFields());

				// A non-success status returns null, so runTransfer skips reading and either
				// retries or falls back to cache.
				if (!result.isSuccessfulStatus()) {
					result.setStatus(ResultStatus.SERVER_ERROR);
				} else {
					inputStream = new BufferedInputStream(inputStream2);
				}

			} catch (ClientProtocolException e) {
				AppLog.exception(TAG, "ClientProtocolException during upload", e);
			} catch (MalformedURLException e) {
				AppLog.exception(TAG, "MalformedURLException during upload", e);
			} catch (IllegalStateException e) {
				AppLog.exception(TAG, "IllegalStateException during upload", e);
			} catch (SocketTimeoutException e) {
				result.setStatus(ResultStatus.TIMEOUT);
				AppLog.exception(TAG, "Upload timeout", e);
			} catch (IOException e) {
				if (connection != null) {
					logErrorStream(connection);
				}
				AppLog.exception(TAG, "IOException on upload", e);
			}
			return inputStream;
		}

		private BufferedInputStream openRequestStream(URI requestUri) {
			HttpUriRequest httpRequest = null;
			BufferedInputStream inputStream = null;

			// Build the request object
			switch (request.getMethod()) {
				case PUT:
				case POST:
					HttpEntityEnclosingRequestBase postOrPutRequest = null;

					if (request.getMethod() == HttpMethod.POST) {
						postOrPutRequest = new HttpPost(requestUri);
					} else {
						// Method is PUT
						postOrPutRequest = new HttpPut(requestUri);
					}
					httpRequest = postOrPutRequest;

					try {
						// Form parameters take priority over a raw body. When both are set the
						// body is ignored, and a POST or PUT with neither is rejected.
						if (request.getPostParameters() != null && request.getPostParameters()
								.size() > 0) {
							List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

							for (String postKey : request.getPostParameters()
									.keySet()) {
								postParams.add(new BasicNameValuePair(postKey, request.getPostParameters()
										.get(postKey)));
							}

							postOrPutRequest.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
						} else if (request.getBody() != null) {
							postOrPutRequest.setEntity(new StringEntity(request.getBody(), HTTP.UTF_8));
						} else {
							AppLog.error(TAG,
									"An empty set of post or multipartpost parameters were supplied.");
							return null;
						}

					} catch (UnsupportedEncodingException e) {
						AppLog.exception(TAG, "Unsupported Encoding ", e);
						return null;
					}
					break;

				case GET:
					httpRequest = new HttpGet(requestUri);
					break;

				case DELETE:
					httpRequest = new HttpDelete(requestUri);
					break;

				default:
					AppLog.error(TAG, "Unexpected method");
					return null;
			}

			// Set the User-Agent and any other headers.
			httpRequest.setHeader("User-Agent", request.getUserAgent());

			if (request.getHeaders() != null && request.getHeaders()
					.size() > 0) {
				for (String headerKey : request.getHeaders()
						.keySet()) {
					httpRequest.setHeader(headerKey, request.getHeaders()
							.get(headerKey));
				}
			}

			final HttpParams httpParams;
			httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, request.getTimeout());
			HttpConnectionParams.setSoTimeout(httpParams, request.getTimeout());

			DefaultHttpClient httpClient = null;

			// A keystore replaces the default scheme registry: plain HTTP on port 80 and HTTPS on
			// port 443 with the keystore-backed socket factory.
			if (request.getKeystoreResId() != 0) {
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(
						new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schemeRegistry.register(
						new Scheme("https", SslSchemeSocketFactory.create(
								getApplicationContext(),
								request.getKeystoreResId(),
								request.getKeystorePassword()), 443));
				ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
				httpClient = new DefaultHttpClient(cm, httpParams);
			} else {
				httpClient = new DefaultHttpClient(httpParams);
			}

			if (request.getCredentials() != null) {
				CredentialsProvider credsProvider = new BasicCredentialsProvider();
				// The credentials are offered to any host and port this client is challenged by.
				credsProvider.setCredentials(
						new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
						new UsernamePasswordCredentials(request.getCredentials()));
				httpClient.setCredentialsProvider(credsProvider);
			}

			HttpResponse hResult = null;
			try {

				hResult = httpClient.execute(httpRequest);

				result.setStatusCode(hResult.getStatusLine()
						.getStatusCode());
				result.setHeaderArray(hResult.getAllHeaders());

				if (!result.isSuccessfulStatus()) {
					result.setStatus(ResultStatus.SERVER_ERROR);
					// On an error status the entity is drained and the connection manager shut
					// down before returning null, since no stream will be handed back.
					if (hResult.getEntity() != null) {
						hResult.getEntity().consumeContent();
					}
					httpClient.getConnectionManager().shutdown();
				} else {
					// On success the open entity stream is returned, and runTransfer closes it in
					// its finally block.
					inputStream = new BufferedInputStream(hResult.getEntity()
							.getContent());
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				AppLog.debug(TAG, "Request timed out");
				result.setStatus(ResultStatus.TIMEOUT);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return inputStream;
		}

		/**
		 * synchronized is required because Object.wait throws IllegalMonitorStateException without
		 * holding the monitor; nothing notifies, so it simply sleeps for waitMS.
		 */
		private synchronized void waitBeforeRetry(int waitMS) throws InterruptedException {
			wait(waitMS);
		}

		/**
		 * Reads the whole error body into memory for logging only. Any failure, including a
		 * missing error stream, is caught by the Throwable handler and only logged.
		 */
		private void logErrorStream(HttpURLConnection connection) {
			BufferedInputStream errorStream = null;
			ByteArrayOutputStream fullErrorBuffer = null;

			try {
				InputStream errorStream2 = connection.getErrorStream();
				errorStream = new BufferedInputStream(errorStream2);
				fullErrorBuffer = new ByteArrayOutputStream();

				final int bufferSize = 8192;
				byte[] buffer = new byte[bufferSize];

				while (true) {
					int readLength = errorStream.read(buffer);
					if (readLength >= 0 && !isCancelled()) {
						if (readLength > 0) {
							fullErrorBuffer.write(buffer, 0, readLength);
						}
					} else {
						break;
					}
				}

				String errorString = new String(fullErrorBuffer.toByteArray());
				AppLog.error(TAG, "Received error response from server: HTTP " + connection.getResponseCode()
						+ "\n" + errorString);
			} catch (Throwable e) {
				AppLog.exception(TAG, "Exception logging error stream on IO Exception", e);
			} finally {
				try {
					if (errorStream != null) {
						errorStream.close();
					}
					if (fullErrorBuffer != null) {
						fullErrorBuffer.close();
					}
				} catch (Throwable e) {
					AppLog.exception(TAG, "Exception closing streams on IO Exception", e);
				}
			}
		}

		protected BRHttpResponse runTransfer(HttpRequest... params) {
			request = params[0];
			// A new response keyed by the request; its status stays at whatever BRHttpResponse
			// starts with until a branch below sets it.
			result = new BRHttpResponse(request.getKey());

			if (TextUtils.isEmpty(request.getUrl())) {
				AppLog.error(TAG, "Url is empty");
				return result;
			} else {
				String fullUrl = UrlBuilder.buildUrl(request.getUrl(), request.getUrlParameters());
				AppLog.info(TAG, "Starting URL: " + fullUrl);

				if (request.getMethod() == HttpMethod.AUTO) {
					// AUTO is rewritten on the request object itself, so the mutated request
					// behaves as an explicit GET from here on.
					request.setMethod(HttpMethod.GET);
				}
				// Try up to the request's attempt count, stopping early when the transfer is cancelled.
				for (int i = 0; i < request.getMaxAttempts(); i++) {
					BufferedInputStream inputStream = null;
					BufferedOutputStream outputStream = null;
					URI requestUri = null;

					// Any file part switches the request to the multipart upload path; otherwise
					// it goes through the Apache client.
					if (request.getFiles() != null && request.getFiles()
							.size() > 0) {
						inputStream = openMultipartStream(fullUrl);
					} else {
						requestUri = URI.create(fullUrl);
						inputStream = openRequestStream(requestUri);
					}

					// No point in moving on if we didn't get an input stream to read from
					if (!isCancelled() && inputStream != null) {

						long maxBufferSize = 2147483647;

						try {
							long contentLength = result.getContentLength();

							ByteArrayOutputStream buffer = null;
							boolean downloadToFile = false;

							// A download path sends the body to a file, replacing any existing
							// file. The response body then stays unset and only the status reports
							// success.
							if (!TextUtils.isEmpty(request.getDownloadPath())) {
								downloadToFile = true;
								File downloadFile = new File(request.getDownloadPath());

								if (downloadFile.exists()) {
									downloadFile.delete();
								}

								outputStream = new BufferedOutputStream(new FileOutputStream(downloadFile));
							} else {

								if (contentLength > maxBufferSize) {
									AppLog.error(TAG, "You can't download this many bytes into memory: "
											+ contentLength);
									// This break leaves the retry loop itself, not a read loop, so
									// an oversized in-memory download is not retried. The finally
									// block still closes both streams.
									break;
								} else if (contentLength > 0) {
									// contentLength is between 1 and maxBufferSize here, so the
									// buffer is pre-sized to the advertised length; an unknown
									// length of 0 or less uses the default size.
									buffer = new ByteArrayOutputStream((int) (contentLength % maxBufferSize));
								} else {
									buffer = new ByteArrayOutputStream();
								}

								outputStream = new BufferedOutputStream(buffer);

							}

							final int bufferSize = 8192;
							byte[] buffer2 = new byte[bufferSize];

							long lastUpdate = System.currentTimeMillis();
							long totalRead = 0;
							while (true) {
								int readLength = inputStream.read(buffer2);
								if (readLength >= 0 && !isCancelled()) {
									if (readLength > 0) {
										outputStream.write(buffer2, 0, readLength);
										totalRead += readLength;
									}

									long curTime = System.currentTimeMillis();
									if (curTime - lastUpdate > 1000) {
										// The leading 0L marks download progress; contentLength
										// may be 0 or negative when the server did not send a
										// length.
										publishProgress(0L, totalRead, contentLength);
										lastUpdate = curTime;
									}

								} else {
									break;
								}
							}

							if (!downloadToFile) {
								outputStream.flush();
								// Decodes with the platform default charset, whatever the response
								// declares.
								result.setBody(new String(buffer.toByteArray()));
							}

							result.setStatus(ResultStatus.SUCCESS);

						} catch (ClientProtocolException e) {
							e.printStackTrace();

						} catch (FileNotFoundException e) {
							AppLog.exception(TAG, "Error downloading file", e);

						} catch (SocketTimeoutException e) {
							AppLog.debug(TAG, "Download timed out");
							result.setStatus(ResultStatus.TIMEOUT);
						} catch (IOException e) {
							AppLog.exception(TAG, "IOException when downloading data", e);

						} finally {
							try {
								if (outputStream != null) {
									outputStream.close();
								}
								if (inputStream != null) {
									inputStream.close();
								}
							} catch (IOException e) {
								AppLog.exception(TAG, "This just isn't our day.", e);
							}

						}

						// If we get a good result, get out of the retry loop without giving up.
						if (!isCancelled() && result.getStatus() == ResultStatus.SUCCESS) {
							// Only a successful, uncancelled attempt is cached, unless the request
							// opts out with skipCacheWrite.
							if (!request.isSkipCacheWrite()) {
								writeCache(result);
							}
							return result;
						}

					}
					// No wait follows the final attempt. For example, with maxAttempts 3 the task
					// waits after attempts 0 and 1 but not after attempt 2.
					if (!isCancelled() && i < request.getMaxAttempts() - 1) {
						try {
							AppLog.debug(TAG, "Retrying in " + request.getRetryDelay() + "ms");
							waitBeforeRetry(request.getRetryDelay());
						} catch (InterruptedException ie) {
							result.setStatus(ResultStatus.INTERNAL_ERROR);
							AppLog.error(TAG, "Interrupted while waiting to retry.");
						}
					}
					if (isCancelled()) {
						AppLog.info(TAG, "Transfer cancelled, breaking out of retry loop.");
						break;
					}

				}
				if (!isCancelled() &&
						result.getStatus() != ResultStatus.SUCCESS && !request.isIgnoreCache()) {
					// When every attempt fails, an entry of any age is used, and its status is
					// overwritten to mark it as stale.
					DiskCache.Snapshot snapshot = openCacheSnapshot(getApplicationContext(), request.getKey());
					if (snapshot != null) {
						BRHttpResponse cachedResult = readCachedResponse(snapshot);
						if (cachedResult != null) {
							result = cachedResult;
							result.setStatus(ResultStatus.FAILED_WITH_STALE_CACHE);
						}
					}
				}
				if (isCancelled()) {
					AppLog.warn(TAG, "Transfer was cancelled");
				}
			}
			return result;
		}

		protected void deliverResult(BRHttpResponse result) {
			onDownloadCompleted(result, this);
		}

		protected void reportProgress(Long... values) {
			TransferProgress status = new TransferProgress();
			// values holds the direction flag, the bytes so far and the total, in the order
			// publishProgress sends them.
			status.upload = values[0] == 1L;
			status.bytesTransferred = values[1];
			status.totalBytes = values[2];
			long statusTime = System.currentTimeMillis();
			// The first report divides by the time since epoch 0 because lastUpdateTime starts at
			// 0, which makes the initial rate close to zero.
			long changeVal = (long) ((status.bytesTransferred - lastBytes) / (((float) (statusTime - lastUpdateTime)) / 1000));
			lastBytes = status.bytesTransferred;
			lastUpdateTime = statusTime;
			// Weights the old average 9 to 1. For example, an average of 1000 and a new sample of
			// 2000 give (9000 + 2000) / 10 = 1100; while the average is 0 the sample is taken as
			// is.
			smoothedSpeed = smoothedSpeed > 0 ? ((smoothedSpeed * 9) + changeVal) / 10 : changeVal;
			status.bytesPerSecond = smoothedSpeed;
			sendProgress(request.getKey(), status);
		}

		@Override
		protected BRHttpResponse doInBackground(HttpRequest... params) {
			return runTransfer(params);
		}

		@Override
		protected void onPostExecute(BRHttpResponse result) {
			// AsyncTask routes cancelled tasks to onCancelled instead, so only uncancelled tasks
			// reach deliverResult.
			deliverResult(result);
		}

		@Override
		protected void onProgressUpdate(Long... progress) {
			reportProgress(progress);
		}
	}

	public static boolean writeCache(BRHttpResponse data) {
		boolean cacheWritten = false;
		if (cacheEnabled) {
			// Does not open the cache itself; it relies on onCreate or openCacheSnapshot having
			// opened it already.
			if (data != null && diskCache != null) {
				try {
					final DiskCache.Editor edit = diskCache.edit(data.getKey());
					if (edit != null) {
						OutputStream writeStream = null;
						try {
							// Each entry holds the write time as a string at index 1 and the
							// serialized response at index 0; isCacheFresh reads index 1.
							edit.set(1, Long.toString(System.currentTimeMillis()));

							byte[] serialized = Serializer.serialize(data);
							writeStream = edit.newOutputStream(0);
							writeStream.write(serialized);
							writeStream.close();
						} catch (IOException e) {
							if (writeStream != null) {
								try {
									writeStream.close();
								} catch (IOException closeException) {
									AppLog.exception(TAG, "Exception closing cache stream", closeException);
								}
							}
							edit.abort();
							// The edit is aborted before rethrowing so the entry is not left
							// locked; the outer catch only prints the trace, and the method
							// returns false.
							throw e;
						}
						edit.commit();
						AppLog.info(TAG, "Cache written for key " + data.getKey());
						cacheWritten = true;
					} else {
						// A null editor means the key is already being edited, so this write is
						// skipped rather than waited for.
						AppLog.warn(TAG, "Edit failed, concurrent edit is in progress");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				AppLog.error(TAG, "Unable to store cache, invalid state or data.");
			}
		}
		return cacheWritten;
	}

	public static boolean isCacheFresh(DiskCache.Snapshot snapshot, long cacheMs) {
		long cacheTime = readCacheTimestamp(snapshot);
		long currentTime = System.currentTimeMillis();
		long age = currentTime - cacheTime;
		// Fresh means strictly younger than the duration. For example, an entry written at 1000
		// and read at 4000 with a duration of 5000 has age 3000 and is fresh; with a duration of
		// 3000 it is not.
		return age < cacheMs;
	}

	public static long readCacheTimestamp(DiskCache.Snapshot snapshot) {
		try {
			String timestamp = snapshot.getString(1);
			if (!TextUtils.isEmpty(timestamp)) {
				long cacheTime = Long.parseLong(timestamp);
				return cacheTime;
			}
		} catch (IOException e) {
			AppLog.exception(TAG, "IOException when reading cache timestamp", e);
		} catch (NumberFormatException e) {
			AppLog.exception(TAG, "NumberFormatException on cache timestamp", e);
		}
		return 0;
	}

	/**
	 * Buffers the whole stored entry in memory before deserializing. It returns null on read or
	 * cast failure and leaves the snapshot open.
	 */
	public static BRHttpResponse readCachedResponse(DiskCache.Snapshot snapshot) {
		InputStream readerStream = snapshot.getInputStream(0);
		ByteArrayOutputStream counterStream = new ByteArrayOutputStream();

		if (readerStream != null) {
			byte[] byteBuffer = new byte[4096];
			int bytesRead = 0;
			try {
				while ((bytesRead = readerStream.read(byteBuffer)) >= 0) {
					counterStream.write(byteBuffer, 0, bytesRead);
				}
				readerStream.close();
				byte[] packageData = counterStream.toByteArray();

				BRHttpResponse response = (BRHttpResponse) Serializer.deserialize(packageData);
				AppLog.info(TAG, "Cache loaded for key " + response.getKey());
				return response;
			} catch (IOException e) {
				AppLog.exception(TAG, "Exception when reading snapshot stream.", e);
			} catch (ClassCastException cce) {
				AppLog.exception(TAG, "Exception casting cached data to BRHttpResponse", cce);
			}
		}
		return null;
	}

	private static boolean loadCachedResponse(TransferListener listener, DiskCache.Snapshot snapshot,
			HttpRequest request) {
		BRHttpResponse response = readCachedResponse(snapshot);
		if (response != null) {
			// Called synchronously on the caller's thread, before startRequest returns CACHE_HIT.
			listener.onResult(request.getRequestId(), true, response);
			return true;
		} else {
			return false;
		}
	}

	private static void openCache(Context context) {
		if (cacheEnabled &&
				diskCache == null) {
			File cacheFileLocation = cacheFile(context);
			try {
				diskCache = DiskCache.open(cacheFileLocation, 1, 2, 2 * 1024 * 1024);
			} catch (IOException e) {
				AppLog.error(TAG, "Could not open cache");
				cacheEnabled = false;
			}
		}
	}

	private void dispatchQueued() {
		// Starts at most one task per call and only when fewer than five are running; otherwise
		// the task waits in the queue for a completion to call this again.
		if (runningTasks.size() < 5) {
			if (queue.size() > 0) {
				try {
					QueuedTask taskToStart = queue.remove();
					runningTasks.put(taskToStart.request.getKey(), taskToStart.task);
					AppLog.info(TAG, "Dequeuing task " + taskToStart.request.getKey());
					// From Honeycomb on, plain execute() runs AsyncTasks one at a time, so the
					// thread pool executor is needed for the running tasks to overlap.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						taskToStart.task
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskToStart.request);
					} else {
						taskToStart.task.execute(taskToStart.request);
					}
				} catch (NoSuchElementException e) {
					AppLog.exception(TAG,
							"Race condition: Tried to remove an item from the queue while simultaneously being canceled.",
							e);
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		AppLog.debug(TAG, "onCreate()");
		// The shared maps are rebuilt on each service creation, so any requesters tracked by an
		// earlier instance are forgotten.
		pendingByKey = new HashMap<String, List<PendingRequest>>();
		runningTasks = new HashMap<String, TransferTask>();
		queue = new PriorityBlockingQueue<QueuedTask>();
		this.touchLastActivity();
		heartbeat = new HeartbeatRunnable(this);
		heartbeat.schedule(this);
		openCache(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		AppLog.info(TAG, "onDestroy()");
		if (cacheEnabled && diskCache != null) {
			try {
				diskCache.close();
			} catch (IOException e) {
				AppLog.error(TAG, "Failed to close cache");
			}
		}
		// Nulled even after a failed close, so the next openCache call reopens the cache from
		// disk.
		diskCache = null;
		pendingByKey = null;

		super.onDestroy();
	}

	private Handler getHandler() {
		if (handler == null) {
			// Created on the thread that first calls this, which is the main thread via onCreate,
			// so heartbeats run on the main looper.
			handler = new Handler();
		}
		return handler;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.info(TAG, "onStartCommand()");
		this.touchLastActivity();
		HttpRequest request = (HttpRequest) intent.getSerializableExtra("request");
		boolean cancelRequest = intent.getBooleanExtra("cancelRequest", false);
		if (cancelRequest) {
			AppLog.info(TAG, "Attempting to cancel request for " + request.getKey());
			if (pendingByKey.containsKey(request.getKey())) {

				List<PendingRequest> pendingList = pendingByKey.get(request.getKey());
				// A cancel goes through only when the key has exactly one requester; with
				// duplicates it is refused so the other callers still get their result.
				if (pendingList != null && pendingList.size() == 1) {
					cancelQueuedRequests(request.getKey());

					TransferTask runningTask = runningTasks.get(request.getKey());
					if (runningTask != null) {
						AppLog.info(TAG, "Cancelling " + request.getKey());
						// false means the worker thread is not interrupted; runTransfer stops at
						// its next isCancelled check.
						runningTask.cancel(false);
					} else {
						AppLog.warn(TAG,
								"Task was not available despite key match in current requests for " + request.getKey());
					}
					runningTasks.remove(request.getKey());
					// Removing the key drops any later progress and any result delivery for the
					// cancelled transfer.
					pendingByKey.remove(request.getKey());
				} else {
					AppLog.warn(TAG,
							"Cancel aborted, more than one receiver exists for " + request.getKey());
				}
			}
		} else {

			final ResultReceiver receiver = intent.getParcelableExtra("receiver");
			PendingRequest pendingRequest = new PendingRequest(request, receiver);

			// A duplicate key only adds a receiver to the running transfer, so one network request
			// serves every caller with that key.
			if (pendingByKey.containsKey(request.getKey())) {
				AppLog.info(TAG, "Redundant download request queued.");
				pendingByKey.get(request.getKey())
						.add(pendingRequest);
			} else {
				List<PendingRequest> newList = new ArrayList<PendingRequest>();
				newList.add(pendingRequest);
				pendingByKey.put(request.getKey(), newList);
				TransferTask newTransfer = new TransferTask();
				QueuedTask newTask = new QueuedTask(request, newTransfer);
				queue.put(newTask);
				dispatchQueued();
			}
		}
		// START_NOT_STICKY tells the system not to recreate the service after it is killed; lost
		// requests are not redelivered.
		return START_NOT_STICKY;
	}
}
