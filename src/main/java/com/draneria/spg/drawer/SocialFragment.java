/*
 * Lists social-network links, either for one property or for the drawer as a whole. The entries
 * come straight from a SocialInfo list in the arguments. When only a property code is given, they
 * come from a CursorLoader that queries the social media content provider for that hotel code.
 * onLoadFinished copies the cursor rows into SocialInfo objects and posts the list build to a
 * Handler. populateListFromSocialInfo inflates one row per entry, keeping only two types in
 * check-in mode. Rows with a URL open it through launchSocial, which records analytics using the
 * screen name and type chosen in onCreateView and then starts an ACTION_VIEW intent.
 */
package com.draneria.spg.drawer;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.shared.model.SocialInfo;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.spg.R;
import com.draneria.spg.property.PropertyLoadFragment;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import java.util.ArrayList;

/**
 * Fragment for displaying social network links
 */
public class SocialFragment extends PropertyLoadFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Argument keys and the two display modes; the mode is stored as an int and read back with
     * MODE_ALL as the default.
     */
    private static final String ARG_SOCIAL_INFOS = "social_info";
    private static final String ARG_MODE = "mode";
    private static final int MODE_ALL = 0;
    private static final int MODE_CHECKIN = 1;

    /**
     * The ID is registered on the activity's LoaderManager rather than the fragment's, so it is
     * shared with every other loader that activity runs.
     */
    private static final int LOADER_SOCIAL = 501;
    private String mPropertyId;
    private ArrayList<SocialInfo> mSocialInfos;
    
    private LinearLayout mSocialList;
    
    /**
     * Builds a fragment that carries its entries directly; with no property code, onCreateView
     * labels it as the drawer's "SocialStatus" screen.
     */
    public static SocialFragment newInstance(ArrayList<SocialInfo> info) {
        return newInstance(info, false);
    }

    public static SocialFragment newInstance(ArrayList<SocialInfo> info, boolean checkInOnly) {
        
        SocialFragment f = new SocialFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_SOCIAL_INFOS, info);
        args.putInt(ARG_MODE, checkInOnly ? MODE_CHECKIN : MODE_ALL);
        f.setArguments(args);
        return f;
    }

    public static SocialFragment newInstance(String propertyId) {
        return newInstance(propertyId, false, 0);
    }

    public static SocialFragment newInstance(String propertyId, int themeResourceId) {
        return newInstance(propertyId, false, themeResourceId);
    }

    /**
     * Builds the bundle by hand under the same "property_code" key that onCreateView reads,
     * instead of calling getArgumentBundle.
     */
    public static SocialFragment newInstance(String propertyId, boolean checkInOnly) {
        
        SocialFragment f = new SocialFragment();
        Bundle args = new Bundle();
        args.putString("property_code",  propertyId);
        args.putInt(ARG_MODE, checkInOnly ? MODE_CHECKIN : MODE_ALL);
        f.setArguments(args);
        return f;
    }

    public static SocialFragment newInstance(String propertyId, boolean checkInOnly, int themeResourceId) {
        Bundle args = getArgumentBundle(propertyId, themeResourceId);
        args.putInt(ARG_MODE, checkInOnly ? MODE_CHECKIN : MODE_ALL);

        SocialFragment f = new SocialFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Passing the container with attachToRoot false applies the parent's layout params while
        // leaving attachment to the fragment manager.
        View fragmentView = getThemedInflater(inflater).inflate(R.layout.social, container, false);

        // Find useful components
        mSocialList = (LinearLayout)fragmentView.findViewById(R.id.social_list);
        TextView heading = (TextView) fragmentView.findViewById(R.id.tile_heading);
        
        Bundle arguments = getArguments();        
        if (arguments != null) {
            // This is null for fragments built from a property code, which sends onCreateView down
            // the loader path below.
            mSocialInfos = arguments.<SocialInfo>getParcelableArrayList(ARG_SOCIAL_INFOS);   
            mPropertyId = arguments.getString("property_code");
            boolean modeCheckin = (arguments.getInt(ARG_MODE, MODE_ALL) == MODE_CHECKIN);
            if (modeCheckin) {
                heading.setText(R.string.drawer_social_checkin);
            }

            // These inherited fields label both the Flurry event and later analytics. For example,
            // a property code with check-in mode gives type "Stays" and name "SocialCheckin",
            // while no property code gives "Drawer" and "SocialStatus".
            if (TextUtils.isEmpty(mPropertyId)) {
                mScreenName = "SocialStatus";
                mScreenType = "Drawer";
            } else {
                mScreenType = "Stays";
                mScreenName = modeCheckin ? "SocialCheckin" : "SocialScene";
            }
        }

        // If we already have social info we can fill it in immediately, otherwise load
        if (mSocialInfos != null && mSocialInfos.size() > 0) {
            populateListFromSocialInfo();
        } else if (!TextUtils.isEmpty(mPropertyId)) {
            Bundle args = new Bundle();
            args.putString("property_code", mPropertyId);
            // restartLoader discards any earlier load under this ID, so a query always runs for
            // the current property code. The code travels in the loader args because
            // onCreateLoader reads it from there, not from the field.
            getActivity().getLoaderManager().restartLoader(LOADER_SOCIAL, args, this);
        }

        // Logged on every view creation, including when the fragment's view is rebuilt.
        logFlurryEvent(mScreenName);

        return fragmentView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any ID other than LOADER_SOCIAL returns a null loader.
        Loader<Cursor> loader = null;
        switch(id) {
        case LOADER_SOCIAL:
            Uri uri = DraneriaDBHelper.PropertyDB.SocialMedia.sContentUri;
            String[] projection = DraneriaDBHelper.PropertyDB.SocialMedia.PROJECTION_WITH_HOTELNAME;
            String selection = DraneriaDBHelper.PropertyDB.SocialMedia.Columns.FK_HOTEL_CODE + " = ?";
            // Matches rows whose hotel code equals the property code, ordered by the SORT column.
            String[] selectionArgs = { args.getString("property_code") };
            String sortOrder = DraneriaDBHelper.PropertyDB.SocialMedia.Columns.SORT.toString();
            loader = new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, sortOrder);
            break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor result) {
        switch(loader.getId()) {
        case LOADER_SOCIAL:
            // A second delivery for the same view, such as after the underlying data changes,
            // leaves the existing rows in place instead of appending a duplicate set.
            if (mSocialList.getChildCount() > 0) {
                // List already populated
            } else {
                if (result != null) {
                    // On an empty cursor, isAfterLast is already true after moveToFirst, so the
                    // result is an empty list and no rows are added.
                    result.moveToFirst();
                    mSocialInfos = new ArrayList<SocialInfo>();
                    SocialInfo info;
                    while (!result.isAfterLast()) {
                        info = new SocialInfo(result);
                        // Replaces each entry's text with the generic hotel sentence, formatted
                        // with the hotel name read from the row.
                        info.setText(String.format(getString(R.string.drawer_social_generic_hotel_text), info.getHotelName()));
                        mSocialInfos.add(info);
                        result.moveToNext();
                    }
                }
                // Populate the list in a later pass of the UI thread
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSocialInfos != null) {
                            populateListFromSocialInfo();
                        }
                    }
                });
            }
            break;
        }
    }
    
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onDestroyView() {
        // onCreateView restarts the loader when the view is created again
        getActivity().getLoaderManager().destroyLoader(LOADER_SOCIAL);
        super.onDestroyView();
    }

    /**
     * Populate the list of social networks from the currently-loaded list.
     */
    private void populateListFromSocialInfo() {

        // Activity is null if the fragment was detached before the posted runnable ran; in that
        // case nothing is added.
        Activity activity = getActivity();
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            if (inflater != null) {
                // In check-in mode only Facebook (0) and Foursquare (2) entries are shown
                int mode = getArguments().getInt(ARG_MODE, MODE_ALL);
                    
                // Both callers check mSocialInfos for null before calling this method, so it is
                // safe to iterate here.
                for (final SocialInfo info : mSocialInfos) {
                    
                    int type = info.getType();
                    // For example, a type 1 entry in check-in mode is skipped, while types 0 and 2
                    // are kept.
                    if ((mode == MODE_CHECKIN) && (type != 0) && (type != 2)) {
                        // Don't show this entry
                    } else {
                        final View item = inflater.inflate(R.layout.social_item, null);
                        final ImageView image = (ImageView)item.findViewById(R.id.item_image);
                        final TextView heading = (TextView)item.findViewById(R.id.item_heading);
                        final TextView text = (TextView)item.findViewById(R.id.item_text);
                        String displayString = "";
                        
                        // Types 0 to 7 choose an icon and display name. Any other type gets a
                        // transparent image and an empty display string.
                        switch (type) {
                        case 0:
                            image.setImageResource(R.drawable.ic_facebook);
                            displayString = getString(R.string.facebook_display);
                            break;
                        case 1:
                            image.setImageResource(R.drawable.ic_twitter);
                            displayString = getString(R.string.twitter_display);
                            break;
                        case 2:
                            image.setImageResource(R.drawable.ic_foursquare);
                            displayString = getString(R.string.foursquare_display);
                            break;
                        case 3:
                            image.setImageResource(R.drawable.ic_flickr);
                            displayString = getString(R.string.flickr_display);
                            break;
                        case 4:
                            displayString = getString(R.string.twitter_display);
                            image.setImageResource(R.drawable.ic_youtube);
                            break;
                        case 5:
                            displayString = getString(R.string.weibo_display);
                            image.setImageResource(R.drawable.ic_weibo);
                            break;
                        case 6:
                            displayString = getString(R.string.kaixin_display);
                            image.setImageResource(R.drawable.ic_kaixin);
                            break;
                        case 7:
                            displayString = getString(R.string.jiepang_display);
                            image.setImageResource(R.drawable.ic_jiepang);
                            break;
                        default:
                            image.setImageResource(R.drawable.transparent);
                            break;
                        }
                        
                        final String url = info.getUrl();
                        // In check-in mode the display name is wrapped by the check-in format
                        // string and becomes the heading. Otherwise the heading is the entry's own
                        // title, and the plain display name is kept for the tag.
                        displayString = (mode != MODE_CHECKIN) ? displayString : String.format(getString(R.string.drawer_social_checkin_on), displayString);
                        heading.setText((mode != MODE_CHECKIN) ? info.getTitle() : displayString);
                        text.setText(info.getText());
                        
                        // The tag carries the display string to the click listener, which reads it
                        // back from the view. Rows without a URL get no listener and are not
                        // clickable.
                        item.setTag(displayString);
                        if (!TextUtils.isEmpty(url)) {
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    launchSocial(url, (String)v.getTag());
                                }
                            });
                        }
                        
                        mSocialList.addView(item);
                    }
                }
            }
        }
    }
    
    protected void launchSocial(String url, String displayString) {
        // For a display string D, the share name is D followed by " Check-In" in either mode. The
        // variables are set before the track call and cleared after it.
        OmnitureAnalyticsHelper.setVariable("socialsite", displayString, true);
        OmnitureAnalyticsHelper.setVariable("socialsite:sharename", displayString + " Check-In", true);
        OmnitureAnalyticsHelper.trackSafely(getClass(), mScreenType, mScreenName, mPropId, mDates, mSearchParameters,
                mProducts);
        OmnitureAnalyticsHelper.clearVariables();

        // The URL is always non-empty here, because listeners are only attached to rows that have
        // one.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);

    }
}
