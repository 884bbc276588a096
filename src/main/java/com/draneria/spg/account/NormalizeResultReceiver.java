/*
 * Receives the result of a phone-number normalization request and applies it to a UserInfoFragment
 * held through a weak reference, so the receiver does not keep the fragment alive. A status of 200
 * or 0 hands the first returned number to the fragment, or clears the stored number when
 * validation failed. Any other status shows the error message over the activity's content view.
 */
package com.draneria.spg.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.draneria.shared.model.PhoneNumber;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.dialogs.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class NormalizeResultReceiver extends ResultReceiver {
    WeakReference<UserInfoFragment> fragmentRef;

    public NormalizeResultReceiver(Handler handle, UserInfoFragment fragment) {
        super(handle);
        fragmentRef = new WeakReference<UserInfoFragment>(fragment);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        UserInfoFragment fragment = fragmentRef.get();
        // Results that arrive after the fragment was collected or detached are dropped, since
        // there is no host left to update.
        if (fragment != null && fragment.isAdded()) {
            BaseActivity activity = (BaseActivity) fragment.getActivity();
            int status = resultData.getInt("search_error");
            if (status == 200 || status == 0) {
                ArrayList<PhoneNumber> normalizedPhoneNumbers = resultData.getParcelableArrayList("phoneNumbers");
                if (normalizedPhoneNumbers.size() > 0) {
                    PhoneNumber number = normalizedPhoneNumbers.get(0);
                    if (number.getValidationPassed()) {
                       fragment.setPhoneNumber(number);
                    } else {
                        // The number is cleared only while the field still shows the rejected
                        // value, so newer input typed since the request keeps its own state.
                        if (fragment.telephoneText != null && fragment.telephoneText.getText().toString().equals(number.getValue())) {
                            fragment.clearPhoneNumber();
                        }
                    }
                }
            } else {
                String errorMsg = resultData.getString("search_error_message");
                ViewUtils.showErrorMessage(activity, activity.findContentView(), errorMsg);
            }
        }
    }
}
