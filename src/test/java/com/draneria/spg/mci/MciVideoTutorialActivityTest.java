/*
 * Builds tutorial activities from program information parsed from JSON and inspects the views they
 * create. The video activity gets one row per media entry whose URL yields a video id, each with a
 * container whose view id is the absolute hash of that id, and a tap on a row's preview starts a
 * view intent for its URL. The generic page test checks that an ordinary program shows its
 * description and hides the unregister button, while the page built from createUnregisterInfo
 * shows that button with its label.
 */
package com.draneria.spg.mci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.draneria.spg.model.MciProgramInformation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The keyless tutorial videos, as the FAQ list opens them: each video of the program shows its preview,
 * and without the YouTube app a tap opens the video's page; the FAQ's other pages show their words.
 */
@RunWith(RobolectricTestRunner.class)
public class MciVideoTutorialActivityTest {

    @Test
    public void eachVideoShowsAndATapOpensIt() throws Exception {
        // Two media entries, each a watch URL carrying a v parameter.
        MciProgramInformation program = MciProgramInformation.fromJson(new JSONObject("{\"title\":\"How to\","
                + "\"medias\":{\"m1\":{\"url\":\"https://www.youtube.com/watch?v=vid1\"},"
                + "\"m2\":{\"url\":\"https://www.youtube.com/watch?v=vid2\"}}}"));
        MciVideoTutorialActivity tutorials = Robolectric.buildActivity(MciVideoTutorialActivity.class,
                MciVideoTutorialActivity.newIntent(RuntimeEnvironment.getApplication(), program)).setup().get();

        // The YouTube service answers that it is missing.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup videos = (ViewGroup) tutorials.findViewById(R.id.youtube_container);
        // One row for each of the two videos.
        assertEquals(2, videos.getChildCount());
        // Each video's row holds its player container, whose id the activity derives from the video's id.
        View row = (View) tutorials.findViewById(Math.abs("vid2".hashCode())).getParent();
        row.findViewById(R.id.mci_youtube_preview).performClick();
        // With no YouTube app the tap starts a plain ACTION_VIEW intent whose data is the watch
        // URL itself.
        Intent watch = shadowOf(tutorials).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://www.youtube.com/watch?v=vid2", watch.getDataString());
    }

    @Test
    public void aVideoLinkWithoutItsIdIsLeftOutAndTheOthersShow() throws Exception {
        // The first URL is a channel page with no v parameter, so no video id can be taken from
        // it.
        MciProgramInformation program = MciProgramInformation.fromJson(new JSONObject("{\"title\":\"How to\","
                + "\"medias\":{\"m1\":{\"url\":\"https://www.youtube.com/channel/keyless\"},"
                + "\"m2\":{\"url\":\"https://www.youtube.com/watch?v=vid2\"}}}"));
        MciVideoTutorialActivity tutorials = Robolectric.buildActivity(MciVideoTutorialActivity.class,
                MciVideoTutorialActivity.newIntent(RuntimeEnvironment.getApplication(), program)).setup().get();

        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup videos = (ViewGroup) tutorials.findViewById(R.id.youtube_container);
        // Only the entry with an id gets a row; the channel link is skipped without stopping the
        // rest.
        assertEquals(1, videos.getChildCount());
        // The remaining row keeps the id derived from vid2, so the skip does not shift ids.
        assertNotNull(tutorials.findViewById(Math.abs("vid2".hashCode())));
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aProgramPageShowsItsWordsAndOnlyTheUnregisterPageOffersToUnregister() throws Exception {
        // A program with a cid and a description but no media, shown by the generic page.
        MciProgramInformation hotels = MciProgramInformation.fromJson(new JSONObject("{\"title\":\"Hotels\","
                + "\"cid\":\"SPGKeyless-Hotels\",\"description\":\"Your key opens these hotels' doors.\"}"));
        MciGenericTutorialActivity page = Robolectric.buildActivity(MciGenericTutorialActivity.class,
                MciGenericTutorialActivity.newIntent(RuntimeEnvironment.getApplication(), hotels)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(TestScreens.find(page.getWindow().getDecorView(), "Your key opens these hotels' doors."));
        // isShown is false when the button or any ancestor is not visible, so a hidden button
        // cannot pass here.
        assertFalse(page.findViewById(R.id.mci_tutorial_unregister).isShown());

        // The unregister page, which the FAQ adds, offers its button in words.
        MciGenericTutorialActivity unregister = Robolectric.buildActivity(MciGenericTutorialActivity.class,
                MciGenericTutorialActivity.newIntent(RuntimeEnvironment.getApplication(),
                        MciProgramInformation.createUnregisterInfo(RuntimeEnvironment.getApplication()))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View shown = unregister.getWindow().getDecorView();
        assertNotNull(TestScreens.find(shown, unregister.getString(R.string.mci_unregister_description)));
        // find must return the unregister button itself as the view showing that text, not some
        // other label.
        assertEquals(unregister.findViewById(R.id.mci_tutorial_unregister), TestScreens.find(shown, "Unregister"));
    }
}
