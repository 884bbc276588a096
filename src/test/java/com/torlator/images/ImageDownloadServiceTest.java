/*
 * Runs ImageDownloadService end to end against a local MockWebServer. An image that downloads is
 * reported as a success and written to ImageDiskCache, and a second request for the same URL
 * succeeds without reaching the server again. A 404 answer is reported as a failure and leaves no
 * cache entry. The download helper plays Android's part: it hands the intent that startDownload
 * sent to the service by hand, then turns the main looper until the listener hears back.
 */
package com.torlator.images;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloading an image through ImageDownloadService into the disk cache, and answering from it. */
@RunWith(RobolectricTestRunner.class)
public class ImageDownloadServiceTest {
    /**
     * Body the server sends as the image; the test only compares it byte for byte with what the
     * cache hands back.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4, 5};

    private MockWebServer server;
    private Application app;
    private ImageDownloadService service;

    /**
     * Records every callback in order, so mResults.get(0) is the first download's result and
     * get(1) the second's.
     */
    private static class Listener implements ResultListener {
        final List<Boolean> mResults = new ArrayList<>();
        final List<Integer> mCodes = new ArrayList<>();

        @Override
        public void onResult(boolean success, int resultCode, Bundle resultData) {
            mResults.add(success);
            mCodes.add(resultCode);
        }

        @Override
        public int getScreenId() {
            return 1;
        }
    }

    /**
     * A source that names no filter class and no filter arguments.
     */
    private static final FilterSource NO_FILTER = new FilterSource() {
        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return null;
        }

        @Override
        public Bundle getFilterArgs() {
            return null;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the services that the application's start started
        // The disk cache is initialized before any request is created or looked up in it.
        ImageDiskCache.initialize(app);
        service = Robolectric.buildService(ImageDownloadService.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Runs the download the way Android would: the service gets the intent that startDownload sent. */
    private void download(ImageDownloadRequest request, Listener listener) throws InterruptedException {
        // Counting the results first lets the wait below end as soon as this call's result
        // arrives, even when the listener already holds earlier ones.
        int before = listener.mResults.size();
        ImageDownloadService.startDownload(app, request, listener);
        Intent sent = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the recorded intent is passed to
        // onStartCommand directly.
        service.onStartCommand(sent, 0, 1);
        long end = System.currentTimeMillis() + 30000;
        while (listener.mResults.size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Turning the main looper runs whatever was posted to it, so a result delivered
            // through it can arrive. The loop gives up after 30 seconds without failing, so a lost
            // result surfaces later as an IndexOutOfBoundsException at mResults.get.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void aDownloadedImageIsCachedAndTheNextRequestIsAnsweredFromTheCache() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(IMAGE)));
        ImageDownloadRequest request = ImageDownloadRequest.create(app, NO_FILTER, server.url("/hotel.png").toString());
        Listener listener = new Listener();

        download(request, listener);

        assertEquals(Boolean.TRUE, listener.mResults.get(0));
        assertArrayEquals(IMAGE, read(ImageDiskCache.getImageFileInputStream(request)));
        assertTrue(ImageDiskCache.isCacheOk(request));

        download(ImageDownloadRequest.create(app, NO_FILTER, server.url("/hotel.png").toString()), listener);

        assertEquals(Boolean.TRUE, listener.mResults.get(1));
        // A fresh request for the same URL, with only one request ever seen by the server, shows
        // the second answer came from the cache.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aServerErrorIsReportedAsAFailureAndCachesNothing() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        ImageDownloadRequest request = ImageDownloadRequest.create(app, NO_FILTER, server.url("/missing.png").toString());
        Listener listener = new Listener();

        download(request, listener);

        assertEquals(Boolean.FALSE, listener.mResults.get(0));
        assertFalse(ImageDiskCache.isCacheOk(request));
    }
}
