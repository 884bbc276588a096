package com.draneria.spg.mci;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.draneria.spg.R;
import com.draneria.spg.model.MciProgramInformation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The keyless tutorial videos, as the FAQ list opens them: each video of the program shows its preview,
 * and without the YouTube app a tap opens the video's page.
 */
@RunWith(RobolectricTestRunner.class)
public class MciVideoTutorialActivityTest {

    @Test
    public void eachVideoShowsAndATapOpensIt() throws Exception {
        MciProgramInformation program = MciProgramInformation.fromJson(new JSONObject("{\"title\":\"How to\","
                + "\"medias\":{\"m1\":{\"url\":\"https://www.youtube.com/watch?v=vid1\"},"
                + "\"m2\":{\"url\":\"https://www.youtube.com/watch?v=vid2\"}}}"));
        MciVideoTutorialActivity tutorials = Robolectric.buildActivity(MciVideoTutorialActivity.class,
                MciVideoTutorialActivity.newIntent(RuntimeEnvironment.getApplication(), program)).setup().get();

        // The YouTube service answers that it is missing.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup videos = (ViewGroup) tutorials.findViewById(R.id.youtube_container);
        assertEquals(2, videos.getChildCount());
        // Each video's row holds its player container, whose id the activity derives from the video's id.
        View row = (View) tutorials.findViewById(Math.abs("vid2".hashCode())).getParent();
        row.findViewById(R.id.mci_youtube_preview).performClick();
        Intent watch = shadowOf(tutorials).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://www.youtube.com/watch?v=vid2", watch.getDataString());
    }
}
