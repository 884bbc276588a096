/*
 * Builds the account screen: it wires the navigation rows to other activities and shows the
 * signed-in member's details through SPGUserInfoPresenter. It also lists up to three recent
 * transactions and shows a profile tracker banner that a background agent fetches. Each onResume
 * finishes the host activity when no user id is stored, presents user info from the cache or
 * fresh, loads the cached card image, registers a user-update receiver and starts the tracker
 * agent. onPause unregisters that receiver. Presenter results come back through
 * onUserInfoUpdatedByPresenter, which stores them and rebuilds the recent list, while a scroll
 * listener shifts and shrinks the header image.
 */
package com.draneria.spg.account;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torlator.images.BitmapDecode;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserTransaction;
import com.draneria.shared.service.LoginService;
import com.draneria.shared.tools.StringTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.account.activity.AllAccountActivityActivity;
import com.draneria.spg.account.agent.ProfileTrackerAgent;
import com.draneria.spg.home.activity.MemberBenefitsActivity;
import com.draneria.spg.presenters.SPGUserInfoPresenter;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment responsible for "My Account" screen
 */
public class AccountFragment extends BaseFragment implements SPGUserInfoPresenter.Callbacks
{
    private static final Logger log = LoggerFactory.getLogger(AccountFragment.class);

    /**
     * Last info accepted from the presenter; onResume reuses it only when its membership number
     * matches the current user id, ignoring case.
     */
    UserInfo mUserInfo;

    private ImageView mImage;

    private SPGUserInfoPresenter.ViewHolder mUserInfoViewHolder;
    private ScrollView mScrollView;
    private View mImageContainer;

    private LinearLayout mRecentActivity;
    private TextView mAllActivityButton;

    private View mProfileTracker;
    private TextView mProfileTrackerHeading;
    private TextView mProfileTrackerMessage;

    /**
     * Upper bound on recent-activity rows; a user with fewer transactions gets fewer rows.
     */
    private static final int TRANSACTIONS_TO_SHOW = 3;

    public static Fragment newInstance()
    {
        AccountFragment fragment = new AccountFragment();
        return fragment;
    }

    public AccountFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is returned rather than attached here; the framework adds it to the container
        // itself.
        final View fragmentView = inflater.inflate(R.layout.fragment_account, null);

        loadViews(fragmentView);

        setupButtons(fragmentView);

        // The listener reads mScrollView and mImageContainer, so it is registered only after
        // loadViews has assigned them.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollChangeListener);

        return fragmentView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (TextUtils.isEmpty(UserTools.getUserId(getActivity())))
        {
            getActivity().finish();
        }

        // Rebuilt on every resume around the root view that onCreateView returned.
        mUserInfoViewHolder = new SPGUserInfoPresenter.ViewHolder((ViewGroup) getView());

        String currentUserId = UserTools.getUserId(getActivity());

        // mUserInfo is only ever set with a non-empty membership number, so once the null check
        // passes, calling equalsIgnoreCase on it is covered.
        if (mUserInfo != null &&
                mUserInfo.getMembershipNumber().equalsIgnoreCase(currentUserId)) {
            SPGUserInfoPresenter.present(getActivity(), this, mUserInfoViewHolder, mUserInfo, false, true);
        }
        else {
            // With no cached match, the presenter loads the info itself and reports back through
            // onUserInfoUpdatedByPresenter.
            SPGUserInfoPresenter.present(getActivity(), this, mUserInfoViewHolder, false, true);
        }
        // Load cached member card image
        final String memberCardImagePath = getActivity().getCacheDir().getAbsolutePath() + "/nav_menu_img.jpg";
        // The cached card image is decoded from the app cache directory on every resume.
        Bitmap memberCardBitmap = BitmapDecode.decodeBitmap(getActivity(), memberCardImagePath);
        mImage.setImageBitmap(memberCardBitmap);

        // Paired with the unregister in onPause, so the receiver is active only while the fragment
        // is resumed.
        registerLocalUserUpdateReceiver();

