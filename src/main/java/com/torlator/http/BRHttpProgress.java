package com.torlator.http;

/**
 * Progress of a transfer: bytes moved so far and, when known, in all.
 */
public class BRHttpProgress {
    private final long mBytesTransferred;
    private final long mTotalBytes;

    public BRHttpProgress(long bytesTransferred, long totalBytes) {
        mBytesTransferred = bytesTransferred;
        mTotalBytes = totalBytes;
    }

    public long getBytesTransferred() {
        return mBytesTransferred;
    }

    /**
     * @return the size of the whole transfer, or -1 when the server did not tell it.
     */
    public long getTotalBytes() {
        return mTotalBytes;
    }

    /**
     * @return 0..100, or -1 when the total is unknown.
     */
    public int getPercent() {
        return mTotalBytes > 0 ? (int) (mBytesTransferred * 100 / mTotalBytes) : -1;
    }
}
