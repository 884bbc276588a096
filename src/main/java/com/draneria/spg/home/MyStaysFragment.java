/*
 * Shows the signed-in user's upcoming reservations as a scrolling list of stay cards between a
 * header and an "all stays" footer, or a call-to-action panel when the user is logged out or has
 * no stays. The stay list arrives through the fragment arguments or later through
 * setUpcomingStays. MyStaysViewState turns login status and list size into one of three states,
 * and updateViewStateUI switches the visible views to match. The adapter builds each card's
 * countdown text by comparing UTC check-in dates with the device's current local date. Taps on a
 * card go to the host activity callback or start another activity, and CTA taps go to login or
 * favorites.
 */
package com.draneria.spg.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.account.AllStaysActivity;
import com.draneria.spg.account.activity.LoginActivity;
import com.draneria.spg.book.ReservationDetailActivity;
import com.draneria.spg.brands.BrandTheme;
import com.draneria.spg.brands.BrandThemeFactory;
import com.draneria.spg.view.LittleBigDate;
import com.draneria.spg.view.MyStaysEmpty;
import com.draneria.spg.view.MyStaysMessageCta;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class MyStaysFragment extends BaseFragment implements MyStaysMessageCta.MyStaysCtaCallback {

    /**
     * Bundle key under which newInstance stores the stay list and onCreate reads it back.
     */
    private static final String KEY_STAYS = "stays";
    /**
     * May be null; MyStaysViewState treats null the same as an empty list.
     */
    ArrayList<UserReservation> mUpcomingStays;

    /**
     * Set only when the host activity implements the interface, so it stays null otherwise and is
     * checked before each use.
     */
    MyStaysFragmentCallbacks mMainActivityCallbacks;
    private HomeScrollCallbacks mScrollCallbacks;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;

    View mRoot;

    private MyStaysMessageCta mCtaView;
    private MyStaysEmpty mEmptyView;
    private LinearLayout mLinearLayout;

    private MyStaysViewState mViewState;
    /**
     * Adds up the vertical scroll deltas reported since the listener was attached.
     */
    float mScrollY;
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mScrollY += dy;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * Passes the stays through the arguments Bundle so they are still available when the system
     * recreates the fragment and onCreate runs again.
     */
    public static Fragment newInstance(ArrayList<UserReservation> upcomingStays) {
        MyStaysFragment frag = new MyStaysFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList(KEY_STAYS, upcomingStays);
        frag.setArguments(b);
        return frag;
    }

    /**
     * Rebuilds the view state from the new list and the current login status. updateViewStateUI
     * does nothing until onCreateView has run, and the adapter is swapped here only when one
     * already exists.
     */
    public void setUpcomingStays(ArrayList<UserReservation> upcomingStays) {
        mUpcomingStays = upcomingStays;
        mViewState = new MyStaysViewState(mUpcomingStays, getActivity());
        updateViewStateUI(getActivity());
        if (mAdapter != null) {
            mAdapter = new RecyclerViewAdapter(mUpcomingStays);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A list set through setUpcomingStays before onCreate takes priority over the list in the
        // arguments.
        if (mUpcomingStays == null) {
            mUpcomingStays = getArguments().getParcelableArrayList(KEY_STAYS);
        }
        // Built here because onCreateView calls updateViewStateUI, which reads mViewState right
        // away.
        mViewState = new MyStaysViewState(mUpcomingStays, getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both host interfaces are optional; a host that implements neither still works, but
        // view-stay taps do nothing.
        if (activity instanceof MyStaysFragmentCallbacks) {
            mMainActivityCallbacks = (MyStaysFragmentCallbacks)activity;
        }

        if (activity instanceof HomeScrollCallbacks) {
            mScrollCallbacks = (HomeScrollCallbacks) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.frag_mystays, container, false);
        mRecyclerView = (RecyclerView)mRoot.findViewById(R.id.mystays_recyclerview);
        mEmptyView = (MyStaysEmpty)mRoot.findViewById(R.id.empty);
        mCtaView = (MyStaysMessageCta)mRoot.findViewById(R.id.cta_message);
        mLinearLayout = (LinearLayout)mRoot.findViewById(R.id.my_stays_linearlayout);

        Context context = mRoot.getContext();
        // The views must be found first, because updateViewStateUI changes their visibility
        // directly.
        updateViewStateUI(context);

        return mRoot;
    }

    /**
     * The logged-out check and the has-stays check run one after the other. A logged-out user
     * therefore also reaches the else branch: the empty view ends up visible, the CTA keeps id 0,
     * and the id-1 setup is skipped.
     */
    private void updateViewStateUI(Context context) {
        if(mRoot != null) {

            if (mViewState.isLoggedOut()) {
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mCtaView.setVisibility(View.VISIBLE);
                mLinearLayout.setVisibility(View.VISIBLE);
                // CTA 0: log in
                mCtaView.setCtaId(0, context);
                mCtaView.setMyStaysCtaCallback(this);
            }

            if (mViewState.hasUpcomingStays()) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mCtaView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.GONE);

                mLayoutManager = new LinearLayoutManager(context);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mAdapter = new RecyclerViewAdapter(mUpcomingStays);
                mRecyclerView.setAdapter(mAdapter);

                // Removing the listener before adding it keeps it from being registered twice when
                // this method runs again on the same RecyclerView.
                mRecyclerView.removeOnScrollListener(mScrollListener);
                mRecyclerView.addOnScrollListener(mScrollListener);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mCtaView.setVisibility(View.VISIBLE);
                mLinearLayout.setVisibility(View.VISIBLE);
                if(!mViewState.isLoggedOut()) {
                    // CTA 1: logged in without stays
                    mCtaView.setCtaId(1, context);
                    mCtaView.setMyStaysCtaCallback(this);
                }
            }
        }
    }

    /**
     * True when the check-in date is today or earlier. Check-in is read as a UTC date, and today
     * comes from the device's default zone. For example, on the 10th, check-ins on the 9th or 10th
     * give true and one on the 11th gives false.
     */
    private boolean isStayOnToday(UserReservation reservation) {
        LocalDate today = new LocalDate();
        LocalDate checkin = new LocalDate(reservation.getCheckInDateMillis(), DateTimeZone.UTC);
        if (checkin.isAfter(today)) {
            return false;
        }
        return true;
    }

    private boolean isStayActive(UserReservation reservation) {
        LocalDate today = new LocalDate();
        LocalDate checkin = new LocalDate(reservation.getCheckInDateMillis(), DateTimeZone.UTC);
        // Active means check-in is no later than tomorrow. On the 10th, a check-in on the 11th is
        // active, but one on the 12th is not.
        if (checkin.isAfter(today.plusDays(1))) { //give 24 hrs to switch to the next stay.
            return false;
        }
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() confirms the views exist before the animation starts. Logged-out users count
        // as having no stays, so they see the animation too.
        if (isVisible() && isVisibleToUser && !mViewState.hasUpcomingStays()) {
            mEmptyView.playAnimation();
        }
    }

    @Override
    public void onCta(int ctaId) {
        if(isAdded()) {
            if (ctaId == 0) {
                startActivity(LoginActivity.createIntent(getActivity()));
            }

            if (ctaId == 1) {
                startActivity(MemberFavoritesActivity.createIntent(getActivity()));
            }
        }
    }

    /**
     * Non-static inner class whose state is fixed when it is constructed, so a new instance is
     * needed whenever the list or login status changes.
     */
    public class MyStaysViewState {
        private static final int STATE_LOGGED_OUT = 0;
        private static final int STATE_LOGGED_IN_HAS_NO_STAYS = 1;
        private static final int STATE_LOGGED_IN_HAS_STAYS = 2;
        private int mCurrentState;

        public MyStaysViewState(ArrayList<UserReservation>upcomingStayList, Context context) {
            if (UserTools.isUserLoggedIn(context)) {
                mCurrentState = STATE_LOGGED_IN_HAS_NO_STAYS;
                // A null or empty list leaves the state as logged in with no stays.
                if (upcomingStayList != null && upcomingStayList.size() > 0) {
                    mCurrentState = STATE_LOGGED_IN_HAS_STAYS;
                }
            } else {
                mCurrentState = STATE_LOGGED_OUT;
            }
        }

        public boolean hasUpcomingStays() {
            return mCurrentState == STATE_LOGGED_IN_HAS_STAYS;
        }

        public boolean isLoggedOut() {
            return mCurrentState == STATE_LOGGED_OUT;
        }
    }

    public interface MyStaysFragmentCallbacks {
        void onViewStayClicked(UserReservation reservation);
    }

    /**
     * Rows are laid out as position 0 for the header, 1..n for the stays and n+1 for the footer.
     * With three reservations there are five rows, and the footer is at position 4.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private static final int NUMBER_OF_HEADERS = 1;
        private static final int NUMBER_OF_FOOTERS = 1;

        private static final int UNDEFINED = -1;

        private static final int VIEW_TYPE_STAY = 0;
        private static final int VIEW_TYPE_FOOTER_ALL_STAYS_BUTTON = 1;
        private static final int VIEW_TYPE_HEADER = 2;

        /**
         * Row index of the stay labelled "next stay". The first row to reach that branch of
         * getCountdownCallToAction claims it, so the result depends on bind order. Once set, it
         * stays fixed for the life of this adapter.
         */
        int mNextStayPosition = UNDEFINED;
        ArrayList<UserReservation>reservations;

        public RecyclerViewAdapter(ArrayList<UserReservation>reservations) {
            this.reservations = reservations;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A view type outside the three constants would return a null holder.
            RecyclerView.ViewHolder holder = null;

            switch (viewType) {
                case VIEW_TYPE_STAY:
                    View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mystays, parent, false);
                    StayViewHolder stayHolder = new StayViewHolder(root);
                    holder = stayHolder;
                    break;
                case VIEW_TYPE_FOOTER_ALL_STAYS_BUTTON:
                    View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mystays_footer, parent, false);
                    FooterViewHolder footerHolder = new FooterViewHolder(footer);
                    holder = footerHolder;
                    break;
                case VIEW_TYPE_HEADER:
                    View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mystays_header, parent, false);
                    holder = new HeaderViewHolder(header);
                    break;
            }

            return holder;

        }

        @Override
        public int getItemViewType(int position) {
            // With three reservations, position 0 is the header, positions 1–3 are stays (each
            // less than 5 − 1), and position 4 is the footer.
            if (position < NUMBER_OF_HEADERS) {
                return VIEW_TYPE_HEADER;
            } else if (position < getItemCount() - NUMBER_OF_FOOTERS) {
                return VIEW_TYPE_STAY;
            } else if (position < getItemCount() - NUMBER_OF_FOOTERS) {
                return super.getItemViewType(position);
            } else {
                return VIEW_TYPE_FOOTER_ALL_STAYS_BUTTON;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof StayViewHolder) {
                // Subtracts the header row so the index points into the reservation list.
                int stayPosition = position - NUMBER_OF_HEADERS;
                StayViewHolder holder = (StayViewHolder)viewHolder;
                final UserReservation reservation = reservations.get(stayPosition);
                SPGProperty property = reservation.getProperty();
                BrandTheme theme = BrandThemeFactory.getBrandTheme(property.getBrandCode());
                // mutate() gives this card its own drawable state, so the grey tint does not
                // spread to other users of the same brand icon resource.
                Drawable d = DrawableCompat.wrap(getResources().getDrawable(theme.getWhiteRedesignBrandIcon(true)));
                d = d.mutate();
                DrawableCompat.setTint(d, getResources().getColor(R.color.grey_88));
                holder.hotelLogo.setImageDrawable(d);

                if  (isStayActive(reservation)) { //selected / active stay.
                    holder.root.setBackgroundResource(R.drawable.mystays_activestay_border);
                } else { //bland stay
                    holder.root.setBackgroundResource(R.drawable.mystays_stay_border);
                }

                holder.hotelTitle.setText(property.getName());
                holder.countDown.setText(getCountdownCallToAction(reservation, stayPosition));

                DateTime checkin = new DateTime(reservation.getCheckInDateMillis(), DateTimeZone.UTC);
                holder.dateStart.setDate(checkin);
                DateTime checkout = new DateTime(reservation.getCheckOutDateMillis(), DateTimeZone.UTC);
                holder.dateEnd.setDate(checkout);

                holder.cityState.setText(property.getCityStateCountry());

                //make the view stay button only visible if this is an active stay.
                if (isStayActive(reservation)) {
                    holder.viewStay.setVisibility(View.VISIBLE);
                } else {
                    holder.viewStay.setVisibility(View.GONE);
                }

                // Listeners are set again on every bind because holders are recycled, and each
                // listener must capture the reservation currently shown.
                holder.viewStay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMainActivityCallbacks != null) {
                            mMainActivityCallbacks.onViewStayClicked(reservation);
                        }
                    }
                });

                holder.reservationDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(ReservationDetailActivity.newIntent(v.getContext(), reservation.getConfirmationNumber(), reservation.getHotelCode()));
                    }
                });


            } else if (viewHolder instanceof FooterViewHolder) {
                FooterViewHolder holder = (FooterViewHolder)viewHolder;
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(AllStaysActivity.createIntent(v.getContext()));
                    }
                });
            }
        }

        /**
         * Checked in this order: today's stay, then the next stay, then more than 90 days out,
         * then an exact day count. On the 10th, with check-ins on the 10th, 15th and 20th, row 0
         * gets the active-today text and row 1 claims mNextStayPosition. Row 2 then gets "in 10
         * days".
         */
        private String getCountdownCallToAction(UserReservation reservation, int stayPosition) {
            LocalDate today = new LocalDate();
            LocalDate checkin = new LocalDate(reservation.getCheckInDateMillis(), DateTimeZone.UTC);
            // Reads the first reservation, so it relies on the list not being empty; this row type
            // exists only when there is at least one stay.
            LocalDate firstStayCheckin = new LocalDate(reservations.get(0).getCheckInDateMillis(), DateTimeZone.UTC);

            String countDownString;

            // A later row whose check-in date matches the first row's is also labelled as today's
            // stay.
            if (isStayOnToday(reservation) && (stayPosition == 0 || checkin.equals(firstStayCheckin))) {
                //today's stay? is it the first row OR (the second row AND a duplicate stay with the first row - possible)
                countDownString = getString(R.string.mystays_countdown_activetoday);
            } else if (mNextStayPosition == UNDEFINED || stayPosition == mNextStayPosition) {
                mNextStayPosition = stayPosition;
                countDownString = getString(R.string.mystays_countdown_nextstay);
            } else if (today.plusDays(90).isBefore(checkin)) {
                countDownString = getString(R.string.mystays_countdown_morethan3months);
            } else {
                int daysDifference = Days.daysBetween(today, checkin).getDays();

                // Zero days means check-in is today, but the row did not qualify for the today
                // label, so it falls back to the next-stay text.
                if (daysDifference == 0) {
                    countDownString = getString(R.string.mystays_countdown_nextstay);
                } else {
                    countDownString = getResources().getQuantityString(R.plurals.mystays_countdown_in_x_days, daysDifference, daysDifference);
                }
            }
            return countDownString;
        }

        @Override
        public int getItemCount() {
            // A null list gives no rows at all, not even a header or footer. An empty list gives
            // only the header and the footer.
            return reservations == null ? 0 : reservations.size() + NUMBER_OF_HEADERS + NUMBER_OF_FOOTERS;
        }

        /**
         * Holds the card's child views so binding does not repeat the findViewById lookups.
         */
        class StayViewHolder extends RecyclerView.ViewHolder {

            View root;
            ImageView hotelLogo;
            TextView countDown;
            TextView hotelTitle;
            LittleBigDate dateStart;
            LittleBigDate dateEnd;
            TextView cityState;
            Button reservationDetails;
            Button viewStay;

            public StayViewHolder(View root) {
                super(root);
                this.root = root;
                hotelLogo = (ImageView) root.findViewById(R.id.item_mystays_hotellogo);
                countDown = (TextView) root.findViewById(R.id.mystays_countdown);
                hotelTitle = (TextView) root.findViewById(R.id.mystays_hotelname);
                dateStart = (LittleBigDate) root.findViewById(R.id.mystays_datestart);
                dateEnd = (LittleBigDate) root.findViewById(R.id.mystays_dateend);
                cityState = (TextView) root.findViewById(R.id.mystays_citystate);
                reservationDetails = (Button) root.findViewById(R.id.mystays_reservationdetails);
                viewStay = (Button) root.findViewById(R.id.mystays_viewstay);
            }

        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Holds the button that opens the full stays list; onBindViewHolder sets its click
         * listener.
         */
        class FooterViewHolder extends RecyclerView.ViewHolder {

            Button button;

            public FooterViewHolder(View itemView) {
                super(itemView);
                button = (Button) itemView.findViewById(R.id.mystays_view_all_stays);
            }
        }
    }


}