        // The agent result goes to ProfiletrackerAgentListener, which shows the banner only on
        // success.
        GroundControl.uiAgent(this, new ProfileTrackerAgent(getActivity()))
                .uiCallback(new ProfiletrackerAgentListener(getActivity()))
                .execute();
    }

    @Override
    public void onPause()
    {
        // Undoes the registration made in onResume before the fragment pauses.
        getActivity().unregisterReceiver(mLocalUserUpdateReceiver);
        super.onPause();
    }

    /**
     * Re-runs the presenter whenever LoginService broadcasts a change to the current user's info;
     * the new data arrives through onUserInfoUpdatedByPresenter.
     */
    BroadcastReceiver mLocalUserUpdateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            SPGUserInfoPresenter.present(getActivity(), AccountFragment.this, mUserInfoViewHolder, false, true);
        }
    };

    /**
     * Must run before setupButtons and the scroll listener registration, which both use the views
     * assigned here.
     */
    private void loadViews(View fragmentView)
    {
        mImage = (ImageView)fragmentView.findViewById(R.id.image);
        mRecentActivity = (LinearLayout)fragmentView.findViewById(R.id.recent_activity_list);
        mAllActivityButton = (TextView)fragmentView.findViewById(R.id.see_all_button);
        mScrollView = (ScrollView)fragmentView.findViewById(R.id.scrollview);
        mImageContainer = fragmentView.findViewById(R.id.image_container);

        mProfileTracker = fragmentView.findViewById(R.id.profile_tracker);
        mProfileTrackerHeading = (TextView)fragmentView.findViewById(R.id.profile_tracker_heading);
        mProfileTrackerMessage = (TextView)fragmentView.findViewById(R.id.profile_tracker_message);
    }

    /**
     * Required by the presenter callbacks; a click on member info does nothing on this screen.
     */
    @Override
    public void onMemberInfoClicked()
    {
    }

    /**
     * Drops results that arrive after the fragment has left its activity and results without a
     * membership number, so mUserInfo always holds a numbered member.
     */
    @Override
    public void onUserInfoUpdatedByPresenter(UserInfo result)
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            if (result != null &&
                    !TextUtils.isEmpty(result.getMembershipNumber()))
            {
                mUserInfo = result;
                presentRecentActivty(mUserInfo);
            }
        }
    }

    private void presentRecentActivty(UserInfo ui)
    {
        // Cleared first so that repeated updates replace the rows rather than append to them.
        mRecentActivity.removeAllViews();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        ArrayList<UserTransaction> transactions = ui.getTransactions();
        for (int i = 0; i < TRANSACTIONS_TO_SHOW && i < transactions.size(); i++)
        {
            UserTransaction transaction = transactions.get(i);
            View view = inflater.inflate(R.layout.list_item_recent_activity, null);
            TextView pointValue = (TextView)view.findViewById(R.id.point_value);
            TextView description = (TextView)view.findViewById(R.id.activity_description);
            // Positive values get an explicit plus, negative values already carry a minus from
            // NumberFormat, and zero gets no sign; with comma grouping, 1500 shows as "+1,500" and
            // -200 as "-200".
            pointValue.setText(((transaction.getPoints().intValue() > 0) ? "+" : "") +
                    NumberFormat.getInstance().format(transaction.getPoints()));
            // Zero counts as non-negative and uses the normal points colour.
            if (transaction.getPoints().intValue() < 0)
            {
                pointValue.setTextColor(getResources().getColor(R.color.activity_points_neg));
            }
            else
            {
                pointValue.setTextColor(getResources().getColor(R.color.activity_points));
            }
            description.setText(StringTools.convertToCapitalCaseWithIgnore(transaction.getDescription(), getActivity()));
            mRecentActivity.addView(view);
        }
    }

    /**
     * The banner animates in only the first time it becomes visible; later calls just replace its
     * text.
     */
    private void presentTrackerMessage(String trackerHeading, String trackerMessage)
    {
        if (mProfileTracker.getVisibility() != View.VISIBLE)
        {
            // It starts almost flat and fully transparent, then grows to full height and fades in
            // over 250 ms.
            mProfileTracker.setScaleY(0.01f);
            mProfileTracker.setAlpha(0.0f);
            mProfileTracker.setVisibility(View.VISIBLE);
            mProfileTracker.animate().scaleY(1.0f).alpha(1.0f).setDuration(250l).start();
        }
        // Html.fromHtml turns the server text into plain text, dropping markup and decoding
        // entities.
        mProfileTrackerHeading.setText(Html.fromHtml(trackerHeading).toString());
        mProfileTrackerMessage.setText(Html.fromHtml(trackerMessage).toString());
    }

    /**
     * Each click calls getActivity at click time to build the intent for its own activity.
     */
    private void setupButtons(View fragmentView)
    {
        View v = fragmentView.findViewById(R.id.all_stays_entry);
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(AllStaysActivity.createIntent(getActivity()));

            }
        });
        v = fragmentView.findViewById(R.id.my_profile_entry);
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(ProfileActivity.newIntent(getActivity()));
            }
        });
        v = fragmentView.findViewById(R.id.member_benefits_entry);
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(MemberBenefitsActivity.newIntent(getActivity()));
            }
        });
        v = fragmentView.findViewById(R.id.spg_card_entry);
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), MySPGCardActivity.class));
            }
        });

        // Opens the full activity list; the recent list shows at most TRANSACTIONS_TO_SHOW
        // entries.
        mAllActivityButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), AllAccountActivityActivity.class);

                startActivity(intent);
            }
        });
    }

    private void registerLocalUserUpdateReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LoginService.BCAST_UPDATE_CURRENT_USER_INFO);
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app reach it; older versions use the overload without the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mLocalUserUpdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mLocalUserUpdateReceiver, intentFilter);
        }
    }

    /**
     * Gives the header a parallax effect. With an image height of 400 px and scrollY 200, the
     * container moves up 50 px and its height becomes 400 - 150 = 250. Past a scrollY of about 533
     * the height stays clamped at 0.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollChangeListener = new ViewTreeObserver.OnScrollChangedListener()
    {
        @Override
        public void onScrollChanged()
        {
            final float scrollY = mScrollView.getScrollY();
            final int originalImageHeight = getResources().getDimensionPixelSize(R.dimen.my_account_image_height);
            mImageContainer.setTranslationY(-scrollY * .25f);
            mImageContainer.getLayoutParams().height = (int) Math.max(0, originalImageHeight - (scrollY * .75f));
            // Changing the layout params alone does not remeasure the view, so a new layout pass
            // is requested.
            mImageContainer.requestLayout();
        }
    };

    private class ProfiletrackerAgentListener extends SimpleNetworkAgentListener<ProfileTrackerAgent.ProfileTrackerResult, Void>
    {
        ProfiletrackerAgentListener(Context context) { super(context); }

        @Override
        public void onCompletion(String agentIdentifier, ProfileTrackerAgent.ProfileTrackerResult result)
        {
            // The base listener handles completion first; the banner is then shown only if the
            // fragment is still attached and the agent reported success.
            super.onCompletion(agentIdentifier, result);
            if (getActivity() != null && result != null && result.isSuccessful())
            {
                presentTrackerMessage(result.getTrackerHeading(), result.getTrackerMessage());
            }
        }
    }
}
