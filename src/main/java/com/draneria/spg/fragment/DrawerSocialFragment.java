package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.tools.LocalizationTools;
import com.draneria.spg.tools.StringTools;

import java.util.ArrayList;

/**
 * Drawer list of social links. Entries come from a parcelled SocialInfo list in the arguments.
 * When only a property code is given, they come from the property database's SocialMedia table
 * through a cursor loader. Check-in mode lists only Facebook and Foursquare and shows the check-in
 * heading and offer.
 */
public class DrawerSocialFragment extends PropertyLoadFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String ARG_SOCIAL_INFOS = "social_info";
    private static final String ARG_MODE = "mode";
    private static final int MODE_ALL = 0;
    private static final int MODE_CHECKIN = 1;

    private String mPropertyId;
    private LinearLayout mSocialList;

    private ArrayList<SocialInfo> mSocialInfos;

    /*
     * Loaders
     */
    private static final int LOADER_SOCIAL = 501;

    /**
     * Class container for social information.
     */
    public static class SocialInfo implements Parcelable {

        /**
         * getTypeFromCode returns this for any unrecognised code. Such entries are listed with a
         * transparent icon and an empty name.
         */
        public static final int TYPE_UNKNOWN = -1;
        public static final int TYPE_FACEBOOK = 0;
        public static final int TYPE_TWITTER = 1;
        public static final int TYPE_FOURSQUARE = 2;
        public static final int TYPE_FLICKR = 3;
        public static final int TYPE_YOUTUBE = 4;
        public static final int TYPE_WEIBO = 5;
        public static final int TYPE_KAIXIN = 6;
        public static final int TYPE_JIEPANG = 7;

        private int type;
        private String url;
        private String title;
        private String text;

        /**
         * Set the type.
         * @param type The type.
         */
        public void setType(int type) {
            this.type = type;
        }

        /**
         * Get the type.
         * @return Returns the type.
         */
        public int getType() {
            return type;
        }

        /**
         * Set the URL.
         * @param url The URL.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Get the URL.
         * @return Returns the URL.
         */
        public String getUrl() {
            return url;
        }

        /**
         * Set the title. This is the display title of the social element.
         * The title will get converted to title case if the parameter is
         * not specified.
         * @param title The title
         */
        public void setTitle(String title) {
            setTitle(title, true);
        }

        /**
         * Set the title. This is the display title of the social element.
         * @param title The title.
         * @param convertToCapitalCase Setting this to <code>true</code>
         * will convert the title to title case.
         */
        public void setTitle(String title, boolean convertToCapitalCase) {
            this.title = convertToCapitalCase ? StringTools.convertToCapitalCase(title) : title;
        }

        /**
         * Get the title.
         * @return Returns the title.
         */
        public String getTitle() {
            return title;
        }

        /**
         * Set the text. This is an optional text that will be displayed
         * below the title.
         * @param text The text.
         */
        public void setText(String text) {
            this.text = text;
        }

        /**
         * Get the text.
         * @return Returns the text.
         */
        public String getText() {
            return text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in createFromParcel: type, url, title, text. A
            // mismatch shifts every field read after it.
            dest.writeInt(this.type);
            dest.writeString(this.url);
            dest.writeString(this.title);
            dest.writeString(this.text);
        }

        public static final Parcelable.Creator<SocialInfo> CREATOR =
            new Parcelable.Creator<SocialInfo>() {
                @Override
                public SocialInfo createFromParcel(Parcel in) {
                    SocialInfo instance = new SocialInfo();
                    instance.type = in.readInt();
                    instance.url = in.readString();
                    instance.title = in.readString();
                    instance.text = in.readString();
                    return instance;
                }

                @Override
                public SocialInfo[] newArray(int i) {
                    return new SocialInfo[i];
                }
            };

    }

    /**
     * Instantiates with fragment with data.
     *
     * @param socialInfo
     * Data.
     *
     * @return
     * Newly instantiated fragment.
     */
    public static DrawerSocialFragment newInstance(ArrayList<SocialInfo> socialInfo) {
        // Defaults to showing all entries rather than check-ins only.
        return DrawerSocialFragment.newInstance(socialInfo, false);
    }

    /**
     * Instantiates with fragment with data.
     *
     * @param socialInfo
     * Data.
     *
     * @return
     * Newly instantiated fragment.
     */
    public static DrawerSocialFragment newInstance(ArrayList<SocialInfo> socialInfo, boolean checkInsOnly) {
        DrawerSocialFragment f = new DrawerSocialFragment();
        Bundle args = new Bundle();
        // No property code is stored, so no database load runs and the screen is reported as
        // SocialStatus.
        args.putParcelableArrayList(ARG_SOCIAL_INFOS, socialInfo);
        args.putInt(ARG_MODE, checkInsOnly ? MODE_CHECKIN : MODE_ALL);
        f.setArguments(args);
        return f;
    }

    /**
     * Instantiates with fragment with data.
     *
     * @param propertyId
     * ID of the property whose data should be used.
     *
     * @return
     * Newly instantiated fragment.
     */
    public static DrawerSocialFragment newInstance(String propertyId) {
        // Theme 0 is passed on to getArgumentBundle.
        return DrawerSocialFragment.newInstance(propertyId, false, 0);
    }

    /**
     * Instantiates with fragment with data.
     *
     * @param propertyId
     * ID of the property whose data should be used.
     *
     * @param themeResourceId
     * Resource ID to the theme.
     *
     * @return
     * Newly instantiated fragment.
     */
    public static DrawerSocialFragment newInstance(String propertyId, int themeResourceId) {
        return DrawerSocialFragment.newInstance(propertyId, false, themeResourceId);
    }

    /**
     * Instantiates with fragment with data. This version allows
     * setting the mode to check in or all.
     *
     * @param propertyId
     * ID of the property whose data should be used.
     *
     * @param checkInsOnly
     * Setting to <code>true</code> will only show social elements
     * that allow user check ins.
     *
     * @return
     * Newly instantiated fragment.
     */
    public static DrawerSocialFragment newInstance(String propertyId, boolean checkInsOnly) {
        DrawerSocialFragment f = new DrawerSocialFragment();
        Bundle args = new Bundle();
        // This overload builds the bundle by hand under the same "property_code" key that
        // onCreateView reads, and stores no theme.
        args.putString("property_code", propertyId);
        args.putInt(ARG_MODE, checkInsOnly ? MODE_CHECKIN : MODE_ALL);
        f.setArguments(args);
        return f;
    }

    /**
     * Instantiates with fragment with data. This version allows
     * setting the mode to check in or all.
     *
     * @param propertyId
     * ID of the property whose data should be used.
     *
     * @param checkInsOnly
     * Setting to <code>true</code> will only show social elements
     * that allow user check ins.
     *
     * @param themeResourceId
     * Resource ID to the theme.
     *
     * @return
     * Newly instantiated fragment.
     */
    public static DrawerSocialFragment newInstance(String propertyId, boolean checkInsOnly, int themeResourceId) {
        // The mode is added on top of the base bundle from PropertyLoadFragment.
        Bundle args = getArgumentBundle(propertyId, themeResourceId);
        args.putInt(ARG_MODE, checkInsOnly ? MODE_CHECKIN : MODE_ALL);
        DrawerSocialFragment f = new DrawerSocialFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragmentView = getThemedInflater(inflater).inflate(R.layout.drawer_social, null);
        mSocialList = (LinearLayout)fragmentView.findViewById(R.id.social_list);

        /*
         * ----- Social Check In Offer -----------
         */
        final View checkInOffer = fragmentView.findViewById(R.id.social_checkin_offer);
        TextView heading = (TextView) fragmentView.findViewById(R.id.tile_heading);

        //hide the social check in offer for China
        if (LocalizationTools.isChinese()) {
            checkInOffer.setVisibility(View.GONE);
        }

        Bundle args = getArguments();
        if (args != null) {
            mSocialInfos = args.getParcelableArrayList(ARG_SOCIAL_INFOS);
            mPropertyId = args.getString("property_code");
            // A bundle without a mode reads as MODE_ALL.
            boolean checkInMode = args.getInt(ARG_MODE, MODE_ALL) == MODE_CHECKIN;

            if (checkInMode) {
                heading.setText(R.string.drawer_social_checkin);
                // The offer is shown in check-in mode only outside Chinese localisation,
                // consistent with the hide above.
                checkInOffer.setVisibility(LocalizationTools.isChinese() ? View.GONE : View.VISIBLE);
                checkInOffer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.drawer_social_checkin_offer_url)));
                        startActivity(i);
                    }
                });
            }

            // Screen type and name set here are reported by launchSocial when an item is tapped.
            if (TextUtils.isEmpty(mPropertyId)) {
                // This isn't a property.
                mScreenName = "SocialStatus";
                mScreenType = "Drawer";
            } else {
                mScreenType = "Stays";
                mScreenName = checkInMode ? "SocialCheckin" : "SocialScene";
            }
        }

        // A non-empty passed list takes priority over the property code. With neither, the list
        // stays empty and no loader starts.
        if (mSocialInfos != null && mSocialInfos.size() > 0) {
            // Social info has been stored, build up the list.
            populateListFromSocialInfo();
        } else if( !TextUtils.isEmpty(mPropertyId)) {
            // This is a property, start a loader to retrive them from the DB.
            Bundle loaderArgs = new Bundle();
            loaderArgs.putString("property_code", mPropertyId);
            // restartLoader discards any earlier loader under this id, so each new view runs a
            // fresh query for the current property.
            getActivity().getSupportLoaderManager().restartLoader(LOADER_SOCIAL, loaderArgs, this);
        }

        return fragmentView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader;
        switch (id) {
            case LOADER_SOCIAL:
                // Selects the property's rows in the SocialMedia table. The "sort" column sets the
                // order of the drawer list.
                loader = new CursorLoader(
                        getActivity(),
                        PropertyDBHelper.PropertyDB.SocialMedia.CONTENT_URI,
                        PropertyDBHelper.PropertyDB.SocialMedia.DEFAULT_PROJECTION,
                        "FK_prop_hotelCode = ?",
                        new String[]{ args.getString("property_code")},
                        "sort");
                break;
            default:
                // Any other id gets no loader.
                loader = null;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {

            case LOADER_SOCIAL:
                // populateListFromSocialInfo only appends, so a second delivery to a filled list
                // would duplicate every item.
                if(mSocialList.getChildCount() <= 0) {
                    // Only process if list isn't already made.
                    if (data != null) {
                        // On an empty cursor moveToFirst leaves it past the end, so the loop runs
                        // zero times and mSocialInfos is empty.
                        data.moveToFirst();
                        // Build the social info list from the cursor rows.
                        mSocialInfos = new ArrayList<DrawerSocialFragment.SocialInfo>();

                        while (!data.isAfterLast()) {
                            SocialInfo info = new SocialInfo();
                            // The projection must include social_media_code, name and url, because
                            // getColumnIndex returns -1 for a column that is absent.
                            info.setType(getTypeFromCode(
                                            data.getString(data.getColumnIndex("social_media_code"))));

                            // The single-argument setTitle converts the name to title case.
                            info.setTitle(data.getString(
                                            data.getColumnIndex("name")));

                            info.setUrl(data.getString(
                                            data.getColumnIndex("url")));

                            mSocialInfos.add(info);
                            data.moveToNext();
                        }
                    }
                    // Posted rather than called directly, so the views are added after the loader
                    // callback has returned.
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
    public void onDestroyView() {
        // onCreateView restarts the loader when the view is created again
        getActivity().getSupportLoaderManager().destroyLoader(LOADER_SOCIAL);
        super.onDestroyView();
    }

    /**
     * Maps a social media code from the property db SocialMedia table to
     * the social type it stands for.
     * @param socialCode The SocialMedia.social_media_code value.
     * @return Returns the corresponding constant value from {@link SocialInfo}.
     */
    private static int getTypeFromCode(String socialCode) {
        // socialCode must not be null. Matching ignores case, so "fbpg" and "FBPG" both give
        // TYPE_FACEBOOK. Any code not listed gives TYPE_UNKNOWN.
        return
            socialCode.equalsIgnoreCase("FBPG") ? SocialInfo.TYPE_FACEBOOK
                :(socialCode.equalsIgnoreCase("4SQP") ? SocialInfo.TYPE_FOURSQUARE
                    : (socialCode.equalsIgnoreCase("TWT") ? SocialInfo.TYPE_TWITTER
                        : (socialCode.equalsIgnoreCase("FLK") ? SocialInfo.TYPE_FLICKR
                            : (socialCode.equalsIgnoreCase("YTC") ? SocialInfo.TYPE_YOUTUBE
                                : (socialCode.equalsIgnoreCase("JPNG") ? SocialInfo.TYPE_JIEPANG
                                        : (socialCode.equalsIgnoreCase("WBO")? SocialInfo.TYPE_WEIBO
                                                : (socialCode.equalsIgnoreCase("KXN") ? SocialInfo.TYPE_KAIXIN
                                                        : SocialInfo.TYPE_UNKNOWN)))))));
    }

    /**
     * Nothing to release here, because onLoadFinished copies the cursor into mSocialInfos and
     * keeps no reference to it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> load) {

    }

    /**
     * Populate the list from the stored social info.
     */
    private void populateListFromSocialInfo() {
        // This can run from a posted Runnable after the fragment is detached. Without an activity,
        // nothing is added.
        Activity activity = getActivity();
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            if (inflater != null) {
                // The mode is read again from the arguments rather than kept in a field.
                int mode = getArguments().getInt(ARG_MODE, MODE_ALL);
                for (SocialInfo info : mSocialInfos) {
                    View item = null;

                    int type = info.getType();
                    // Check-in mode builds views only for Facebook and Foursquare. All mode builds
                    // one for every entry, unknown types included.
                    if (mode != MODE_CHECKIN || (type == SocialInfo.TYPE_FACEBOOK || type == SocialInfo.TYPE_FOURSQUARE)) {
                        item = inflater.inflate(R.layout.drawer_social_item, null);

                        ImageView image = (ImageView)item.findViewById(R.id.item_image);
                        TextView heading = (TextView)item.findViewById(R.id.item_heading);
                        TextView text = (TextView)item.findViewById(R.id.item_text);

                        // imageName becomes the item's tag and the name reported to analytics when
                        // the item is tapped.
                        String imageName = "";
                        switch (type) {
                            case SocialInfo.TYPE_FACEBOOK:
                                image.setImageResource(R.drawable.ic_facebook);
                                imageName = getString(R.string.facebook_display);
                                break;
                            case SocialInfo.TYPE_TWITTER:
                                image.setImageResource(R.drawable.ic_twitter);
                                imageName = getString(R.string.twitter_display);
                                break;
                            case SocialInfo.TYPE_FOURSQUARE:
                                image.setImageResource(R.drawable.ic_foursquare);
                                imageName = getString(R.string.foursquare_display);
                                break;
                            case SocialInfo.TYPE_FLICKR:
                                image.setImageResource(R.drawable.ic_flickr);
                                imageName = getString(R.string.flickr_display);
                                break;
                            case SocialInfo.TYPE_YOUTUBE:
                                imageName = getString(R.string.twitter_display);
                                image.setImageResource(R.drawable.ic_youtube);
                                break;
                            case SocialInfo.TYPE_WEIBO:
                                imageName = getString(R.string.weibo_display);
                                image.setImageResource(R.drawable.ic_weibo);
                                break;
                            case SocialInfo.TYPE_KAIXIN:
                                imageName = getString(R.string.kaixin_display);
                                image.setImageResource(R.drawable.ic_kaixin);
                                break;
                            case SocialInfo.TYPE_JIEPANG:
                                imageName = getString(R.string.jiepang_display);
                                image.setImageResource(R.drawable.ic_jiepang);
                                break;
                            case SocialInfo.TYPE_UNKNOWN:
                            default: imageName = "";
                                image.setImageResource(R.drawable.transparent);
                                break;
                        }

                        final String url = info.getUrl();

                        if(mode == MODE_CHECKIN) {
                            // In check-in mode the heading is the network name placed into the
                            // drawer_social_checkin_on format, not the entry title.
                            imageName = String.format(getString(R.string.drawer_social_checkin_on), imageName);
                            heading.setText(imageName);
                            text.setText(info.getText());
                        } else {
                            heading.setText(info.getTitle());
                            text.setText(info.getText());
                        }

                        // The name is carried in the view tag and read back in onClick.
                        final String name = imageName;
                        item.setTag(name);
                        // Entries without a URL are still listed but do nothing when tapped.
                        if (!TextUtils.isEmpty(url)) {
                            item.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    launchSocial(url, (String) v.getTag());
                                }
                            });
                        }

                        mSocialList.addView(item);
                    }
                }
            }
        }
    }

    /**
     * Reports the tap to analytics, then opens the URL in a browser. Needs an attached activity.
     */
    protected void launchSocial(String url, String name) {
        SPGApplication app = ((SPGApplication)getActivity().getApplication());
        AppMeasurement o = app.getOmniture();
        // eVar32 and eVar33 live on the shared AppMeasurement object. They are set only around
        // this one send and cleared after it, so later sends do not carry them. For example, a
        // name of "Twitter" sets eVar33 to "Twitter Check-In".
        o.eVar32 = name;
        o.eVar33 = name + " Check-In";

        app.sendOmniture(getClass(),
                mScreenType,
                mScreenName,
                mPropId,
                mDates,
                "event1,event2,event8,event10,event65,event68",
                mSearchParameters,
                mProducts);

        o.eVar32 = null;
        o.eVar33 = null;

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    /**
     * Property details are not used here, because the list comes from the arguments or the
     * SocialMedia loader.
     */
    @Override
    protected void onLoaded(Cursor details) {}
}
