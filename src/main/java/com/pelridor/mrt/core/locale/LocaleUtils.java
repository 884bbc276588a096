package com.pelridor.mrt.core.locale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelridor.mrt.core.util.AppUtils;
import com.draneria.spg.R;

import java.util.Locale;

/**
 * Utilities used for setting the application "locale".
 */
public class LocaleUtils {

    /**
     * Creates a context that has the {@link Resources} tied to a specific "locale" setting.
     *
     * @param ctxt the original context that will be used for setting up the locale
     * @return the context to use with the configured "locale", or null if ctxt is null
     */
    @SuppressLint("NewApi")
    public static Context createLocalizedContext(@NonNull Context ctxt) {
        String[] localeParts = getLocaleParts(ctxt);
        return applyLocale(ctxt, localeParts);
    }

    private static String[] getLocaleParts(@Nullable Context ctxt) {
        // app_locale must read "language_country"; for example, "en_US" splits into ["en", "US"].
        // A value without an underscore gives one element, and localeParts[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] localeParts = ctxt == null ? null : ctxt.getString(R.string.app_locale).split("_");
        return localeParts;
    }

    private static Context applyLocale(@Nullable Context ctxt, @Nullable String[] localeParts) {
        Context localizedContext = null;
        if (ctxt != null) {
            if (localeParts != null) {
                Locale locale = new Locale(localeParts[0], localeParts[1]);
                // This changes the process-wide default locale, which affects formatting
                // everywhere, not only the returned context.
                Locale.setDefault(locale);

                Resources resources = ctxt.getResources();
                Configuration configuration = new Configuration(resources.getConfiguration());
                // On Nougat and later, a new context gets a copied configuration. On earlier
                // versions, the shared Resources are updated in place and the same context is
                // returned.
                if (AppUtils.isAtLeastNougat()) {
                    configuration.setLocales(new LocaleList(locale));
                    localizedContext = ctxt.createConfigurationContext(configuration);
                } else {
                    configuration.setLocale(locale);
                    // this is the old deprecated way
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                    localizedContext = ctxt;
                }
            } else {
                // leave context as is, no localization has been set
                localizedContext = ctxt;
            }
        }
        return localizedContext;
    }

}
