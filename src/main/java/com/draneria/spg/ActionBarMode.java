package com.draneria.spg;

/**
 * What the toolbar's home button shows: nothing, the navigation drawer toggle, or an up arrow.
 */
public enum ActionBarMode {
   NO_BUTTON,
   NAV_BUTTON,
   UP_BUTTON
}
