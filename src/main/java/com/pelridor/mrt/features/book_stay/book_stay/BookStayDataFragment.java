/*
 * Holds the full-screen ad response list in a retained fragment so that it outlives activity
 * recreation such as rotation.
 */
package com.pelridor.mrt.features.book_stay.book_stay;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMObjectResponse;

import java.util.ArrayList;

public class BookStayDataFragment extends Fragment {

    private ArrayList<AdobeForWEMObjectResponse> mAdobeForWEMObjectResponses = new ArrayList<>();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With setRetainInstance(true) the fragment instance, and so this list, is kept across
        // configuration changes instead of being rebuilt.
        setRetainInstance(true);
    }

    public ArrayList<AdobeForWEMObjectResponse> getAdobeForWEMObjectResponses() {
        return mAdobeForWEMObjectResponses;
    }

    public void setAdobeForWEMObjectResponses(
            ArrayList<AdobeForWEMObjectResponse> adobeForWEMObjectResponses) {
        // Replaces the reference, so later changes to the passed list show through the getter; a
        // null argument makes the getter return null.
        mAdobeForWEMObjectResponses = adobeForWEMObjectResponses;
    }

}
