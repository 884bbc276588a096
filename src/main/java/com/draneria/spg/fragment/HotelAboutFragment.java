/*
 * Declares an empty support-library fragment with no views or behavior.
 */
package com.draneria.spg.fragment;

import android.support.v4.app.Fragment;

public class HotelAboutFragment extends Fragment{

	
}
