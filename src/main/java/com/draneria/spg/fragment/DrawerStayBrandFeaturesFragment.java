/*
 * Shows a property's brand features and lets the user e-mail the hotel's e-butler. onCreateView
 * inflates the themed layout and wires its button. onActivityCreated reads the property code from
 * the arguments and starts the load. onLoaded stores the e-butler address from the first cursor
 * row. A button press sends an e-mail intent only once that address is non-empty; before the load
 * succeeds, the press shows an error toast instead.
 */
package com.draneria.spg.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.draneria.spg.R;

/**
 * Shows the brand features of a property and lets the user e-mail its e-butler.
 */
public class DrawerStayBrandFeaturesFragment extends PropertyLoadFragment {

    private String mPropertyCode;
    /**
     * Stays null until onLoaded finds an "ebutler" column in a non-empty cursor, and onButtonClick
     * checks it before every send.
     */
    private String mEButlerEmail;

    private Button mButton;

    /**
     * Instantiate a new brand features fragment.
     *
     * @param propertyCode
     * Property whose brand features are to be loaded.
     *
     * @param themeResourceId
     * Resource ID to the theme.
     *
     * @return
     * Newly instantiated object.
     */
    public static Fragment newInstance(String propertyCode, int themeResourceId) {
        DrawerStayBrandFeaturesFragment f = new  DrawerStayBrandFeaturesFragment();
        // The bundle carries the code under "property_code", which onActivityCreated reads back to
        // start the load.
        Bundle args = PropertyLoadFragment.getArgumentBundle(propertyCode, themeResourceId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View fragmentView = getThemedInflater(inflater).inflate(R.layout.drawer_brand_features, null);

        mButton = (Button)fragmentView.findViewById(R.id.drawer_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });

        return fragmentView;
    }

    @Override
    public void onActivityCreated(
            Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {

            // A bundle without this key yields null here, and that null is passed on to
            // loadProperty.
            mPropertyCode = args.getString("property_code");
            Log.d(DrawerStayBrandFeaturesFragment.class.getSimpleName(),
                    "Loading property with id " + mPropertyCode);
            // Load the property.
            loadProperty(mPropertyCode, 119);
        }
    }

    /**
     * Opens the email panel, which will send e-mail to the same hotel, if available.
     */
    protected void onButtonClick() {
        if ( !TextUtils.isEmpty(mEButlerEmail) ) {
            String[] emails = { mEButlerEmail };
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The "message/rfc822" type limits the chooser to apps that handle e-mail messages.
            intent.setType("message/rfc822");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.drawer_brand_feature_email_subject));
            // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped in a
            // one-element array.
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, emails);
            Log.i("DrawerStayBrandFeaturesFragment", mEButlerEmail);
            getActivity().startActivity(intent);
        } else {
        	Toast.makeText(getActivity(), getString(R.string.drawer_brand_feature_error_address_missing), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onLoaded(Cursor cursor) {
        if (cursor != null) {
            // An empty cursor makes moveToFirst false, and a missing column makes getColumnIndex
            // return -1. Either way the index is negative, so the stored address stays unchanged.
            int columnEButler = cursor.moveToFirst() ? cursor.getColumnIndex("ebutler") : -1;
            if (columnEButler >= 0) {
                mEButlerEmail = cursor.getString(columnEButler);
            }
        }
    }
}
