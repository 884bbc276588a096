/*
 * A header that switches between a logged-in panel showing member details and a logged-out panel
 * with a login button, plus a search box that reacts only to clicks. Callers set a
 * `MemberInfoListener` and call `setLoggedIn`. The chosen state is stored and applied only once
 * the logged-in panel has been measured, so its natural height is known for collapsing it through
 * `setLoggedInMemberInfoNormalizedHeight` and fading it through `setLoggedInMemberInfoAlpha`. When
 * logged in, member details come from the listener's `UserInfo` if its membership number matches
 * the stored account; otherwise they are requested through `MemberInfoBinder`, whose callbacks are
 * forwarded to the listener.
 */
package com.draneria.spg.home.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.AccountUtils;
import com.draneria.shared.tools.ClickHelper;
import com.draneria.shared.tools.LocaleUtils;
import com.draneria.spg.R;
import com.draneria.spg.common.ui.MemberInfoBinder;
import com.draneria.spg.common.ui.ViewUtils;

public class MemberInfoView extends LinearLayout implements MemberInfoBinder.MemberInfoCallbacks {

    private enum LoginState {
        LOGGED_IN,
        LOGGED_OUT
    }

    private static final LoginState DEFAULT_STATE = LoginState.LOGGED_OUT;

    /**
     * May be null; every callback that uses it checks first and does nothing when unset.
     */
    private MemberInfoListener listener;

    private TextView searchBox;
    private ViewGroup loggedInLayout;
    private MemberInfoLoggedInHolder loggedInHolder;
    private ViewGroup loggedOutLayout;
    private Button loginButton;
    private LoginState state = DEFAULT_STATE;
    /**
     * Measured height of the logged-in panel, 0 until the first layout pass, so a value of 0 also
     * means the view has not been measured yet.
     */
    private float loggedInHeight;

    /**
     * Shared by the search box and the login button and dispatched by view id; clicks from any
     * other id are ignored.
     */
    ClickHelper.ClickListener clickListener = new ClickHelper.ClickListener(){
        @Override
        public void onViewClicked(View v) {
            if(listener == null) {
                return;
            }

            switch(v.getId()){
                case R.id.member_info_login_button:
                    listener.onLoginClicked();
                    break;
                case R.id.member_info_search_box:
                    listener.onSearchClicked();
                    break;
            }
        }
    };

    public MemberInfoView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MemberInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MemberInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.view_member_info, this);
        searchBox = (TextView) findViewById(R.id.member_info_search_box);
        loggedInLayout = (ViewGroup) findViewById(R.id.member_info_logged_in_layout);
        loggedInHolder = new MemberInfoLoggedInHolder(loggedInLayout);
        loggedOutLayout = (ViewGroup) findViewById(R.id.member_info_logged_out_layout);
        loginButton = (Button) findViewById(R.id.member_info_login_button);

        // When search is shown it is kept as a text view but acts as a button.
        if(LocaleUtils.shouldHideSearch()) {
            ViewUtils.setVisibility(View.GONE, searchBox);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, searchBox);
            // no text input; the box only reacts to clicks
            searchBox.setInputType(InputType.TYPE_NULL);
            searchBox.setOnClickListener(clickListener);
        }

        loginButton.setOnClickListener(clickListener);


        // Runs once, since it removes itself first; it records the height and then applies
        // whatever state `setLoggedIn` stored before measuring.
        loggedInLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                loggedInLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loggedInHeight = loggedInLayout.getMeasuredHeight();
                setState(state);
            }
        });
    }

    // called after state is changed and the view has been measured
    private void setState(LoginState state) {
        switch (state) {
            case LOGGED_IN:
                ViewUtils.setVisibility(View.GONE, loggedOutLayout);
                ViewUtils.setVisibility(View.VISIBLE, loggedInLayout);
                String membershipNumber = AccountUtils.getMembershipNumber(getContext());
                // The listener's user info is reused only when it exists and its membership number
                // equals the one stored for the account; otherwise fresh info is requested.
                if (listener != null && listener.getUserInfo() != null &&
                        TextUtils.equals(membershipNumber, listener.getUserInfo().getMembershipNumber())) {
                    MemberInfoBinder.bindUserInfo(getContext(), this, loggedInHolder, listener.getUserInfo());
                } else {
                    MemberInfoBinder.requestUserInfo(getContext(), this, loggedInHolder, true);
                }
                break;
            case LOGGED_OUT:
                ViewUtils.setVisibility(View.GONE, loggedInLayout);
                ViewUtils.setVisibility(View.VISIBLE, loggedOutLayout);
                break;
        }
    }

    /**
     * Forwards new user info from the binder to the listener, if one is set.
     */
    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        if(listener == null) {
            return;
        }

        listener.onUserInfoChanged(userInfo);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        if(isLoggedIn) {
            state = LoginState.LOGGED_IN;
        } else {
            state = LoginState.LOGGED_OUT;
        }

        // Before measuring, only the field is updated; the layout listener applies it later.
        if(loggedInHeight != 0) {  // view has been measured
            setState(state);
        }
    }

    @Override
    public void onRefreshRequested() {
        if(listener == null) {
            return;
        }

        listener.onRefreshRequested();
    }

    public TextView getSearchBoxView() {
        return searchBox;
    }

    public void setListener(MemberInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Has no effect while logged out.
     */
    public void setLoggedInMemberInfoAlpha(float alpha) {
        if(state == LoginState.LOGGED_IN) {
            ViewUtils.setAlpha(loggedInLayout, alpha);
        }
    }

    /**
     * The height is `round(max(0, loggedInHeight * normalizedHeight))`, so 200 px at 0.35 gives
     * 70, and a negative factor gives 0; a factor above 1 is not capped, so 1.5 gives 300.
     */
    public void setLoggedInMemberInfoNormalizedHeight(float normalizedHeight) {
        if(state == LoginState.LOGGED_IN) {
            loggedInLayout.getLayoutParams().height = Math.round(Math.max(0, loggedInHeight * normalizedHeight));
            loggedInLayout.requestLayout();
        }
    }

    /**
     * Implemented by the owner of this view to receive clicks and user info events, and to supply
     * any `UserInfo` it already holds.
     */
    public interface MemberInfoListener {
        void onUserInfoChanged(UserInfo userInfo);
        void onRefreshRequested();
        UserInfo getUserInfo();
        void onSearchClicked();
        void onLoginClicked();
    }

    /**
     * Adds lookups for the name, star points and level views on top of what the base holder binds.
     */
    private static class MemberInfoLoggedInHolder extends MemberInfoBinder.MemberInfoHolder {

        public MemberInfoLoggedInHolder(ViewGroup layout) {
            super(layout);
        }

        @Override
        public void bindViews(ViewGroup layout) {
            super.bindViews(layout);

            firstNameView = (TextView) layout.findViewById(R.id.member_info_user_first_name);
            lastNameView = (TextView) layout.findViewById(R.id.member_info_user_last_name);
            starPointsView = (TextView) layout.findViewById(R.id.member_info_user_starpoints);
            levelView = (TextView) layout.findViewById(R.id.member_info_user_level);
        }
    }

}
