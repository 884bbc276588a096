/*
 * Looks up the hotel whose code is passed in the arguments in the property content provider when
 * the activity is created, and shows that hotel's stored name and localized address. Only the
 * first matching row is used.
 */
package com.draneria.spg.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.provider.PropertyDBHelper;

public class HotelLanguageDirectionsFragment extends BaseFragment
{

    private static final String TAG = HotelLanguageDirectionsFragment.class.getSimpleName();
    public static final String ARG_HOTEL_CODE = "hotel_code";
    public static final String ARG_HOTEL_NAME = "hotel_name";
    private TextView mTextDirections;
    private TextView mTextHotelName;

    public static Fragment newInstance(String hotelCode, String hotelName) {
        HotelLanguageDirectionsFragment fragment = new HotelLanguageDirectionsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_CODE, hotelCode);
        args.putString(ARG_HOTEL_NAME, hotelName);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_directions_in_local_language, null);
        mTextHotelName = (TextView) v.findViewById(R.id.txtHotelName);
        mTextDirections = (TextView) v.findViewById(R.id.txtDirections);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Get content resolver
        ContentResolver contentResolver = getActivity().getContentResolver();

        // Get columns
        final String[] PROPERTY_INFO_DIRECTIONS = {"localizedAddress", "hotelName"};

        // Determine proper selection
        final String selection = "hotelCode = ?";

        // The hotel code is bound to the ? placeholder instead of being concatenated into the
        // selection text. A missing argument binds null.
        final String[] selectionArgs = {getArguments().getString(ARG_HOTEL_CODE)};

        Cursor cursor = contentResolver.query(PropertyDBHelper.PropertyDB.Property.CONTENT_URI, PROPERTY_INFO_DIRECTIONS, selection, selectionArgs, null);

        Log.d(TAG, "Got cursor with " + (cursor != null ? cursor.getCount() : 0) + " entries");

        // With no matching row, or a null cursor, both text views keep whatever the layout gave
        // them.
        if (cursor != null && cursor.moveToFirst())
        {

            // See if we can set directions in native language
            int nColumns = cursor.getColumnIndex("localizedAddress");
            // Both columns are named in the projection, so their indexes resolve on any row the
            // provider returns.
            int nHotelName = cursor.getColumnIndex("hotelName");

            String address = cursor.getString(nColumns);

            Log.d(TAG, "Setting address to : " + address);

            mTextDirections.setText(address);

            String hotelname = cursor.getString(nHotelName);
            Log.d(TAG, "Hotel name is: " + hotelname);
            mTextHotelName.setText(hotelname);

        }

        // The cursor is closed whether or not it had rows, once both values have been copied into
        // the views.
        if (cursor != null)
        {
            cursor.close();
        }

    }


}
