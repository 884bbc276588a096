/*
 * Lists the signed-in user's cancelled stays, loaded from the content resolver by a small agent
 * with a cache-bypassing policy. A load runs once the activity is created and again whenever the
 * cancelled-stays update broadcast arrives while the fragment is resumed. Results fill a
 * StaysAdapter, or show the empty layout when there are none. Tapping a row or choosing "view
 * details" from its menu opens ReservationDetailActivity. "Rebook" looks up the property in the
 * local database and opens room and rate search for a one-night stay starting today.
 */
package com.draneria.spg.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syladex.groundcontrol.agent.AbstractAgent;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.FunctionalAgentListener;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.draneria.spg.property.LoadPropertyFromDBAgent;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.book.ReservationDetailActivity;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.search.RoomAndRatesActivity;

import org.joda.time.DateTime;

/**
 * This fragment shows the user a list of their cancelled stays.
 */
public class CancelledStaysFragment extends BaseFragment implements ContextMenuBaseAdapter.ContextMenuListener {

    /**
     * Registered in onResume and unregistered in onPause, so reloads only happen while the
     * fragment is in the foreground. The two calls must stay paired, because unregisterReceiver
     * throws for a receiver that is not registered.
     */
    BroadcastReceiver mStaysUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadCancelledStays();
        }
    };

    private ListView mStayList;
    private View mEmptyLayout;
    /**
     * Null until the first non-empty load; onMenuItemClick and onDestroy both read it.
     */
    private StaysAdapter mStaysAdapter;
    private View mLoadingLayout;

    public static CancelledStaysFragment newInstance() {
        return new CancelledStaysFragment();
    }

    private void loadCancelledStays() {
        // ensure stays aren't cached and reloaded
        AgentPolicy bypassCachePolicy = new StandardAgentPolicyBuilder().setBypassCache(true).build();

        // The agent's identifier is its class name, so every load uses the same identifier.
        GroundControl
                .uiAgent(this, new LoadCancelledStaysAgent(getActivity()))
                .policy(bypassCachePolicy)
                .uiCallback(new FunctionalAgentListener<UserTools.StayCollection, Void>() {
                    @Override
                    public void onCompletion(String agentIdentifier, UserTools.StayCollection result) {
                        // A null or empty collection shows the empty layout instead of rows.
                        updateStayList(result);
                        // setNoRow already made the loading layout INVISIBLE; GONE then also
                        // removes the space it takes up.
                        mLoadingLayout.setVisibility(View.GONE);
                    }

                }).execute();
    }

    private void registerStaysUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only the cancelled-stays update action from LoginController triggers a reload.
        intentFilter.addAction(LoginController.BCAST_UPDATE_CANCELLED_STAYS);
        getActivity().registerReceiver(mStaysUpdateReceiver, intentFilter);
    }

    // -------------------------------------------------------------------------------------------
    // standard fragment stuff
    // -------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_cancelled_stays, container, false);

        mStayList = (ListView) fragmentView.findViewById(R.id.list_stays);

        mStayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads through the list's current adapter, which is the StaysAdapter once rows
                // exist.
                UserTools.StayInfo stayInfo = (UserTools.StayInfo) mStayList.getAdapter().getItem(position);
                launchReservationDetail(stayInfo.getConfNum(), stayInfo.getHotelCode());
            }
        });

        mEmptyLayout = fragmentView.findViewById(R.id.empty_layout);
        mLoadingLayout = fragmentView.findViewById(R.id.layout_loading);

        logFlurryEvent("Cancelled Stays page");
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // The first load waits for the activity, since both the agent and the adapter use
        // getActivity().
        loadCancelledStays();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mStaysUpdateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerStaysUpdateReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the fragment as menu listener so the adapter no longer calls back into it after
        // destruction.
        if (mStaysAdapter != null) {
            mStaysAdapter.setContextMenuListener(null);
        }
    }

    private void updateStayList(UserTools.StayCollection stays) {
        if (stays == null || stays.size() == 0) {
            // display no rows
            setNoRow(true);
        } else {
            // display the stays
            setNoRow(false);
            // Each load builds a new adapter rather than updating the old one, so the listener is
            // attached again each time.
            mStaysAdapter = new StaysAdapter(getActivity(), stays);
            mStayList.setAdapter(mStaysAdapter);
            mStaysAdapter.setContextMenuListener(this);
        }
    }

    private void setNoRow(boolean noRow) {
        mStayList.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE);
        mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    // -------------------------------------------------------------------------------------------
    // context menu handling
    // -------------------------------------------------------------------------------------------

    @Override
    public void onMenuItemClick(int itemId, int position) {
        // Position indexes the current adapter's collection; unknown menu item ids do nothing.
        UserTools.StayInfo stayInfo = mStaysAdapter.getItem(position);
        switch (itemId) {
            case R.id.menu_view_details:
                launchReservationDetail(stayInfo.getConfNum(), stayInfo.getHotelCode());
                break;
            case R.id.menu_rebook:
                rebook(stayInfo);
                break;
            default:
                break;
        }
    }

    private void rebook(UserTools.StayInfo stayInfo) {
        GroundControl.uiAgent(this, new LoadPropertyFromDBAgent(getActivity(), stayInfo.getHotelCode()))
                .uiCallback(new FunctionalAgentListener<SPGProperty, Void>() {

                    @Override
                    public void onCompletion(String agentIdentifier, SPGProperty property) {
                        // A hotel code with no stored property leads to no navigation.
                        if (property != null) {
                            DateTime currentTime = DateTime.now();
                            // Check-in is now and check-out is one day later, both formatted by
                            // DateTools; a rebook made today searches today to tomorrow.
                            DateTime checkInDate = DateTime.now();
                            currentTime = currentTime.plusDays(1);
                            DateTime checkOutDate = currentTime;
                            SearchParameters sp = new SearchParameters(4, 1, 0, 1,
                                    DateTools.getSearchDate(checkInDate), DateTools.getSearchDate(checkOutDate));
                            // The hotel name becomes the search term, and the property and its
                            // code go to RoomAndRatesActivity together.
                            sp.setHotelTerm(property.getName());
                            Intent intent = RoomAndRatesActivity.newIntent(getActivity(), sp, property.getHotelCode(),
                                    property, false);
                            startActivity(intent);
                        }
                    }

                }).execute();
    }

    protected void launchReservationDetail(String reservationId, String propertyId) {
        Intent i = new Intent(getActivity(), ReservationDetailActivity.class);
        // The confirmation number goes under "reservation_id" and the hotel code under
        // "property_id"; both the row tap and the details menu item arrive here.
        i.putExtra("reservation_id", reservationId);
        i.putExtra("property_id", propertyId);
        startActivity(i);
    }

    // -------------------------------------------------------------------------------------------
    // loading stays
    // -------------------------------------------------------------------------------------------

    private static class LoadCancelledStaysAgent extends AbstractAgent<UserTools.StayCollection, Void> {

        /**
         * Activity context from the fragment, used in run for its content resolver.
         */
        private Context mContext;

        public LoadCancelledStaysAgent(Context context) {
            mContext = context;
        }

        @Override
        public String getUniqueIdentifier() {
            return LoadCancelledStaysAgent.class.getCanonicalName();
        }

        /**
         * Cancel and progress requests do nothing, so a load runs to completion once started.
         */
        @Override
        public void cancel() {
        }

        @Override
        public void onProgressUpdateRequested() {
        }

        @Override
        public void run() {
            // Hands the collection, which may be null, to the listener under this agent's
            // identifier.
            UserTools.StayCollection stays = UserTools.loadCancelledStays(mContext.getContentResolver(), mContext);

            getAgentListener().onCompletion(getUniqueIdentifier(), stays);
        }
    }

    // -------------------------------------------------------------------------------------------
    // adapter and presenter for all stays
    // -------------------------------------------------------------------------------------------

    /**
     * Adapts positions of the stays list to individual stay elements.
     */
    private class StaysAdapter extends ContextMenuBaseAdapter {

        /**
         * getCount and getItem index this collection directly, so positions run from 0 to size
         * minus 1.
         */
        private UserTools.StayCollection mStays;

        public StaysAdapter(Context c, UserTools.StayCollection stays) {
            super(c);
            mStays = stays;
        }

        @Override
        public int getCount() {
            return mStays.size();
        }

        @Override
        public UserTools.StayInfo getItem(int position) {
            return mStays.get(position);
        }

        @Override
        public long getItemId(int position) {
            UserTools.StayInfo stay = getItem(position);
            // The item id is the hotel code parsed as a long, so "1234" gives 1234; a non-numeric
            // code throws NumberFormatException, and stays at the same hotel share an id.
            return Long.parseLong(stay.getHotelCode());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // initialize the row view
            View stayItemView = CancelledStaysFragment.this.getAdapterConvertView(ViewHolder.class,
                    R.layout.list_item_all_stay, convertView, parent);
            // The tag holds a holder of the ViewHolder class passed to getAdapterConvertView
            // above.
            ViewHolder holder = (ViewHolder) stayItemView.getTag();

            UserTools.StayInfo stayInfo = getItem(position);

            // apply properties
            holder.mTitle.setText(stayInfo.getHotelName());
            holder.mCityStateZip.setText(stayInfo.getLocation());
            holder.mDates.setText(stayInfo.getDates());

            // load the image
            String remoteUrl = UrlTools.getImageUrlBase(getActivity()) + stayInfo.getCoverImage();
            // The image URL is the UrlTools base plus the stay's cover image path, with the loader
            // drawable as placeholder. The row menu below uses context_menu_cancelled_stays with
            // two true flags, and its clicks return through onMenuItemClick with this position.
            PresenterTools.setImage(holder.mImage, getActivity(), remoteUrl, R.drawable.loader_550x369_draneria);

            // context menu setup
            setupListViewRow(holder.mContextMenuButton, holder.mContextMenuAnchor, stayItemView, position,
                    R.menu.context_menu_cancelled_stays, new boolean[] { true, true });

            return stayItemView;
        }
    }

    /**
     * Filled by getViews from a list_item_all_stay row; a null group leaves every field null.
     */
    public static class ViewHolder implements BaseViewHolder {
        public TextView mTitle;
        public TextView mCityStateZip;
        public TextView mDates;
        public ImageView mImage;
        public View mContextMenuButton;
        public ImageView mContextMenuAnchor;

        @Override
        public void getViews(ViewGroup v) {
            if (v != null) {
                mTitle = (TextView) v.findViewById(R.id.item_name);
                mCityStateZip = (TextView) v.findViewById(R.id.item_location);
                mDates = (TextView) v.findViewById(R.id.item_dates);
                mImage = (ImageView) v.findViewById(R.id.item_image);
                mContextMenuButton = v.findViewById(R.id.context_menu_button);
                mContextMenuAnchor = (ImageView) v.findViewById(R.id.context_menu_anchor);
            }
        }
    }
}
