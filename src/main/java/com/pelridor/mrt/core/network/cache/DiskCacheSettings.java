package com.pelridor.mrt.core.network.cache;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * Where a disk cache lives and how large it may grow.
 */
public final class DiskCacheSettings {

    /** Share of the free space of the cache's file system that a cache may take. */
    private static final int FREE_SPACE_DIVISOR = 50;

    private DiskCacheSettings() {
    }

    /** The folder of the named cache under the app's cache folder, created if missing. */
    public static File getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A fiftieth of the free space under dir, kept between minSize and maxSize. */
    public static long calculateDiskCacheSize(File dir, long minSize, long maxSize) {
        long size = minSize;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            long available = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            size = available / FREE_SPACE_DIVISOR;
        } catch (IllegalArgumentException ignored) {
            // The folder could not be measured: keep the minimum.
        }
        return Math.max(Math.min(size, maxSize), minSize);
    }
}
