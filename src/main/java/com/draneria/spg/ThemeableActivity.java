/*
 * Applies a brand theme chosen by the theme_code Intent extra and carries that extra forward to
 * the activities it starts. onCreate resolves the code into a BrandTheme, may color the action bar
 * and status bar from the theme's attributes, and then sets the theme. startActivity and
 * startActivityForResult add this screen's code to outgoing Intents that lack one, so the brand
 * follows navigation.
 */
package com.draneria.spg;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.draneria.spg.brand.BrandResolver;
import com.draneria.spg.brand.BrandTheme;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ThemeableActivity extends BaseActivity {

    public static final Logger logger = LoggerFactory.getLogger(ThemeableActivity.class);
    protected BrandTheme theme;

    public String getThemeCode() {
        return getIntent().getStringExtra("theme_code");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String brandCode = getThemeCode();
        theme = BrandResolver.resolve(brandCode);

        // Bars are recolored only when the code has at least two characters and does not end in
        // NC, ignoring case; a code ending in nc keeps the default bar colors while the theme
        // itself is still applied below.
        if(!TextUtils.isEmpty(brandCode) && brandCode.length() >= 2 && ! "NC".equalsIgnoreCase(brandCode.substring(brandCode.length() - 2)) ) {
            // Get background color for the ActionBar
            TypedArray a1 = obtainStyledAttributes(theme.getThemeResource(false), new int[] { R.attr.brandColorMedium });
            int actionBarColor = getResources().getColor(a1.getResourceId(0, R.color.brand_spg_md));
            a1.recycle();

            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setBackgroundDrawable(new ColorDrawable(actionBarColor));
                ab.setStackedBackgroundDrawable(new ColorDrawable(actionBarColor));
                ab.setSplitBackgroundDrawable(new ColorDrawable(actionBarColor));
            }

            // Get background color for the status bar for Lollipop+
            TypedArray a2 = obtainStyledAttributes(theme.getThemeResource(false), new int[] { R.attr.brandColorDark });
            int statusBarColor = getResources().getColor(a2.getResourceId(0, R.color.brand_spg_dk));

            // setStatusBarColor exists only from Lollipop on; on older versions the color is read
            // but not applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(statusBarColor);
            }
            a2.recycle();
        }

        //always apply the brand theme
        setTheme(theme.getThemeResource(false));
    }

    @Override
    public void setTheme(int resid) {
        logger.debug("SETTING THEME TO RESOURCE ID " + Integer.toHexString(resid));
        super.setTheme(resid);
    }

    @Override
    public void startActivity(Intent intent) {
        if(!intent.hasExtra("theme_code")) {
            intent.putExtra("theme_code", getThemeCode());
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if(!intent.hasExtra("theme_code")) {
            intent.putExtra("theme_code", getThemeCode());
        }
        super.startActivityForResult(intent, requestCode);
    }

}
