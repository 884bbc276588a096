package com.draneria.spg.mci.fragment;

import android.app.Fragment;

/**
 * The home screen's keyless tile, as the analytics helper keys its screen names on it; nothing in
 * this build shows it.
 */
public class KeylessHomeScreenTileFragment extends Fragment {
}
