/*
 * Declares a fragment subclass of BaseFragment that adds no members of its own.
 */
package com.draneria.spg.fragment;

public class HotelHotelOffersFragment extends BaseFragment {
}
