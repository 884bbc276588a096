/*
 * Shows a property's address in its local language by hosting one fragment inside the shared
 * drawer-and-frame layout. The newIntent method packs the property as a Parcelable extra under
 * "property". On creation the activity reads the property back, gives the up-button action bar an
 * upper-cased title and, on first creation only, adds the fragment that receives the property.
 * Before Lollipop it also applies the theme that the property's brand code resolves to.
 */
package com.draneria.spg.home;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;

import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.brand.BrandResolver;
import com.draneria.spg.brand.BrandTheme;

public class InStayLocalLanguageActivity extends BaseActivity{

    public static Intent newIntent(Context context, SPGProperty property) {
        Intent intent = new Intent(context, InStayLocalLanguageActivity.class);
        // The cast makes putExtra store the property as a Parcelable, which is what
        // getParcelableExtra reads back in onCreate.
        intent.putExtra("property", (Parcelable) property);
        return intent;
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_and_frame);
        setupNavigation(ActionBarMode.UP_BUTTON);

        ActionBar actionBar = getSupportActionBar();
        SPGProperty property = getIntent().getParcelableExtra("property");
        // This branch requires the "property" extra, because it reads the property's brand code
        // before the fragment is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BrandTheme theme = BrandResolver.resolve(property.getBrandCode());
            this.setTheme(theme.getThemeResId());
        }

        actionBar.setTitle(getResources().getString(R.string.directions_address_in_local_language).toUpperCase());
        FragmentManager fm = getFragmentManager();

        // After recreation the fragment manager restores the existing fragment, so adding it only
        // when there is no saved state avoids stacking a second copy.
        if (savedInstanceState == null) {
            InStayLocalLanguageFragment localLanguageFragment = InStayLocalLanguageFragment.newInstance(property);
            fm.beginTransaction().add(R.id.content_frame, localLanguageFragment, "inStayLocalLanguage_frag").commit();
        }
    }
}
