/*
 * Started service that turns download intents into DownloadJobs, answers cached requests at once,
 * and runs the rest as DownloadTasks up to the RequestLimiter's concurrency cap, queuing the
 * overflow per screen id. Callers get results through ResultReceivers stored per cache key;
 * notifyReceivers sends one code to each and clears the set, so a caller who joins a running
 * download is notified together with the first caller. onRequestComplete frees the slot, then
 * either reports the result or hands a filtered request to RequestTask, and pulls the next queued
 * job: first from the prioritized screen, then from screens in first-use order. A five-second
 * handler tick stops the service once nothing is active or queued.
 */
package com.torlator.images;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.torlator.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

public class ImageDownloadService extends Service {

	public final static String TAG = ImageDownloadService.class.getSimpleName();

	public final static String PREFIX = ImageDownloadService.class.getCanonicalName();

	public final static String EXTRA_REQUEST = PREFIX + ".request";
	public final static String EXTRA_TIMEOUT = PREFIX + ".timeout";
	public final static String EXTRA_FORCE_DOWNLOAD = PREFIX + ".forceDownload";
	public final static String EXTRA_MAX_ATTEMPTS = PREFIX + ".maxAttempts";
	public final static String EXTRA_RETRY_DELAY = PREFIX + ".retryDelay";

	public final static String EXTRA_PRIORITY = PREFIX + ".priority";
	public final static String EXTRA_RECEIVER = PREFIX + ".receiver";
	public final static String EXTRA_SCREEN_ID = PREFIX + ".screenId";

	public final static String EXTRA_CMD_PRIORITIZE_SCREEN = PREFIX + ".cmdPriortizeScreen";

	/**
	 * Downloads currently running, one per cache key; its size against the limiter's cap decides
	 * whether dispatch starts a job or queues it, and onRequestComplete removes the entry.
	 */
	private Map<CacheKey, DownloadTask> activeDownloads;
	/**
	 * Per-screen job queues keyed by screen id, each ordered by DownloadJob's natural ordering. An
	 * entry is removed only when pollNonPrioritized finds it empty, and stopIfIdle counts entries,
	 * not jobs.
	 */
	private SparseArray<PriorityBlockingQueue<DownloadJob>> prioritizedQueues;

	/**
	 * Requests handed to a RequestTask, keyed by their cache key.
	 */
	HashMap<CacheKey, ImageDownloadRequest> pendingRequests;

	//Screen ids in the order their queues were first used.
	private LinkedList<Integer> screenOrder;

	/**
	 * -1 selects no queue, since enqueueForScreen never creates one for that id, so
	 * pollPrioritized returns null until a prioritize command arrives.
	 */
	private int prioritizedScreenId = -1;

	private Handler handler;
	private Runnable tick;
	private final IBinder binder;

	/**
	 * Receivers waiting for each cache key; filled by registerReceiver and cleared per key by
	 * notifyReceivers.
	 */
	private Map<CacheKey, Set<ResultReceiver>> receivers;

	private RequestLimiter limiter;

	/**
	 * Only screenOrder, the tick and the binder exist before onCreate; the maps, queues and
	 * handler are created there, so no other method may run earlier. onCreate runs on the main
	 * thread, so the Handler posts ticks to the main looper.
	 */
	public ImageDownloadService() {
		this.screenOrder = new LinkedList<Integer>();
		this.tick = new TickRunnable(this);
		this.binder = new LocalBinder(this);
	}

