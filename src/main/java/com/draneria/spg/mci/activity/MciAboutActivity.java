package com.draneria.spg.mci.activity;

import com.draneria.spg.BaseActivity;

/**
 * About SPG Keyless, as the analytics helper keys its screen names on it; nothing in this build
 * starts it.
 */
public class MciAboutActivity extends BaseActivity {
}
