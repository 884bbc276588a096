/*
 * Shows a support phone number taken from UserInfo.getAmexPhone in a drawer tile, and starts the
 * dialer when the tile is tapped. onCreateView reads the is_drawer argument. Only in drawer mode
 * does it inflate the tile and start a LoadMemberAccountInfoTask with this fragment as receiver.
 * The task calls back loadComplete, which fills the heading, text and number only when a user was
 * returned. Outside drawer mode onCreateView returns null, so the fragment has no UI.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.tools.StringTools;
import com.draneria.spg.tools.UserTools;

public class AmexContactNumbersFragment extends Fragment implements View.OnClickListener,
        UserTools.LoadMemberAccountInfoTaskReceiver {

    /**
     * For example, a number "123" becomes "tel:123".
     */
    private static final String URI_CALL_FORMAT = "tel:%1$s";

    View mPhoneLayout;

    TextView mPhoneNumber;
    ImageView mPhoneIcon;
    TextView mPhoneDescription;
    
    private boolean mIsSignedIn = false;
    
    private UserInfo mUserInfo;
    
    private TextView mTxtDrawerText;
    private TextView mTxtDrawerHeading;
    
    private boolean mIsDrawer;
    /**
     * The no-argument newInstance stores true; without arguments onCreateView uses false.
     */
    private static String ARG_IS_DRAWER = "is_drawer";
    
    
    public static Fragment newInstance() {
        return newInstance(true);
    }
    
    public static Fragment newInstance(boolean isDrawer) {
        Bundle args = new Bundle();
        
        AmexContactNumbersFragment f = new AmexContactNumbersFragment();
        
        args.putBoolean(ARG_IS_DRAWER, isDrawer);
        
        f.setArguments(args);
        return f;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        
        View v = null;
        
        if (getArguments() != null) {
            mIsDrawer = getArguments().getBoolean(ARG_IS_DRAWER);
        }
        else {
            mIsDrawer = false;
        }
        
        if (mIsDrawer) { //We are loading the Fragment only for Drawer
            v = inflater.inflate(R.layout.drawer_amex_support, null);
            
            mTxtDrawerHeading = (TextView) v.findViewById(R.id.tile_heading);
            
            mTxtDrawerText = (TextView) v.findViewById(R.id.tile_text);
            
            mPhoneIcon = (ImageView) v.findViewById(R.id.image_phone_icon);
            mPhoneDescription = (TextView)v.findViewById(R.id.txt_amex_description);
            mPhoneNumber = (TextView)v.findViewById(R.id.txt_amex_number);
            mPhoneLayout = (View)v.findViewById(R.id.layout_phone_support);
            
            // The load starts only after the views are found, because loadComplete writes into
            // them.
            loadMemberAccountInfo();
        }
        
        return v;
    }
    
    private void loadMemberAccountInfo() {
        UserTools.LoadMemberAccountInfoTask loadInfoTask = new UserTools.LoadMemberAccountInfoTask();
        loadInfoTask.execute(new UserTools.LoadMemberAccountInfoTaskReceiver[]{this});
    }

    @Override
    public void loadComplete(UserInfo result) {
        // The result is stored before the activity check so that setPhoneNumber can read it later
        // even if the fragment was detached.
        mUserInfo = result;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // A null result is treated as signed out, and the views keep their layout defaults.
        mIsSignedIn = (result != null);
        
        if (mIsSignedIn) {
            if (mIsDrawer) {
                mTxtDrawerHeading.setText(getString(R.string.drawer_amex_support));
                mTxtDrawerText.setText(getString(R.string.drawer_amex_instructions));

            }
            
            if (mIsSignedIn) {
                // The phone row is shown and made clickable only for signed-in users.
                mPhoneLayout.setVisibility(View.VISIBLE);
                mPhoneLayout.setOnClickListener(this);
                mPhoneIcon.setImageResource(R.drawable.ic_contact_guestsupport);
                setPhoneNumber(mPhoneNumber);
            }
        }
        
    }

    private void setNumberText(TextView textView, String number) {
        // The number is shown underlined, with a SPANNABLE buffer so the spans are kept.
        SpannableString s = StringTools.convertToUnderlined(number);
        textView.setText(s, TextView.BufferType.SPANNABLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_phone_support:
                // Dials whatever text the number view currently holds; dialNumber ignores empty
                // text.
                dialNumber(mPhoneNumber.getText());
        }
    }

    private void dialNumber(CharSequence phoneNumber) {
        String number = phoneNumber.toString();

        if (!TextUtils.isEmpty(number)) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(String.format(URI_CALL_FORMAT, number)));
            startActivity(intent);
        }
    }
    
    /**
     * Leaves the view unchanged when there is no user info or the phone number is empty.
     */
    public void setPhoneNumber(TextView textView) {

        
        if (mUserInfo != null) {
            String phoneNumber = mUserInfo.getAmexPhone();
            if (!TextUtils.isEmpty(phoneNumber)) {
                setNumberText(textView, phoneNumber);
            }
        }
    }

    @Override
    public Context getContext() {
        // Returns the host activity, or null once the fragment is detached.
        return getActivity();
    }
}
