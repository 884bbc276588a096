/*
 * Runs one backend synchronisation through SdkController against a MockWebServer and follows the
 * synced file to its activation. A single /sync answer carries both a file record and an LC_DEPLOY
 * command for the same project and file id; the SDK then posts its answers to the commands to
 * /commands. Results arrive through two queues fed by the project and completion callbacks, and
 * the test waits on them with timeouts. The file is announced to the app, but it stays out of
 * getFiles until activateFile is called with the name resolved from the announced file.
 */
package com.telmerex.mobile.sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.telmerex.mobile.sdk.api.listener.CompletionCallback;
import com.telmerex.mobile.sdk.api.listener.ProjectCallback;
import com.telmerex.mobile.sdk.api.types.InterfaceType;
import com.telmerex.mobile.sdk.api.types.SdkResult;
import com.telmerex.mobile.sdk.api.types.StoredFile;
import com.telmerex.mobile.sdk.protocol.model.FileEntry;
import com.telmerex.mobile.sdk.protocol.model.FileName;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A synchronisation with the backend: the server's file record becomes a file of the SDK (the
 * app hears of it), its card command deploys the file in the plugin, and once the app activates
 * it the file is listed and handed to the plugin as active.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSynchronisationTest {
    /**
     * The file id also comes back as the content of the announced StoredFile, as the assertion on
     * getContent shows.
     */
    private static final byte[] FILE_ID = {0x0A, 0x0B, 0x0C, 0x0D};
    /** Started before each test and shut down after it (the server is a JUnit rule). */
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Test
    public void syncedFileIsDeployedListedAndActivated() throws Exception {
        // NO_WRAP keeps the Base64 text on one line with no trailing newline.
        String fileId = Base64.encodeToString(FILE_ID, Base64.NO_WRAP);
        // The record, in state deployed, names the file definition and one custom parameter, room.
        // Its string value 101 later shows up among the StoredFile properties.
        JSONObject record = new JSONObject()
                .put("projectId", 55).put("fileId", fileId)
                .put("fileDefinitionName", "room-key").put("state", "deployed")
                .put("params", new JSONArray().put(new JSONObject()
                        .put("customParamName", "room").put("value", new JSONObject().put("stringValue", "101"))));
        // The command's fileName repeats the record's project id 55 and file id, so the deploy
        // targets the same file; it gives a data length of 16 but attaches no data.
        JSONObject deploy = new JSONObject()
                .put("operation", "LC_DEPLOY").put("caller", "LC").put("apiVersion", 2)
                .put("fileName", new JSONObject().put("projectId", 55).put("fileId", fileId))
                .put("fileType", 1).put("dataLength", 16);
        // Both lists travel in one response body, which answers the sync request.
        server.enqueue(new MockResponse().setBody(new JSONObject()
                .put("files", new JSONArray().put(record))
                .put("commands", new JSONArray().put(deploy)).toString()));
        // Answers the second request, the POST of the command results.
        server.enqueue(new MockResponse().setBody("{}"));

        SdkController controller = new SdkController();
        controller.setContext(RuntimeEnvironment.getApplication());
        controller.initialize();
        // With the base URL at the root, the requests go to /sync and /commands.
        controller.register(7L, server.url("/").toString(), "client", "key");
        final LinkedBlockingQueue<StoredFile> loaded = new LinkedBlockingQueue<>();
        final LinkedBlockingQueue<SdkResult> synced = new LinkedBlockingQueue<>();
        // Only onProjectLoaded records anything; change and failure notices are ignored.
        controller.addProjectCallback(new ProjectCallback() {
            @Override
            public void onProjectLoaded(StoredFile project) {
                loaded.add(project);
            }

            @Override
            public void onProjectChanged(StoredFile project, InterfaceType interfaceType) {
            }

            @Override
            public void onProjectFailed(StoredFile project, InterfaceType interfaceType) {
            }
        });
        controller.addCompletionCallback(new CompletionCallback() {
            @Override
            public void onSyncStarted() {
            }

            @Override
            public void onSyncResult(SdkResult result) {
                synced.add(result);
            }
        });
        controller.setInterfaceLock(true);

        // startSession begins the synchronisation, and its outcome comes back through
        // onSyncResult.
        controller.startSession();
        SdkResult result = synced.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        assertTrue(result.toString(), result.isSuccess());
        // takeRequest returns requests in arrival order, so the sync request comes before the
        // command results.
        assertEquals("/sync", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        RecordedRequest commands = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/commands", commands.getPath());
        // The first entry of results answers the deploy command; the test takes status code 0 as
        // success.
        JSONObject deployAnswer = new JSONObject(commands.getBody().readUtf8()).getJSONArray("results").getJSONObject(0);
        assertEquals(0, deployAnswer.getJSONObject("status").getInt("code"));

        StoredFile announced = loaded.poll(10, TimeUnit.SECONDS);
        assertNotNull(announced);
        assertArrayEquals(FILE_ID, announced.getContent());
        assertEquals("101", announced.getProperties().get("room").getString());
        // The file is known to the app but not yet active, so getFiles lists nothing.
        assertTrue(controller.getFiles().isEmpty());

        // The file name is rebuilt from the announced file's creation value and content, resolved
        // by the controller, and then activated.
        controller.activateFile(controller.resolveFileName(new FileName(announced.getCreated(), announced.getContent())));
        List<FileEntry> active = controller.getFiles();
        assertEquals(1, active.size());
        // Once active, the file is listed with the definition name taken from the synced record.
        assertEquals("room-key", active.get(0).getDefinition().getName());
    }
}
