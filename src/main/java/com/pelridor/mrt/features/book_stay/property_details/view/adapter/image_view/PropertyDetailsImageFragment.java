/*
 * Shows one property photo as a page of an image pager. getInstance packs the image's URL, width,
 * height and description into the fragment arguments. onCreate injects the Picasso instance from
 * the application component, and onCreateView reads the arguments back to start the image load and
 * set the accessibility text. Injection has to happen in onCreate because onCreateView already
 * passes mPicasso to the image view.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter.image_view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.draneria.spg.R;

public class PropertyDetailsImageFragment extends Fragment {
    /**
     * Argument keys. getInstance writes them and onCreateView reads them, so both sides must use
     * these same constants.
     */
    private static final String ARG_IMAGE_URL = "ImageURL";
    private static final String ARG_IMAGE_DESC = "ImageDescription";
    private static final String ARG_IMAGE_WIDTH = "ImageWidth";
    private static final String ARG_IMAGE_HEIGHT = "ImageURLHeight";

    private PicassoImageView mPropertyDetailImageView;

    @javax.inject.Inject
    Picasso mPicasso;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PropertyDetailsImageFragment.
     */
    public static PropertyDetailsImageFragment getInstance(Image image, String imageDescription) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_IMAGE_URL, image.getUrl());
        bundle.putString(ARG_IMAGE_DESC, imageDescription);
        // The size travels with the URL so the image view receives the dimensions along with the
        // address it loads.
        bundle.putInt(ARG_IMAGE_WIDTH, image.getWidth());
        bundle.putInt(ARG_IMAGE_HEIGHT, image.getHeight());

        PropertyDetailsImageFragment fragment = new PropertyDetailsImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is cast to MainApplication, so any other application class
        // throws ClassCastException here, before mPicasso is set.
        final MainApplication app = (MainApplication) getActivity().getApplicationContext();
        app.getMainComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_property_details_image, container, false);

        mPropertyDetailImageView = (PicassoImageView) view.findViewById(R.id.property_detail_image);
        String imageURL = getArguments().getString(ARG_IMAGE_URL);

        // If a size key is missing, getInt returns 0.
        int imgWidth = getArguments().getInt(ARG_IMAGE_WIDTH);
        int imgHeight = getArguments().getInt(ARG_IMAGE_HEIGHT);
        // A null or empty URL starts no load, and the image view keeps whatever its layout shows.
        if (!TextUtils.isEmpty(imageURL)) {
            mPropertyDetailImageView.setImageUrlToLoadOnLayout(mPicasso, imageURL, imgWidth, imgHeight, ImageUrls.ResizeType.FIXED_WIDTH_SCALE_HEIGHT, true);
        }
        // The description is set even when no image loads. The label and the description are
        // joined with two spaces, and a null description appears as the text "null" because of
        // string concatenation.
        mPropertyDetailImageView.setContentDescription(getString(R.string.property_details_property_images_ada) + "  " + getArguments().getString(ARG_IMAGE_DESC));
        return view;
    }
}
