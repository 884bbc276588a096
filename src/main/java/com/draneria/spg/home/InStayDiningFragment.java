/*
 * Lists a hotel's dining venues and opens a detail screen when one is tapped. After the activity
 * is created, it asks the PropertyLoadFragment base to load the property with 107. It also runs a
 * PropertyRetrievalAgent through GroundControl, and a successful result triggers the same load
 * again. Rows arrive in onLoadFinished as a cursor. They are copied into SPGDining objects, the
 * cursor is closed, and the list becomes the adapter's data. The first venue with a cover image
 * supplies the top picture. A tapped venue is read back from the adapter and passed with the
 * property to InStayDiningDetailActivity.
 */
package com.draneria.spg.home;

import android.app.Fragment;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.shared.model.SPGDining;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.property.PropertyLoadFragment;

import java.util.ArrayList;

public class InStayDiningFragment extends PropertyLoadFragment {
    private ListView mDiningList;

    private ImageView mDiningImage;

    /**
     * Stores the property under "propertyarg", the same key onActivityCreated reads.
     */
    public static Fragment newInstance(SPGProperty property) {
        InStayDiningFragment f = new InStayDiningFragment();
        Bundle args = new Bundle();
        args.putParcelable("propertyarg", property);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_instay_dining, container, false);

        mDiningList = (ListView) fragmentView.findViewById(R.id.list_dinings);
        mDiningImage = (ImageView) fragmentView.findViewById(R.id.dinings_image);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // Stays null when no arguments were set. In that case no load or agent runs, and the click
        // listener passes a null property to the detail intent.
        SPGProperty property = null;
        if (getArguments() != null) {
            property = getArguments().getParcelable("propertyarg");
            final String hotelCode = property.getHotelCode();

            // Load draneria data
            loadProperty(hotelCode, 107); // Dining is loaded in the list view

            //Load HSAPI data and refresh if needed
            GroundControl.uiAgent(this, new PropertyRetrievalAgent(getActivity(), hotelCode))
                    .uiCallback(new SimpleNetworkAgentListener<PropertyRetrievalAgent.PropertyRetrievalResult, Void>(getActivity()) {
                        @Override
                        public void onCompletion(String agentIdentifier, PropertyRetrievalAgent.PropertyRetrievalResult result) {
                            super.onCompletion(agentIdentifier, result);
                            if (result != null && result.isSuccessful()) {
                                // Only a successful retrieval reloads. A null or failed result
                                // leaves the list from the first load in place.
                                loadProperty(hotelCode, 107);
                            }
                        }
                    }).execute();
        }

        // Copied into a final local so the anonymous click listener can capture it.
        final SPGProperty finalProperty = property;
        mDiningList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so the click position indexes directly into the
                // venue list built in updateDiningList.
                SPGDining dining=(SPGDining) parent.getAdapter().getItem(position);

                Intent intent=InStayDiningDetailActivity.newIntent(getActivity().getApplicationContext(), dining, finalProperty);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Every finished load rebuilds the whole list from the delivered cursor.
        updateDiningList(cursor);
    }

    /**
     * A new adapter is built on each load and replaces the previous one, instead of updating it in
     * place.
     */
    private void updateListAdapter(ArrayList<SPGDining> diningList) {
        DiningAdapter diningAdapter = new DiningAdapter(diningList);
        mDiningList.setAdapter(diningAdapter);
    }

    /**
     * A null cursor leaves the list and image unchanged. Otherwise every row is copied out, and
     * the cursor is closed here once it has been read.
     */
    private void updateDiningList(Cursor cursor) {
        if (cursor != null) {
            ArrayList<SPGDining> list = new ArrayList<>();

            // On an empty cursor isAfterLast is already true after moveToFirst, so the loop adds
            // nothing and an empty adapter is set.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                SPGDining dining = new SPGDining(cursor);
                list.add(dining);

                cursor.moveToNext();
            }
            cursor.close();
            updateListAdapter(list);

            //Set the cover image, if there is one
            String imageUrl = "";
            // The condition ends the loop at the first venue with a non-empty cover image. For
            // example, with covers null, "a.jpg" and "b.jpg", it stops at index 1 with the image
            // base URL followed by "a.jpg".
            for (int i = 0; i < list.size() && imageUrl.equals(""); i++) {
                String temp = list.get(i).getCoverImage();
                if (!TextUtils.isEmpty(temp))
                    imageUrl = UrlTools.getImageUrlBase(getActivity().getApplicationContext()) + temp;
            }
            // When no venue has a cover image, the image view keeps whatever it showed before.
            if (!TextUtils.isEmpty(imageUrl))
                PresenterTools.setImage(mDiningImage, getActivity().getApplicationContext(), imageUrl);
        }
    }

    /**
     * Serves the in-memory venue list. Item ids are positions, which hasStableIds reports as
     * stable.
     */
    private class DiningAdapter extends BaseAdapter implements ListAdapter {
        private ArrayList<SPGDining> mItems;

        public DiningAdapter(ArrayList<SPGDining> diningList) {
            mItems = diningList;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        private void setupTextForViewHolder(ViewHolder holder, SPGDining dining) {
            holder.mName.setText(dining.getName());

            // An empty or null cuisine is set to GONE, so the row takes no space for it.
            if (!TextUtils.isEmpty(dining.getCuisine())) {
                holder.mCuisine.setVisibility(View.VISIBLE);
                holder.mCuisine.setText(dining.getCuisine());
            } else {
                holder.mCuisine.setVisibility(View.GONE);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SPGDining dining = (SPGDining) getItem(position);
            // The cast below expects the returned row to carry a ViewHolder as its tag, whether
            // the row was recycled or newly inflated.
            View itemView = getAdapterConvertView(ViewHolder.class,
                    R.layout.list_item_instay_dining, convertView, parent);
            ViewHolder holder = (ViewHolder) itemView.getTag();

            setupTextForViewHolder(holder, dining);

            return itemView;
        }
    }

    /**
     * Row view references filled by getViews. A null group leaves both fields null.
     */
    public static class ViewHolder implements BaseFragment.BaseViewHolder {
        public TextView mCuisine;

        public TextView mName;

        @Override
        public void getViews(ViewGroup v) {
            if (v != null) {
                mCuisine = (TextView) v.findViewById(R.id.dining_cuisine);
                mName = (TextView) v.findViewById(R.id.dining_restaurant_name);
            }
        }
    }
}
