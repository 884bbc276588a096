package com.draneria.spg.mci.survey;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.draneria.shared.tools.UrlTools;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The survey service's authentication token: the user name and the time, encrypted with the key and the
 * initialization vector that the app and the service share for the build's environment.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyAPITest {
    /** A Triple DES key and an initialization vector as the build's settings give them (the source holds none). */
    private static final byte[] KEY = "0123456789abcdefghijklmn".getBytes();
    private static final byte[] IV = "ivector8".getBytes();

    private int environment;
    private String savedKey;
    private String savedIv;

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
    public void tearDown() {
        ReflectionHelpers.<String[]>getStaticField(SurveyAPI.class, "AUTH")[environment] = savedKey;
        ReflectionHelpers.<String[]>getStaticField(SurveyAPI.class, "IV")[environment] = savedIv;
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
