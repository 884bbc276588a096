/*
 * Shows a checked-in guest's room number behind a show/hide button, and a three-page tutorial
 * slideshow when MciTools says its tile applies to the stay. The reservation arrives in the
 * arguments. onCreateView treats a non-empty feed room number as checked in, then setupViews fills
 * the title, placeholder text, tutorial and background image. Each reservation update reruns
 * setupViews. Revealing the number posts a timer on the shared Handler that hides it after five
 * seconds. The tutorial adapter reposts its own runnable on the same Handler every three seconds
 * to advance the pager, until a touch or onDestroyView stops it.
 */
package com.draneria.spg.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlator.tools.DebugTools;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.home.activity.MainActivity;
import com.draneria.spg.mci.BaseMciBroadcastReceiverFragment;
import com.draneria.spg.mci.MciTools;
import com.draneria.spg.mci.survey.SurveyActivity;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.view.PageIndicatorDots;

/**
 *
 * Displays room number when checked in
 */
public class InStayRoomNumberFragment extends BaseMciBroadcastReceiverFragment {

    public static final String TAG = InStayRoomNumberFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the reservation and onCreateView reads it back.
     */
    private static final String KEY_RESERVATION = "keyreservation";

    private static final int ROOM_NUMBER_SHOWN_DURATION_MS = 5000;

    /**
     * Shared by the auto-hide timer and the tutorial slideshow; each removes only its own
     * Runnable, so stopping one leaves the other pending.
     */
    private Handler mHandler = new Handler();

    private View mRoot;
    private Button mShowRoomNumberButton;
    private UserReservation mUserReservation;
    private TextView mRoomNumberTextView;
    /**
     * Room number as read from the feed; empty or null means not yet checked in, and
     * showRoomNumber rewrites it with the "Room " text removed.
     */
    private String mRoomNumber;
    /**
     * True while the real number is on screen; it drives the button toggle and keeps setupViews
     * from overwriting a visible number.
     */
    private boolean mRoomNumberShown = false;
    private ImageView mBackgroundImage;
    private ViewGroup mMciTutorialViewGroup;
    private ViewPager mViewPager;
    private MciDoorOpenPagerAdapter mPagerAdapter;