	/**
	 * Called by each tick; if work remains it schedules the next tick, so ticks repeat every five
	 * seconds until the service stops.
	 */
	final void stopIfIdle() {
		if (this.activeDownloads.isEmpty()
				&& this.prioritizedQueues.size() == 0) {
			Log.d(TAG, "there were no more tasks. stopping Image service");
			this.stopSelf();
		}
		else {
			this.scheduleTick();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.activeDownloads = new HashMap<CacheKey, DownloadTask>();
		this.pendingRequests = new HashMap<CacheKey, ImageDownloadRequest>();
		this.prioritizedQueues = new SparseArray<PriorityBlockingQueue<DownloadJob>>();
		this.receivers = new HashMap<CacheKey, Set<ResultReceiver>>();
		this.handler = new Handler();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The limiter is replaced when absent or expired, before any job is built, because every
		// DownloadJob and every dispatch reads it.
		if (this.limiter == null || this.limiter.isExpired()) {
			this.limiter = new RequestLimiter(this);
		}

		// Each start postpones the idle check, even a start that is rejected below for missing
		// extras.
		this.scheduleTick();

		if (intent == null || intent.getExtras() == null) {
			Log.e(TAG, "Service started without intent or extras.");
			return START_NOT_STICKY;
		}

		Bundle extras = intent.getExtras();

		if (extras.containsKey(EXTRA_CMD_PRIORITIZE_SCREEN)) {
			this.prioritizedScreenId = extras
					.getInt(EXTRA_CMD_PRIORITIZE_SCREEN);
			// A prioritize command only switches which screen's queue startNextQueued drains
			// first; it enqueues nothing.
			return START_STICKY;
		}

		return this.enqueueFromBundle(extras, flags, startId);
	}

	private int enqueueFromBundle(Bundle extras, int flags, int startId) {
		// Jobs without a screen id, such as those from startPriorityDownload, fall under screen 0.
		int screenId = 0;
		if (extras.containsKey(EXTRA_SCREEN_ID)) {
			screenId = extras.getInt(EXTRA_SCREEN_ID);
		}

		DownloadJob downloadJob = new DownloadJob(this, this
				.getApplicationContext(), extras, this.limiter);

		// The branches are checked in order, and the receiver is registered before any of them, so
		// every later path, including an already running download, can answer it by cache key.
		if (!this.registerReceiver(downloadJob, extras)) {
			Log.e(TAG, "Result receiver is missing");
		}
		else if (this.activeDownloads.containsKey(downloadJob.getCacheKey())) {
			// 100000 is the priority value startPriorityDownload sends; here it only changes the
			// log message, and the duplicate is skipped either way.
			if (downloadJob.priority == 100000) {
				Log.i(TAG, "Download already in progress, skipping PRIORTY download.");
			}
			else {
				Log.i(TAG, "Download already in progress, skipping download.");
			}
		}

		else if (!downloadJob.forceDownload && CacheChecker.isCached(downloadJob.request)) {
			// RESULT_OK is what ImageDownloadResultReceiver reports as success.
			this.notifyReceivers(downloadJob.request, FailedRequestTask.RESULT_OK);
		}
		//At this point, we know that want this file.  If there is no network,
		//then we need to stop right here
		else if (!NetworkUtils.isNetworkAvailable(this)) {
			// A missing network goes through the same completion path as a finished download, so
			// receivers hear RESULT_NO_NETWORK when the request has no filter, and the next queued
			// job is tried.
			FailedRequestTask task = new FailedRequestTask(this, downloadJob, FailedRequestTask.RESULT_NO_NETWORK);
			this.onRequestComplete(task);
		}
		else {
			this.dispatch(downloadJob, screenId);
		}

		return Service.START_NOT_STICKY;
	}

	public static String getTrimmedUrl(DownloadJob downloadJob) {
		String urlStr = downloadJob.request.getUrl();
		// Returns at most the last 30 characters for logging: a 45-character URL keeps characters
		// 15 to 44, and a null or empty URL gives an empty string.
		if (TextUtils.isEmpty(urlStr)) {
			urlStr = "";
		}
		else if (urlStr.length() > 30) {
			urlStr = urlStr.substring(urlStr.length() - 30);
		}
		return urlStr;
	}


	public static void startDownload(Context context,
			ImageDownloadRequest request, ResultListener listener) {
		Intent downloadIntent = new Intent(context, ImageDownloadService.class);
		downloadIntent.putExtra(ImageDownloadService.EXTRA_REQUEST, request);
		ImageDownloadResultReceiver resultReceiver = new ImageDownloadResultReceiver(
				listener);
		downloadIntent.putExtra(ImageDownloadService.EXTRA_RECEIVER,
				resultReceiver);
		// The listener's screen id chooses the queue the job waits in if no download slot is free.
		downloadIntent.putExtra(ImageDownloadService.EXTRA_SCREEN_ID,
				listener.getScreenId());
		context.startService(downloadIntent);
	}


	private void runRequest(ImageDownloadRequest request) {
		// A second request for the same key replaces the stored one; only a warning is logged.
		if (this.pendingRequests.containsKey(request.getCacheKey())) {
			Log.w(TAG, "this isn't handled yet");
		}

		this.pendingRequests.put(request.getCacheKey(), request);

		// The (Void) null argument passes one null element to the varargs execute.
		new RequestTask(this, request).execute((Void) null);
	}

	void notifyReceivers(ImageDownloadRequest request, int code) {
		CacheKey cacheKey = request.getCacheKey();
		Bundle resultData = new Bundle();
		resultData.putParcelable(ImageDownloadService.EXTRA_REQUEST, request);

		// A missing set means no caller is waiting, for example when the receivers for this key
		// were already answered.
		Set<ResultReceiver> receiverSet = this.receivers.get(cacheKey);
		if (receiverSet == null) {
			Log.i(TAG, "There are no ResultReceivers for this URL: "
					+ request.getUrl());
			return;
		}

		for (ResultReceiver r : receiverSet) {
			r.send(code, resultData);
		}

		// Removing the set makes each registered receiver get exactly one result per request; a
		// later request for the key must register again.
		this.receivers.remove(cacheKey);

	}

	void onRequestComplete(FailedRequestTask task) {
		this.activeDownloads.remove(task.getCacheKey());

		final int code;
		// Without a filter, the task's code goes straight to the receivers; with one, the request
		// goes to RequestTask instead and the code is not reported here.
		if (task.request.getFilter() == null) {
			code = task.resultCode;
			this.notifyReceivers(task.request, code);
		}
		else {
			this.runRequest(task.request);
		}

		// Runs on both branches, so a finished or failed job frees its slot for the next queued
		// one.
		this.startNextQueued();
	}


	@SuppressLint("NewApi")
	private void dispatch(DownloadJob downloadJob, int eventScreenId) {

		//Run it immediately if there is a free download slot or if it is a prioritized job
		if (this.activeDownloads.size() < this.limiter.getMaxConcurrentDownloads() || downloadJob.priority == 100000) {

			DownloadTask newDownloadTask = new DownloadTask(this);
			this.activeDownloads.put(downloadJob.getCacheKey(), newDownloadTask);

			// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
			// executor is named to let downloads run in parallel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				newDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadJob);
			}
			else {
				newDownloadTask.execute(downloadJob);
			}

			// Remove all queued copies of this request.
			this.removeDuplicateQueued(downloadJob);
		}
		else {
			// Queued jobs keep their screen id; enqueueForScreen rejects -1.
			this.enqueueForScreen(downloadJob, eventScreenId);
			Log.d(TAG, "Adding queued download. Queue length: " + this.prioritizedQueues.size() + " file " + getTrimmedUrl(downloadJob));
		}
	}

