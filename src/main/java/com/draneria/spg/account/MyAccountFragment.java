package com.draneria.spg.account;

/**
 * The member's account page (AccountFragment) when it stands as the "MyAccount" section of its
 * own: the analytics helper tracks it under that section, with no subsection.
 */
public class MyAccountFragment extends AccountFragment {
}
