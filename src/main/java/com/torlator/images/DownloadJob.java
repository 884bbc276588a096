package com.torlator.images;

import android.content.Context;
import android.os.Bundle;

/**
 * One image download as the {@link ImageDownloadService} queues it: the request and how to run it
 * (priority, forced download, timeout, attempts). Higher priorities come first in a queue.
 */
public class DownloadJob implements Comparable<DownloadJob> {
    /** The priority of {@link ImageDownloadService#startPriorityDownload}: runs at once. */
    public static final int PRIORITY_IMMEDIATE = 100000;

    final ImageDownloadService service;
    final Context context;
    final ImageDownloadRequest request;
    final int priority;
    final boolean forceDownload;
    final int timeoutMs;
    final int maxAttempts;
    final long retryDelayMs;

    DownloadJob(ImageDownloadService service, Context context, Bundle extras, RequestLimiter limiter) {
        this.service = service;
        this.context = context;
        this.request = extras.getParcelable(ImageDownloadService.EXTRA_REQUEST);
        this.priority = extras.getInt(ImageDownloadService.EXTRA_PRIORITY, 0);
        this.forceDownload = extras.getBoolean(ImageDownloadService.EXTRA_FORCE_DOWNLOAD, false);
        this.timeoutMs = extras.getInt(ImageDownloadService.EXTRA_TIMEOUT, limiter.getTimeoutMs());
        this.maxAttempts = Math.max(1, extras.getInt(ImageDownloadService.EXTRA_MAX_ATTEMPTS, 1));
        this.retryDelayMs = extras.getLong(ImageDownloadService.EXTRA_RETRY_DELAY, 0);
    }

    public CacheKey getCacheKey() {
        return request.getCacheKey();
    }

    @Override
    public int compareTo(DownloadJob another) {
        return Integer.compare(another.priority, priority);
    }
}
