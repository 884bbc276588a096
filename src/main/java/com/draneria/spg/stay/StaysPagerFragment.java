/*
 * Shows one hotel's background image on a pager page. onCreateView sets a bundled placeholder,
 * then starts LoadBackgroundImage with the hotel id from the arguments. Its background step
 * queries the property table for that code and returns the image path from getBedHd. Back on the
 * main thread, onPostExecute prefixes the UrlTools image base and hands the URL to Picasso through
 * setBackgroundUrl. The task holds the fragment and resolver only weakly and drops its result when
 * either is gone or the fragment is detached.
 */
package com.draneria.spg.stay;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlator.ui.BRImageView;
import com.squareup.picasso.Picasso;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.drawer.TilesFragment;
import com.draneria.spg.property.PropertyLoadFragment;

import java.lang.ref.WeakReference;

public class StaysPagerFragment extends PropertyLoadFragment {
    private BRImageView mBackground;

    /**
     * Key of the HotelInfo parcelable; newInstance writes it and onCreateView reads it.
     */
    private static final String ARG_HOTEL_INFO = "mHotelInfo";

    /**
     * Create an instance of this fragment
     * 
     * @param themeId
     *            the theme id placed in the argument bundle
     * @param hotelInfo
     *            the hotel to show
     * @return an instance of StaysPagerFragment
     */
    public static StaysPagerFragment newInstance(final int themeId, final TilesFragment.HotelInfo hotelInfo) {
        final StaysPagerFragment fragment = new StaysPagerFragment();
        // The base class builds the bundle from an empty string and the theme id; the hotel is
        // added to that same bundle.
        Bundle args = getArgumentBundle("", themeId);
        args.putParcelable(ARG_HOTEL_INFO, hotelInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        TilesFragment.HotelInfo hotelInfo = new TilesFragment.HotelInfo();

        // Without arguments a blank HotelInfo is used, so the query still runs with that object's
        // default id.
        if (arguments != null) {
            hotelInfo = (TilesFragment.HotelInfo) arguments.getParcelable(ARG_HOTEL_INFO);
        }

        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_stays_pager, container, false);

        mBackground = (BRImageView) rootView.findViewById(R.id.imageView);

        /*
         * Set default background image while the loading occurs
         */

        mBackground.setImageResource(R.drawable.stay_load);

        // The id goes in as a string because the query binds it as a selection argument; the task
        // is not cancelled with the view, so onPostExecute checks what is still there.
        new LoadBackgroundImage(this, getActivity().getContentResolver()).execute(String
                .valueOf(hotelInfo.getId()));

        return rootView;
    }

    private void setBackgroundUrl(final String url) {
        // Empty strings become null before reaching Picasso.
        String backgroundUrl = TextUtils.isEmpty(url) ? null : url;
        Picasso.with(getActivity()).load(backgroundUrl).into(mBackground);
    }

    /**
     * Static, so it holds no implicit reference to the fragment.
     */
    private static class LoadBackgroundImage extends AsyncTask<String, Integer, String> {
        private WeakReference<StaysPagerFragment> mFragment;
        private WeakReference<ContentResolver> mProvider;

        public LoadBackgroundImage(final StaysPagerFragment fragment, final ContentResolver provider) {
            mFragment = new WeakReference<StaysPagerFragment>(fragment);
            mProvider = new WeakReference<ContentResolver>(provider);
        }

        @Override
        protected String doInBackground(final String... params) {
            // Ends as null when the resolver is gone, empty when no row matches, or the path from
            // getBedHd otherwise.
            String hotelCode = null;
            Cursor hotelCursor = null;
            Uri hotelUri = null;
            final String[] selectionArgs = {
                    params[0] };
            final String sortOrder = null;
            hotelUri = DraneriaDBHelper.PropertyDB.Property.sContentUri;

            final String[] projection = DraneriaDBHelper.PropertyDB.Property.DEFAULT_PROJECTION;
            // Matches the code column exactly, one hotel per query.
            final String selection = DraneriaDBHelper.PropertyDB.Property.Columns.CODE + " = ?";
            final ContentResolver cr = mProvider.get();

            if (cr == null) {
                return hotelCode;
            }

            hotelCursor = cr.query(hotelUri, projection, selection, selectionArgs, sortOrder);

            hotelCursor.moveToFirst();
            hotelCode = "";

            // Only the first matching row is read.
            if (hotelCursor.getCount() > 0) {
                final SPGProperty hotel = new SPGProperty(hotelCursor);
                hotelCode = hotel.getBedHd();
            }
            // Closed before returning, whether or not a row matched.
            hotelCursor.close();
            return hotelCode;

        }

        @Override
        protected void onPostExecute(final String result) {
            // Nothing to load without an image path.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            // Null once the fragment has been collected.
            StaysPagerFragment yourActivity = mFragment.get();
            if (yourActivity == null) {
                return;
            }

            BaseActivity b = (BaseActivity) yourActivity.getActivity();

            // Null when the fragment is no longer attached to an activity; no image is requested
            // then.
            if (b == null) {
                return;
            }

            // Base and path are concatenated with nothing between them, so the stored path must
            // fit directly after the base.
            String img = UrlTools.getImageUrlBase(b) + result;
            yourActivity.setBackgroundUrl(img);
        }
    }

}