    /**
     * Passing the reservation through the arguments Bundle lets the framework restore it when it
     * recreates the fragment with the empty constructor below.
     */
    public static InStayRoomNumberFragment newInstance(UserReservation reservation) {
        InStayRoomNumberFragment fragment = new InStayRoomNumberFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_RESERVATION, reservation);
        fragment.setArguments(args);
        return fragment;
    }

    public InStayRoomNumberFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must have been set by newInstance; the lines below dereference the reservation
        // without a null check.
        mUserReservation = getArguments().getParcelable(KEY_RESERVATION);

        mRoot = getBrandedThemeInflater(getActivity(), mUserReservation, inflater).inflate(
                R.layout.fragment_instay_room_number, container, false);

        mRoomNumber = mUserReservation.getRoomNumberFromFeed();
        boolean mCheckedIn  = !TextUtils.isEmpty(mRoomNumber);

        // Views are looked up before setupViews uses them, and mRoot is assigned first because
        // setupMciStuff finds the pager and dots through it.
        loadViews(mRoot);
        setupViews(mCheckedIn);
        setupButtons();

        // A checked-in guest sees the number at once; it hides itself after
        // ROOM_NUMBER_SHOWN_DURATION_MS.
        if(mCheckedIn) {
            showRoomNumber();
        }

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An expired stay sends the user to MainActivity and finishes the current activity;
        // checking on every resume also catches a stay that expired while paused.
        if(mUserReservation != null && mUserReservation.isExpired()) {
            Intent intent = MainActivity.newIntent(getActivity());
            startActivity(intent);
            DebugTools.makeDebugToast(getActivity(), "mUserReservation expired! finishing!");
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the slideshow so its self-reposting runnable no longer drives a pager whose views
        // are gone; clearing mRoot makes later reservation updates no-ops.
        if (mPagerAdapter != null) {
            mPagerAdapter.stopSlideshow();
        }
        mRoot = null;
        super.onDestroyView();
    }

    private void loadViews(View fragmentView) {
        mRoomNumberTextView = (TextView) fragmentView.findViewById(R.id.room_number);
        mShowRoomNumberButton = (Button) fragmentView.findViewById(R.id.btn_show_room_number);
        mMciTutorialViewGroup = (ViewGroup) fragmentView.findViewById(R.id.instay_roomnumber_keyless_viewgroup);
        mBackgroundImage = (ImageView) fragmentView.findViewById(R.id.instay_roomnumber_property_bed_image);
    }

    private void setupViews(boolean checkedIn) {
        // Skipped while detached, since the title and context-dependent work need the activity.
        if (getActivity() != null) {
            if(mUserReservation != null) {
                getActivity().setTitle(mUserReservation.getHotelName());
            }
            mShowRoomNumberButton.setVisibility(checkedIn ? View.VISIBLE : View.GONE);

            // Only the placeholder is set here, so if the number is currently revealed an update
            // leaves it on screen until the timer hides it.
            if (!mRoomNumberShown) {
                mRoomNumberTextView.setText(checkedIn ? R.string.room_number_hidden : R.string.mytoday_room_number_pending);
            }

            // Rebuilds the tutorial on every call, so each reservation update restarts the
            // slideshow with a fresh adapter.
            if (MciTools.shouldShowMciTileForStay(mMciTutorialViewGroup.getContext(), mUserReservation)) {
                mMciTutorialViewGroup.setVisibility(View.VISIBLE);
                setupMciStuff();
            } else {
                mMciTutorialViewGroup.setVisibility(View.GONE);
            }

            SPGProperty property = mUserReservation.getProperty();

            // Prefers the HD bed image and falls back to the cover image when it is empty; the
            // chosen path is appended to the base from UrlTools.
            String relativeImageUrl = !TextUtils.isEmpty(property.getBedHd())
                    ? property.getBedHd() : property.getCoverImage();

            String imageUrl = UrlTools.getImageUrlBase(mBackgroundImage.getContext()) + relativeImageUrl;

            PresenterTools.setImage(mBackgroundImage, mBackgroundImage.getContext(),
                    imageUrl, R.drawable.bg_loading);
        }
    }

    private void setupMciStuff() {
        mViewPager = (ViewPager) mRoot.findViewById(R.id.instay_roomnumber_viewpager);
        // The previous adapter is stopped first; otherwise its runnable would keep reposting and
        // advancing the same ViewPager alongside the new one.
        if (mPagerAdapter != null) {
            mPagerAdapter.stopSlideshow();
        }
        mPagerAdapter = new MciDoorOpenPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        // The adapter doubles as the touch listener, so any touch on the pager ends the automatic
        // paging.
        mViewPager.setOnTouchListener(mPagerAdapter);

        PageIndicatorDots pageIndicatorDots = (PageIndicatorDots) mRoot.findViewById(R.id.instay_roomnumber_pagerindicatordots);
        pageIndicatorDots.setViewPager(mViewPager);

        mPagerAdapter.startSlideShow();

        Button feedbackButton = (Button) mRoot.findViewById(R.id.instay_roomnumber_givefeedback);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SurveyActivity.createIntent(v.getContext(), mUserReservation));
            }
        });

    }

    private void setupButtons() {
        // One button toggles between revealing and hiding, using mRoomNumberShown as the current
        // state.
        mShowRoomNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRoomNumberShown) {
                    hideRoomNumber();
                } else {
                    showRoomNumber();
                }

            }
        });
    }
    /**
     * Text stripped from the feed room number before display, e.g. "Room 1204" becomes "1204";
     * replace drops every occurrence.
     */
    String ASSA_ABLOY_ROOM_WORD_PREFIX_WE_HAVE_TO_REMOVE = "Room ";

    private void showRoomNumber() {
        mRoomNumberShown = true;
        mShowRoomNumberButton.setText(R.string.room_number_button_hide);
        if (!TextUtils.isEmpty(mRoomNumber) && mRoomNumber.contains(ASSA_ABLOY_ROOM_WORD_PREFIX_WE_HAVE_TO_REMOVE)) {
            mRoomNumber = mRoomNumber.replace(ASSA_ABLOY_ROOM_WORD_PREFIX_WE_HAVE_TO_REMOVE, "");
        }
        mRoomNumberTextView.setText(mRoomNumber);
        // Each reveal schedules its own hide 5000 ms later.
        mHandler.postDelayed(mRunnable, ROOM_NUMBER_SHOWN_DURATION_MS);
    }

    private void hideRoomNumber() {
        mRoomNumberShown = false;
        mShowRoomNumberButton.setText(R.string.room_number_button_show);
        mRoomNumberTextView.setText(R.string.room_number_hidden);
        // Cancelling the pending hide matters when the user hides and reveals again quickly,
        // because the older timer would otherwise hide the new reveal early.
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Auto-hide task; removeCallbacks in hideRoomNumber matches this exact instance.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            hideRoomNumber();
        }
    };

    @Override
    public boolean registerForUserReservationUpdates() {
        return true;
    }

    @Override
    public void onMciUserReservationUpdated(UserReservation userReservation) {
        // Updates that arrive after onDestroyView cleared mRoot are ignored because the views are
        // no longer valid.
        if (mRoot != null) {
            log.debug("onReceiveUpdatedUserReservation");
            mUserReservation = userReservation;
            // Checked-in state comes from the updated reservation's room number.
            mRoomNumber = userReservation.getRoomNumberFromFeed();
            boolean checkedIn = !TextUtils.isEmpty(mRoomNumber);
            setupViews(checkedIn);
        }
    }

    @Override
    public boolean registerForMciKeyReceivedUpdates() {
        return true;
    }

    @Override
    public void onMciKeyReceived(int numKeysReturnedInPull) {
        // Received keys are only logged; the screen does not change.
        log.debug("key(s) received " + numKeysReturnedInPull);
    }

    @Override
    public boolean registerForMciRegistrationStatusUpdates() {
        return false;
    }

    @Override
    public void onMciRegistrationStatusUpdate(String regStatsus, boolean statusIsDifferentThanPreviouslyRecievedStatus) {

    }

    /**
     * Tutorial adapter that also runs the auto-advancing slideshow; mSlideshowPosition holds the
     * page the slideshow last moved to, not pages the user swiped to.
     */
    private class MciDoorOpenPagerAdapter extends PagerAdapter implements View.OnTouchListener {

        private static final long DELAY_SLIDESHOW_ITEM = 3000;

        private int mSlideshowPosition;
        private boolean mSlideshowRunning;


        @Override
        public int getCount() {
            // Fixed at three, matching the cases in instantiateItem.
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_instayroomnumberfragment_mciroomtutorial, container, false);

            ImageView imageView = (ImageView) viewGroup.findViewById(R.id.item_stayroomnumberfragment_image);
            TextView pageNumberTextView = (TextView) viewGroup.findViewById(R.id.item_stayroomnumberfragment_pagenumber);
            TextView tutorialTextView = (TextView) viewGroup.findViewById(R.id.item_stayroomnumberfragment_tutorialtext);

            switch (position) {
                case 0:
                    imageView.setImageResource(R.drawable.mci_tutorial_1);
                    pageNumberTextView.setText(R.string.mci_step1);
                    tutorialTextView.setText(R.string.mci_step1_description);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.mci_tutorial_2);
                    pageNumberTextView.setText(R.string.mci_step2);
                    tutorialTextView.setText(R.string.mci_step1_description2);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.mci_tutorial_3);
                    pageNumberTextView.setText(R.string.mci_step3);
                    tutorialTextView.setText(R.string.mci_step1_description3);
                    break;
            }

            container.addView(viewGroup);
            return viewGroup;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == (View) o;
        }


        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {

            // Children are stripped recursively before the page is removed from the pager.
            if (view instanceof ViewGroup) {
                removeAllChildren((ViewGroup) view);
            }

            // remove the view from its collection
            collection.removeView((View) view);
        }

        private void removeAllChildren(ViewGroup viewGroup){
            if (viewGroup == null)
                return;

            // Depth-first: nested groups are emptied before their parent.
            for(int i=0; i<viewGroup.getChildCount(); i++){
                if(viewGroup.getChildAt(i) instanceof ViewGroup){
                    removeAllChildren((ViewGroup) viewGroup.getChildAt(i));
                }
            }

            // AdapterView subclasses throw UnsupportedOperationException from removeAllViews, so
            // that case is swallowed after the nested groups were already emptied.
            try {
                viewGroup.removeAllViews();
            }
            catch(UnsupportedOperationException e){

            }
        }

        /**
         * Posts a single delayed step; the runnable reposts itself, so paging continues only while
         * mSlideshowRunning stays true.
         */
        private void startSlideShow() {
            mHandler.postDelayed(mRunnable, DELAY_SLIDESHOW_ITEM);
            mSlideshowRunning = true;
        }

        private void stopSlideshow() {
            mSlideshowRunning = false;
            mHandler.removeCallbacks(mRunnable);
        }

        private void changePages() {
            // Wraps after the last page: with three pages, starting at 0, the steps go to 1, 2,
            // then back to 0.
            if (mSlideshowPosition >= mPagerAdapter.getCount() - 1) {
                mSlideshowPosition = 0;
            } else {
                mSlideshowPosition += 1;
            }

            mViewPager.setCurrentItem(mSlideshowPosition, true);
        }

        /**
         * This field shadows the fragment's mRunnable, so removeCallbacks here never cancels the
         * room number hide.
         */
        private Runnable mRunnable = new Runnable() {

            @Override
            public void run() {
                if (mSlideshowRunning) {
                    changePages();
                    startSlideShow();
                }
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch to the ViewPager, so swiping still works; the
            // slideshow stays stopped until setupMciStuff builds a new adapter.
            stopSlideshow();
            return false;
        }
    }
}
