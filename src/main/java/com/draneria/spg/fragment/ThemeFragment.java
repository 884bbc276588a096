/*
 * Declares a fragment type that adds nothing to BaseFragment.
 */
package com.draneria.spg.fragment;

public class ThemeFragment extends BaseFragment {
}
