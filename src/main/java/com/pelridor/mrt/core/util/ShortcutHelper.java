package com.pelridor.mrt.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.pelridor.mrt.ui.home.BackgroundTaskHandlerActivity;
import com.draneria.spg.R;

import java.util.Arrays;

import javax.inject.Inject;

/**
 * Helper to handle the display and operation of launcher icon shortcuts.
 */
public class ShortcutHelper {

    private Context context;

    /**
     * Constructor for the shortcut helper
     * @param context the context used to build and publish shortcuts
     */
    @Inject
    public ShortcutHelper(Context context) {
        this.context = context;
    }

    /**
     * Generate the information necessary to create a "Saved Hotels" shortcut for the
     * launcher icon.
     *
     * @return the ShortcutInfo object for the "Saved Hotels" shortcut
     */
    private ShortcutInfo buildSavedHotelsShortcut() {
        StringBuilder linkUriBuilder = new StringBuilder();
        linkUriBuilder.append("spg" + "://" + "mobile").append("?")
                .append("FID").append("=").append("sh").append("&")
                .append( "link_type=shortcut");

        String shortcutUri = linkUriBuilder.toString();

        // The ID "saved_hotels" stays fixed, so republishing updates the same launcher shortcut
        // instead of adding another.
        return createShortcut(shortcutUri, "saved_hotels", R.string.rewards_account_saved_hotels_header,
                R.drawable.ico_shortcut_save);
    }

    /**
     * Publish the latest shortcuts to the launcher icon.
     */
    public void publishShortcuts() {
        // ShortcutManager exists only from API 25 (N_MR1), so on older devices this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

            ShortcutInfo savedHotels = buildSavedHotelsShortcut();

            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            // setDynamicShortcuts replaces the whole dynamic set, so repeated calls leave exactly
            // this one shortcut.
            shortcutManager.setDynamicShortcuts(Arrays.asList(savedHotels));
        }
    }

    /**
     * Remove all shortcuts published to the launcher icon.
     */
    public void clearShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            shortcutManager.removeAllDynamicShortcuts();
        }
    }

    /**
     * Build the ShortcutInfo object for launcher shortcuts on Android N_MR1+ devices.
     *
     * @param destinationUrl URI to the android activity that should be launched from the shortcut
     * @param shortcutId unique id to use for the shortcut
     * @param labelId id for the text resource to use for the long and short labels
     * @param iconId id of the icon drawable resource to use for the icon
     * @return the created shortcut info, or null on older devices
     */
    private ShortcutInfo createShortcut(String destinationUrl, String shortcutId, int labelId, int iconId) {
        ShortcutInfo shortcutInfo = null;
        // Returns null below API 25. publishShortcuts checks the version itself before calling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Intent shortcutIntent = new Intent(context, BackgroundTaskHandlerActivity.class);
            // The platform rejects shortcut intents without an action, so ACTION_VIEW must be set
            // before setIntent.
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            shortcutIntent.setData(Uri.parse(destinationUrl));

            shortcutInfo = new ShortcutInfo.Builder(context, shortcutId)
                    .setShortLabel(context.getString(labelId))
                    .setLongLabel(context.getString(labelId))
                    .setIcon(Icon.createWithResource(context, iconId))
                    .setIntent(shortcutIntent)
                    .build();
        }
        return shortcutInfo;
    }
}
