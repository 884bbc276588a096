/*
 * Shows a brand-features screen for one property; its single button composes an email to the
 * property's EButler address. onActivityCreated reads the property code from the fragment
 * arguments and passes it to the inherited loadProperty. The resulting cursor arrives in
 * onLoadFinished, which stores the address for the button. Until a non-empty address has been
 * loaded, a click shows an error toast instead of an email.
 */
package com.draneria.spg.drawer;

import android.app.Fragment;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.torlator.tools.Log;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.spg.R;
import com.draneria.spg.property.PropertyLoadFragment;

public class StayBrandFeaturesFragment extends PropertyLoadFragment {

    /**
     * Stays null until onLoadFinished finds the EBUTLER column in the first row; a later load
     * without it keeps the earlier value.
     */
    private String mEButlerEmail;

    private String mPropertyCode;
    private Button mButton;

    /**
     * onActivityCreated reads the id back from these arguments under the "property_code" key.
     */
    public static Fragment newInstance(String propertyId, int themeId) {
        StayBrandFeaturesFragment frag = new StayBrandFeaturesFragment();
        Bundle b = getArgumentBundle(propertyId, themeId);
        frag.setArguments(b);
        return frag;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = getThemedInflater(inflater).inflate(R.layout.brand_features, null);
        mButton = (Button) fragmentView.findViewById(R.id.drawer_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClick();
            }
        });
        return fragmentView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	Bundle arguments = getArguments();
        // Without arguments no load starts, so the address stays null and the button only shows
        // the toast.
        if (arguments != null) {
            mPropertyCode = arguments.getString("property_code");
            Log.d(StayBrandFeaturesFragment.class.getSimpleName(), "Loading property with id " + mPropertyCode);
            loadProperty(mPropertyCode, 119);
        }
        logFlurryEvent("Brand Features");
    }

    protected void onButtonClick() {
        // isEmpty treats both null and "" as missing.
        if (!TextUtils.isEmpty(mEButlerEmail)) {
            String[] addresses = new String[] { mEButlerEmail };
            Intent email = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email. EXTRA_EMAIL
            // expects an array, so the single address is wrapped in one.
            email.setType("message/rfc822");
            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.drawer_brand_feature_email_subject));
            email.putExtra(Intent.EXTRA_EMAIL, addresses);
            Log.i("DrawerStayBrandFeaturesFragment", mEButlerEmail);
            getActivity().startActivity(email);
        } else {
            Toast.makeText(getActivity(), getString(R.string.drawer_brand_feature_error_address_missing), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the first row is read. A null or empty cursor, or a column index of -1, leaves the
        // address unchanged.
        if (cursor != null && cursor.moveToFirst()) {
            int columnEButler = cursor.getColumnIndex(DraneriaDBHelper.PropertyDB.Property.Columns.EBUTLER.toString());
            if (columnEButler >= 0) {
                mEButlerEmail = cursor.getString(columnEButler);
            }
        }
    }

}