	private boolean registerReceiver(DownloadJob downloadJob, Bundle extras) {
		boolean foundReceiver = false;
		if (extras.containsKey(ImageDownloadService.EXTRA_RECEIVER)) {

			foundReceiver = true;
			ResultReceiver receiver = (ResultReceiver) extras
					.get(ImageDownloadService.EXTRA_RECEIVER);

			// add the receiver to the jobs' collection of receivers
			Set<ResultReceiver> receiverSet = this.receivers.get(downloadJob
					.getCacheKey());
			if (receiverSet == null) {
				// A new set is created on the first registration for a key; the put below stores
				// it, and storing an existing set again changes nothing.
				receiverSet = Collections
						.synchronizedSet(new HashSet<ResultReceiver>());
			}
			receiverSet.add(receiver);
			this.receivers.put(downloadJob.getCacheKey(), receiverSet);

		}
		return foundReceiver;
	}

	private void startNextQueued() {
		if(this.activeDownloads.size() < this.limiter.getMaxConcurrentDownloads()) {
			DownloadJob poll = this.pollNext();
			if (poll != null) {
				Log.d(TAG, "Running queued download.");
				// The -1 screen id never reaches enqueueForScreen here: the same cap check just
				// passed, so dispatch takes its run-now branch.
				this.dispatch(poll, -1);
			}
		}
	}

	/**
	 * to send down a high priority request
	 *
	 * @param context
	 * @param request
	 * @param listener
	 */
	public static void startPriorityDownload(Context context,
			ImageDownloadRequest request, ResultListener listener) {
		Intent downloadIntent = new Intent(context, ImageDownloadService.class);
		downloadIntent.putExtra(ImageDownloadService.EXTRA_REQUEST, request);
		downloadIntent.putExtra(ImageDownloadService.EXTRA_PRIORITY,
				100000);
		ImageDownloadResultReceiver resultReceiver = new ImageDownloadResultReceiver(
				listener);
		downloadIntent.putExtra(ImageDownloadService.EXTRA_RECEIVER,
				resultReceiver);

		context.startService(downloadIntent);
	}

	/**
	 * Removes every queued DownloadJob with the same cache key as the given job
	 * from all screen queues.
	 *
	 * @param downloadJob
	 */
	private void removeDuplicateQueued(DownloadJob downloadJob) {
		CacheKey cacheKey = downloadJob.getCacheKey();

		// Every queue is created in enqueueForScreen, which also records its screen id in
		// screenOrder, so walking screenOrder visits every queue.
		for (Integer priorityKey : this.screenOrder) {
			PriorityBlockingQueue<DownloadJob> priorityJobQueue = this.prioritizedQueues.get(priorityKey);
			if (priorityJobQueue != null && priorityJobQueue.size() > 0) {
				List<DownloadJob> foundDuplicates = new ArrayList<DownloadJob>();
				for (DownloadJob job : priorityJobQueue) {
					if (job.getCacheKey().equals(cacheKey)) {
						Log.w(TAG, "removing pending duplicate download");
						foundDuplicates.add(job);
					}
				}
				// Matches are collected during the scan and removed together afterwards.
				priorityJobQueue.removeAll(foundDuplicates);
			}
		}
	}


