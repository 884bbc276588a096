/*
 * A CursorLoader keyed by hotel code loads the host hotel's rows from the PropertyDB Message
 * table. onLoadFinished turns each row into an SPGMessage and replaces the adapter's contents;
 * onLoaderReset empties them. When the host is not a HotelActivity with a loaded property, no
 * loader starts and the list is shown empty.
 */
package com.draneria.spg.hotel.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draneria.shared.model.SPGMessage;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB;
import com.draneria.spg.hotel.HotelActivity;

import java.util.ArrayList;

/**
 * The messages of the hotel that the host HotelActivity shows (notices, specials and crisis
 * messages, as stored with the property), crisis messages first: each with its name and text.
 */
public class MessagesFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_MESSAGES = 1;
    private static final String KEY_HOTEL_CODE = "hotel_code";

    private MessageAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created before the loader starts, so onLoadFinished has one to fill.
        adapter = new MessageAdapter(getActivity());
        setListAdapter(adapter);
        Activity activity = getActivity();
        SPGProperty property = activity instanceof HotelActivity ? ((HotelActivity) activity).getProperty() : null;
        if (property != null) {
            Bundle args = new Bundle();
            args.putString(KEY_HOTEL_CODE, property.getHotelCode());
            // After recreation, initLoader reuses the existing loader with this id and delivers
            // its cached cursor again instead of rerunning the query.
            getLoaderManager().initLoader(LOADER_MESSAGES, args, this);
        } else {
            setListShown(true);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The hotel code arrives through the loader arguments set in onActivityCreated.
        String hotelCode = args.getString(KEY_HOTEL_CODE);
        // Selects only the rows whose FK_HOTEL_CODE equals the code, passed as a selection
        // argument rather than joined into the SQL, and orders them by the TYPE column descending.
        return new CursorLoader(getActivity(), PropertyDB.Message.sContentUri, PropertyDB.Message.DEFAULT_PROJECTION,
                PropertyDB.Message.Columns.FK_HOTEL_CODE + " = ?", new String[] {hotelCode},
                "(" + PropertyDB.Message.Columns.TYPE + ") DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        ArrayList<SPGMessage> messages = new ArrayList<SPGMessage>();
        if (cursor != null) {
            // Reads every row from the first. For an empty cursor moveToFirst leaves it after the
            // last row, so the list stays empty. The loader owns the cursor and closes it; this
            // code only reads it.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                messages.add(new SPGMessage(cursor));
            }
        }
        // Clearing before addAll replaces the list rather than appending, so a reload never shows
        // duplicates.
        adapter.clear();
        adapter.addAll(messages);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader's data is going away, so the list is emptied.
        adapter.clear();
    }

    private static class MessageAdapter extends ArrayAdapter<SPGMessage> {

        MessageAdapter(Activity activity) {
            super(activity, android.R.layout.simple_list_item_2, android.R.id.text1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or reuses the two-line row and puts the item's toString in
            // text1, which the next lines overwrite with the name.
            View view = super.getView(position, convertView, parent);
            SPGMessage message = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(message.getName());
            String desc = message.getDesc();
            ((TextView) view.findViewById(android.R.id.text2)).setText(desc == null ? "" : Html.fromHtml(desc));
            return view;
        }
    }
}
