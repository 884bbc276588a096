/*
 * Shows one dining venue of a hotel, both passed in the intent, in a detail fragment. The action
 * bar title is the brand's themed dining string in upper case, and the fragment is added only when
 * not restoring state.
 */
package com.draneria.spg.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;

import com.draneria.shared.model.SPGDining;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.brand.BrandResolver;
import com.draneria.spg.util.ThemeTools;

public class InStayDiningDetailActivity extends BaseActivity {

    public static Intent newIntent(Context context, SPGDining diningVenue, SPGProperty property) {
        Intent intent = new Intent(context, InStayDiningDetailActivity.class);
        // Read back with getSerializableExtra, so SPGDining must stay serializable.
        intent.putExtra("dining", diningVenue);
        // The cast picks the Parcelable overload, matching the getParcelableExtra read in
        // onCreate.
        intent.putExtra("property", (Parcelable) property);
        return intent;
    }

    private void addDiningDetailFragment(SPGDining venue, SPGProperty property) {
        InStayDiningDetailFragment innerFragment = InStayDiningDetailFragment.newInstance(venue, property);

        getFragmentManager().beginTransaction()
                .add(R.id.content_frame, innerFragment)
                .commit();

    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_and_frame);
        setupNavigation(ActionBarMode.UP_BUTTON);
        ActionBar actionBar = getSupportActionBar();

        //get data
        SPGDining myVenue = (SPGDining) getIntent().getSerializableExtra("dining");
        SPGProperty property = (SPGProperty) getIntent().getParcelableExtra("property");

        // The title comes from the property's brand theme, not from the venue, so every venue of a
        // hotel shares it.
        int themeResId = BrandResolver.forBrandCode(property.getBrandCode()).getThemeResId(true);
        String titleText = ThemeTools.getThemedString(getApplicationContext(), themeResId, R.attr.dining);
        // A missing theme string becomes an empty title rather than a null that would throw on
        // toUpperCase.
        if (titleText == null) {
            titleText = "";
        }
        titleText = titleText.toUpperCase(); //make sure it is uppercase
        actionBar.setTitle(titleText);

        // After recreation the fragment manager restores the existing detail fragment; adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            addDiningDetailFragment(myVenue, property);
        }
    }
}
