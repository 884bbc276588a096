package com.torlator.images;

/**
 * The end of one download as {@link ImageDownloadService#onRequestComplete} receives it: the request
 * and its result code ({@link #RESULT_OK}, or why it failed).
 */
class FailedRequestTask {
    static final int RESULT_OK = 1;
    static final int RESULT_HTTP_ERROR = 2;
    static final int RESULT_IO_ERROR = 3;
    static final int RESULT_CACHE_ERROR = 4;
    static final int RESULT_NO_NETWORK = 14;

    final ImageDownloadService service;
    final ImageDownloadRequest request;
    final int resultCode;

    FailedRequestTask(ImageDownloadService service, DownloadJob job, int resultCode) {
        this.service = service;
        this.request = job.request;
        this.resultCode = resultCode;
    }

    CacheKey getCacheKey() {
        return request.getCacheKey();
    }
}
