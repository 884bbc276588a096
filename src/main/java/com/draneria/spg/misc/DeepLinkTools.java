package com.draneria.spg.misc;

import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import com.torlator.dialog.SimpleDialogFragment;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.spg.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for deep links: property lookup by hotel code, an error dialog, and
 * query-parameter reads.
 */
public class DeepLinkTools {
    private static final String FRAG_ERROR = "error";
    private static Logger log = LoggerFactory.getLogger(DeepLinkTools.class);


    /**
     * Allows objects to connect to the property loader and indicate when a property is received.
     */
    public interface DeepLinkInterface {

        /** Allow the property loader to check if a property already exists. (eg maybe the user returned to the activity and the property already exists. */
        SPGProperty getProperty();

        /** Allow the property loader to set a property. */
        void setProperty(SPGProperty property);

        /** Notification when the property has been assigned. (Or confirmed that the property was already set. */
        void doPropertyReceived();

        /** The purpose of this method is to easily connect a utility to set the property. */
        String getHotelCode();
    }

    /**
     * Attempts to load property from database or returns null if not found.
     *
     * @param context
     * @return property for the id or null if we couldn't find it.
     */
    public static SPGProperty loadHotel(Context context, String id) {
        SPGProperty property = null;
        ContentResolver provider = context.getContentResolver();
        // The hotel code is bound as a selection argument, not spliced into the SQL text.
        String where = DraneriaDBHelper.PropertyDB.Property.Columns.CODE + " =?";
        String[] selectionArgs = new String[]{id};

        Cursor c = provider.query(DraneriaDBHelper.PropertyDB.Property.sContentUri, DraneriaDBHelper.PropertyDB.Property.DEFAULT_PROJECTION,
                where, selectionArgs, null);
        // When several rows match, only the first is used. A null or empty cursor yields null.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            property = new SPGProperty(c);
        }

        // The cursor is closed whether or not it had rows.
        if (c != null) {
            c.close();
        }
        return property;
    }


    /**
     * Simple helper to display an error message dialog.
     *
     * @param errorId
     */
    public static void showErrorMessageAndEnd(FragmentManager manager, Resources resources, int errorId) {
        String title = resources.getString(R.string.error_property_lookup_header);
        String body = resources.getString(errorId);
        String btn_text = resources.getString(R.string.ok);
        SimpleDialogFragment df = SimpleDialogFragment.newInstance(title, body, btn_text);

        // show throws IllegalStateException once the host has saved its state. The dialog is then
        // dropped and the failure only logged.
        try {
            df.show(manager, FRAG_ERROR);
        } catch (IllegalStateException e) {
            log.error("Couldn't show error dialog.");
        }
    }

    /**
     * Get the query parameter and return the value stored in it
     *
     * @param intent   the intent
     * @param resource the query parameter string resource
     * @return the value or null if not found
     */
    public static String getDeepLinkParameter(Intent intent, Resources resource, int resource_id) {
        // The string resource holds the parameter name, not its value.
        String string = resource.getString(resource_id);
        return getDeepLinkParameter(intent, string);
    }

    /**
     * Get the query parameter and return the value stored in it
     *
     * @param intent   the intent
     * @param resource the query parameter name
     * @return the value or null if not found
     */
    public static String getDeepLinkParameter(Intent intent, String resource) {
        String rc = null;

        // Null when the intent carries no data URI, or when the parameter is absent.
        Uri uri = intent.getData();
        if (uri != null) {
            rc = uri.getQueryParameter(resource);
        }

        return rc;
    }

}
