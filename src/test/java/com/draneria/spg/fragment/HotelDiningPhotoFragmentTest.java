package com.draneria.spg.fragment;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dining photos pager: its pages as the activity brings them back. */
@RunWith(RobolectricTestRunner.class)
public class HotelDiningPhotoFragmentTest {

    @Test
    public void aPageRestoredBeforeThePhotosLoadOpensWithoutThem() {
        // After its process was killed, the activity restores the first photo's page before any
        // photo is loaded.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HotelDiningPhotoFragment.HotelDiningPhotoPagerFragment page =
                HotelDiningPhotoFragment.HotelDiningPhotoPagerFragment.newInstance(0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertNotNull(page.getView());
    }
}
