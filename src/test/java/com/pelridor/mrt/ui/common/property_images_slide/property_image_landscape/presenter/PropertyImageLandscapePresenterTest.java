/*
 * A photo tour parsed from JSON is handed straight to the presenter as a successful network
 * response, and a recording view keeps what the presenter pushes to it. The tour has four images
 * in one category, one of them with a wide ratio. The asserts expect three pages and check that
 * position 1 and its title reach the view.
 */
package com.pelridor.mrt.ui.common.property_images_slide.property_image_landscape.presenter;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PropertyPhotoTourResponse;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImageItem;
import com.pelridor.mrt.ui.common.property_images_slide.property_image_landscape.PropertyImageLandscapeContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The property image pages: a photo tour from the back end becomes one page per classic-ratio
 * image, opened at the page that was tapped, with the "n / total" indicator and the image's title
 * following the page on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyImageLandscapePresenterTest {

    /**
     * Four images: King room, Suite, Suite wide and Bath; only the wide one has a ratio other than
     * classic.
     */
    private static final String PHOTO_TOUR = "{\"phototour\":[{\"photoCategory\":{\"code\":\"guest-rooms\"},\"images\":["
            + image("King room", "/rooms/king.jpg", "classic")
            + "," + image("Suite", "/rooms/suite.jpg", "classic")
            + "," + image("Suite, wide", "/rooms/suite-wide.jpg", "wide")
            + "," + image("Bath", "/rooms/bath.jpg", "classic")
            + "]}]}";

    /**
     * Builds one image entry with its caption title, file, size strings and aspect-ratio code, in
     * the nesting that PropertyPhotoTourResponse is parsed from.
     */
    private static String image(String title, String file, String ratio) {
        return "{\"captions\":{\"title\":\"" + title + "\"},\"metadata\":[{\"imageFile\":\"" + file
                + "\",\"width\":\"1600\",\"height\":\"900\",\"aspectRatio\":{\"code\":\"" + ratio + "\"}}]}";
    }

    private final RecordingView view = new RecordingView();
    private PropertyImageLandscapePresenter presenter;

    @Before
    public void setUp() {
        // With the wide image dropped, the pages are King room (0), Suite (1) and Bath (2);
        // opening at 1 gives the one-based indicator "2 / 3" and the title Suite.
        presenter = new PropertyImageLandscapePresenter(view, null, null, 1);
        PropertyPhotoTourResponse response = new Gson().fromJson(PHOTO_TOUR, PropertyPhotoTourResponse.class);
        // JSON parsing sets no status, so the response is given the 200 that a real call would
        // carry.
        response.setHttpStatusCode(200);
        presenter.onNetworkResponse(response);
    }

    @Test
    public void photoTourOpensAtTheTappedPage() {
        assertEquals(3, view.pages.size());
        assertEquals(1, view.scrollPosition);
        assertEquals("2 / 3", view.indicator);
        assertEquals("Suite", view.title);
    }


    private static class RecordingView implements PropertyImageLandscapeContract.View {
        List<PropertyImageItem> pages;
        /**
         * Starts at -1 so a scroll that never happened can't pass for page 0.
         */
        int scrollPosition = -1;
        String indicator;
        String title;

        @Override
        public void startNetworkService() {
        }

        @Override
        public void updatePropertyImage(List<PropertyImageItem> propertyImagesList) {
            pages = propertyImagesList;
        }

        @Override
        public void updatePropertyImageTitle(String title) {
            this.title = title;
        }

        @Override
        public void updatePropertyImageNumberIndicator(String indicator) {
            this.indicator = indicator;
        }

        @Override
        public void setScrollPosition(int position) {
            scrollPosition = position;
        }
    }
}
