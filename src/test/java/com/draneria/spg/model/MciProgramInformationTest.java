/*
 * Parses one content-feed entry with fromJson, checks each field it maps, then writes it to a
 * Parcel and rebuilds it through CREATOR; a second test parses an entry that holds only a title.
 */
package com.draneria.spg.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The keyless tutorial reads its text and its videos from the program content feed. */
@RunWith(RobolectricTestRunner.class)
public class MciProgramInformationTest {

    @Test
    public void readsTheContentAndItsMediasAndKeepsThemThroughAParcel() throws Exception {
        // The brand list holds the string "null" and subTitle is JSON null, and both must come out
        // as Java null; the medias object mixes an object entry with a plain string.
        JSONObject json = new JSONObject("{\"title\":\"Keyless\",\"cid\":\"SPGKeyless-Intro\","
                + "\"brandCode\":[\"null\"],\"rank\":3,\"subTitle\":null,"
                + "\"medias\":{\"video1\":{\"url\":\"https://video.test/watch?v=abc\"},\"note\":\"skip\"}}");

        MciProgramInformation info = MciProgramInformation.fromJson(json);

        assertEquals("Keyless", info.title);
        assertEquals("SPGKeyless-Intro", info.contentId);
        assertNull(info.brandCode);
        assertNull(info.subTitle);
        assertEquals(3, info.rank);
        // Only the object entry becomes a media, so the map holds the one entry keyed video1 and
        // the string entry is left out.
        assertEquals(1, info.medias.size());
        assertEquals("https://video.test/watch?v=abc", info.medias.get("video1").url);

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound to 0 before CREATOR reads.
        parcel.setDataPosition(0);
        MciProgramInformation copy = MciProgramInformation.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("Keyless", copy.title);
        assertEquals("https://video.test/watch?v=abc", copy.medias.get("video1").url);
    }

    @Test
    public void aFeedWithoutMediasLeavesAnEmptyMap() throws Exception {
        MciProgramInformation info = MciProgramInformation.fromJson(new JSONObject("{\"title\":\"Keyless\"}"));
        // A feed entry with no medias key yields an empty map, not null.
        assertTrue(info.medias.isEmpty());
    }
}
