package com.draneria.spg.mci.fragment;

/**
 * The stays list's keyless tile, as the analytics helper keys its screen names on it; nothing in
 * this build shows it.
 */
public class KeylessStaysTileFragment extends KeylessHomeScreenTileFragment {
}
