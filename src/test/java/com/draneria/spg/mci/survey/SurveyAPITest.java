package com.draneria.spg.mci.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The survey service's authentication token: the user name and the time, encrypted with the key and the
 * initialization vector that the app and the service share for the build's environment; and the post of
 * the answers, whose outcome is reported to the survey screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyAPITest {
    /** A Triple DES key and an initialization vector as the build's settings give them (the source holds none). */
    private static final byte[] KEY = "0123456789abcdefghijklmn".getBytes();
    private static final byte[] IV = "ivector8".getBytes();

    private int environment;
    private String savedKey;
    private String savedIv;
    private String savedSurveyUrl;
    private MockWebServer server;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        environment = UrlTools.isItProduction(context) ? 1 : 0;
        String[] keys = ReflectionHelpers.getStaticField(SurveyAPI.class, "AUTH");
        String[] ivs = ReflectionHelpers.getStaticField(SurveyAPI.class, "IV");
        savedKey = keys[environment];
        savedIv = ivs[environment];
        keys[environment] = Base64.encodeToString(KEY, Base64.NO_WRAP);
        ivs[environment] = Base64.encodeToString(IV, Base64.NO_WRAP);
    }

    @After
    public void tearDown() throws Exception {
        ReflectionHelpers.<String[]>getStaticField(SurveyAPI.class, "AUTH")[environment] = savedKey;
        ReflectionHelpers.<String[]>getStaticField(SurveyAPI.class, "IV")[environment] = savedIv;
        if (server != null) {
            ReflectionHelpers.<String[]>getStaticField(UrlTools.class, "surveyUrlBase")[
                    UrlTools.getServer(RuntimeEnvironment.getApplication())] = savedSurveyUrl;
            server.shutdown();
        }
    }

    /**
     * Points the survey service at a local server that answers the post with this status; the post's task
     * runs on the calling thread.
     */
    private void startSurveyService(int status) throws Exception {
        server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(status));
        server.start();
        String[] surveyUrls = ReflectionHelpers.getStaticField(UrlTools.class, "surveyUrlBase");
        int surveyServer = UrlTools.getServer(RuntimeEnvironment.getApplication());
        savedSurveyUrl = surveyUrls[surveyServer];
        surveyUrls[surveyServer] = server.url("/tango/RunTango.aspx").toString();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Answers to a one-question survey, as the survey screen posts them. */
    private static QuestionManager answeredSurvey() throws Exception {
        QuestionManager questions = QuestionManager.newQuestionManager(new JSONObject(
                "{\"languageCode\":10,\"questionnaireKey\":\"SPG_2\",\"questions\":[{\"order\":0,"
                + "\"type\":\"OpenEnd\",\"text\":\"Anything else?\",\"questionID\":\"Q0\"}]}"),
                RuntimeEnvironment.getApplication());
        questions.get(0).setAnswerText("Lovely stay");
        return questions;
    }

    /** What the survey screen sends along with the answers, timed as it times a survey. */
    private static AdditionalData completedSurvey() {
        AdditionalData data = new AdditionalData(null);
        data.onSurveyStart();
        data.onSurveyComplete();
        return data;
    }

    @Test
    public void aPostTheServiceRefusesIsReportedAsAnErrorNotAsSent() throws Exception {
        startSurveyService(500);
        final List<String> outcomes = new ArrayList<>();
        SurveyAPI api = new SurveyAPI(RuntimeEnvironment.getApplication(), new SurveyAPI.OnAPIResponse() {
            @Override
            public void onValidFetchResponse(JSONObject surveyJSON) {
                outcomes.add("fetched");
            }

            @Override
            public void onValidPostResponse() {
                outcomes.add("sent");
            }

            @Override
            public void onError(int errorMessageID) {
                outcomes.add(errorMessageID == R.string.survey_api_error ? "error" : "other error");
            }
        });

        api.postSurvey(RuntimeEnvironment.getApplication(), answeredSurvey(), completedSurvey());

        assertEquals(1, server.getRequestCount());
        assertEquals("[error]", outcomes.toString());
    }

    @Test
    public void aPostWhoseScreenIsGoneIsSentWithoutACrash() throws Exception {
        startSurveyService(200);
        // The service keeps only a weak hold on the survey screen, its listener; here the screen is already gone.
        SurveyAPI api = new SurveyAPI(RuntimeEnvironment.getApplication(), null);

        api.postSurvey(RuntimeEnvironment.getApplication(), answeredSurvey(), completedSurvey());

        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void theServiceReadsTheUserNameFromTheTokenWithTheSharedKeyAndVector() throws Exception {
        SurveyAPI api = new SurveyAPI(RuntimeEnvironment.getApplication(), null);
        String token = ReflectionHelpers.callInstanceMethod(api, "getGetAuthToken");

        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DESede"), new IvParameterSpec(IV));
        String read = new String(cipher.doFinal(Base64.decode(token, Base64.DEFAULT)));

        String userName = ReflectionHelpers.<String[]>getStaticField(SurveyAPI.class, "USERNAME")[environment];
        assertTrue(read, read.startsWith(userName + "~"));
    }
}