	private void scheduleTick() {
		// Removing the pending tick first keeps at most one queued, so the idle check runs 5000 ms
		// after the latest call.
		this.handler.removeCallbacks(this.tick);
		this.handler.postDelayed(this.tick, 5000);
	}

	private void enqueueForScreen(DownloadJob downloadJob, int eventScreenId) {
		if (eventScreenId == -1) {
			throw new RuntimeException("Unexpected screen id");
		}

		// The first job for a screen appends it, fixing that screen's turn in pollNonPrioritized.
		if (!this.screenOrder.contains(eventScreenId)) {
			this.screenOrder.add(eventScreenId);
		}

		PriorityBlockingQueue<DownloadJob> priorityJobQueue = this.prioritizedQueues.get(eventScreenId);

		if (priorityJobQueue == null) {
			priorityJobQueue = new PriorityBlockingQueue<DownloadJob>();
			this.prioritizedQueues.put(eventScreenId, priorityJobQueue);
		}

		priorityJobQueue.add(downloadJob);
	}

	private DownloadJob pollNext() {
		// The prioritized screen's queue is drained before any other queue is touched.
		DownloadJob poll = this.pollPrioritized();
		if (poll == null) {
			Log.d(TAG, "downloading for non-prioritized screen");
			poll = this.pollNonPrioritized();
		}
		else {
			Log.d(TAG, "downloading for Prioritized screen");
		}
		return poll;
	}

	private DownloadJob pollPrioritized() {
		PriorityBlockingQueue<DownloadJob> priorityJobQueue = this.prioritizedQueues.get(this.prioritizedScreenId);
		if (priorityJobQueue == null || priorityJobQueue.size() == 0) {
			return null;
		}

		return priorityJobQueue.remove();
	}

	protected DownloadJob pollNonPrioritized() {

		DownloadJob poll = null;
		List<Integer> emptyQueues = null;

		for (Integer priorityKey : this.screenOrder) {
			// Screens are tried in first-use order, and the first non-empty queue gives up its
			// head; empty or absent queues met on the way are dropped from both collections.
			PriorityBlockingQueue<DownloadJob> priorityJobQueue = this.prioritizedQueues.get(priorityKey);

			if (priorityJobQueue == null || priorityJobQueue.size() == 0) {
				if (emptyQueues == null) {
					emptyQueues = new ArrayList<Integer>();
				}
				emptyQueues.add(priorityKey);
				if (priorityJobQueue != null) {
					this.prioritizedQueues.remove(priorityKey);
				}
				continue;
			}

			poll = priorityJobQueue.remove();
			break;
		}

		if (emptyQueues != null) {
			// Removal from screenOrder waits until the loop ends, because changing a LinkedList
			// during a for-each over it throws ConcurrentModificationException.
			this.screenOrder.removeAll(emptyQueues);
		}

		return poll;
	}

	/**
	 * ResultReceiver that forwards service results to a ResultListener, turning the code into a
	 * success flag.
	 */
	public static class ImageDownloadResultReceiver extends ResultReceiver {

		/**
		 * Weak, so a pending download does not keep the listener alive; results for a collected
		 * listener are dropped.
		 */
		WeakReference<ResultListener> listener;

		/**
		 * Forwards download results to the given listener, held weakly.
		 *
		 * @param handler
		 * @param listener
		 */
		public ImageDownloadResultReceiver(Handler handler, ResultListener listener) {
			super(handler);
			this.listener = new WeakReference<ResultListener>(listener);
		}

		public ImageDownloadResultReceiver(ResultListener listener) {
			// new Handler() binds to the calling thread's Looper, so results arrive on the thread
			// that built the receiver, which must have a Looper.
			this(new Handler(), listener);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {

			ResultListener target = this.listener == null ? null : this.listener.get();
			if (target == null) {
				Log.w(ImageDownloadService.TAG,
						"ImageDownloadResultReceiver.onReceiveResult() - null parent error.");
				return;
			}

			// Only RESULT_OK is reported as success; every other code is a failure.
			switch (resultCode) {
				case FailedRequestTask.RESULT_OK:
					target.onResult(true, resultCode, resultData);
					break;
				default:
					target.onResult(false, resultCode, resultData);
			}
		}

	}

}
