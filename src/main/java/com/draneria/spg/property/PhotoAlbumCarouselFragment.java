package com.draneria.spg.property;

import android.app.Fragment;

/**
 * A hotel's photo album as a carousel, as the analytics helper keys its screen names on it;
 * nothing in this build shows it.
 */
public class PhotoAlbumCarouselFragment extends Fragment {
}
