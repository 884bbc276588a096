/*
 * Starts ImageDownloadService for a URL on a local mock web server and waits until the listener
 * given to downloadImage is told the outcome. The listener copies its arguments into the test's
 * fields, which the tests then check. On success, the bundle names the URL and a path equal to
 * getLocalPath, the file at that path holds exactly the served bytes, and isCacheOk agrees. On a
 * 404, the result is a failure and isCacheOk is false.
 */
package com.draneria.spg.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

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

/** An image asked for through ImageDownloadService lands in the cache, and the asker hears of it. */
@RunWith(RobolectricTestRunner.class)
public class ImageDownloadServiceTest {
    /**
     * Served as the response body, then compared byte for byte with the cached file.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 7, 8, 9};

    private MockWebServer server;
    private Application app;

    /**
     * Set only by the listener; the wait loop in download stops as soon as it turns true.
     */
    private boolean heard;
    private boolean downloaded;
    private int result;
    private Bundle data;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        // Clearing first means the next started service read in download is the one downloadImage
        // asked for.
        shadowOf(app).clearStartedServices(); // the services that the application's start started
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void download(String url) throws Exception {
        // Under Robolectric a service start is only recorded, so the service is built and its
        // start command run by hand below.
        ImageDownloadService.downloadImage(app, url, false, new ImageDownloadService.ImageDownloadListener() {
            @Override
            public void onImageDownloadResult(boolean ok, int code, Bundle resultData) {
                heard = true;
                downloaded = ok;
                result = code;
                data = resultData;
            }
        });
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(ImageDownloadService.class, started).create().startCommand(0, 1);
        // Up to 250 rounds of 20 ms, about 5 seconds. Each round idles the main looper so a result
        // posted from the download's thread can reach the listener.
        for (int i = 0; i < 250 && !heard; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the listener was not told", heard);
    }

    @Test
    public void downloadedImageIsCachedAndReported() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(IMAGE)));
        String url = server.url("/images/hotel.png").toString();

        download(url);

        assertTrue(downloaded);
        assertEquals(ImageDownloadService.RESULT_DOWNLOADED, result);
        assertEquals(url, data.getString(ImageDownloadService.BUNDLE_URL));
        String path = data.getString(ImageDownloadService.BUNDLE_PATH);
        assertEquals(ImageDownloadService.getLocalPath(app, url), path);
        // Reading the file back shows that the bytes themselves were stored, not just that a path
        // was named.
        assertArrayEquals(IMAGE, Files.readAllBytes(new File(path).toPath()));
        assertTrue(ImageDownloadService.isCacheOk(app, url));
    }

    @Test
    public void failedDownloadLeavesNoCachedImage() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        String url = server.url("/images/missing.png").toString();

        download(url);

        assertFalse(downloaded);
        assertEquals(ImageDownloadService.RESULT_FAILED, result);
        assertFalse(ImageDownloadService.isCacheOk(app, url));
    }
}
